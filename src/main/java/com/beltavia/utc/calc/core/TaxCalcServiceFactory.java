/*
 * Registers calculation modules into a given scope; each factory reports the tax year and
 * deduction type it targets.
 */
package com.beltavia.utc.calc.core;

public interface TaxCalcServiceFactory {

	public void registerTaxCalcServices(TaxCalcRegistry registry, ModuleContainer scope);

	public int getTaxYear();
	
	public DeductionType getTopic();
	
}
