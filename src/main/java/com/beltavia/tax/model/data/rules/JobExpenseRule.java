/*
 * Declares the figures of an allowance rule: the amounts as BigDecimal and the share as a double.
 */
package com.beltavia.tax.model.data.rules;

import java.math.BigDecimal;

/**
 * A job-expense allowance rule of the tax data: the base amount (allowance) plus the share of the
 * base, kept between the minimum and the maximum allowance; the limitation caps effective costs.
 */
public interface JobExpenseRule {

	/**
	 * For example, an allowance of 2000 and a share of 0.03 on a base of 50000 give 2000 + 1500 =
	 * 3500, which is then kept between the minimum and the maximum allowance.
	 */
	BigDecimal getAllowance();

	BigDecimal getMaxAllowance();

	BigDecimal getLimitation();

	BigDecimal getMinAllowance();

	/**
	 * The share of the base that counts, as a fraction (0.03 for three percent).
	 */
	double getShare();

}
