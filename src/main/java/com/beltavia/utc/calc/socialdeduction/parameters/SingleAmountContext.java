/*
 * Calculation context that carries one extra BigDecimal amount.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface SingleAmountContext  extends CalculationContext  {
  BigDecimal getAmount();
}
