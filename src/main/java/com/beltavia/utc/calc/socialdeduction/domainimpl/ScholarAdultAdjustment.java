/*
 * Adjusts StandardDeduction's results with the static eligibility tests of ScholarAdultDeduction,
 * so both classes share the scholar, adult, primary and secondary rules while this one applies its
 * own monthly income threshold.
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
 * ScholarAdultAdjustment applies the scholar/adult eligibility rules of
 * ScholarAdultDeduction on top of the standard deduction.
 */
public class ScholarAdultAdjustment extends StandardDeduction {

	private static final Logger logger = LoggerFactory.getLogger(ScholarAdultAdjustment.class);

	/**
	 * Create a ScholarAdultAdjustment
	 */
    public ScholarAdultAdjustment(CalcEnvironment ctx, CalculationContext base) {
    	super(ctx, base);
    }

	@Override
	public BigDecimal calculateWithFallback(ChildInfo child, CalcCase cc) {
		// Only a null result from the superclass is replaced, by ONE when the child is scholar- or
		// adult-eligible; a non-null result is returned as is.
		BigDecimal results = super.calculateWithFallback(child, cc);

		if (results == null) {
			if (ScholarAdultDeduction.isScholarEligible(child, cc)) {
				return ONE;
			}
		}

		if (results == null && ScholarAdultDeduction.isAdultEligible(child, cc)) {
			return ONE;
		}
		return results;
	}

	@Override
	protected boolean meetsIncomeThreshold(CalcCase cc, ChildInfo child) {
		// only if relevant though.
		if (isIncomeRelevant(child)) {
			// The threshold is divided by 12 and rounded up: a threshold of 1000 gives ceil(83.33)
			// = 84, so 83.99 fails; a missing amount also fails.
			if (child.getAdultReceivedAmount() == null || child.getAdultReceivedAmount().doubleValue() < Math.ceil(getThreshold() / 12.0)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public BigDecimal calculateByEligibility(ChildInfo child, CalcCase cc) {
		// The superclass result is kept as the fallback; primary eligibility with a met income
		// threshold overrides it with ONE, and secondary eligibility over the upper threshold
		// overrides it with null.
		BigDecimal amt = super.calculateByEligibility(child, cc);

		if (ScholarAdultDeduction.isPrimaryEligible(child, cc) && meetsIncomeThreshold(cc, child)) {
			return ONE;
		}

		if (ScholarAdultDeduction.isSecondaryEligible(child, cc) && meetsUpperThreshold(child)) {
			return null;
		}

		return amt;
	}
}
