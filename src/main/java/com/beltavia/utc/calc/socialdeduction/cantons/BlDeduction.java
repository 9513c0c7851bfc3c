/*
 * Binds the BL canton and module to BaseCalculator and overrides only the saving rate, so every
 * other parameter comes from the base class.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlDeduction extends BaseCalculator {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(BlDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public BlDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.BL, ModuleType.BL, taxYear);
	}

	/**
	 * A constant; nothing in the tax data or tax year changes it.
	 */
	@Override
	public double getSavingRate() {
		return 10000d;
	}
}
