package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.Calculator;

/**
 * The relief deduction the factory registers for VD. Only the factory names it; its members come with the calculator that
 * implements it.
 */
public interface ReliefDeductionCalculator extends Calculator, CalculatorBase {
}
