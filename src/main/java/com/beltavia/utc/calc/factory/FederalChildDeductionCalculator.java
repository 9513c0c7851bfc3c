/*
 * Extends the standard child deduction with parameter sets registered under the canton keys BE, GE
 * and UR, each built from a tax data provider and the tax year.
 */
package com.beltavia.utc.calc.factory;

import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.cantons.GeDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionParameters;

/**
 * Child deduction that adds cantonal parameters for BE, GE and UR.
 */
class FederalChildDeductionCalculator extends StandardChildDeductionCalculator {
	final CalcEnvironment context;
	final int taxYear;
	final SocialDeductionFactory factory;

	FederalChildDeductionCalculator(SocialDeductionFactory factory, CalcEnvironment calcContext,
			DeductionParameters deduction, CalcEnvironment context, int taxYear) {
		// The base class gets calcContext, while the separate context argument supplies the tax
		// data provider for the canton parameters.
		super(calcContext, deduction);
		this.factory = factory;
		this.context = context;
		this.taxYear = taxYear;
		// The fields are set first because the BE and UR parameter objects receive this calculator
		// while its constructor is still running.
		addParameters("BE", new FederalChildBeParameters(this, this.context.getTaxDataProvider(), this.taxYear));
		addParameters("GE", new GeDeduction(this.context.getTaxDataProvider(), this.taxYear));
		addParameters("UR", new FederalChildUrParameters(this, this.context.getTaxDataProvider(), this.taxYear));
	}
}
