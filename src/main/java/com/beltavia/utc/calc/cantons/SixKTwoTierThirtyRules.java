/*
 * Canton rules with a 6000 exemption, two bracket tiers split at 3,000,000 and both rates at 0.3.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 6000
 * - 2 Brackets: [0.002, bound(0, 3000000)], [0.001, bound(3000000)]
 * - Secondary Rate = 0.3
 */
public class SixKTwoTierThirtyRules extends BaseCanton {

    public SixKTwoTierThirtyRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(6000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // The first tier runs from zero to 3,000,000 at 0.002, and the second starts at 3,000,000
        // at 0.001 with a null upper bound. The shared boundary value appears in both tiers, and
        // both objects are rebuilt on each call.
        TaxBracket bracket1 = new TaxBracket(new BigDecimal("0.002"), BigDecimal.ZERO, BigDecimal.valueOf(3000000));
        TaxBracket bracket2 = new TaxBracket(new BigDecimal("0.001"), BigDecimal.valueOf(3000000), null);
        return new TaxBracket[]{bracket1, bracket2};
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
