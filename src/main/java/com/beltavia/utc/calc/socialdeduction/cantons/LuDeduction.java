/*
 * Configures the LU module with a child-count threshold, an index-based amount, a saving rate and
 * four factors through QuadValueContext. All of these are constants that do not depend on the tax
 * data.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.QuadValueContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LuDeduction extends BaseCalculator implements QuadValueContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(LuDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public LuDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.LU, ModuleType.LU, taxYear);
	}
	
	@Override
	public double getAmountAt(int index) {
		// Reads the threshold from getChildCount, which returns 6, so indexes 0 to 5 give 0 and
		// index 6 or above gives 500; for example, getAmountAt(6) is 500.
		return (index < getChildCount()) ? 0 : 500d;
	}

	@Override
	public double getSavingRate() {
		return 4700;
	}

	@Override
	public double getFactorA() {
		return 12500; 
	}

	@Override
	public double getFactorB() {
		return 1000;
	}

	@Override
	public int getChildCount() {
		return 6;
	}

	/* (non-Javadoc)
	 * @see com.beltavia.utc.calc.socialdeduction.parameters.QuadValueContext#getFactorC()
	 */
	@Override
	public double getFactorC() {
		// Same value as getFactorA, but kept as a separate constant.
		return 12500d;
	}

	/* (non-Javadoc)
	 * @see com.beltavia.utc.calc.socialdeduction.parameters.QuadValueContext#getFactorD()
	 */
	@Override
	public double getFactorD() {
		return 5300d;
	}}
