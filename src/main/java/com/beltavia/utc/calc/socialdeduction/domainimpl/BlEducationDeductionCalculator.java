/*
 * Decides the BL education deduction share for one child as ONE, HALF or null by overriding
 * resolveRate of StandardDeduction. The child and case flags are read once into booleans. An
 * ordered chain of rules follows in which the first match returns, so reordering the rules changes
 * results. Every rule needs below and either external catering or an education zone, and without
 * them the result is null. Field relevance is left to the parent.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionContext;

import java.math.BigDecimal;

public class BlEducationDeductionCalculator extends StandardDeduction {

	public BlEducationDeductionCalculator(CalcEnvironment model,
			DeductionContext rules) {
		super(model, rules);
	}

	@Override
	public BigDecimal resolveRate(ChildInfo state, CalcCase calcCase) {
		// below is the negation of the inherited isAboveThreshold.
		boolean below = isAboveThreshold(calcCase, state) ? false : true;
		// True only for an explicit FALSE. A null answer counts as neither this nor alimony.
		boolean noAlimonyFromTaxablePerson = Boolean.FALSE.equals(state
				.hasAlimonyFromTaxablePerson()) ? true : false;
		// This flag comes from not being in education, not from an age.
		boolean notInEducation = !state.isInEducation() ? true : false;
		boolean anyAlimony = (Boolean.TRUE.equals(state
				.hasAlimonyFromTaxablePerson()) || Boolean.TRUE.equals(state
				.hasMinorAlimony())) ? true : false;
		boolean incapacity = state.isIncapacitated() ? true : false;
		// standard is the only flag taken from the case rather than from the child.
		boolean standard = calcCase.isStandard();
		boolean student = state.isEducationAcademic() ? true : false;
		boolean concubinate = state.hasParentsConcubinate() ? true : false;
		boolean zone = state.isEducationZone() ? true : false;
		boolean adultSupport = Boolean.TRUE.equals(state.hasAdultSupport()) ? true
				: false;
		boolean additionalSupport = Boolean.TRUE.equals(state.hasAdditionalSupport()) ? true
				: false;
		boolean catering = state.isResidenceCateringExternal() ? true : false;


		// A child not in education needs nothing beyond below and catering or zone. Alimony,
		// student and incapacity are not checked.
		if (below && (notInEducation) && (catering || zone))
			return ONE;
		if (below && noAlimonyFromTaxablePerson && (notInEducation == false) && (student)
				&& (catering || zone) && standard)
			return ONE;
		if (below && (notInEducation == false) && (student)
				&& (catering || zone) && standard
			&& anyAlimony
			&& adultSupport)
			return ONE;
		// For incapacitated non-students in a standard case, an explicit FALSE minor alimony gives
		// ONE here, and the next rule gives ONE for adult support.
		if (below && (notInEducation == false)
				&& (student == false) && (catering || zone)
				&& standard && incapacity && Boolean.FALSE.equals(state.hasMinorAlimony()))
			return ONE;
		if (below && (notInEducation == false)
				&& (student == false) && (catering || zone)
				&& standard && incapacity && adultSupport == true)
			return ONE;
		// This rule and the next together give ONE to any student with concubinate and adult
		// support, incapacitated or not, and neither rule requires a standard case.
		if (below && (notInEducation == false) && (student)
				&& (catering || zone) && concubinate
				&& incapacity == false && adultSupport == true)
			return ONE;
		if (below && (notInEducation == false) && (student)
				&& (catering || zone) && concubinate && incapacity
				&& adultSupport == true)
			return ONE;
		// Unlike the earlier no-alimony rule, this one does not need a standard case, only no
		// concubinate.
		if (below && noAlimonyFromTaxablePerson && (notInEducation == false) && (student)
				&& (catering || zone) && concubinate == false
				&& noAlimonyFromTaxablePerson == true)
			return ONE;
		// Students without concubinate get HALF only if none of the full-amount rules above
		// matched first.
		if (below && (notInEducation == false) && (student)
				&& (catering || zone) && concubinate == false
				&& anyAlimony)
			return HALF;
		// Non-students who are not incapacitated and have no concubinate stop here with null.
		if (below && (notInEducation == false) && (student== false)
				&& (catering || zone) && concubinate == false
				&& incapacity == false)
			return null;
		// hasMinorAlimony is three-valued. TRUE gives HALF, FALSE depends on additionalSupport,
		// and null falls through to the final null.
		if (below && (notInEducation == false) && (student== false)
				&& (catering || zone) && concubinate == false
				&& incapacity && Boolean.TRUE.equals(state.hasMinorAlimony()))
			return HALF;
		// Reached only for cases that are not standard, because a standard case with these flags
		// and FALSE minor alimony has already returned ONE above.
		if (below && (notInEducation == false) && (student== false)
				&& (catering || zone) && concubinate == false
				&& incapacity
				&& Boolean.FALSE.equals(state.hasMinorAlimony())
				&& additionalSupport == true)
			return HALF;
		if (below && (notInEducation == false) && (student== false)
				&& (catering || zone) && concubinate == false
				&& incapacity
				&& Boolean.FALSE.equals(state.hasMinorAlimony())
				&& additionalSupport == false)
			return ONE;
		return null;

	}

	@Override
	public boolean isRelevant(Field field) {
		return super.isRelevant(field);
	}

}
