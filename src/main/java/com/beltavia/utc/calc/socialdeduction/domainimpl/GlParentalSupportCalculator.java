/*
 * Computes a third-party child care deduction for one child. getFactor yields ONE or HALF only for
 * THIRD_PARTY support and only for a child with a birth date inside the year-index window.
 * getFactorForSet uses that factor, times the configured saving rate and passed through
 * applyThirdPartyLimit, as the ceiling on the child's net external care costs. Both methods read
 * the year index through getRuleSettings and cast it to SocialDeductionSettings, so any other
 * settings type makes them throw ClassCastException.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionSettings;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;
import java.util.Set;

/**
 * The factor depends on the age window and concubinate. getFactorForSet turns it into a net care
 * amount capped by the limit.
 */
public class GlParentalSupportCalculator extends ChildBenefitDeduction {

    public GlParentalSupportCalculator(CalcEnvironment taxRegistry, SocialDeductionSettings cantonConfig) {
	super(taxRegistry, cantonConfig);
    }

    /**
     * Liefert den Faktor fuer Fremdbetreuung.
     * 
     * @return Der Faktor (kann NULL sein)
     */
    @Override
    protected BigDecimal getFactor(SupportType semantics, CalcCase calcCase, ChildInfo child) {

	// Every support type except THIRD_PARTY, PARENTAL included, yields null, so this calculator
	// defines no parental factor.
	if (semantics != SupportType.THIRD_PARTY)
	    return null;

	// A child without a birth date, or outside the year-index age window, gets no factor.
	if (child.getBirthDate() == null
		|| !isWithinOrEqualYears(calcCase, child,
			((SocialDeductionSettings) this.getRuleSettings()).getYearIndex()))
	    return null;

	// Parents in concubinate get HALF instead of ONE.
	if (child.hasParentsConcubinate())
	    return HALF;

	return ONE;
    }

    /**
     * Only THIRD_PARTY in the set adds an amount. The result is null when the child fails the
     * year-index window or the set lacks THIRD_PARTY.
     */
    @Override
    public BigDecimal getFactorForSet(Set<SupportType> periods, CalcCase calcCase, ChildInfo child) {

	BigDecimal result = null;

	if (isWithinOrEqualYears(calcCase, child, ((SocialDeductionSettings) this.getRuleSettings()).getYearIndex())) {

	    if (hasPeriodType(periods, SupportType.PARENTAL)) {
	    }

	    if (hasPeriodType(periods, SupportType.THIRD_PARTY)) {
		// Net cost is costs minus contributions received minus the part paid by others. E.g. 12000
		// - 2000 - 1000 = 9000; it is then capped by the limited saving rate times factor and
		// floored at zero.
		BigDecimal amount = DecimalOps.subtract(child.getExternalCareCosts(), child.getExternalCareReceived());
		amount = DecimalOps.subtract(amount, child.getExternalCarePaidByOther());
		// Hoechstens der begrenzte Betrag
		amount = DecimalOps.min(amount, applyThirdPartyLimit(calcCase, DecimalOps.multiply(
			BigDecimal.valueOf(((SocialDeductionSettings) this.getRuleSettings()).getSavingRate()),
			getFactor(SupportType.THIRD_PARTY, calcCase, child))));
		// Nicht Negativ
		amount = DecimalOps.max(amount, BigDecimal.ZERO);
		result = DecimalOps.add(result, amount);
	    }
	}

	return result;
    }
}
