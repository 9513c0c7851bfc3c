/*
 * Canton rules with a 6000 exemption, one unbounded bracket at 0.002 and both rates at 0.4.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 6,000
 * - 1 bracket [0.002]
 * - Secondary Rate = 0.4
 */
public class SixKFortyBracketRules extends BaseCanton {

    public SixKFortyBracketRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(6000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // The rate is 0.002 whatever key is passed; SixKFortyRules differs from this class only in
        // using 0.003.
        return new TaxBracket[]{new TaxBracket(new BigDecimal("0.002"))};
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
