/*
 * Computes the BE household deduction on top of StandardHouseholdDeductionCalculator.
 * calculateHouseholdDeduction first normalises the family types. It sends a lone BASIC to
 * calculateBasicWithRate and couples to the inherited couple rule, and for everyone else it
 * chooses between the single-parent and single amounts overridden here. Those two read the base,
 * per-child and minimum amounts from the TwoValueContext returned by getHouseholdParams and pass
 * the basis through adjustToCase. Every path ends in adjustResult with the retention context.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.parameters.TwoValueContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads TwoValueContext settings. For non-couples, only children with a birth date and academic
 * education decide single-parent eligibility. The single-parent amount then grows with their
 * count.
 */
public class BeHouseholdDeductionCalculator extends StandardHouseholdDeductionCalculator {
	public BeHouseholdDeductionCalculator(CalcEnvironment context,
			CalculationContext params) {
		super(context, params);
	}

	/**
	 * IsSingleHousehold is added because both single amounts below test it. Every other field is
	 * left to the parent.
	 */
	@Override
	public boolean supports(Field field) {
		if (field instanceof CalculationInputField) {
			switch ((CalculationInputField) field) {
			case IsSingleHousehold:
				return true;
			default:
				break;
			}
		}
		return super.supports(field);
	}

	/**
	 * Uses super.getSettings() because getSettings is overridden below to return this result, so
	 * calling the override would recurse without end.
	 */
	public TwoValueContext getHouseholdParams() {
		return (TwoValueContext) super.getSettings();
	}

	@Override
	protected BigDecimal singleAdjustedDeduction(Set<HouseholdType> types, CalcCase calcCase,
			BigDecimal childCount, BigDecimal supportedCount) {
		// Stays null when SINGLE is absent or the case is not a single household, and adjustToCase
		// is then skipped.
		BigDecimal result = null;
		// Requires the single-household flag. With BASIC, the min amount replaces the base amount
		// rather than being added to it.
		if (types.contains(HouseholdType.SINGLE) && calcCase.isSingleHousehold()) {
			BigDecimal basis = getHouseholdParams().getBaseAmount();
			if (types.contains(HouseholdType.BASIC)) {
				basis = getHouseholdParams().getMinAmount();
			}
			result = adjustToCase(calcCase, basis);
		}
		return result;
	}

	@Override
	protected BigDecimal singleParentAdjustedDeduction(Set<HouseholdType> types, CalcCase calcCase,
			BigDecimal childCount, BigDecimal supportedCount) {
		BigDecimal result = null;
		if (types.contains(HouseholdType.SINGLE_PARENT) && calcCase.isSingleHousehold()) {
			// For example, a base of 1000 with 200 per child and 2 children gives 1000 + 2 × 200 =
			// 1400. With BASIC, the min amount is added on top. The amount per child is amount B
			// of the BE parameters (1200; amount A, 2400, is the larger one).
			BigDecimal basis = DecimalOps.add(getHouseholdParams().getBaseAmount(),
					DecimalOps.multiply(childCount, getHouseholdParams().getAmountB()));
			if (types.contains(HouseholdType.BASIC)) {
				basis = DecimalOps.add(basis, getHouseholdParams().getMinAmount());
			}
			result = adjustToCase(calcCase, basis);
		}
		return result;
	}

	@Override
	public BigDecimal calculateHouseholdDeduction(Set<HouseholdType> familyTypes,	CalcCase calcCase,
			RetentionContext retention, ChildInfo[] children, SupportedPerson[] supportedPersons) {
		Set<HouseholdType> types = familyTypes;
		// STANDARD anywhere in the set replaces the whole set with defaultFamilyTypes, so any
		// other types passed with it are dropped.
		if (types.contains(HouseholdType.STANDARD)) {
			types = defaultFamilyTypes;
		}

		BigDecimal result = null;
		// Only a set holding BASIC alone takes the rate path. BASIC combined with other types
		// instead changes the basis inside the couple or single rules.
		if (types.size() == 1 && types.contains(HouseholdType.BASIC)) {
			result = calculateBasicWithRate(calcCase);
		} else {
			// These counts cover all children. Couples use them directly, while the single branch
			// below recounts filtered children for the single-parent test.
			BigDecimal childCount = countStandardChildren(calcCase, children);
			BigDecimal supportedCount = countExtraPersons(calcCase, children, supportedPersons);
			if (calcCase.isCouple()) {
				result = coupleAdjustedDeduction(types, calcCase, childCount, supportedCount, retention);
			} else {
				// A null children array throws here. The filtered children decide the
				// single-parent branch; the single branch still receives the unfiltered count.
				List<ChildInfo> taxChildren = new ArrayList<>();
				for (ChildInfo child : children) {
					if (child.getBirthDate()!=null && child.isEducationAcademic())
						taxChildren.add(child);
				}
				ChildInfo[] taxChildrenArr = taxChildren.toArray(new ChildInfo[0]);
				BigDecimal taxChildCount = countStandardChildren(calcCase, taxChildrenArr);
				
				// The couple check inside isEligibleForChildren is always false on this branch, so
				// eligibility rests only on a positive filtered count.
				if (isEligibleForChildren(calcCase, taxChildCount, taxChildrenArr)) {
					result = singleParentAdjustedDeduction(types, calcCase,countChildrenOrFallback(taxChildCount,taxChildrenArr),supportedCount);
				} else {
					result = singleAdjustedDeduction(types, calcCase, childCount,	supportedCount);
				}
			}
		}
		// adjustResult receives the result of every branch, even when it is null.
		result = adjustResult(calcCase, retention, result);
		return result;
	}
	
	private boolean isEligibleForChildren(CalcCase calcCase, BigDecimal childCount, ChildInfo[] taxChildrenArr) {
		if (calcCase.isCouple()) {
			return false;
		}
		// With no qualifying children both the service count and the fallback are zero, so the
		// case is not eligible and gets the single amount.
		return countChildrenOrFallback(childCount, taxChildrenArr).compareTo(BigDecimal.ZERO) > 0;
	}
	
	/**
	 * Uses the service count when it is positive. Otherwise it counts the children with the same
	 * filter again. For example, 3 qualifying children and a service count of null or 0 give 3.
	 */
	private BigDecimal countChildrenOrFallback(BigDecimal taxChildCount, ChildInfo[] taxChildrenArr) {
		if (taxChildCount != null && taxChildCount.compareTo(BigDecimal.ZERO) > 0) {
			return taxChildCount;
		}

		int count = 0;
		// The fallback repeats the filter applied before the array was built, so for that array it
		// equals the array length.
		for (ChildInfo child : taxChildrenArr) {
			if (child.getBirthDate() != null && child.isEducationAcademic()) {
				count++;
			}
		}
		return BigDecimal.valueOf(count);
	}

	/**
	 * Inherited base methods cast this result to CalculationContext, so the settings object must
	 * satisfy both types.
	 */
	@Override
	public CalcSettings getSettings() {
		return getHouseholdParams();
	}
}
