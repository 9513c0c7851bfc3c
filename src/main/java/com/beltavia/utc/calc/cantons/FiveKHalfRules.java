/*
 * Canton rules with a 5000 exemption, one flat bracket of 0.003 and both rates at 0.5; every other
 * value comes from BaseCanton.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 5,000
 * - 1 Bracket: [0.003]
 * - Secondary Rate: 0.5
 */
public class FiveKHalfRules extends BaseCanton {

    public FiveKHalfRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(5000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // Built with the one-argument constructor, so the bracket has null lower and upper bounds;
        // the key is ignored.
        return new TaxBracket[]{new TaxBracket(new BigDecimal("0.003"))};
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
