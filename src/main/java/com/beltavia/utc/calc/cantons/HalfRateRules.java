package com.beltavia.utc.calc.cantons;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = NA
 * - No brackets
 * - Primary Tax Rate = 0.5
 * - Secondary Rate = 0.5
 */
public class HalfRateRules extends BaseCanton {

    /**
     * Brackets come from BaseCanton, which returns an empty array, and the exemption stays null.
     */
    public HalfRateRules(int taxYear) {
        super(taxYear);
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
