/*
 * Canton rules whose returned values all match BaseCanton: a null exemption, an empty bracket
 * array and 0.3 for both rates, each restated as an override.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - No Exemption
 * - No Brackets
 * - Secondary Rate of 0.3
 */
public class NoExemptionThirtyRules extends BaseCanton {

    public NoExemptionThirtyRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return null;
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // A zero-length array for any key, so there is nothing to iterate.
        return new TaxBracket[0];
    }

    @Override
    public BigDecimal getPrimaryRate() {
        return thirtyRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return thirtyRate;
    }
}
