/*
 * Canton rules whose returned values all equal BaseCanton's: a null exemption, an empty bracket
 * array and 0.3 for both rates, with the two rate getters restated as overrides.
 */
package com.beltavia.utc.calc.cantons;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * - Exemption = NA
 * - No Brackets
 * - Secondary Rate = 0.3
 */
public class LoggedThirtyRules extends BaseCanton {

    private static final Logger logger = LoggerFactory.getLogger(LoggedThirtyRules.class);

    public LoggedThirtyRules(int taxYear) {
        super(taxYear);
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
