/*
 * Contract for the child deduction: both methods take a calculation case and any number of
 * children, including none, and return a BigDecimal.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;

public interface ChildDeductionCalculator extends Calculator, CalculatorBase {
  static enum ChildCalcMode {
    STANDARD
  }

  BigDecimal calculateChildDeduction( CalcCase calcCase, ChildInfo... children );

  BigDecimal calculateChildAmount( CalcCase calcCase, ChildInfo... children );
}
