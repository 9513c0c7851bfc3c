/*
 * Holds two default figures of the securities deductions as shared constants.
 */
package com.beltavia.core.math;

import java.math.BigDecimal;

/**
 * Defaults of the securities rules (BaseCanton). Nothing tells a figure: the minimum
 * deduction is the factor on the excess over the threshold, one; the maximum deduction is the cap
 * on it, none (null), as in the rules that have no maximum.
 */
public class DecimalConstants {

	/**
	 * A null cap leaves the value untouched in DecimalOps.min, which returns the value as it is.
	 */
	public static final BigDecimal MAX_DEDUCTION = null;

	public static final BigDecimal MIN_DEDUCTION = BigDecimal.ONE;

}
