/*
 * Contract for the household deduction, chosen by a set of household types such as single, single
 * parent or couple. Both methods take the children and the supported persons as arrays, and only
 * calculateHouseholdDeduction also receives a RetentionContext.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import com.beltavia.utc.calc.core.RetentionContext;
import java.math.BigDecimal;
import java.util.Set;

public interface HouseholdDeductionCalculator extends Calculator, CalculatorBase {
  static enum HouseholdType {
    STANDARD, BASIC, SINGLE, SINGLE_PARENT, COUPLE
  }

  BigDecimal calculateHouseholdDeduction( Set<HouseholdType> householdType, CalcCase calcCase, RetentionContext retentionContext, ChildInfo[] children, SupportedPerson[] supportedPersons );

  BigDecimal calculateHouseholdAmount( Set<HouseholdType> householdType, CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons );
}
