package com.beltavia.tax.model.data.rules;

import java.math.BigDecimal;

/**
 * The job-expense allowance rule of the tax data.
 */
public interface JobExpenseRule {

	BigDecimal getAllowance();

	BigDecimal getMaxAllowance();

	BigDecimal getLimitation();

}
