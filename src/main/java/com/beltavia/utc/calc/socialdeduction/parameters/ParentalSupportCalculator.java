/*
 * Contract for parental support: calculateParentalSupport takes a set of support types and
 * calculateSupportFor a single type, and both take the case and any number of children.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;
import java.util.Set;

public interface ParentalSupportCalculator extends Calculator, CalculatorBase {
  static enum SupportType {
    STANDARD, PARENTAL, THIRD_PARTY
  }

  BigDecimal calculateParentalSupport( final Set<SupportType> types, final CalcCase calcCase, final ChildInfo... children );

  BigDecimal calculateSupportFor( final SupportType type, final CalcCase calcCase, final ChildInfo... children );
}
