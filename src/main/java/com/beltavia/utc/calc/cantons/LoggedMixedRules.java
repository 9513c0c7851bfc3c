/*
 * Canton rules that keep the inherited null exemption, use one unbounded bracket of 0.0015, and
 * split the rates: 0.3 primary and 0.4 secondary.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tax rules for cantons with:
 * - Exemption = NA
 * - 1 Bracket: [0.0015]
 * - Primary Rate: 0.3
 * - Secondary Rate: 0.4
 */
public class LoggedMixedRules extends BaseCanton {

    private static final Logger logger = LoggerFactory.getLogger(LoggedMixedRules.class);

    public LoggedMixedRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // The key is ignored; every call yields the same 0.0015 rate in a new array with null
        // bounds.
        return new TaxBracket[]{new TaxBracket(new BigDecimal("0.0015"))};
    }

    @Override
    public BigDecimal getPrimaryRate() {
        return thirtyRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return fortyRate;
    }
}
