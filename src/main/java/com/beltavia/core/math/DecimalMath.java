/*
 * Adds a percentage and a lesser-of to the null-aware decimal operations; both keep the inherited
 * null rules.
 */
package com.beltavia.core.math;

import java.math.BigDecimal;

/**
 * DecimalOps with the percentages and figures of the job-expense rules.
 */
public class DecimalMath extends DecimalOps {

	/**
	 * Weight of a subsidized day against an unsubsidized one (MaxLoanCalculator): one half, as
	 * the subsidized meal limits are half the unsubsidized ones. Only then does the cap of its
	 * "Fall 1" equal the scaled sum of its "Fall 2".
	 */
	public static final BigDecimal SUBSIDIZED_FACTOR = HALF;

	/**
	 * percent of base, e.g. 22 % of 1000 is 220; null gives null.
	 */
	public static BigDecimal percent(BigDecimal base, BigDecimal percent) {
		// Multiplies first and divides by 100 only at the end, at DECIMAL128 precision, so 1000 ×
		// 22 = 22000 and 22000 / 100 = 220, with no earlier rounding; a null operand gives null.
		return divide(multiply(base, percent), BigDecimal.valueOf(100));
	}

	/**
	 * Same as min: lesser(x, null) is x and lesser(null, y) is null.
	 */
	public static BigDecimal lesser(BigDecimal a, BigDecimal b) {
		return min(a, b);
	}

}
