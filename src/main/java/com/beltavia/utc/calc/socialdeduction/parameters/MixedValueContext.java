/*
 * Calculation context that adds one double factor and two BigDecimal amounts.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface MixedValueContext   extends CalculationContext  {
  double getFactorA();
  BigDecimal getAmountA();
  BigDecimal getAmountB();
}
