/*
 * register() only forwards to putModule(), so an implementation overrides putModule() alone;
 * getKey() identifies the scope being filled.
 */
package com.beltavia.utc.calc.core;

/**
 * A scope as the factories fill it; ModuleContainer is the one implementation.
 */
public interface ServiceRegistry {

	ScopeKey getKey();

	<T extends CalcModule<? extends TaxModel>> void putModule(final Class<T> moduleClass, final T module);

	default <T extends CalcModule<? extends TaxModel>> void register(final Class<T> moduleClass, final T module) {
		putModule(moduleClass, module);
	}

}
