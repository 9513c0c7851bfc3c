/*
 * Canton rules returning a 6000 exemption, a single unbounded 0.003 bracket for any key, and 0.5
 * as both primary and secondary rate, with every other value taken from BaseCanton.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 6000
 * - 1 bracket: [0.003]
 * - Secondary Rate = 0.5
 */
public class SixKHalfTariffRules extends BaseCanton {

    public SixKHalfTariffRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(6000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // A new array on each call, so a caller can alter it freely.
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
