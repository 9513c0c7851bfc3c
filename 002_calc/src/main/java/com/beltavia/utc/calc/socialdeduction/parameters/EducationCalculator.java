package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;
import java.util.Set;

public interface EducationCalculator extends Calculator, CalculatorBase {
  static enum EducationMode {
    STANDARD
  }

  /**
   * Takes cases from EducationDeductionCalculator, not from its own EducationMode enum.
   */
  BigDecimal calculateEducationCases( Set<EducationDeductionCalculator.EducationCase> mode, CalcCase calcCase, ChildInfo... children );
}
