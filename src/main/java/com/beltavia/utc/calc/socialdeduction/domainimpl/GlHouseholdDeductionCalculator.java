/*
 * Computes a household deduction by choosing among couple, single-parent and single amounts, using
 * a child count and a supported-person count. Each child contributes a weight derived from the
 * CH-role education and child calculators, and the weights are summed into the child count. A
 * count of children with separate tax declarations then decides, together with couple status,
 * which branch applies. The STANDARD household type stands for the inherited default type set, and
 * a set holding only BASIC skips counting and uses the basic amount.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.ServiceComponent;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.util.Set;

public class GlHouseholdDeductionCalculator extends StandardHouseholdDeductionCalculator {
	/**
	 * Value returned for a child that has both an education amount and a child amount.
	 */
	public static final BigDecimal UNIT = BigDecimal.ONE;

	public GlHouseholdDeductionCalculator(CalcEnvironment ctx,
			CalculationContext params) {
		super(ctx, params);
	}

	@Override
	public BigDecimal calculateHouseholdAmount(Set<HouseholdType> familyTypes,
			CalcCase calcCase, ChildInfo[] children,
			SupportedPerson[] supportedPersons) {
		// STANDARD replaces the whole requested set with defaultFamilyTypes, so any other types
		// requested alongside it are dropped.
		Set<HouseholdType> types = familyTypes;
		if (types.contains(HouseholdType.STANDARD)) {
			types = defaultFamilyTypes;
		}
		BigDecimal result = null;

		// Only a set of exactly BASIC takes the basic path; BASIC combined with other types goes
		// through the counting branches.
		if (types.size() == 1 && types.contains(HouseholdType.BASIC)) {
			result = calculateBasicAmount(calcCase);
		} else {
			BigDecimal childCount = countChildren(calcCase, children);
			// Counts children with a separate tax declaration; a positive count blocks the
			// single-parent branch.
			BigDecimal separateDeclarationCount = countSeparatelyDeclaringChildren(children);

			BigDecimal supportedCount = countSupportedPersons(calcCase, children, supportedPersons);
			// Couple status is checked first, so inside this method the !isCouple condition of
			// isChildBenefitEligible always holds when it is reached.
			if (calcCase.isCouple()) {
				result = coupleDeduction(types, calcCase, childCount, supportedCount);
			} else if (isChildBenefitEligible(calcCase, childCount, separateDeclarationCount)) {
				result = singleParentDeduction(types, calcCase, childCount, supportedCount);
			} else {
				// Resets the count before the single branch, so no child count reaches it.
				childCount = DecimalOps.subtract(childCount, childCount);
				result = singleDeduction(types, calcCase, childCount, supportedCount);
			}
		}
		return result;
	}

	@Override
	protected BigDecimal countChildren(CalcCase calcCase, ChildInfo[] children) {
		BigDecimal childTaxAmount = null;
		// Sums one value per child. An empty array never enters the loop and returns null.
		for(ChildInfo child: children){
			// For example, two children with weight ONE and one child with weight ZERO give a
			// count of 2.
			childTaxAmount = DecimalOps.add(childTaxAmount, childDeductionFor(EducationCase.STANDARD, calcCase, child) );
		}
		return childTaxAmount;
	}

	// A child with an own education amount counts as one unit if it also has a child amount.
	private BigDecimal childDeductionFor(EducationCase educationType, CalcCase calcCase, ChildInfo child){
		// Services are resolved with role CH, not this calculator's role, and the result is used
		// without a null check.
		EducationDeductionCalculator eduCalculator = getService(ModuleType.CH, EducationDeductionCalculator.class);
		BigDecimal educationAmount = eduCalculator.calculateEducationAmount(educationType, calcCase, child);
		
		// Null, ZERO and UNIT pass through as the child's weight; any other education amount
		// becomes UNIT or null.
		if (educationAmount != null && educationAmount.signum() != 0 && educationAmount.compareTo(UNIT) != 0) {
			ChildDeductionCalculator childCalculator = getService(ModuleType.CH, ChildDeductionCalculator.class);
			BigDecimal childAmount = childCalculator.calculateChildAmount(calcCase, child);
			return childAmount != null && childAmount.signum() != 0 ? UNIT : null;
		}
		return educationAmount;
	}

	@SuppressWarnings("unchecked")
	private <S extends ServiceComponent<?>> S getService(ModuleType type, Class<S> clazz) {
		// Looks up the service in the service registry for this calculator's tax year and the
		// given module type.
		return getServiceRegistry().select(new ServiceQuery(getTaxYear(), type)).get(clazz);
	}

	protected boolean isChildBenefitEligible(CalcCase calcCase, BigDecimal childCount, BigDecimal separateDeclarationCount) {
		// Single parent only when children are counted and none has a separate tax declaration.
		// For example, 2 counted children with 1 declaring separately go to the single branch.
		return childCount != null && childCount.compareTo(BigDecimal.ZERO) > 0 
				&& (separateDeclarationCount == null || separateDeclarationCount.compareTo(BigDecimal.ZERO) <= 0)
				&& !calcCase.isCouple();
	}
	
	protected BigDecimal countSeparatelyDeclaringChildren(ChildInfo[] children) {
		// Null when no child declares separately, including for an empty array;
		// isChildBenefitEligible treats null as zero.
		BigDecimal count = null;
		for (ChildInfo child: children) {
			if (child.hasSeparateTaxDeclaration()) {
				// Each separately declaring child adds one. For example, three children of whom
				// two declare separately give 2.
				count = DecimalOps.add(count, BigDecimal.ONE);
			}
		}
		return count;
	}
}
