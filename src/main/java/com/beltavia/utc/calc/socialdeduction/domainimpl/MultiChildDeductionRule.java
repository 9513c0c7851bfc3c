/*
 * Computes a deduction as the sum, over the given children, of each child's amount times a rate
 * picked by index from the pair context. calculateSumWithK filters children by the optional path
 * condition and skips null or zero amounts. It derives an index, multiplies the rate from
 * calculateUnit by the amount, and rounds the total when shouldRound says so. calculateExtra
 * returns the standard amount only for eligible children.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.domainimpl.BaseDeductionCalculator.PathCondition;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.PairContext;

import java.math.BigDecimal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A multiplying deduction with individual rates based on ordinal numbers.
 */
public class MultiChildDeductionRule extends StandardDeduction {

	private static final Logger LOG = LoggerFactory.getLogger(MultiChildDeductionRule.class);

	public MultiChildDeductionRule(CalcEnvironment root, PairContext parent) {
		super(root, parent);
	}

	@Override
	public void reset() {
		super.reset();
	}

	public PairContext getParams() {
		return (PairContext) super.getDefinition();
	}

	@Override
	public BigDecimal calculateSumWithK(Set<EducationCase> cases, PathCondition condition, CalcCase calcCase, RetentionContext retention, ChildInfo... children) {
		BigDecimal sum = null;
		// Starting at -1 makes the first counted child use the rate at index 0.
		int index = -1;

		for (ChildInfo child : children) {
			if (!(condition == null || condition.matches(calcCase, child))) {
				continue;
			}
			BigDecimal amount = calculateOne(EducationCase.STANDARD, calcCase, child);
			if (amount == null || amount.signum() == 0)
				continue;
			// With several children the index counts only those that passed the filters, so for A
			// (zero amount), B and C, B uses the rate at 0 and C the rate at 1.
			if (children.length > 1) {
				index++; // Multiple children included: Interpret as list of
				// children, increment index each time
			} else {
				// With one child the index comes from its care costs paid, so a single entry can
				// stand for a later position.
				index = getRepeatCount(child); // Single child included: Interpret as
				// child with repeat count
			}

			// If no child contributes, sum stays null and that null is what gets returned or
			// passed to rounding.
			sum = DecimalOps.add(sum,
					DecimalOps.multiply(calculateUnit(cases, calcCase, retention, child, index),
							amount
					));
		}
		return shouldRound() ? applyRounding(calcCase, sum) : sum;
	}

	/**
	 * No care costs paid gives index 0. Otherwise intValue drops any fraction, so 2.7 gives index
	 * 2.
	 */
	private int getRepeatCount(ChildInfo child) {
		if (child.getCareCostsPaid() == null)
			return 0;
		else
			return child.getCareCostsPaid().intValue();
	}

	/**
	 * Only the index affects the result; the rate is read from the context with getRateAt.
	 */
	protected BigDecimal calculateUnit(Set<EducationCase> cases, CalcCase calcCase, RetentionContext retention, ChildInfo child, int index) {
		return DecimalOps.add(null, BigDecimal.valueOf(getParams().getRateAt(index))
		);
	}

	@Override
	protected BigDecimal calculateExtra(CalcCase calcCase, ChildInfo child) {
		if (isEligibleFor(calcCase, child)) {
			return calculateOne(EducationCase.STANDARD, calcCase, child);
		}
		return null;
	}

	@Override
	public CalcSettings getDefinition() {
		return getParams();
	}
}
