package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The single-parent deduction the factory registers for BE, OW and VD: the parental deduction by
 * family type.
 */
public interface SingleParentDeductionCalculator extends ParentalDeductionCalculator {
}
