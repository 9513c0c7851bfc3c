/*
 * Decides one child's share of the child deduction as ONE, HALF or null, from its education,
 * custody, alimony and residence flags, after the inherited age-threshold check. The model is read
 * through getModel and getDeductionModel as a ValaisCalculator, so the constructor's context must
 * supply one.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.socialdeduction.cantons.ValaisCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;

import java.math.BigDecimal;

/**
 * Grants half a unit in some joint custody cases.
 */
public class VsChildDeductionCalculator extends StandardChildDeductionCalculator {
	public VsChildDeductionCalculator(CalcEnvironment calcContext, CalculationContext context) {
		super(calcContext, context);
	}

	@Override
	public void reset() {
		super.reset();
	}

	/**
	 * The model must be a ValaisCalculator, or the cast fails.
	 */
	public ValaisCalculator getDeductionModel() {
		return (ValaisCalculator) super.getModel();
	}

	/**
	 * Calculate the deduction, granting half of it in some joint custody cases.
	 * 
	 * @param info       information object about the child and parent data
	 * @param parentCase information about the parent case
	 * @return the deduction amount, if applicable
	 */

	@Override
	public BigDecimal calculateDeduction(final ChildInfo info, final CalcCase parentCase) {
		// A child above the threshold returns null before any flag is read.
		if (isAboveThreshold(parentCase, info)) {
			return null;
		}
		boolean notInEducation = !info.isInEducation();
		boolean education = info.isEducationAcademic();
		boolean jointCustody = info.isInJointCustody();
		boolean soleCustody = info.isInTaxablePersonCustody();
		boolean hasResidence = info.isLivingInHousehold();
		// The value of isInCustody is what the branches below treat as fixed alimony.
		boolean alimonyFixed = info.isInCustody();
		// Boolean.TRUE.equals makes a null result count as false.
		boolean hasExternalResidence = Boolean.TRUE.equals(info.isResidenceExternal());

		// Any child not in education gets a full unit, so the checks below only see children in
		// education.
		if (notInEducation) {
			return ONE;
		}
		if (!notInEducation && education && jointCustody && alimonyFixed) {
			return ONE;
		}
		// Academic children with fixed alimony already returned above, so this branch only adds
		// non-academic children in joint custody with external residence and fixed alimony.
		if (!notInEducation && jointCustody && hasExternalResidence && alimonyFixed) {
			return ONE;
		}
		// Fixed alimony is checked above, so half a unit is given only when no alimony is fixed
		// and the child lives outside the household.
		if (!notInEducation && education && jointCustody && !alimonyFixed && !hasResidence) {
			return HALF;
		}
		// Sole custody gives an academic child a full unit only when no joint-custody branch above
		// matched.
		if (!notInEducation && education && soleCustody) {
			return ONE;
		}

		if (!notInEducation && !education && jointCustody && !hasResidence && !alimonyFixed) {
			return HALF;
		}

		// Remaining children in education, e.g. a non-academic child in sole custody, get null,
		// meaning no deduction.
		return null;
	}

	/**
	 * Narrows the model type. getDeductionModel calls super.getModel, which avoids endless
	 * recursion through this override.
	 */
	@Override
	public CalcSettings getModel() {
		return getDeductionModel();
	}
}
