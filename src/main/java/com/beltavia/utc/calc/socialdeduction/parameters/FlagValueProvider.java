/*
 * Pairs one BigDecimal value with a boolean flag, reached through getFlagValues.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface FlagValueProvider {

  BigDecimal getValue();

  boolean isFlag();

}
