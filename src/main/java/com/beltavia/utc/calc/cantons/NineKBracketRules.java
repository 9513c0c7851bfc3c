/*
 * Canton rules returning a 9000 exemption, a single 0.003 bracket with null bounds for any key,
 * and 0.5 for both rates; all other values, such as the 5000 threshold, come from BaseCanton.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 9000
 * - 1 bracket: [0.003]
 * - Secondary Rate = 0.5
 */
public class NineKBracketRules extends BaseCanton {

    public NineKBracketRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(9000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // A new array on each call.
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
