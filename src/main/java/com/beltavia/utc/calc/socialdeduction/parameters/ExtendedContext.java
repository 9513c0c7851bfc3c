/*
 * Calculation context that adds five double factors, A to E, and two BigDecimal amounts, A and B.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface ExtendedContext  extends CalculationContext  {
  double getFactorA();
  double getFactorB();
  double getFactorC();
  double getFactorD();
  BigDecimal getAmountA();
  double getFactorE();
  BigDecimal getAmountB();
}
