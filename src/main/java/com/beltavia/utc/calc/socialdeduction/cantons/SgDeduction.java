/*
 * Configures the SG module with a saving rate and three increasing factors through TripleContext;
 * none of them depends on the tax data or the tax year.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.TripleContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SgDeduction extends BaseCalculator implements TripleContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(SgDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public SgDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.SG, ModuleType.SG, taxYear);
	}

	/**
	 * At 25000, this is the highest saving rate among these canton calculators.
	 */
	@Override
	public double getSavingRate() {
		return 25000d;
	}

	@Override
	public double getFactorA() {
		return 7200d;
	}

	@Override
	public double getFactorB() {
		return 10200d;
	}

	@Override
	public double getFactorC() {
		return 13000d;
	}
}
