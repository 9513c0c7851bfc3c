/*
 * Both constructors pass the same arguments to ScopeKey in year-then-type order, so the argument
 * order never changes the resulting key.
 */
package com.beltavia.utc.calc.core;

/**
 * A scope key as the social-deduction calculators build it to look up a calculator of another scope: tax year
 * and module type, in either order.
 */
public class ServiceQuery extends ScopeKey {

	public ServiceQuery(final int taxYear, final ModuleType type) {
		super(taxYear, type);
	}

	public ServiceQuery(final ModuleType type, final int taxYear) {
		super(taxYear, type);
	}

}
