/*
 * Canton rules with a 6000 exemption, a single 0.003 bracket with null bounds and 0.4 for both
 * rates; the threshold, limit and deduction bounds are inherited.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 6000
 * - 1 bracket: [0.003]
 * - Secondary Rate = 0.4
 */
public class SixKFortyRules extends BaseCanton {

    public SixKFortyRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(6000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        return new TaxBracket[]{new TaxBracket(new BigDecimal("0.003"))};
    }

    @Override
    public BigDecimal getPrimaryRate() {
        // Both getters hand back the shared fortyRate instance.
        return fortyRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return fortyRate;
    }
}
