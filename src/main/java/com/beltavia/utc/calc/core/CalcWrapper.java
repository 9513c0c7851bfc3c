/*
 * Builds a default registry for the tax data with the factory provider; release clears its scopes,
 * then drops it.
 */
package com.beltavia.utc.calc.core;

import com.beltavia.tax.model.data.TaxData;

public class CalcWrapper {
	
	// INSTANCE
	
	private TaxCalcRegistry calc;

	
	
	
	
	public CalcWrapper(ServiceFactoryProvider f, TaxData taxData) {
		calc = new DefaultTaxCalcRegistry(taxData);
		calc.setFactories(f);
	}

	
	public TaxCalcRegistry getCalc() {
		return calc;
	}
	
	
	/**
	 * Does nothing after release.
	 */
	public void init() {
		if (calc != null) {
			calc.clearScopes();
		}
	}
	
	
	public void release() {
		init();
		calc = null;
	}

	
}
