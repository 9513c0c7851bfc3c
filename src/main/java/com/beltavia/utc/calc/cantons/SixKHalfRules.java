/*
 * Canton rules with a 6000 exemption, one 0.003 bracket without bounds and both rates at 0.5; its
 * values equal those of SixKHalfTariffRules.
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
public class SixKHalfRules extends BaseCanton {

    public SixKHalfRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        // valueOf gives the 6000 amount with scale 0.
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
