/*
 * Canton rules with a 6000 exemption and a single bracket whose rate depends on the security
 * interface key passed in; both rates stay at 0.3, as in the base.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.utc.calc.rules.TaxBracket;

import java.math.BigDecimal;

/**
 * Tax rules for cantons with:
 * - Exemption = 6000
 * - 1 bracket: [0.003] for the detailed tax statement
 *              [0.002] otherwise
 * - Secondary Rate = 0.3
 */
public class DetailedStatementRules extends BaseCanton {

    public DetailedStatementRules(int taxYear) {
        super(taxYear);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return BigDecimal.valueOf(6000);
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // Calling equals on the literal makes a null key safe: null or any other key gets 0.002,
        // and only the exact string "detailedTaxStatement" gets 0.003.
        return new TaxBracket[]{
                "detailedTaxStatement".equals(securityIntfKey)
                        ? new TaxBracket(new BigDecimal("0.003"))
                        : new TaxBracket(new BigDecimal("0.002"))
        };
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
