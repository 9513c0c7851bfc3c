/*
 * Specializes StandardDeduction so that a child's extra amount is the STANDARD education amount,
 * with the base rule typed as a MixedValueContext.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.MixedValueContext;

import java.math.BigDecimal;

/**
 * OwEducationDeductionCalculator always uses the standard education amount as its
 * extra amount.
 */
public class OwEducationDeductionCalculator extends StandardDeduction {

	/**
	 * Create an OwEducationDeductionCalculator
	 */
    public OwEducationDeductionCalculator(CalcEnvironment ctx, CalculationContext base) {
    	super(ctx, base);
    }

    /**
     * The base rule must be a MixedValueContext, or this cast throws ClassCastException.
     */
    public MixedValueContext getRule() {
    	// Reads through super.getBaseRule(). getBaseRule below returns this method, so an
    	// unqualified call would recurse.
    	return ((MixedValueContext) super.getBaseRule());
    }

	/**
	 * The extra amount is not gated by isBeforeLimit here. The standard education amount is
	 * returned for every child.
	 */
	@Override
	protected BigDecimal calculateExtra(CalcCase cc, ChildInfo child) {
		return calculateOne(EducationCase.STANDARD, cc, child);
	}
    @Override

	public CalcSettings getBaseRule() {
		// Base-class code that reads the rule gets the same object that getRule casts.
		return getRule();
	}
}
