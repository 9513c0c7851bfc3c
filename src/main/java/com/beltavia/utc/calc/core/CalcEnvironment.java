/*
 * Offers two tax-data getters and one scope factory. Every named scope lookup forwards to
 * getOrCreateScope, so each alias behaves exactly as that method does for a key it has not seen.
 */
package com.beltavia.utc.calc.core;

import com.beltavia.tax.model.data.TaxData;

/**
 * The registry as the calculators of the parts take it: their tax-data source and the scopes of
 * other (year, module type) keys. TaxCalcRegistry is one, so the registry handed to a factory goes
 * into every calculator.
 */
public interface CalcEnvironment {

	TaxData getTaxSource();

	TaxData getTaxDataProvider();

	ModuleContainer getOrCreateScope(final ScopeKey key);

	// The names under which the social-deduction calculators look up the scope of a (year, module type) key

	default ModuleContainer find(final ScopeKey key) {
		return getOrCreateScope(key);
	}

	default ModuleContainer select(final ScopeKey key) {
		return getOrCreateScope(key);
	}

	default ModuleContainer resolve(final ScopeKey key) {
		return getOrCreateScope(key);
	}

	default ModuleContainer lookup(final ScopeKey key) {
		return getOrCreateScope(key);
	}

	/**
	 * Builds a fresh ScopeKey from the year and type on each call, then follows the same path as
	 * the other aliases.
	 */
	default ModuleContainer lookup(final int taxYear, final ModuleType type) {
		return getOrCreateScope(new ScopeKey(taxYear, type));
	}

}
