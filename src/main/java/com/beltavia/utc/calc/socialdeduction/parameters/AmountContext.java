/*
 * Calculation context that adds three BigDecimal amounts, A to C.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface AmountContext extends CalculationContext {
  BigDecimal getAmountA();

  BigDecimal getAmountB();

  BigDecimal getAmountC();
}
