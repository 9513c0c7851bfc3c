/*
 * Lets factories call init(), which delegates to the module's initialize() and adds nothing else.
 */
package com.beltavia.utc.calc.core;

/**
 * A calculator of the social deductions as its factory sets it up: init() is the module's
 * initialize().
 */
public interface ServiceComponent<C extends TaxModel> extends CalcModule<C> {

	default void init() {
		initialize();
	}

}
