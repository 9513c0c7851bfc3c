package com.beltavia.utc.calc.rules;

import com.beltavia.utc.calc.core.CalcModule;
import com.beltavia.utc.calc.core.TaxModel;

/**
 * Works on boxed Double rather than the BigDecimal used by the tax rules, so rounded values leave
 * exact decimal arithmetic.
 */
public interface RoundingCalculator extends CalcModule<TaxModel> {

    /**
     * Rounds the value according to the specified round behavior.
     *
     * @param value
     *            the raw value
     * @return the rounded value
     */
    Double roundValue(final Double value);

    /**
     * Tells whether rounding is enabled.
     *
     * @return {@code true} if rounding is enabled
     */
    boolean isRoundingEnabled();

}
