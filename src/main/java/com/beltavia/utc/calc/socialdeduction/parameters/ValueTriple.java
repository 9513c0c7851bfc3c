/*
 * Three BigDecimal values, A to C, returned by getValueTriple; the same shape as
 * ThreeValueProvider but a separate type.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface ValueTriple {
  BigDecimal getValueA();
  BigDecimal getValueB();
  BigDecimal getValueC();
}
