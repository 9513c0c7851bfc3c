/*
 * Binds the SO canton and module to BaseCalculator and overrides only getDeductionBase, without
 * implementing any parameters interface.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoDeduction extends BaseCalculator {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(SoDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public SoDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.SO, ModuleType.SO, taxYear);
	}
	
	/**
	 * Delegates to the inherited computeDeductionBase on every call; no result is kept.
	 */
	@Override
	public BigDecimal getDeductionBase() {
		return computeDeductionBase();
	}
}
