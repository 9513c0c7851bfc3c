package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The name AllowanceCalculation implements: the VD relief deduction, a DeductionCalculator
 * (computeDeduction with DeductionMode).
 */
public interface ChildAllowanceCalculator extends ReliefDeductionCalculator {
}
