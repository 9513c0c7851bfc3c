/*
 * Configures the GR module with a child-count threshold, an index-based amount and two fixed
 * factors through DualValueContext.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.DualValueContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrDeduction extends BaseCalculator implements DualValueContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(GrDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public GrDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.GR, ModuleType.GR, taxYear);
	}

	@Override
	public int getChildCount() {
		return 7;
	}

	@Override
	public double getAmountAt(int index) {
		// Indexes below the child count of 7 give 0 and all others give 3100, so getAmountAt(6) is
		// 0 while getAmountAt(7) is 3100; changing getChildCount moves this threshold.
		return (index < getChildCount()) ? 0 : 3100d;
	}

	@Override
	public double getFactorA() {
		return 9000d; 
	}

	@Override
	public double getFactorB() {
		return 9300d;
	}
}
