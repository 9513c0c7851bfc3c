/*
 * Configures the JU module and sets a single fixed factor through SingleFactorContext, leaving
 * every other parameter to BaseCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleFactorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JuDeduction extends BaseCalculator implements SingleFactorContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(JuDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public JuDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.JU, ModuleType.JU, taxYear);
	}

	/**
	 * A constant 10000 that does not depend on the tax data or tax year passed to the constructor.
	 */
	@Override
	public double getFactorA() {
		return 10000d;
	}
}
