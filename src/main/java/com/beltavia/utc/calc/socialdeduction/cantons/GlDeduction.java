/*
 * Configures the GL module with one fixed factor through SingleValueContext and reuses the
 * base-class deduction base computation.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleValueContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlDeduction extends BaseCalculator implements SingleValueContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(GlDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public GlDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.GL, ModuleType.GL, taxYear);
	}

	
	/**
	 * Constant 7000, the only parameter value this class sets itself.
	 */
	@Override
	public double getFactorA() {
		return 7000d;
	}


	/**
	 * Computed anew by the inherited computeDeductionBase on every call, with nothing cached.
	 */
	@Override
	public BigDecimal getDeductionBase() {
		return computeDeductionBase();
	}
}
