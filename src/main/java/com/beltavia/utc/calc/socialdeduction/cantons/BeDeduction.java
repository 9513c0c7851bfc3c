/*
 * Supplies constant parameters for the BE module, namely three double values and two BigDecimal
 * amounts, each built fresh on every call. The tax data and year pass unchanged to BaseCalculator
 * along with Canton.BE and ModuleType.BE.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.TwoValueContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeDeduction extends BaseCalculator implements TwoValueContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(BeDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public BeDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.BE, ModuleType.BE, taxYear);
	}

	
	@Override
	public double getSavingRate() {
		return 12000d;
	}

	@Override
	public double getFactorA() {		
		return 6200d;
	}

	@Override
	public double getFactorB() {
		return 24000d;
	}
	
	/* (non-Javadoc)
	 * @see com.beltavia.utc.calc.socialdeduction.parameters.TwoValueContext#getAmountA()
	 */
	@Override
	public BigDecimal getAmountA() {
		// new BigDecimal(int) gives scale 0, so this is exactly 2400 with no fractional digits;
		// getAmountB follows the same pattern with 1200.
		return new BigDecimal(2400);
	}

	/* (non-Javadoc)
	 * @see com.beltavia.utc.calc.socialdeduction.parameters.TwoValueContext#getAmountB()
	 */
	@Override
	public BigDecimal getAmountB() {
		return new BigDecimal(1200);
	}
 }
