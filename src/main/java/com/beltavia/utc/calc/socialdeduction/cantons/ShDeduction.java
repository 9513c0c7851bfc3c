/*
 * Configures the SH module with a fixed saving rate and a single fixed amount through
 * AmountOnlyContext, leaving everything else to BaseCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.AmountOnlyContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShDeduction extends BaseCalculator implements AmountOnlyContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(ShDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public ShDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.SH, ModuleType.SH, taxYear);
	}

	@Override
	public double getSavingRate() {
		return 9400d;
	}


	@Override
	public BigDecimal getAmount() {
		// new BigDecimal(int) gives exactly 3000 with scale 0, and a fresh instance is returned on
		// each call.
		return new BigDecimal(3000);
	}
}
