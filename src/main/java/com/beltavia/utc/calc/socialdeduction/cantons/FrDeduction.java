/*
 * Configures the FR module and supplies one fixed deduction amount through SingleAmountContext;
 * the tax data and year pass unchanged to BaseCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleAmountContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrDeduction extends BaseCalculator implements SingleAmountContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(FrDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public FrDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.FR, ModuleType.FR, taxYear);
	}

	/**
	 * BigDecimal.valueOf(long) yields 6500 with scale 0, and the value does not depend on the tax
	 * data or year.
	 */
	@Override
	public BigDecimal getAmount() {
		return BigDecimal.valueOf(6500);
	}
}
