/*
 * Supplies the lump-sum factors and a sum alias over the shared null-aware operations.
 */
package com.beltavia.core.math;

import java.math.BigDecimal;

/**
 * DecimalOps with the figures of the job-expense lump sum (LumpSumCalc).
 */
public class Decimals extends DecimalOps {

	/** Factor of the extra plan value in the lump sum's first part; nothing tells a figure. */
	public static final BigDecimal BASE_FACTOR = BigDecimal.ONE;

	/** Factor of the extra plan value above 111000 in the second part; nothing tells a figure. */
	public static final BigDecimal EXCESS_FACTOR = BigDecimal.ONE;

	public static BigDecimal sum(BigDecimal a, BigDecimal b) {
		// sum(null, 7) is 7, since add skips a missing operand.
		return add(a, b);
	}

}
