package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The reduction the factory registers for VD (VdReductionCalculator): the taxable amount reduced
 * by the family income limits, with the limit itself (TotalLimitCalculator).
 */
public interface ReductionCalculator extends TotalLimitCalculator {
}
