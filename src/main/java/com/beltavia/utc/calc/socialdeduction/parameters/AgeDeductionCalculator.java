package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;
import java.util.Set;

/**
 * The age deduction of the nine cantons AI AR BE JU OW SG TI UR VS, as the factory registers it.
 * Its implementations name it EducationCalculator.
 */
public interface AgeDeductionCalculator extends Calculator, CalculatorBase {

  /**
   * Takes cases from EducationDeductionCalculator, not from its own EducationMode enum.
   */
  BigDecimal calculateEducationCases( Set<EducationDeductionCalculator.EducationCase> mode, CalcCase calcCase, ChildInfo... children );
}
