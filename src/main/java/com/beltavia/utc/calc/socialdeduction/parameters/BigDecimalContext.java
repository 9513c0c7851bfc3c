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

  /**
   * The exclusive upper ages of the pre-scholar and the scholar band (ArEducationDeductionCalculator).
   */
  int getPreScholarLimit();
  int getScholarLimit();
}
