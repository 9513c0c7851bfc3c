/*
 * Canton rules with a 9000 exemption, one unbounded 0.003 bracket and both rates at 0.5; the
 * values match NineKBracketRules exactly.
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
public class NineKBaseRules extends BaseCanton {

    public NineKBaseRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        // BigDecimal.valueOf gives 9000 with scale 0, unlike the string-built rates.
        return BigDecimal.valueOf(9000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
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
