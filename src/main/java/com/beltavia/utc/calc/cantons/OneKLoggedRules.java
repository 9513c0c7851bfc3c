/*
 * Canton rules with a 1000 exemption, one unbounded 0.001 bracket, a surcharge of 0.4, a primary
 * rate of 0.4 and a secondary rate of 0.5. Among these rule classes, it is the only one that
 * overrides getSurcharge.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tax rules for cantons with:
 * - Exemption = 1000
 * - 1 Bracket: [0.001]
 * - Secondary Rate: 0.5 & Primary Rate: 0.4
 * - Surcharge of 0.4
 */
public class OneKLoggedRules extends BaseCanton {

    private static final Logger logger = LoggerFactory.getLogger(OneKLoggedRules.class);

    public OneKLoggedRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        return new TaxBracket[]{new TaxBracket(new BigDecimal("0.001"))};
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(1000);
    }

    @Override
    public BigDecimal getSurcharge() {
        // A new BigDecimal on each call, equal in value and scale to fortyRate but never the same
        // instance, so compare it with equals or compareTo rather than ==.
        return new BigDecimal("0.4");
    }

    @Override
    public BigDecimal getPrimaryRate() {
        return fortyRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return halfRate;
    }
}
