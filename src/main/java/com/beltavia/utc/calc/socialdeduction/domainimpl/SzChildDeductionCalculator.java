/*
 * Widens the inherited child deduction rules. Each override calls the parent first and only
 * adjusts the parent's result. calculateDeduction lets scholar or adult eligibility from
 * ScholarAdultDeduction grant ONE where the base rule gave nothing. calculateAlternateDeduction
 * withdraws the alternate deduction from secondary-eligible children who miss the inherited upper
 * threshold.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the base rule with scholar and adult eligibility.
 */
public class SzChildDeductionCalculator extends StandardChildDeductionCalculator {

	private static final Logger LOG = LoggerFactory.getLogger(SzChildDeductionCalculator.class);

	public SzChildDeductionCalculator(CalcEnvironment calcContext, CalculationContext context) {
		super(calcContext, context);
	}

	@Override
	public BigDecimal calculateDeduction(ChildInfo info, CalcCase parentCase) {
		BigDecimal result = super.calculateDeduction(info, parentCase);

		// These fallbacks apply only when the base rule gave null, including a null caused by the
		// income check.
		if (result == null && ScholarAdultDeduction.isScholarEligible(info, parentCase)) {
			// Scholar eligibility is tested first. Adult eligibility is consulted only when it
			// fails, and both grant the same ONE.
			result = ONE;
		} else if (result == null && ScholarAdultDeduction.isAdultEligible(info, parentCase)) {
			result = ONE;
		}
		return result;
	}

	@Override
	public BigDecimal calculateAlternateDeduction(ChildInfo info, CalcCase parentCase) {

		BigDecimal result = super.calculateAlternateDeduction(info, parentCase);

		// A secondary-eligible child that misses the upper threshold loses the alternate
		// deduction, even one the base rule granted.
		if (ScholarAdultDeduction.isSecondaryEligible(info, parentCase)) {
			// meetsUpperThreshold is inherited and is asked only for secondary-eligible children;
			// any other child keeps the base result unchanged.
			if (!meetsUpperThreshold(info)) {
				result = null;
			}
		}
		return result;
	}
}
