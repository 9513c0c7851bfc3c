/*
 * Household deduction that changes StandardHouseholdDeductionCalculator in one point only: it
 * refuses single-parent eligibility for every case.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The know of children are irrelevant to the result.
 */
public class GrHouseholdDeductionCalculator extends StandardHouseholdDeductionCalculator {
	private static final Logger logger = LoggerFactory
			.getLogger(GrHouseholdDeductionCalculator.class);

	public GrHouseholdDeductionCalculator(
			CalcEnvironment context,
			CalculationContext params) {
		super(context, params);
	}

	/**
	 * The case and the child count are both ignored, so no input can make this return true.
	 */
	@Override
	protected boolean isSingleParentEligible(CalcCase calcCase,
			BigDecimal childCount) {
		// Never a single parent. Non-couples always take the single branch in both entry points,
		// whatever the child count.
		return false;
	}
}
