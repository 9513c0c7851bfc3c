package com.beltavia.tax.model.data;

/**
 * What a job-expense set is built for; the factories hand in the Canton.
 */
public interface CalculationFields {
}
