/*
 * Configures the TG module with an index-banded value, three factors, two rates and three counts
 * through IndexedCountContext, all of them fixed constants.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.IndexedCountContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TgDeduction extends BaseCalculator implements IndexedCountContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(TgDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public TgDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.TG, ModuleType.TG, taxYear);
	}

	@Override
	public double getFactorA() {
		return 1000d;
	}

	@Override
	public double getFactorB() {
		return 3000d;
	}

	@Override
	public double getValueAt(int index) {
		// Each band includes its upper bound: indexes up to 15 (negatives included) give 7000, 16
		// to 19 give 8000, and 20 upward give 10000, so getValueAt(19) is 8000 and getValueAt(20)
		// is 10000.
		if (index <= 15) return 7000;
		else if (index <= 19) return 8000;
		return 10000;
	}

	@Override
	public double getSavingRate() {
		return 10100d;
	}

	@Override
	public double getCareRate() {
		return 12000d;
	}

	@Override
	public int getAdultCount() {
		// Equals the first index of the 8000 band in getValueAt, and getCountA's 20 equals the
		// first index of the 10000 band; these are separate constants and must be changed
		// together.
		return 16;
	}

	@Override
	public int getCountA() {
		return 20;
	}

	@Override
	public int getCountB() {
		return 25;
	}

	@Override
	public double getFactorC() {
		return 100000d;
	}
}
