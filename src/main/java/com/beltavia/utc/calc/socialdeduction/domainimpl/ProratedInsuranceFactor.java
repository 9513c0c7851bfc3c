package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.cantons.GeDeduction;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionSettings;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * Calculates the prorated insurance deduction.
 */
public class ProratedInsuranceFactor extends ChildBenefitDeduction {

    /**
     * The settings must be a GeDeduction. getCantonSettings casts them, and any other settings
     * class throws ClassCastException.
     */
    public ProratedInsuranceFactor(CalcEnvironment taxRegistry, SocialDeductionSettings cantonConfig) {
	super(taxRegistry, cantonConfig);
    }

    /**
     * Returns the canton specific settings.
     */
    public GeDeduction getCantonSettings() {
	return (GeDeduction) super.getRuleSettings();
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
     * 
     * @return Der Abzugsfaktor
     */
    @Override
    public BigDecimal getFactorForSet(Set<SupportType> periods, CalcCase calcCase, ChildInfo child) {

	BigDecimal result = null;

	// Children inside the day window, or exactly at the year index, get an amount. When both types
	// match, the third-party amount replaces the parental one.
	if (isWithinYears(calcCase, child, getCantonSettings().getYearIndex())) {
	    if (hasPeriodType(periods, SupportType.PARENTAL)) {
		result = parentalAmount(calcCase, child);
	    }
	    if (hasPeriodType(periods, SupportType.THIRD_PARTY)) {
		result = thirdPartyChildAmount(calcCase, child);
	    }
	}
	else if (yearsBetween(calcCase, child) == getCantonSettings().getYearIndex()) {
	    if (hasPeriodType(periods, SupportType.PARENTAL)) {
		result = parentalAmount(calcCase, child);
	    }
	    if (hasPeriodType(periods, SupportType.THIRD_PARTY)) {
		result = thirdPartyChildAmount(calcCase, child);
	    }
	}

	return result;
    }

    /**
     * Berechnet den Anteil fuer Fremdbetreungskosten fuer ein Kind.
     */
    @Override
    protected BigDecimal thirdPartyChildAmount(CalcCase calcCase, ChildInfo child) {
	BigDecimal result = null;
	BigDecimal externalCareCosts = child.getExternalCareCosts();
	// Without positive care costs the child gets null.
	if (DecimalOps.compare(externalCareCosts, BigDecimal.ZERO) > 0) {
	    final BigDecimal factor = getFactor(SupportType.THIRD_PARTY, calcCase, child);
	    if (factor != null) {
		BigDecimal amount = externalCareCosts;
		BigDecimal externalCarePaidByOwn = child.getExternalCareReceived();
		BigDecimal externalCarePaidByOther = child.getExternalCarePaidByOther();
		BigDecimal additional = amount;
		// Own and third-party contributions are each floored at zero. The rest is capped by
		// applyThirdPartyAmount.
		additional = DecimalOps.subtract(additional, externalCarePaidByOwn);
		additional = DecimalOps.max(additional, BigDecimal.ZERO);
		additional = DecimalOps.subtract(additional, externalCarePaidByOther);
		additional = DecimalOps.max(additional, BigDecimal.ZERO);
		additional = DecimalOps.min(additional, applyThirdPartyAmount(calcCase, factor, child));
		result = additional;
	    }
	}
	return result;
    }

    /**
     * Creates the amount for third-party-care.
     * @param calcCase The case to calculate the amount for
     * @param factor The factor to use
     * @param child The child to check
     * @return The amount
     */
    private BigDecimal applyThirdPartyAmount(CalcCase calcCase, BigDecimal factor, ChildInfo child) {
	BigDecimal result = applyThirdPartyLimit(calcCase, DecimalOps.multiply(
		    BigDecimal.valueOf(getCantonSettings().getSavingRate()), factor));
	// Only when the days equal the year index is the capped amount prorated up to the birthday.
	if (yearsBetween(calcCase, child) == getCantonSettings().getYearIndex()) {
	    result = prorate(calcCase, child, result);
	}
	return result;
    }

    /**
     * Findet den Faktor anhand des Typen.
     */
    @Override
    public BigDecimal getFactor(SupportType supportType, CalcCase calcCase, ChildInfo child) {
	// Unlike the ThirdParty variants, the education factor is returned unchanged, including null
	// and ZERO.
	if (supportType == SupportType.THIRD_PARTY) {
	    EducationDeductionCalculator educationRule = this.getService(ModuleType.CH,
		    EducationDeductionCalculator.class);
	    return educationRule.calculateEducationAmount(EducationCase.STANDARD, calcCase, child);
	}
	return super.getFactor(supportType, calcCase, child);
    }

    /**
     * Prorates a given amount by the tax days from the case start to the child's birthday in the
     * case year, in relation to the full tax days.
     * 
     * @param calcCase
     *            The case to check
     * @param child
     *            The child to check
     * @param monthAmount
     *            The amount to prorate
     * @return The reduced amount
     */
    public BigDecimal prorate(CalcCase calcCase, ChildInfo child, BigDecimal monthAmount) {

	if (monthAmount == null)
	    return null;

	GeDeduction settings = getCantonSettings();

	Date startDate = calcCase.getStartDate();

	Date birthday = child.getBirthDate();
	// The birthday is moved into the case year in the default time zone. A lenient Calendar turns
	// 29 February in a non-leap year into 1 March.
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(birthday);
	calendar.set(Calendar.YEAR, calcCase.getYear());
	birthday = calendar.getTime();

	int actualMonths = settings.countTaxDays(startDate, birthday);
	int fullDays = settings.getFullTaxDays();

	// DECIMAL128 keeps a non-terminating quotient from throwing. E.g. 90 of 360 days gives 0.25,
	// so 4000 becomes 1000.
	BigDecimal quotient = new BigDecimal(actualMonths).divide(new BigDecimal(fullDays), MathContext.DECIMAL128);

	// Neuen Betrag ermitteln
	return monthAmount.multiply(quotient);
    }

    /**
     * Returns the canton specific settings.
     */
    @Override
    public CalcSettings getRuleSettings() {
	// Overridden so inherited code sees the same GeDeduction settings that this class casts to.
	return getCantonSettings();
    }

}
