/*
 * Binds the BS canton and module to BaseCalculator and exposes the base-class deduction base
 * through the PlainContext interface.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.PlainContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BsDeduction extends BaseCalculator implements PlainContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(BsDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public BsDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.BS, ModuleType.BS, taxYear);
	}

	/**
	 * Delegates to the inherited computeDeductionBase on each call; no result is cached here, so
	 * repeated calls repeat the computation.
	 */
	@Override
	public BigDecimal getDeductionBase() {
		return computeDeductionBase();
	}
}
