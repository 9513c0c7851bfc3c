package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.Calculator;

/**
 * The disability deduction the factory registers for OW and SZ. Only the factory names it; its members come with the calculator that
 * implements it.
 */
public interface DisabilityDeductionCalculator extends Calculator, CalculatorBase {
}
