/*
 * Canton rules with a 9000 exemption, one unbounded bracket at the lower rate of 0.0025, and both
 * rates at 0.5.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 9000
 * - 1 bracket: [0.0025]
 * - Secondary Rate = 0.5
 */
public class NineKHalfRules extends BaseCanton {

    public NineKHalfRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(9000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // 0.0025 is built from a string, so it keeps scale 4 exactly; the key argument is ignored.
        return new TaxBracket[]{new TaxBracket(new BigDecimal("0.0025"))};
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
