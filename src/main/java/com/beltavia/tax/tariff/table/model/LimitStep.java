/*
 * Declares one band of a tiered table as three BigDecimal figures.
 */
package com.beltavia.tax.tariff.table.model;

import java.math.BigDecimal;

/**
 * One band of a table: up to the upper bound (null for an open band), each whole step of rate
 * pays the step amount.
 */
public interface LimitStep {

	BigDecimal getUpperBound();

	BigDecimal getRate();

	BigDecimal getStepAmount();

}
