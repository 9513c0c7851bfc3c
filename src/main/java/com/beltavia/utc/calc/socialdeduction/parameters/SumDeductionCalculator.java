/*
 * Declares a component that computes one deduction for a case from any number of service inputs.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcComponent;
import com.beltavia.utc.calc.core.ServiceInput;

import java.math.BigDecimal;

public interface SumDeductionCalculator extends CalcComponent, CalculatorBase {
    BigDecimal calculate(CalcCase calcCase, ServiceInput... deductions);
}
