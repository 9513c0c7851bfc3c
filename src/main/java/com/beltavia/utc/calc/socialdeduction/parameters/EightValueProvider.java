/*
 * Holder of eight BigDecimal values, A to H, which CalculationContext hands out through
 * getEightValues.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface EightValueProvider {
  BigDecimal getValueA();

  BigDecimal getValueB();

  BigDecimal getValueC();

  BigDecimal getValueD();

  BigDecimal getValueE();

  BigDecimal getValueF();

  BigDecimal getValueG();

  BigDecimal getValueH();
}
