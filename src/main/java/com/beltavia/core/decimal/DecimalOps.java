/*
 * Replaces only add with a strict form; every other operation is inherited unchanged.
 */
package com.beltavia.core.decimal;

import java.math.BigDecimal;

/**
 * com.beltavia.core.math.DecimalOps, where add is strict: a null operand gives null (the callers
 * use addNullable for the sum that skips null, FrJuSocialDeductionCalculator).
 */
public class DecimalOps extends com.beltavia.core.math.DecimalOps {

	public static BigDecimal add(BigDecimal a, BigDecimal b) {
		// For example, add(5, null) is null here but 5 in the parent class.
		return (a == null || b == null) ? null : a.add(b);
	}

}
