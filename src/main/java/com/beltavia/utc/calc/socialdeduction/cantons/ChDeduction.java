/*
 * Configures the CH module, the only calculator among these built with a null canton, and
 * overrides three rate constants of BaseCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChDeduction extends BaseCalculator {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(ChDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public ChDeduction(TaxData taxData, int taxYear) {
		// Unlike the canton calculators, passes null as the canton and relies on ModuleType.CH
		// alone.
		super(taxData, null, ModuleType.CH, taxYear);
	}

	@Override
	public double getSavingRate() {
		return 10100d;
	}

	@Override
	public double getAlimonyRate() {
		return 251d;
	}
	
	@Override
	public double getCareRate() {
		return  12000d;
	}
}
