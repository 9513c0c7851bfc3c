/*
 * Computes the third-party part of a child benefit deduction under TI rules. Only positive
 * external care costs are considered. The THIRD_PARTY share from calcAmountForParty scales an
 * income level converted from the child's own income. The net care cost, after amounts received
 * and amounts paid by others, is then capped by that rounded product.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.compare;
import static com.beltavia.core.math.DecimalOps.max;
import static com.beltavia.core.math.DecimalOps.min;
import static com.beltavia.core.math.DecimalOps.minus;
import static com.beltavia.core.math.DecimalOps.multiply;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.LevelContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;

/**
 * Third-party amount capped by an income level taken from LevelContext settings.
 */
public class TiParentalSupportCalculator extends ChildBenefitDeduction {
    
    /**
     * @param calcContext Die Kalkulations Context
     * @param calcConfig  Die konkrete (mögl. Kantons-spezifische) Konfiguration
     */
    public TiParentalSupportCalculator(CalcEnvironment calcContext, LevelContext calcConfig) {
	super(calcContext, calcConfig);
	
    }
    
    /**
     * Casts the configuration passed to the constructor; getSettings below returns this same
     * LevelContext.
     */
    public LevelContext getConfig() {
	return (LevelContext) super.getSettings();
    }
    
    @Override
    protected BigDecimal thirdPartyChildAmount(CalcCase cCase, ChildInfo cContext) {
	// Stays null when costs are not positive or the share is null, so those cases give no amount
	// rather than zero.
	BigDecimal result = null;
	
	final BigDecimal externalCareCosts = cContext.getExternalCareCosts();
	
	// <= 0 abfangen
	if(compare(externalCareCosts, BigDecimal.ZERO) > 0) {
	    // The share is computed only after the cost check, so it is never requested for children
	    // without positive care costs.
	    final BigDecimal elterAmount = calcAmountForParty(SupportType.THIRD_PARTY, cCase, cContext);
	    
	    // A null share means no third-party amount at all.
	    if(elterAmount != null) {
		final BigDecimal externalCareReceived = cContext.getExternalCareReceived();
		final BigDecimal externalCarePaidByOthers = cContext.getExternalCarePaidByOther();
		
		// Höchstbetrag gemäss Einkommensstufe
		final BigDecimal amount = roundResult(cCase,
						      multiply(getConfig().convertLevel(cContext.getOwnIncome()), elterAmount));
		
		
		 // The cap is the rounded level for own income times the share. Net is max(max(costs -
		 // received, 0) - others, 0). E.g. level 8000 and share 0.5 give cap 4000; costs 9000,
		 // received 1000, others 2000 give min(6000, 4000) = 4000.
		 result = min(
		     max(
				     minus(
					    max(minus(externalCareCosts, externalCareReceived)
					    		, BigDecimal.ZERO)
				     ,externalCarePaidByOthers), BigDecimal.ZERO)
		     , amount);
	    }
	}
	return result;
    }
    
    /**
     * getConfig reads super.getSettings(), so this override does not call itself.
     */
    @Override
    public CalcSettings getSettings() {
        return this.getConfig();
    }
}
