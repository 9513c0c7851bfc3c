/*
 * Canton rules with no exemption of their own, inheriting null from BaseCanton, plus a single
 * unbounded 0.003 bracket and both rates at 0.5.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tax rules for cantons with:
 * - Exemption = NA
 * - 1 bracket: [0.003]
 * - Secondary Rate = 0.5
 */
public class LoggedBracketHalfRules extends BaseCanton {

    private static final Logger logger = LoggerFactory.getLogger(LoggedBracketHalfRules.class);

    public LoggedBracketHalfRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // The array and the bracket are new on each call, and the key argument plays no part in
        // the result.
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
