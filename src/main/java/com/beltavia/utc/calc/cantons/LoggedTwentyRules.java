/*
 * Canton rules with the inherited null exemption, one unbounded 0.003 bracket, and both rates
 * lowered to 0.2.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tax rules for cantons with:
 * - Exemption = NA
 * - 1 brackets: [0.003]
 * - Secondary Rate = 0.2
 */
public class LoggedTwentyRules extends BaseCanton {

    private static final Logger logger = LoggerFactory.getLogger(LoggedTwentyRules.class);

    public LoggedTwentyRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        return new TaxBracket[]{new TaxBracket(new BigDecimal("0.003"))};
    }

    @Override
    public BigDecimal getPrimaryRate() {
        // Both getters return the shared twentyRate instance, whose value is 0.2 with scale 1.
        return twentyRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return twentyRate;
    }
}
