/*
 * Keeps one module container per tax year and module type and fills each one on first request by
 * running every registered service factory against it. Replacing the factories, either as
 * instances or as classes to instantiate, first disposes and drops every existing container, so
 * later lookups rebuild scopes from the new set. The data store is fixed at construction and
 * reaches the factories through this registry, which is passed to each of them.
 */
package com.beltavia.utc.calc.core;

import com.beltavia.tax.model.data.TaxData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTaxCalcRegistry implements TaxCalcRegistry {

	private final static Logger log = LoggerFactory.getLogger(DefaultTaxCalcRegistry.class);

	/**
	 * Lookups rely on ScopeKey value equality, so a newly built key for the same year and type
	 * finds the stored container.
	 */
	private final ConcurrentMap<ScopeKey, ModuleContainer> scopes;
	private Set<? extends TaxCalcServiceFactory> factories;
	private final TaxData dataStore;
	
	
	public DefaultTaxCalcRegistry(final TaxData dataStore) {
		this.scopes = new ConcurrentHashMap<>();
		this.dataStore = dataStore;
	}
	
	@Override
	public void setFactories(final ServiceFactoryProvider provider) {
		// Cleared before the swap so that no container filled by the old factories stays
		// reachable.
		this.clearScopes();
		this.factories = this.instantiateFactories(provider);
	}

	@Override
	public void setFactories(final Set<TaxCalcServiceFactory> factories) {
		this.clearScopes();
		this.factories = factories;
	}

	private Set<TaxCalcServiceFactory> instantiateFactories(final ServiceFactoryProvider provider) {

		Set<TaxCalcServiceFactory> factoryInstances = new HashSet<>();

		try {
			for (final Class<? extends TaxCalcServiceFactory> factoryClass: provider.getFactoryClasses()) {
				// Each class needs an accessible no-argument constructor; the first failure aborts
				// the loop and surfaces as an unchecked exception, leaving the factories field as
				// it was.
				factoryInstances.add(factoryClass.newInstance());
			}

			return factoryInstances;

		} catch (final Exception e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public TaxData getDataStore() {
		return this.dataStore;
	}
	
	@Override
	public boolean hasScope(int taxYear, ModuleType topic) {
		return scopes.containsKey(new ScopeKey(taxYear, topic));
	}
	
	@Override
	public ModuleContainer getScope(int taxYear, ModuleType topic) {
		return getOrCreateScope(new ScopeKey(taxYear, topic));
	}

	@Override
	public void addScope(final ModuleContainer scope) {
		
		// The first container registered under a key wins; a later one with the same key is
		// ignored, not merged.
		if (!scopes.containsKey(scope.getKey())) {
			this.scopes.put(scope.getKey(), scope);
		}
		
	}

	@Override
	public synchronized ModuleContainer getOrCreateScope(final ScopeKey key) {

		// Factories must be set before the first scope is created, since they are iterated here.
		// The scope is in the map before the factories run, so a factory that looks up the same
		// key gets this scope instead of recursing. Another thread waits here until the scope is filled.
		if (!scopes.containsKey(key)) {
			final ModuleContainer scope = ModuleContainer.create(key.getTaxYear(), key.getModuleType());
			scopes.putIfAbsent(key, scope);
		
			for (final TaxCalcServiceFactory factory : this.factories) {
				factory.registerTaxCalcServices(this, scope);
			}
		
		}
		 
		return scopes.get(key);

	}

	@Override
	public void removeScope(final int taxYear, final ModuleType topic) {
		scopes.remove(new ScopeKey(taxYear, topic)).clear();
	}

	@Override
	public void clearScopes() {
		
		// Each container disposes its modules before the map itself is emptied.
		for (Map.Entry<ScopeKey, ModuleContainer> curEntry: scopes.entrySet()) {
			curEntry.getValue().clear();
		}
		
		scopes.clear();
		
	}


}
