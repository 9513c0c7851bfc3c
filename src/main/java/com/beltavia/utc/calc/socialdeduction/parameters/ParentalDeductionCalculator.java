/*
 * Contract for the parental deduction: its one method takes a set of family types, the case, the
 * children passed as exceptChildren, and a BigDecimal reduction and limit.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;
import java.util.Set;

public interface ParentalDeductionCalculator extends Calculator, CalculatorBase {
  static enum FamilyType {
    PARENTS, COUPLE, SINGLE, STANDARD
  }

  BigDecimal calculateParentalDeduction( Set<FamilyType> familyTypes, CalcCase calcCase, ChildInfo[] exceptChildren, BigDecimal reduction, BigDecimal limit );
}
