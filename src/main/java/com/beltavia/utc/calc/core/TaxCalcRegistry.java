/*
 * Contract for a calculation environment that holds service factories and a tax data store and
 * manages per-year, per-module-type scopes of modules.
 */
package com.beltavia.utc.calc.core;

import com.beltavia.tax.model.data.TaxData;

import java.util.Set;

public interface TaxCalcRegistry extends CalcEnvironment {

	public void setFactories(final ServiceFactoryProvider provider);
	
	public void setFactories(final Set<TaxCalcServiceFactory> factories);
	
	public TaxData getDataStore();

	/**
	 * Both data accessors inherited from the environment resolve to the single data store.
	 */
	@Override
	default TaxData getTaxSource() {
		return getDataStore();
	}

	@Override
	default TaxData getTaxDataProvider() {
		return getDataStore();
	}
	
	public boolean hasScope( int taxYear, final ModuleType topic );
	
	public ModuleContainer getScope( int taxYear, final ModuleType topic );

	public void addScope(ModuleContainer scope);

	public ModuleContainer getOrCreateScope( final ScopeKey key );
	
	public void removeScope( final int taxYear, final ModuleType topic );

	public void clearScopes();

}
