/*
 * Calculation context that adds two double factors and two BigDecimal amounts.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface TwoValueContext   extends CalculationContext  {
  double getFactorA();
  double getFactorB();
  BigDecimal getAmountA();
  BigDecimal getAmountB();
}
