/*
 * Holder of three BigDecimal values, A to C, returned by getThreeValues.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface ThreeValueProvider {

  BigDecimal getValueA();

  BigDecimal getValueB();

  BigDecimal getValueC();

}
