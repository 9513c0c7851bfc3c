package com.beltavia.core.decimal;

import java.math.BigDecimal;

/**
 * com.beltavia.core.math.DecimalOps, where add is strict: a null operand gives null (the callers
 * use addNullable for the sum that skips null, 002 FrJuSocialDeductionCalculator).
 */
public class DecimalOps extends com.beltavia.core.math.DecimalOps {

	public static BigDecimal add(BigDecimal a, BigDecimal b) {
		return (a == null || b == null) ? null : a.add(b);
	}

	/**
	 * The larger of the two, so (x, ZERO) gives x or zero: the callers nest it as
	 * max(max(costs - received, 0) - others, 0) (002 SupplementaryDeductionCalculator).
	 */
	public static BigDecimal multiplyOrZero(BigDecimal value, BigDecimal other) {
		return max(value, other);
	}

	public static BigDecimal orZero(BigDecimal value, BigDecimal defaultValue) {
		return orDefault(value, defaultValue);
	}

	public static BigDecimal orZeroValue(BigDecimal value, BigDecimal defaultValue) {
		return orDefault(value, defaultValue);
	}

	public static BigDecimal orZeroIfNull(BigDecimal value, BigDecimal defaultValue) {
		return orDefault(value, defaultValue);
	}

}
