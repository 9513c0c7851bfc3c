/*
 * Canton rules with a 3000 exemption, one unbounded 0.0025 bracket and both rates at 0.4. These
 * are the only rules here that remove the inherited deduction bounds and threshold.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 3000
 * - 1 bracket: [0.0025]
 * - Secondary Rate = 0.4
 * - No Max, Min and Threshold
 */
public class ThreeKFortyRules extends BaseCanton {

    public ThreeKFortyRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(3000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        return new TaxBracket[]{new TaxBracket(new BigDecimal("0.0025"))};
    }

    /**
     * Null replaces the DecimalConstants bounds and the 5000 base threshold, while the 1,000,000
     * upper limit is still inherited.
     */
    @Override
    public BigDecimal getMaxDeduction() {
        return null;
    }

    @Override
    public BigDecimal getMinDeduction() {
        return null;
    }

    @Override
    public BigDecimal getThresholdAmount() {
        return null;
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
