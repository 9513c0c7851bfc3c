/*
 * Lists the parameters a canton rule set exposes on top of TaxModel: exemption, brackets per
 * security key, surcharge, deduction bounds, threshold, two rates and an upper limit.
 */
package com.beltavia.utc.calc.rules;

import com.beltavia.utc.calc.core.TaxModel;

import java.math.BigDecimal;

public interface TaxRules extends TaxModel {

    BigDecimal getExemptionAmount();

    TaxBracket[] getBrackets(final String securityIntfKey);

    BigDecimal getSurcharge();

    BigDecimal getMaxDeduction();

    BigDecimal getMinDeduction();

    BigDecimal getThresholdAmount();

    BigDecimal getPrimaryRate();

    BigDecimal getSecondaryRate();

    BigDecimal getUpperLimit();
}
