package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.Calculator;

/**
 * The disability deduction the factory registers for OW and SZ. Its two calculators compute in
 * different forms: OW's is a DefaultDeductionCalculator, SZ's a SumDeductionCalculator, so this
 * key declares no member of its own.
 */
public interface DisabilityDeductionCalculator extends Calculator, CalculatorBase {
}
