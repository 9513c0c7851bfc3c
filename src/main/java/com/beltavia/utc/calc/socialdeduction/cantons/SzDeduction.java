/*
 * Configures the SZ module with constant factors and counts, and derives one rate through
 * FlagContext from the inherited getRateAt.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.FlagContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SzDeduction extends BaseCalculator implements FlagContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(SzDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public SzDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.SZ, ModuleType.SZ, taxYear);
	}

	@Override
	public double getFactorA() {
		return 2000d;
	}

	@Override
	public double getRateFor2(boolean old) {
		// When old is true, the base-class rate at index 0 is returned unchanged; otherwise
		// getFactorA is added, so a rate of r becomes r + 2000.
		return old ? getRateAt(0) : getRateAt(0) + getFactorA();
	}

	@Override
	public double getSavingRate() {
		return 6000;
	}

	@Override
	public int getCountA() {
		return 28;
	}

	@Override
	public double getFactorB() {
		return Math.ceil(791d);
	}
}
