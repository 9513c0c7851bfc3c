/*
 * Configures the GE module with three fixed BigDecimal amounts and a rate through AmountContext,
 * and takes its deduction base from the shared computation in BaseCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.AmountContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeDeduction extends BaseCalculator implements AmountContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(GeDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public GeDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.GE, ModuleType.GE, taxYear);
	}

	@Override
	public BigDecimal getAmountC() {
		return BigDecimal.valueOf(88776);
	}

	@Override
	public BigDecimal getAmountA() {
		return BigDecimal.valueOf(15557);
	}

	@Override
	public BigDecimal getAmountB() {
		return BigDecimal.valueOf(23335);
	}
	
	
	/* (non-Javadoc)
	 * @see com.beltavia.utc.calc.socialdeduction.parameters.AmountContext#getRate()
	 */
	@Override
	public double getRate() {
		// Callers receive exactly -1; no rate is derived from the tax data or the tax year.
		return -1d;
	}

	/**
	 * Delegates to the inherited computeDeductionBase on each call, as BsDeduction, GlDeduction
	 * and SoDeduction also do.
	 */
	@Override
	public BigDecimal getDeductionBase() {
		return computeDeductionBase();
	}
}
