/*
 * Canton rules with a 6000 exemption, one unbounded 0.003 bracket and both rates at 0.5.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 6,000
 * - 1 Bracket: [0.003]
 * - Secondary Rate = 0.5
 */
public class SixKConstHalfRules extends BaseCanton {

    /**
     * This private constant hides the inherited protected halfRate, so the rate getters here
     * return this class's own instance; the value, 0.5, is the same.
     */
    private static final BigDecimal halfRate = new BigDecimal("0.5");

    public SixKConstHalfRules(int taxYear) {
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
        return halfRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return halfRate;
    }
}
