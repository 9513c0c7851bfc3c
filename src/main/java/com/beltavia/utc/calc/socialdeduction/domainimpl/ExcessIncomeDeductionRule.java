/*
 * Computes a child's deduction from a two-value context, choosing between the limited and standard
 * calculations. Children with no birth date, or who meet ScholarAdultDeduction's primary condition
 * while in education and living in the household, get null. The threshold test compares the
 * parents' income with the context's threshold.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.TwoValueContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * A rule that adjusts deduction based on parental income
 * 
 */
public class ExcessIncomeDeductionRule extends StandardDeduction {

	private final static Logger LOG = LoggerFactory.getLogger(ExcessIncomeDeductionRule.class);

	public ExcessIncomeDeductionRule(CalcEnvironment root, TwoValueContext parent) {
		super(root, parent);
	}

	public TwoValueContext getParams() {
		return (TwoValueContext) super.getDefinition();
	}

	@Override
	protected boolean isAboveThreshold(CalcCase calcCase, ChildInfo child) {
		// A missing parents' income never counts as above the threshold.
		if (child.getParentsIncome() != null) {
			// The test is strictly greater, compared as doubles, so an income of 50000.00 against
			// a threshold of 50000 is not above it.
			return child.getParentsIncome().doubleValue() > getParams().getThreshold().doubleValue();
		} else {
			return false;
		}
	}

	@Override
	protected BigDecimal calculateExtra(CalcCase calcCase, ChildInfo child) {
		// The extra amount is the same per-child amount, always evaluated for the standard
		// education case.
		return calculateOne(EducationCase.STANDARD, calcCase, child);
	}

	@Override
	protected BigDecimal calculateOne(EducationCase educationCase, CalcCase calcCase, ChildInfo child) {
		if (child.getBirthDate() == null) {
			return null;
		}
		// Null here means this rule yields no amount for the child, so the scholar-adult case
		// takes precedence over both calculations.
		if (ScholarAdultDeduction.isPrimaryEligible(child, calcCase) && child.isInEducation() && child.isLivingInHousehold()) {
			return null;
		}
		// Eligible children get the limited calculation; every other child with a birth date falls
		// through to the standard one.
		if (isEligibleFor(calcCase, child)) {
			return calculateLimited(child, calcCase);
		}
		return calculateStandard(child, calcCase);
	}

	@Override
	public CalcSettings getDefinition() {
		return getParams();
	}

}
