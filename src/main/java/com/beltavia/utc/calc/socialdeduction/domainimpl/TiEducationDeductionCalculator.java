/*
 * Supplies the per-child education factor for the TI rules on top of the standard deduction.
 * calculateOne and calculateExtra both stop at the count limit from level amount A and ask the CH
 * education service for a base factor. When that factor is not null, zero or one, they use the CH
 * child deduction to choose between ONE and null. calculateExtra also drops excluded children and
 * always uses the STANDARD case.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.cantons.TiDeduction;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;

import java.math.BigDecimal;

public class TiEducationDeductionCalculator extends StandardDeduction {

	/**
	 * The rules must be a TiDeduction, or getRules and getRuleBase fail.
	 */
	public TiEducationDeductionCalculator(CalcEnvironment model, DeductionContext rules) {
		super(model, rules);

	}

	/**
	 * Throws ClassCastException unless the rules passed to the constructor are a TiDeduction.
	 */
	public TiDeduction getRules() {
		return (TiDeduction) super.getRuleBase();
	}

	@Override
	protected BigDecimal calculateOne(EducationCase category,
			CalcCase calcCase, ChildInfo child) {
		// levelAmountA is cut to an int, so 18.5 acts as 18 and count 19 yields null.
		if (countFor(calcCase, child) > getRules()
				.getLevelAmountA().intValue())
			return null;

		// The service is looked up on every call rather than kept in a field.
		EducationDeductionCalculator standardCalculator = getService(
				ModuleType.CH, EducationDeductionCalculator.class);
		// Uses the category passed in, whereas calculateExtra always asks for STANDARD.
		BigDecimal amount = standardCalculator.calculateEducationAmount(
				category, calcCase, child);
		// There is no external-residence shortcut here. Any amount other than null, zero or one
		// becomes ONE or null depending on the child amount.
		if (amount == null || amount.signum() == 0 || amount.compareTo(ONE) == 0) return amount;
		// Unlike the age calculation, which gives ZERO, a zero or null child amount here gives
		// null.
		BigDecimal base = getService(ModuleType.CH, ChildDeductionCalculator.class).calculateChildAmount(calcCase, child);
		if (base != null && base.signum() != 0) amount = ONE; else amount=null;
		return amount;
	}


	@Override
	protected BigDecimal calculateExtra(CalcCase calcCase, ChildInfo child) {
		// Uses the same count limit as calculateOne and checks it before the exclusion, so an
		// over-limit child never reaches isExcluded.
		if (countFor(calcCase, child) > getRules()
				.getLevelAmountA().intValue())
			return null;
		// The exclusion applies only to the extra amount, not to calculateOne.
		if (isExcluded(calcCase,child)) return null;

		EducationDeductionCalculator standardCalculator = getService(
				ModuleType.CH, EducationDeductionCalculator.class);
		BigDecimal amount = standardCalculator.calculateEducationAmount(
				EducationCase.STANDARD, calcCase, child);
		if (amount == null || amount.signum() == 0 || amount.compareTo(BigDecimal.ONE) == 0) return amount;
		BigDecimal base = getService(ModuleType.CH, ChildDeductionCalculator.class).calculateChildAmount(calcCase, child);
		if (base != null && base.signum() != 0) amount = ONE; else amount=null;
		return amount;
	}

	

	/**
	 * getRules reads super.getRuleBase(), so this override does not recurse and returns the rules
	 * given to the constructor.
	 */
	@Override
	public CalcSettings getRuleBase() {
		return getRules();
	}

}
