/*
 * Supplies household-deduction hooks for supported persons, overriding
 * StandardHouseholdDeductionCalculator. Counting supported persons goes to the
 * SupportedPersonCalculator from getPersonSupportService. Both deduction amounts come from the
 * CalculationContext settings, and each depends on the household types passed in and on the case's
 * single-household and couple flags. A null result from any hook means the count or deduction
 * could not be produced or does not apply.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson.SupportedPersonField;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPersonCalculator;

import java.math.BigDecimal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abzug für unterhaltsberechtigte Personen.
 *
 */
public class SupportedPersonsDeduction extends StandardHouseholdDeductionCalculator {
	private static final Logger logger = LoggerFactory
			.getLogger(SupportedPersonsDeduction.class);

	public SupportedPersonsDeduction(
			CalcEnvironment context,
			CalculationContext params) {
		super(context, params);
	}

	@Override
	protected BigDecimal countSupportedPersons(CalcCase calcCase,
			ChildInfo[] children, SupportedPerson[] supportedPersons) {
		// With no service available the count cannot be formed, so the error is logged and null is
		// returned instead of a number.
		SupportedPersonCalculator personSvc = getPersonSupportService();
		if (personSvc != null) {
			return personSvc.calculateSupportedPersonsLimit(calcCase,
					supportedPersons);
		} else {
			logger.error("Cannot count supported persons without IUtcPersonSupportDeductionService.");
			return null;
		}
	}

	@Override
	public boolean supports(Field field) {
		// IsSingleHousehold is the only CalculationInputField claimed here; every other input
		// field falls through to the superclass check.
		if (field instanceof CalculationInputField) {
			switch ((CalculationInputField) field) {
			case IsSingleHousehold:
				return true;
			default:
				break;
			}
		}
		if (field instanceof SupportedPersonField) {
			// The switch has only a default branch, so every SupportedPersonField is supported.
			switch ((SupportedPersonField) field) {
			default:
				return true;
			}
		}
		return super.supports(field);
	}

	@Override
	protected boolean isSingleParentEligible(CalcCase calcCase,
			BigDecimal childCount) {
		// Eligibility rests only on the single-household flag; the child count is ignored.
		return calcCase.isSingleHousehold();
	}

	@Override
	protected BigDecimal singleParentDeduction(Set<HouseholdType> types,
			CalcCase calcCase, BigDecimal childCount, BigDecimal supportedCount) {
		BigDecimal result = null;
		if (types.contains(HouseholdType.SINGLE_PARENT) && calcCase.isSingleHousehold()) {
			BigDecimal basis = null;
			basis = ((CalculationContext) getSettings()).getDeductionBase();
			// With BASIC present, a deduction base of 1000 and an income of 200 give 1200; without
			// BASIC the result stays 1000.
			if (types.contains(HouseholdType.BASIC)) {
				basis = DecimalOps.add(basis, ((CalculationContext) getSettings()).getIncome());
			}
			result = basis;
		}
		return result;
	}

	@Override
	protected BigDecimal singleDeduction(Set<HouseholdType> types,
			CalcCase calcCase, BigDecimal childCount, BigDecimal supportedCount) {
		BigDecimal result = null;
		if (types.contains(HouseholdType.SINGLE) && !calcCase.isCouple()
				&& !calcCase.isSingleHousehold()) {
			BigDecimal basis = null;
			// Without BASIC the deduction is zero rather than null, so it still counts as
			// applicable.
			basis = BigDecimal.ZERO;
			if (types.contains(HouseholdType.BASIC)) {
				basis = ((CalculationContext) getSettings()).getIncome();
			}
			result = basis;
		}
		return result;
	}
}
