/*
 * Computes the third-party amount for one child. The amount is the child's external care costs
 * less care received and less costs paid by others, with each subtraction floored at zero.
 * calcAmountForParty is called only to decide whether any amount applies. The settings are held by
 * the superclass and are exposed as UriCalculator through getConfig and getSettings.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.compare;
import static com.beltavia.core.math.DecimalOps.max;
import static com.beltavia.core.math.DecimalOps.minus;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.cantons.UriCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;

/**
 * Third-party amount is the full net costs with no cap; the share only decides whether there is an
 * amount.
 */
public class UrParentalSupportCalculator extends ChildBenefitDeduction {

    public UrParentalSupportCalculator(CalcEnvironment c, UriCalculator cfg) {
	super(c, cfg);
	
    }
    
    /**
     * The cast holds because the constructor only accepts a UriCalculator. getSettings is
     * overridden to call this method, so this method must call super.getSettings to avoid endless
     * recursion.
     */
    public UriCalculator getConfig() {
	return (UriCalculator) super.getSettings();
    }
    
    
    @Override
    protected BigDecimal thirdPartyChildAmount(CalcCase cCase, ChildInfo cContext) {
	BigDecimal result = null;

	final BigDecimal externalCareCosts = cContext.getExternalCareCosts();

	// <= 0 abfangen
	if (compare(externalCareCosts, BigDecimal.ZERO) > 0) {
	    // The party amount's value is never used afterwards. Only a non-null result lets the net
	    // costs through.
	    final BigDecimal elterAmount = calcAmountForParty(SupportType.THIRD_PARTY, cCase, cContext);

	    if (elterAmount != null) {
		final BigDecimal externalCareReceived = cContext.getExternalCareReceived();
		final BigDecimal externalCarePaidByOthers = cContext.getExternalCarePaidByOther();

		// Net is max(max(costs - received, 0) - others, 0); e.g. 5000 - 500 = 4500, minus 1000
		// gives 3500.
		result = max(
		     minus(
				     max(
					    minus(externalCareCosts, externalCareReceived)
					    , BigDecimal.ZERO)
				     ,externalCarePaidByOthers)
		     , BigDecimal.ZERO);
	    }
	}
	// The result is null when costs are not positive or when the party amount is null. Otherwise
	// it is the net costs, which are never below zero.
	return result;
    }
    
    @Override
    public CalcSettings getSettings() {
        return this.getConfig();
    }
}
