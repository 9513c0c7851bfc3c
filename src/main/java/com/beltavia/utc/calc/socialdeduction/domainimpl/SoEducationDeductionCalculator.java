/*
 * Specializes StandardDeduction with a canton rule read as SoDeduction. The extra amount is the
 * STANDARD education amount. A child counts as above the threshold only when the parents' income
 * is strictly greater than the rule's threshold. The flag is set by external residence and
 * catering, or by an education zone.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.socialdeduction.cantons.SoDeduction;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;

import java.math.BigDecimal;

/**
 * SoEducationDeductionCalculator is a version of StandardDeduction which checks
 * the parents' income threshold and its own flag.
 */
public class SoEducationDeductionCalculator extends StandardDeduction {

    /**
     * Create an SoEducationDeductionCalculator
     */
    public SoEducationDeductionCalculator(CalcEnvironment ctx, CalculationContext base) {
    	super(ctx, base);
    }

    public SoDeduction getRule() {
    	// Reads through super.getBaseRule(). getBaseRule below returns this method, so an
    	// unqualified call would recurse.
    	return ((SoDeduction) super.getBaseRule());
    }

	@Override
	protected BigDecimal calculateExtra(CalcCase cc, ChildInfo child) {
		// The extra amount is not gated by isBeforeLimit.
		return calculateOne(EducationCase.STANDARD, cc, child);
	}

	/**
	 * A missing parents' income never counts as above the threshold. The comparison is strict, so
	 * an income equal to the threshold amount is not above it.
	 */
	@Override
	protected boolean isAboveThreshold(CalcCase cc, ChildInfo child) {
		if (child.getParentsIncome() != null) {
			// Both values are compared as doubles, so an income of 80000.01 against a threshold of
			// 80000 counts as above it.
			return child.getParentsIncome().doubleValue() > getRule().getThreshold().doubleValue();
		}
		return false;
	}

	@Override
	protected boolean hasFlag(ChildInfo child) {
		// Either external residence and catering, or an education zone, sets the flag.
		if (child.isResidenceCateringExternal() || child.isEducationZone()) {
			return true;
		}
		return false;
	}

	@Override
	public CalcSettings getBaseRule() {
		// Base-class code that reads the rule gets the SoDeduction that getRule casts.
		return getRule();
	}
}
