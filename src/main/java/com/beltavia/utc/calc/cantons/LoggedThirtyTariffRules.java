/*
 * Canton rules that keep the inherited null exemption and the 0.3 rates, and differ from
 * BaseCanton only by adding a single 0.003 bracket with no bounds.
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
 * - Secondary Rate = 0.3
 */
public class LoggedThirtyTariffRules extends BaseCanton {

    private static final Logger logger = LoggerFactory.getLogger(LoggedThirtyTariffRules.class);

    public LoggedThirtyTariffRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // The key is ignored, and the bounds are null because the one-argument TaxBracket
        // constructor is used.
        return new TaxBracket[]{new TaxBracket(new BigDecimal("0.003"))};
    }

    @Override
    public BigDecimal getPrimaryRate() {
        return thirtyRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return thirtyRate;
    }
}
