/*
 * Canton rules with a 15,000 exemption, two bracket tiers split at 2,000,000, and both rates at
 * 0.3.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 15,000
 * - 2 Brackets: [0.003, bound(0, 2000000)], [0.0015, bound(2000000)]
 * - Secondary Rate = 0.3
 */
public class FifteenKTwoTierRules extends BaseCanton {

    public FifteenKTwoTierRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(15000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // 2,000,000 appears in both tiers, as the upper bound of the first and the lower bound of
        // the second, and the second tier has a null upper bound. The objects are new on each
        // call, so a caller can change the returned array without affecting later calls.
        TaxBracket bracket1 = new TaxBracket(new BigDecimal("0.003"), BigDecimal.ZERO, BigDecimal.valueOf(2000000));
        TaxBracket bracket2 = new TaxBracket(new BigDecimal("0.0015"), BigDecimal.valueOf(2000000), null);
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
