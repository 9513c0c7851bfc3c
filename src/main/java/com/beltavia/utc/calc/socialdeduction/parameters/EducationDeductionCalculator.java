/*
 * Contract for the education deduction per child. Callers pass a set of education cases, a single
 * case or a set of outcomes, together with the calculation case and the children. The two resolve
 * methods each return a CalculationPath for one child. EducationCase separates age bands, adults,
 * incapacity, external education or residence, and tax reduction.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import com.beltavia.utc.calc.core.RetentionContext;
import java.math.BigDecimal;
import java.util.Set;

public interface EducationDeductionCalculator extends Calculator, CalculatorBase {

  static enum EducationCase {
    STANDARD, PRE_SCHOLAR, SCHOLAR, POST_SCHOLAR, ADULT, ADULT_INCAPACITATED, EDUCATION_EXTERNAL, RESIDENCE_EXTERNAL, TAX_REDUCTION
  }

  static enum EducationOutcome {
    STANDARD
  }

  /**
   * The only method here that also takes a RetentionContext.
   */
  BigDecimal calculateEducationDeduction( Set<EducationCase> kind, CalcCase calcCase, RetentionContext retentionContext, ChildInfo... children );

  BigDecimal calculateEducationAmount( EducationCase kind, CalcCase calcCase, ChildInfo... children );

  BigDecimal calculateEducationByType( Set<EducationOutcome> type, CalcCase calcCase, ChildInfo... children );

  BigDecimal calculateEducationTotal( CalcCase calcCase, ChildInfo... children );

  CalculationPath resolveEducationOutcome( CalcCase calcCase, ChildInfo child );

  CalculationPath resolveEducationStatus( CalcCase calcCase, ChildInfo child );
}
