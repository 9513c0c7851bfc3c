package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

/**
 * Adds four BigDecimal amounts and one int count to CalculationContext.
 */
public interface BigDecimalContext extends CalculationContext {
  BigDecimal getAmountA();
  BigDecimal getAmountB();
  BigDecimal getAmountC();
  BigDecimal getAmountD();
  int getCount();
}
