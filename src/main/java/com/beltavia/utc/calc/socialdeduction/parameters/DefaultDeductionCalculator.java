/*
 * Contract for the default deduction, computed from a set of types, the case, the children and two
 * BigDecimal inputs; DefaultDeductionType holds only DEFAULT.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;
import java.util.Set;

public interface DefaultDeductionCalculator extends Calculator, CalculatorBase {
  static enum DefaultDeductionType {
    DEFAULT
  }

  BigDecimal calculateDefaultDeduction( Set<DefaultDeductionType> types, CalcCase calcCase, ChildInfo[] children, BigDecimal someFactor, BigDecimal deductedPersonCount );
}
