package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The name AllowanceCalculation implements: the DeductionCalculator interface (computeDeduction
 * with DeductionMode).
 */
public interface ChildAllowanceCalculator extends DeductionCalculator {
}
