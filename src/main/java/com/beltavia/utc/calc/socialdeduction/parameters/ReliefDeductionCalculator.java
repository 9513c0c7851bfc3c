package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The relief deduction the factory registers for VD (AllowanceCalculation): an allowance per
 * household and qualifying child, computed as a DeductionCalculator.
 */
public interface ReliefDeductionCalculator extends DeductionCalculator {
}
