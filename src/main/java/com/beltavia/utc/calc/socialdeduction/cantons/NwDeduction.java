/*
 * Configures the NW module with a saving rate, an index-based value and three factors through
 * IndexedTripleContext, all of them constants.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.IndexedTripleContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NwDeduction extends BaseCalculator implements IndexedTripleContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(NwDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public NwDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.NW, ModuleType.NW, taxYear);
	}

	@Override
	public double getSavingRate() {
		return 7900d;
	}

	@Override
	public double getValueAt(int index) {
		// Index 0 gives 5400 and any positive index gives 7600, while a negative index matches
		// neither branch and keeps the initial 0.
		double value = 0;
		if (index == 0) value = 5400;
		else if (index > 0) value = 7600;
		return value;
	}

	@Override
	public double getFactorA() {
		return 1600;
	}

	@Override
	public double getFactorB() {
		return 3000;
	}

	@Override
	public double getFactorC() {
		// Fixed at 0, unlike the other two factors.
		return 0;
	}
}
