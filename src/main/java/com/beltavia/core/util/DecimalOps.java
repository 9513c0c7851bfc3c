/*
 * Adds the names used by the social deductions to the shared null-aware operations. Each method
 * forwards to one core operation and keeps that operation's null rule.
 */
package com.beltavia.core.util;

import java.math.BigDecimal;

/**
 * com.beltavia.core.math.DecimalOps, with the names and figures of its callers in the social
 * deductions.
 */
public class DecimalOps extends com.beltavia.core.math.DecimalOps {

	/**
	 * Factor of a child's supplement for parents' incomes above amount A up to amount B
	 * (CappedRateDeduction); nothing tells a figure, so the neutral factor one.
	 */
	public static final BigDecimal REDUCTION_FACTOR = BigDecimal.ONE;

	/**
	 * The charity threshold (value C) of federal data and 21 cantons (ScheduleRates); nothing
	 * tells a figure, so zero, which lets every positive excess count.
	 */
	public static final BigDecimal STANDARD_VALUE = BigDecimal.ZERO;

	public static BigDecimal scale(BigDecimal value, BigDecimal factor) {
		// scale(null, f) is null, because multiply passes a missing operand on.
		return multiply(value, factor);
	}

	public static BigDecimal deduct(BigDecimal value, BigDecimal amount) {
		// deduct(null, 200) is -200, because subtract negates the amount when the value is
		// missing.
		return subtract(value, amount);
	}

	public static BigDecimal combine(BigDecimal a, BigDecimal b) {
		return add(a, b);
	}

	/**
	 * Null for a missing or zero amount, else the amount.
	 */
	public static BigDecimal normalize(BigDecimal value) {
		// signum ignores scale, so 0.00 also gives null.
		return (value == null || value.signum() == 0) ? null : value;
	}

	/**
	 * The value adjusted to the upper limit: at most the limit, which callers pass as value C or
	 * the maximum deduction.
	 */
	public static BigDecimal adjust(BigDecimal value, BigDecimal limit) {
		// adjust(900, 500) is 500; a null limit leaves the value as it is, so adjust(900, null) is
		// 900.
		return min(value, limit);
	}

}
