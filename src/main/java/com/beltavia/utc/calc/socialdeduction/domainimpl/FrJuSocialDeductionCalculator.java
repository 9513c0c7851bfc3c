/*
 * Computes the children part of a social deduction for the Standard variant as two weighted sums.
 * The first is the factors of children within the age limit times the Standard base; the second is
 * the factors of children within or at the limit times the adult-children base. Each adult child's
 * factor starts from the factor factory and may be replaced by educationFactor, noIncomeFactor or
 * ZERO, depending on education, alimony, higher-support and taxable-person income flags. Both
 * bases come from the model's deduction variant for the couple or single case, and every other
 * variant is left to InsuranceFactorCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import java.math.BigDecimal;

import com.beltavia.core.decimal.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.StandardTypeCalculator.DeductionVariant;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

/**
 * For the Standard variant, the adult-children part can replace each child's factor depending on
 * education, alimony and the taxable person's income.
 */
public class FrJuSocialDeductionCalculator extends InsuranceFactorCalculator {

	/**
	 * Factor of an adult child in academic education with alimony. Nothing here holds a figure;
	 * HALF is what ChildrenOnlyCalculator gives such a child.
	 */
	private final BigDecimal educationFactor = HALF;

	/**
	 * Factor of an adult child with alimony whose taxable person has no income. Nothing here holds
	 * a figure; HALF is what ChildrenOnlyCalculator gives a child with alimony.
	 */
	private final BigDecimal noIncomeFactor = HALF;

	public FrJuSocialDeductionCalculator(CalcEnvironment moduleContext, CalculationContext model) {
		super(moduleContext, model);
	}

	@Override
	protected BigDecimal childrenAmount(CalcCase calcCase, ChildInfo[] children, SupportedPerson[] otherSupportedPersons,
			DeductionVariant variant) {
		// Only the Standard variant is computed here; every other variant goes to the parent.
		if (variant == DeductionVariant.Standard) {
			BigDecimal resultC = null;
			BigDecimal resultD = null;
			// With no qualifying child, both sums stay null, and the final addNullable combines
			// whatever the two products give.
			resultC = sumChildFactors(calcCase, children);
			// The base depends on calcCase.isCouple, so couples and single filers can get
			// different amounts per factor.
			resultC = DecimalOps.multiply(getModel().getDeductionVariant().calculateVariantSimple(calcCase.isCouple(), DeductionVariant.Standard), resultC);
			resultD = sumAdultChildFactors(calcCase, children);
			// Result is (Standard base x children within the age limit) plus (adult base x
			// children within or equal to it), with the outer sum null-tolerant.
			return DecimalOps.addNullable(resultC, DecimalOps.multiply(getModel().getDeductionVariant().calculateVariantSimple(calcCase.isCouple(), DeductionVariant.StandardForAdultChildren), resultD));
		}
		return super.childrenAmount(calcCase, children, otherSupportedPersons, variant);
	}

	/**
	 * Sums the factory child factors of children that pass isWithinYears for the model. For
	 * example, factors 1 and 0.5 give 1.5, and an empty array or no qualifying child gives null.
	 */
	private BigDecimal sumChildFactors(CalcCase calcCase, ChildInfo[] children) {
		BigDecimal result = null;
		for (ChildInfo child : children) {
			if (BaseDeductionCalculator.isWithinYears(calcCase, child, getModel())) {
				result = DecimalOps.addNullable(result, getFactorFactory().getChildFactor(calcCase, child));
			}
		}
		return result;
	}

	/**
	 * Selects children with isWithinOrEqualYears rather than isWithinYears, so the set can differ
	 * from sumChildFactors. Each selected child adds exactly one factor, and when none is selected
	 * the result is null.
	 */
	private BigDecimal sumAdultChildFactors(CalcCase calcCase, ChildInfo[] children) {
		BigDecimal result = null;
		for (ChildInfo child : children) {
			if (BaseDeductionCalculator.isWithinOrEqualYears(calcCase, child, getModel())) {
				BigDecimal childBase = null;

				boolean isIncapacitated = child.isIncapacitated();
				// Alimony counts when either the taxable-person flag or the minor-alimony flag is
				// TRUE; null flags count as false.
				boolean hasAlimony = Boolean.TRUE.equals(child.hasAlimonyFromTaxablePerson()) || Boolean.TRUE.equals(child.hasMinorAlimony());
				boolean incapacitatedOrAlimony = isIncapacitated || hasAlimony;
				boolean isHigherSupportAlimony = Boolean.TRUE.equals(child.hasHigherSupport());
				boolean hasMinorAlimony = Boolean.TRUE.equals(child.hasMinorAlimony());
				boolean isConcubine = child.hasParentsConcubinate();
				boolean isEducationAcademic = child.isEducationAcademic();
                boolean isWithOutincomeTaxablePerson = child.taxablePersonHasNoIncome();
				boolean isSingleParentL = calcCase.isSingleParent();
				// childBase is always null here, so factor starts as the factory's child factor.
				BigDecimal factor = DecimalOps.addNullable(childBase, getFactorFactory().getChildFactor(calcCase, child));

				// the child factor is replaced depending on education, alimony and income of the taxable person
				if (isEducationAcademic && incapacitatedOrAlimony && isHigherSupportAlimony) {
					// Academic education together with incapacity or alimony always gives
					// educationFactor, whatever the higher-support flag; the two tests differ only
					// in that flag.
					factor = educationFactor;
				}
				if (isEducationAcademic && incapacitatedOrAlimony && !isHigherSupportAlimony) {
					factor = educationFactor;
				}
				// Outside academic education, when the taxable person has income and the child has
				// incapacity or alimony, the factor is ZERO in every combination of the
				// minor-alimony and higher-support flags.
				if (!isEducationAcademic && !isWithOutincomeTaxablePerson && incapacitatedOrAlimony && hasMinorAlimony
						&& isHigherSupportAlimony) {
					factor = BigDecimal.ZERO;
				}
				if (!isEducationAcademic && !isWithOutincomeTaxablePerson && incapacitatedOrAlimony && hasMinorAlimony
						&& !isHigherSupportAlimony) {
					factor = BigDecimal.ZERO;
				}
				if (!isEducationAcademic && !isWithOutincomeTaxablePerson && incapacitatedOrAlimony && !hasMinorAlimony) {
					factor = BigDecimal.ZERO;
				}
				// When the taxable person has no income, only a non-academic child with minor
				// alimony gets noIncomeFactor. Without minor alimony, the factory factor stays,
				// because none of the tests before this one match that case.
				if (!isEducationAcademic && isWithOutincomeTaxablePerson && incapacitatedOrAlimony && hasMinorAlimony
						&& isHigherSupportAlimony) {
					factor = noIncomeFactor;
				}
				if (!isEducationAcademic && isWithOutincomeTaxablePerson && incapacitatedOrAlimony && hasMinorAlimony
						&& !isHigherSupportAlimony) {
					factor = noIncomeFactor;
				}

				// addNullable lets the first factor start the sum from null. For example, factors
				// 1 and 0 for two children give 1.
				result = DecimalOps.addNullable(result, factor);
			}
		}
		return result;
	}
}
