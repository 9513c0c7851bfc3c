/*
 * Immutable identity of a scope: a tax year paired with a module type, usable as a hash map key.
 */
package com.beltavia.utc.calc.core;

public class ScopeKey {

	//attributes
	private final ModuleType moduleType;
	private final int taxYear;
	
	public ScopeKey(final int taxYear, final ModuleType type) {
		this.taxYear = taxYear;
		this.moduleType = type;
	}
	
	@Override
	public int hashCode() {
		// Hashes the module type through its string key, so equal types must yield equal keys for
		// map lookups to work; for year 2020 the result is 29 times (2020 plus the key's hash),
		// with int overflow wrapping.
		return 29 * (Integer.valueOf(taxYear).hashCode() + moduleType.getKey().hashCode());
	}

	public ModuleType getModuleType() {
		return moduleType;
	}
	
	public int getTaxYear() {
		return taxYear;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (other instanceof ScopeKey) {
			final ScopeKey key = (ScopeKey)other;  
			return 	moduleType.equals(key.moduleType) &&
					(taxYear == key.taxYear);
		}
		return false;
	}		
	
}
