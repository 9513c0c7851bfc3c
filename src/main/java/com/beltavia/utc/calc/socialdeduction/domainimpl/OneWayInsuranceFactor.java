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
 * Child deduction variant where third-party care counts as net costs capped by saving rate times
 * factor. thirdPartyAmount derives the factor from residence, education and custody.
 */
public class OneWayInsuranceFactor extends ChildBenefitDeduction {

    public OneWayInsuranceFactor(CalcEnvironment taxRegistry, SocialDeductionSettings cantonConfig) {
	super(taxRegistry, cantonConfig);
    }

    /**
     * Erstellt den Faktor fuer das Kind.
     * 
     * @param periods
     *            Die Zeitabschnitte des Kinds
     * @param calcCase
     *            Der Rechenfall
     * @param child
     *            Das Kind, das beruecksichtigt werden soll.
     * @return Der Abzugs-Faktor
     */
    @Override
    public BigDecimal getFactorForSet(Set<SupportType> periods, CalcCase calcCase, ChildInfo child) {

	BigDecimal result = null;

	if (hasPeriodType(periods, SupportType.PARENTAL)) {
	}

	if (hasPeriodType(periods, SupportType.THIRD_PARTY)) {
	    BigDecimal externalCareCosts = child.getExternalCareCosts();
	    // Without positive care costs the child contributes nothing, and the result stays null.
	    if (DecimalOps.compare(externalCareCosts, BigDecimal.ZERO) > 0) {
		BigDecimal factor = this.getFactor(SupportType.THIRD_PARTY, calcCase, child);
		// A null factor also leaves the child out.
		if (factor != null) {
		    BigDecimal amount = externalCareCosts;
		    BigDecimal externalCarePaidByOwn = child.getExternalCareReceived();
		    BigDecimal externalCarePaidByOther = child.getExternalCarePaidByOther();
		    BigDecimal netAmount;
		    // The third-party limit is applied only when isThirdPartyPeriod holds. Otherwise the
		    // cap is the plain saving rate times factor.
		    if (isThirdPartyPeriod(calcCase, SupportType.THIRD_PARTY)) {
			netAmount = applyThirdPartyLimit(calcCase, DecimalOps.multiply(BigDecimal.valueOf(
				((SocialDeductionSettings) this.getRuleSettings()).getSavingRate()), factor));
		    } else {
			netAmount = DecimalOps.multiply(BigDecimal.valueOf(
				((SocialDeductionSettings) this.getRuleSettings()).getSavingRate()), factor);
		    }
		    // Each subtraction is floored at zero on its own. E.g. 10000 - 3000 - 2000 = 5000,
		    // which is then capped at netAmount.
		    BigDecimal additional = DecimalOps.subtract(amount, externalCarePaidByOwn);
		    additional = DecimalOps.max(additional, BigDecimal.ZERO);
		    additional = DecimalOps.subtract(additional, externalCarePaidByOther);
		    additional = DecimalOps.max(additional, BigDecimal.ZERO);
		    additional = DecimalOps.min(additional, netAmount);
		    result = DecimalOps.add(result, additional);
		}
	    }
	}

	return result;
    }

    /**
     * Ermittelt den Fremdbetreuungs-Faktor fuer das Kind.
     * 
     * @param calcCase
     *            Der Rechenfall (Steuertatbestand)
     * @param child
     *            Das Kind, das beruecksichtigt werden soll.
     * 
     * @return Der Faktor, oder <code>null</code>
     */
    @Override
    public BigDecimal thirdPartyAmount(CalcCase calcCase, ChildInfo child) {

	// For the canton code "OW", a maximally reduced child gets the full factor before any other
	// check.
	if ("OW".equalsIgnoreCase(calcCase.getCanton()) && child.isMaxReduced())
	    return ONE;

	// Nur fuer Kinder in Ausbildung oder mit externem Wohnsitz
	boolean onlyThirdPartyCare = Boolean.TRUE.equals(child.isEducationAcademic())
		|| Boolean.TRUE.equals(child.isResidenceExternal());

	boolean isExternal = Boolean.TRUE.equals(child.isResidenceExternal());
	boolean isOnlyWithPartner = Boolean.TRUE.equals(child.hasParentsConcubinate());
	boolean inJointCustody = Boolean.TRUE.equals(child.isInJointCustody());
	boolean inTaxablePersonsCustody = Boolean.TRUE.equals(child.isInTaxablePersonCustody());
	boolean livesInHousehold = Boolean.TRUE.equals(child.isInCustody())
		|| Boolean.TRUE.equals(child.isLivingInHousehold());

	// Only academic education or external residence qualifies; every other child gets null.
	if (!onlyThirdPartyCare)
	    return null;

	// A qualifying child that is neither external nor in concubinate gets the full factor.
	if (!isExternal && !isOnlyWithPartner) {
	    // Nicht extern und kein Konkubinat
	    return ONE;
	}

	// In concubinate, without joint custody and outside the household, only custody by the taxable
	// person gives ONE.
	if (isOnlyWithPartner && !inJointCustody && !livesInHousehold) {
	    if (inTaxablePersonsCustody) {
		return ONE;
	    }
	    return null;
	}

	// Fremdbetreuungskosten abzueglich erhaltener Beitraege, nicht negativ
	BigDecimal externalCareCosts = DecimalOps.subtract(child.getExternalCareCosts(), child.getExternalCareReceived());
	externalCareCosts = DecimalOps.max(externalCareCosts, BigDecimal.ZERO);

	BigDecimal eligibleFactor = DecimalOps.max(child.getExternalCarePaidByOther(), BigDecimal.ZERO);
	BigDecimal netAmount = DecimalOps.subtract(externalCareCosts, eligibleFactor);
	netAmount = DecimalOps.max(netAmount, BigDecimal.ZERO);

	if (eligibleFactor == null)
	    return HALF;

	// Zero net costs would divide by zero, so null is returned instead.
	if (externalCareCosts == null || DecimalOps.compare(externalCareCosts, BigDecimal.ZERO) == 0)
	    return null;

	return DecimalOps.divide(netAmount, externalCareCosts);

    }

    /**
     * Indicates if the given set contains the standard type or the given type.
     * 
     * @param periodTypes
     *            The periods to check
     * @param currentType
     *            The type to check for
     * @return <code>true</code> if the set contains the standard type or the given type
     */
    @Override
    protected boolean hasPeriodType(Set<SupportType> periodTypes, SupportType currentType) {
	// STANDARD matches every requested type, so a standard period counts as both parental and
	// third-party.
	return periodTypes.contains(SupportType.STANDARD) || periodTypes.contains(currentType);
    }

    /**
     * Sums the factors of the children matching the condition.
     * 
     * @param periods
     *            The periods to check
     * @param condition
     *            The condition on the children
     * @param calcCase
     *            The case to use
     * @param children
     *            The children to check
     * @return The deduction
     */
    @Override
    public BigDecimal getFilteredFactor(Set<SupportType> periods, PathCondition condition,
	    CalcCase calcCase, ChildInfo... children) {
	BigDecimal factor = null;
	// Only children matching the condition are summed. When roundsTotal() holds, the third-party
	// limit is applied again to the total.
	for (ChildInfo child : children) {
	    boolean valid = condition.matches(calcCase, child);
	    if (valid) {
		BigDecimal sum = calcTotalAmount(periods, calcCase, child);
		factor = DecimalOps.add(factor, sum);
	    }
	}

	if (roundsTotal()) {
	    factor = applyThirdPartyLimit(calcCase, factor);
	}

	return factor;
    }

    /**
     * Sums the factors of all children.
     * 
     * @param periods
     *            The periods to check
     * @param calcCase
     *            The case to use
     * @param children
     *            The list of children to check
     * @return The deduction
     */
    @Override
    public BigDecimal calculateParentalSupport(Set<SupportType> periods, CalcCase calcCase, ChildInfo... children) {

	BigDecimal factor = null;

	// Every child is summed without a condition. The limit on the total works as in
	// getFilteredFactor.
	for (ChildInfo child : children) {
	    BigDecimal amount = calcTotalAmount(periods, calcCase, child);
	    factor = DecimalOps.add(factor, amount);
	}

	if (roundsTotal()) {
	    factor = applyThirdPartyLimit(calcCase, factor);
	}

	return factor;
    }
}
