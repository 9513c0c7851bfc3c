/*
 * Supplies Zurich's alternate child deduction on top of the standard child calculator. It rejects
 * cases above the threshold, derives eligibility flags from the child and the household, and
 * returns ONE when one of seven combinations holds, otherwise null. getModel and getDeductionModel
 * present the parent's model as a ZurichCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.socialdeduction.cantons.ZurichCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;

import java.math.BigDecimal;

/**
 * Replaces only the alternate rule. The standard rule is inherited unchanged.
 */
public class ZhChildDeductionCalculator extends StandardChildDeductionCalculator {
	public ZhChildDeductionCalculator(CalcEnvironment calcContext, CalculationContext context) {
		super(calcContext, context);
	}

	@Override
	public void reset() {
		super.reset();
	}

	/**
	 * Calls super.getModel so it does not recurse into the override below. The model must be a
	 * ZurichCalculator.
	 */
	public ZurichCalculator getDeductionModel() {
		return (ZurichCalculator) super.getModel();
	}
	
	@Override
	public BigDecimal calculateAlternateDeduction(ChildInfo info, CalcCase parentCase) {
		// The threshold check comes first, so no flag is read for such a child and null means no
		// alternate deduction.
		if (isAboveThreshold(parentCase, info)) {
			return null;
		}
		boolean notInEducation = !info.isInEducation();
		boolean notAbleToWork = info.isIncapacitated();
		// Boolean.TRUE.equals treats null as false, so a null alimony flag leaves hasTaxAlimonyAll
		// to hasMinorAlimony alone.
		boolean hasTaxAlimonyAll = Boolean.TRUE.equals(info.hasAlimonyFromTaxablePerson())
				|| Boolean.TRUE.equals(info.hasMinorAlimony());
		// True only when alimony from the taxable person is explicitly FALSE; a null flag makes it
		// false as well.
		boolean hasTaxAlimony = Boolean.FALSE.equals(info.hasAlimonyFromTaxablePerson());
		boolean adultAlimonyOk = Boolean.TRUE.equals(info.hasHigherSupport());
		boolean education = info.isEducationAcademic();
		boolean hasConcubinate = info.hasParentsConcubinate();
		boolean hasExternalResidence = Boolean.TRUE.equals(info.isResidenceExternal());
		// E.g. a child not in education but in academic education with external catering qualifies
		// in any household. One way for a child in education is a couple or no concubinage, plus
		// an alimony flag of FALSE, or of TRUE together with higher support.
		boolean hasJointFamily = parentCase.isCouple();

		// Unlike the base rule, every branch needs external catering and none accepts cantonal
		// education. The incapacity branch needs no academic education and accepts an external
		// residence in place of concubinage.
		return ((notInEducation && education && info.isResidenceCateringExternal()) ||
		(!notInEducation && education && info.isResidenceCateringExternal() && hasJointFamily && hasTaxAlimony)
				|| (!notInEducation && education && info.isResidenceCateringExternal() && hasJointFamily && hasTaxAlimonyAll
						&& adultAlimonyOk)
				|| (!notInEducation && education && info.isResidenceCateringExternal() && hasConcubinate && !notAbleToWork
						&& adultAlimonyOk)
				|| (!notInEducation && info.isResidenceCateringExternal() && (hasConcubinate || hasExternalResidence) && notAbleToWork
						&& adultAlimonyOk
				)
				|| (!notInEducation && education && info.isResidenceCateringExternal() && !hasConcubinate && hasTaxAlimony)
				|| (!notInEducation && education && info.isResidenceCateringExternal() && !hasConcubinate && hasTaxAlimonyAll
						&& adultAlimonyOk)) ? ONE : null;
	}	
	
	
	@Override
	public CalcSettings getModel() {
		return getDeductionModel();
	}
}
