/*
 * Canton rules with no exemption and no brackets, each spelled out as an override, and 0.5 for
 * both the primary and the secondary rate.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - No Exemption
 * - No Brackets
 * - Secondary Rate of 0.5
 */
public class NoExemptionHalfRules extends BaseCanton {

    public NoExemptionHalfRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        // Returns null rather than zero, matching the inherited default.
        return null;
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // Empty for any key.
        return new TaxBracket[0];
    }

    @Override
    public BigDecimal getPrimaryRate() {
        return halfRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return halfRate;
    }
}
