/*
 * Contract for the residence deduction over any number of children, giving a base sum, an
 * adjustment sum, other amounts and a total, each as a BigDecimal for the case.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;

public interface ResidenceDeductionCalculator extends Calculator, CalculatorBase {
  BigDecimal calculateOther( CalcCase calcCase, ChildInfo... children );

  BigDecimal sumBase( CalcCase calcCase, ChildInfo... children );

  BigDecimal sumAdjustments( CalcCase calcCase, ChildInfo... children );

  BigDecimal calculateTotal( CalcCase calcCase, ChildInfo... children );
}
