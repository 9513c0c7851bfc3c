package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - No Exemption
 * - No Brackets
 * - Primary Rate of 0.3, Secondary Rate of 0.4
 * - Max deduction of 0
 */
public class NoExemptionMixedRules extends BaseCanton {

    public NoExemptionMixedRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return null;
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        return new TaxBracket[]{};
    }

    /**
     * new BigDecimal(0.0) is exactly zero with scale 0. Use compareTo against zero, because equals
     * with 0.00 is false.
     */
    @Override
    public BigDecimal getMaxDeduction() {
        return new BigDecimal(0.0);
    }

    @Override
    public BigDecimal getPrimaryRate() {
        return thirtyRate;
    }

    /**
     * Unlike most rule classes, the primary and secondary rates differ here: 0.3 and 0.4.
     */
    @Override
    public BigDecimal getSecondaryRate() {
        return fortyRate;
    }
}
