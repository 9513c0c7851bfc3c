/*
 * Contract for social insurance per InsuranceType: a premium over a set of types with a reduction,
 * a sum over types that takes no case, and a per-type amount and limit for a case.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;
import java.util.Set;

public interface SocialInsuranceCalculator extends Calculator, CalculatorBase {
  static enum InsuranceType {
    AHV, IV, EO, ALV1, ALV2, MSV, LPCFAM
  }

  BigDecimal calculateInsurancePremium( Set<InsuranceType> types, CalcCase calcCase, BigDecimal  reduction );

  BigDecimal sumInsurance( Set<InsuranceType> types );

  BigDecimal calculateInsuranceFor( InsuranceType type, CalcCase calcCase );

  BigDecimal calculateInsuranceLimit( InsuranceType type, CalcCase calcCase );
}
