/*
 * Canton rules with the inherited null exemption, a single unbounded 0.002 bracket, a primary rate
 * of 0.4 and a secondary rate of 0.5.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tax rules for cantons with:
 * - Exemption = NA
 * - 1 Bracket: [0.002]
 * - Secondary Rate = 0.5
 */
public class LoggedTwoTierRules extends BaseCanton {

    private static final Logger logger = LoggerFactory.getLogger(LoggedTwoTierRules.class);

    public LoggedTwoTierRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // One bracket with null bounds is returned for any key.
        return new TaxBracket[]{new TaxBracket(new BigDecimal("0.002"))};
    }

    @Override
    public BigDecimal getPrimaryRate() {
        // Primary and secondary rates differ here: fortyRate here, halfRate for the secondary
        // rate.
        return fortyRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return halfRate;
    }
}
