/*
 * Canton rules with no exemption and no brackets, both restated as overrides, and both rates at
 * 0.4.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - No Exemption
 * - No Brackets
 * - Secondary Rate of 0.4
 */
public class NoExemptionFortyRules extends BaseCanton {

    public NoExemptionFortyRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        // Null, as in BaseCanton, so callers get no exemption amount rather than zero.
        return null;
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // A zero-length array, which has the same effect as the base's empty literal.
        return new TaxBracket[0];
    }

    @Override
    public BigDecimal getPrimaryRate() {
        return fortyRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return fortyRate;
    }
}
