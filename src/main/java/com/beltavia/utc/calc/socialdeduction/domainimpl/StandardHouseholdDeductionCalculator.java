/*
 * Computes a household deduction from a set of requested household types. It picks one of three
 * branches (couple, single parent, single) from the case's couple flag and a child count obtained
 * from the education calculator in the service registry. calculateHouseholdAmount builds its
 * branches from the settings' income, assets and deduction base unchanged.
 * calculateHouseholdDeduction builds them from the support amount, threshold and minimum amount,
 * passes each through adjustToCase and then adjustResult. Both entry points first swap a STANDARD
 * request for the defaultFamilyTypes set, and a request of BASIC alone skips counting and
 * branching. Branches return null when their type is absent, so results may be null.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPersonCalculator;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base household calculator. Each case goes to a couple, single-parent or single branch.
 * Subclasses override the branch methods, the counting hooks, the eligibility test and
 * adjustResult.
 */
public class StandardHouseholdDeductionCalculator extends
		AbstractCalculator<CalcSettings> implements
		HouseholdDeductionCalculator {
	private static final Logger logger = LoggerFactory
			.getLogger(StandardHouseholdDeductionCalculator.class);
	/**
	 * Used in place of the requested types whenever they contain STANDARD. It is filled once in
	 * the constructor and shared by both entry points and all subclasses, so adding to it changes
	 * every later call on this instance.
	 */
	protected final Set<HouseholdType> defaultFamilyTypes = new HashSet<>();

	/**
	 * STANDARD is not among the four defaults, and BASIC is, so a STANDARD request never takes the
	 * BASIC-only path. Each branch then adds its BASIC extra, for example assets plus income for a
	 * couple.
	 */
	public StandardHouseholdDeductionCalculator(
			CalcEnvironment context,
			CalculationContext params) {
		super(context, params);
		defaultFamilyTypes.add(HouseholdType.COUPLE);
		defaultFamilyTypes.add(HouseholdType.SINGLE_PARENT);
		defaultFamilyTypes.add(HouseholdType.SINGLE);
		defaultFamilyTypes.add(HouseholdType.BASIC);
	}

	/**
	 * Only the five listed input fields are accepted, plus every ChildField. Any other field is
	 * rejected. Subclasses accept their extra fields first and then delegate here.
	 */
	public boolean supports(Field field) {
		if (field instanceof CalculationInputField) {
			switch ((CalculationInputField) field) {
			case ModuleType:
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
			case IsCouple:
				return true;
			default:
				return false;
			}
		} else if (field instanceof ChildField) {
			switch ((ChildField) field) {
			default:
				return true;
			}
		}

		// Field types that are neither CalculationInputField nor ChildField end here and are
		// rejected.
		return false;
	}

	@Override
	public BigDecimal calculateHouseholdAmount(Set<HouseholdType> familyTypes,
			CalcCase calcCase, ChildInfo[] children,
			SupportedPerson[] supportedPersons) {
		// familyTypes is read with contains directly, so a null set fails with a
		// NullPointerException.
		Set<HouseholdType> types = familyTypes;
		// STANDARD replaces the whole requested set, so any other types passed with it are
		// ignored.
		if (types.contains(HouseholdType.STANDARD)) {
			// The shared default set is only read through contains below, never changed by either
			// entry point.
			types = defaultFamilyTypes;
		}
		BigDecimal result = null;

		// Only a set holding BASIC alone takes this path, and then no counting service is queried.
		// BASIC together with other types instead adds income to the branch basis.
		if (types.size() == 1 && types.contains(HouseholdType.BASIC)) {
			// For example {BASIC} returns the settings income unchanged, while {BASIC, SINGLE} for
			// a non-couple goes through singleDeduction and also yields the income.
			result = calculateBasicAmount(calcCase);
		} else {
			BigDecimal childCount = countChildren(calcCase, children);
			// The base branches ignore supportedCount, and only singleParentDeduction reads
			// childCount; both counts are still computed before the branch is chosen.
			BigDecimal supportedCount = countSupportedPersons(calcCase,
					children, supportedPersons);
			// Couple is tested first, so a couple never reaches the single-parent branch, even
			// with children. Each branch returns null when its type is not requested, so the
			// result may be null.
			if (calcCase.isCouple()) {
				result = coupleDeduction(types, calcCase, childCount,
						supportedCount);
			} else if (isSingleParentEligible(calcCase, childCount)) {
				// A non-couple with a positive child count always lands here. With {SINGLE} alone
				// the result is therefore null, because singleDeduction is never tried.
				result = singleParentDeduction(types, calcCase, childCount,
						supportedCount);
			} else {
				result = singleDeduction(types, calcCase, childCount,
						supportedCount);
			}
		}
		return result;
	}

	protected BigDecimal calculateBasicAmount(CalcCase calcCase) {
		// The cast relies on the settings being the CalculationContext passed to the constructor;
		// any other settings type fails here with a ClassCastException.
		return ((CalculationContext) getSettings()).getIncome();
	}

	protected BigDecimal coupleDeduction(Set<HouseholdType> types,
			CalcCase calcCase, BigDecimal childCount, BigDecimal supportedCount) {
		BigDecimal result = null;
		// Gives null unless COUPLE is requested and the case is a couple.
		if (types.contains(HouseholdType.COUPLE) && calcCase.isCouple()) {
			BigDecimal basis = null;
			basis = ((CalculationContext) getSettings()).getAssets();
			if (types.contains(HouseholdType.BASIC)) {
				// For example, assets 10000 and income 40000 with {COUPLE, BASIC} give 50000.
				basis = DecimalOps.add(basis, ((CalculationContext) getSettings()).getIncome());
			}
			result = basis;
		}
		return result;
	}

	protected BigDecimal singleDeduction(Set<HouseholdType> types,
			CalcCase calcCase, BigDecimal childCount, BigDecimal supportedCount) {
		BigDecimal result = null;
		if (types.contains(HouseholdType.SINGLE) && !calcCase.isCouple()) {
			BigDecimal basis = null;
			// Without BASIC a single gets zero rather than null, so requesting SINGLE alone still
			// yields a value.
			basis = BigDecimal.ZERO;
			if (types.contains(HouseholdType.BASIC)) {
				basis = ((CalculationContext) getSettings()).getIncome();
			}
			result = basis;
		}
		return result;
	}

	protected BigDecimal singleParentDeduction(Set<HouseholdType> types,
			CalcCase calcCase, BigDecimal childCount, BigDecimal supportedCount) {
		BigDecimal result = null;
		// A null or non-positive child count gives null here, even if SINGLE_PARENT is requested.
		if (types.contains(HouseholdType.SINGLE_PARENT) && !calcCase.isCouple()
				&& childCount != null && childCount.compareTo(BigDecimal.ZERO)>0) {
			BigDecimal basis = null;
			// For example, {SINGLE_PARENT, BASIC} with a deduction base of 8000 and income 30000
			// gives 38000 for a non-couple with two children.
			basis = ((CalculationContext) getSettings()).getDeductionBase();
			if (types.contains(HouseholdType.BASIC)) {
				basis = DecimalOps.add(basis, ((CalculationContext) getSettings()).getIncome());
			}
			result = basis;
		}
		return result;
	}

	/**
	 * Same dispatch as calculateHouseholdAmount, using the adjusted branch variants. Every result,
	 * null included, passes through adjustResult.
	 */
	@Override
	public BigDecimal calculateHouseholdDeduction(Set<HouseholdType> familyTypes, CalcCase calcCase,
			RetentionContext retention, ChildInfo[] children, SupportedPerson[] supportedPersons) {
		Set<HouseholdType> types = familyTypes;
		if (types.contains(HouseholdType.STANDARD)) {
			types = defaultFamilyTypes;
		}

		BigDecimal result = null;
		// The BASIC-only path yields the minimum amount through calculateBasicWithRate, and that
		// value still passes through adjustResult below.
		if (types.size() == 1 && types.contains(HouseholdType.BASIC)) {
			result = calculateBasicWithRate(calcCase);
		} else {
			// Children are counted with the STANDARD education case, not the education total used
			// by calculateHouseholdAmount.
			BigDecimal childCount = countStandardChildren(calcCase, children);
			// The base countExtraPersons always returns null, so the adjusted branches receive a
			// null supported count unless a subclass overrides it.
			BigDecimal supportedCount = countExtraPersons(calcCase, children,
					supportedPersons);
			if (calcCase.isCouple()) {
				result = coupleAdjustedDeduction(types, calcCase, childCount,
						supportedCount, retention);
			} else if (isSingleParentEligible(calcCase, childCount)) {
				result = singleParentAdjustedDeduction(types, calcCase,
						childCount, supportedCount);
			} else {
				result = singleAdjustedDeduction(types, calcCase, childCount,
						supportedCount);
			}
		}
		// Runs after every branch, so a subclass can turn the null from an unrequested type into a
		// value, or replace any branch result.
		result = adjustResult(calcCase, retention, result);
		return result;
	}

	protected BigDecimal calculateBasicWithRate(CalcCase calcCase) {
		// The minimum amount from the settings goes through the base class's adjustToCase with
		// this case, just as the adjusted branches do with their basis.
		return adjustToCase(calcCase, ((CalculationContext) getSettings()).getMinAmount());
	}

	protected BigDecimal coupleAdjustedDeduction(Set<HouseholdType> types,
			CalcCase calcCase, BigDecimal childCount, BigDecimal supportedCount,
			RetentionContext retention) {
		BigDecimal result = null;
		// Unlike coupleDeduction, the couple flag is not checked again here; only the caller's
		// dispatch guarantees it.
		if (types.contains(HouseholdType.COUPLE)) {
			BigDecimal basis = null;
			basis = ((CalculationContext) getSettings()).getSupportAmount();
			if (types.contains(HouseholdType.BASIC)) {
				basis = DecimalOps.add(basis, ((CalculationContext) getSettings()).getMinAmount());
			}
			result = adjustToCase(calcCase, basis);
		}
		return result;
	}

	protected BigDecimal singleParentAdjustedDeduction(Set<HouseholdType> types,
			CalcCase calcCase, BigDecimal childCount, BigDecimal supportedCount) {
		BigDecimal result = null;
		// Neither the couple flag nor the child count is checked again; isSingleParentEligible in
		// the caller's dispatch has already required a positive count and a non-couple.
		if (types.contains(HouseholdType.SINGLE_PARENT)) {
			BigDecimal basis = null;
			basis = ((CalculationContext) getSettings()).getThreshold();
			if (types.contains(HouseholdType.BASIC)) {
				basis = DecimalOps.add(basis, ((CalculationContext) getSettings()).getMinAmount());
			}
			result = adjustToCase(calcCase, basis);
		}
		return result;
	}

	protected BigDecimal singleAdjustedDeduction(Set<HouseholdType> types,
			CalcCase calcCase, BigDecimal childCount, BigDecimal supportedCount) {
		BigDecimal result = null;
		// Reached only from the dispatch's final else, that is, for a non-couple without a
		// positive child count.
		if (types.contains(HouseholdType.SINGLE)) {
			BigDecimal basis = null;
			// Without BASIC, a single gets zero passed through adjustToCase rather than null.
			basis = BigDecimal.ZERO;
			if (types.contains(HouseholdType.BASIC)) {
				basis = ((CalculationContext) getSettings()).getMinAmount();
			}
			result = adjustToCase(calcCase, basis);
		}
		return result;
	}

	/**
	 * Looked up on every call with this calculator's scope and role. The counters below handle a
	 * null result.
	 */
	protected EducationDeductionCalculator getChildDeductionService() {
		// A new ServiceQuery for the current tax year and role is built on every call, so each
		// count does its own registry lookup.
		return getServiceRegistry().select(new ServiceQuery(getTaxYear(), getRole())).get(
				EducationDeductionCalculator.class);
	}

	protected SupportedPersonCalculator getPersonSupportService() {
		return getServiceRegistry().select(new ServiceQuery(getTaxYear(), getRole()))
				.get(SupportedPersonCalculator.class);
	}

	/**
	 * Unterhaltsberechtigte Kinder
	 */
	protected BigDecimal countStandardChildren(
			CalcCase calcCase, ChildInfo[] children) {
		EducationDeductionCalculator childSvc = getChildDeductionService();
		// Without the service the count is null, and isSingleParentEligible then treats the case
		// as having no children.
		if (childSvc != null) {
			// Counts through the STANDARD education case only, so children who count only under
			// other education cases are not included here.
			return childSvc.calculateEducationAmount(
					EducationCase.STANDARD, calcCase, children);
		} else {
			logger.error("Cannot count children without IUtcChildDeductionService.");
			return null;
		}
	}

	/**
	 * Unterhaltsberechtigte Kinder
	 */
	protected BigDecimal countChildren(
			CalcCase calcCase, ChildInfo[] children) {
		EducationDeductionCalculator childSvc = getChildDeductionService();
		if (childSvc != null) {
			// Uses the education total for all children, so it may differ from
			// countStandardChildren for the same input; the two entry points can therefore pick
			// different branches.
			return childSvc.calculateEducationTotal(
					calcCase, children);
		} else {
			logger.error("Cannot count children without IUtcChildDeductionService.");
			return null;
		}
	}

	/**
	 * Weitere zu berucksichtigende Personen
	 */
	protected BigDecimal countExtraPersons(CalcCase calcCase,
			ChildInfo[] children, SupportedPerson[] supportedPersons) {
		// The base class counts no extra persons, so the branches receive null.
		return null;
	}

	/**
	 * Unterhaltsberechtigte Personen
	 */
	protected BigDecimal countSupportedPersons(CalcCase calcCase,
			ChildInfo[] children, SupportedPerson[] supportedPersons) {
		// Returns null here; SupportedPersonsDeduction supplies a real count.
		return null;
	}

	/**
	 * Identity hook applied after the branch result; subclasses may adjust or replace it.
	 */
	protected BigDecimal adjustResult(CalcCase calcCase, RetentionContext retention,
			BigDecimal result) {
		return result;
	}

	protected boolean isSingleParentEligible(CalcCase calcCase,
			BigDecimal childCount) {
		// A null or zero count means not a single parent. For example, a count of 0 sends a
		// non-couple to the single branch.
		return childCount!=null && childCount.compareTo(BigDecimal.ZERO)>0 && !calcCase.isCouple();
	}
}
