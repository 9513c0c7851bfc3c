/*
 * Canton rules with no exemption, two bracket tiers split at 3,000,000, a primary rate of 0.4 and
 * a secondary rate of 0.5.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = NA
 * - 2 Brackets: [0.003, bound(0, 3000000)], [0.001, bound(3000000)]
 * - Primary Rate = 0.4
 * - Secondary Rate = 0.5
 */
public class TwoTierFortyRules extends BaseCanton {

    public TwoTierFortyRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return null;
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // These use the same bounds as SixKTwoTierThirtyRules, but the first-tier rate is 0.003
        // instead of 0.002. The top tier is 0.001 from 3,000,000, with a null upper bound.
        TaxBracket bracket1 = new TaxBracket(new BigDecimal("0.003"), BigDecimal.ZERO, BigDecimal.valueOf(3000000));
        TaxBracket bracket2 = new TaxBracket(new BigDecimal("0.001"), BigDecimal.valueOf(3000000), null);
        return new TaxBracket[]{bracket1, bracket2};
    }

    @Override
    public BigDecimal getPrimaryRate() {
        return fortyRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return halfRate;
    }
}
