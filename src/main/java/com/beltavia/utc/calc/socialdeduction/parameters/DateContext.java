/*
 * Calculation context that can give an amount as of a chosen date.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;
import java.util.Date;

public interface DateContext  extends CalculationContext  {
  BigDecimal getAmountOn( Date moment );
}
