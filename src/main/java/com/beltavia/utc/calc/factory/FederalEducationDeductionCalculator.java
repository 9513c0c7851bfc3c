/*
 * Extends the standard education deduction with parameter sets under the canton keys BE, GE and
 * UR, where GE uses the same GeDeduction type as the child calculator.
 */
package com.beltavia.utc.calc.factory;

import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.cantons.GeDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionParameters;

/**
 * Education deduction that adds cantonal parameters for BE, GE and UR.
 */
class FederalEducationDeductionCalculator extends StandardEducationDeductionCalculator {
	final CalcEnvironment context;
	final int taxYear;
	final SocialDeductionFactory factory;

	FederalEducationDeductionCalculator(SocialDeductionFactory factory, CalcEnvironment calcContext,
			DeductionParameters deduction, CalcEnvironment context, int taxYear) {
		// Two environments arrive here: calcContext configures the base calculator, and context is
		// kept to build the canton parameters.
		super(calcContext, deduction);
		this.factory = factory;
		this.context = context;
		this.taxYear = taxYear;
		// The BE and UR factors are handed this calculator before construction ends, so they see
		// only the fields assigned above.
		addParameters("BE", new UnboundedRateFactor(this, this.context.getTaxDataProvider(), this.taxYear));
		addParameters("GE", new GeDeduction(this.context.getTaxDataProvider(), this.taxYear));
		addParameters("UR", new OffsetRateFactor(this, this.context.getTaxDataProvider(), this.taxYear));
	}
}
