/*
 * Holder of six BigDecimal values, A to F, returned by CalculationContext.getSixValues.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface SixValueProvider {

  BigDecimal getValueA();

  BigDecimal getValueB();

  BigDecimal getValueC();

  BigDecimal getValueD();

  BigDecimal getValueE();

  BigDecimal getValueF();

}
