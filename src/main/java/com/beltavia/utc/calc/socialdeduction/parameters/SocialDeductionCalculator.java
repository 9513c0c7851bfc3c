/*
 * Contract for the social deduction, selected by a set of DeductionKind values that cover the
 * standard, basic, child and supported-person variants and the insurance-fee and saving-interest
 * variants. All three methods take the case, with the children and the supported persons as
 * arrays. Only calculateDeduction also takes an Adjustment.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.Adjustment;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;
import java.util.Set;

public interface SocialDeductionCalculator extends Calculator, CalculatorBase {
  static enum DeductionKind {
    STANDARD, BASIC, BASIC_SMALL, BASIC_EXTRA, CHILDREN, SUPPORTED_PERSONS, STANDARD_INSURANCEFEES, STANDARD_SAVINGINTERESTS
  }

  BigDecimal calculateDeduction( Set<DeductionKind> kinds, CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons, Adjustment adjustment );

  BigDecimal calculateDeductionBasic( Set<DeductionKind> kinds, CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons );

  BigDecimal calculateDeductionAlt( Set<DeductionKind> kinds, CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons );
}
