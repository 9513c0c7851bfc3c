/*
 * Lifecycle of a calculation module bound to one tax model: initialize, read the model, then
 * dispose.
 */
package com.beltavia.utc.calc.core;

public interface CalcModule<T extends TaxModel> {
	
	public void initialize();
	
	public T getModel();

	public void dispose();

}
