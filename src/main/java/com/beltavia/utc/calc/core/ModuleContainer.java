/*
 * Holds the calculation modules of one tax year and module type in a concurrent map, with one
 * instance per module class. Factories fill it through putModule, and callers read modules back by
 * class through getModule or one of its aliases. Clear disposes every module and then empties the
 * map, which the registry does whenever it drops a scope.
 */
package com.beltavia.utc.calc.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuleContainer implements ServiceRegistry {

	private static final Logger log = LoggerFactory.getLogger(ModuleContainer.class);
	
	/**
	 * Keyed by the class passed to putModule, which need not be the module's runtime class, so a
	 * lookup must use that same class.
	 */
	private final ConcurrentMap<Class<? extends CalcModule>, CalcModule> modules;
	private final ScopeKey key;
	
	
	private ModuleContainer(final ScopeKey key) {
		this.modules = new ConcurrentHashMap<>();
		this.key = key;
	}

	public static ModuleContainer create(final int taxYear, final ModuleType topic) {
		final ScopeKey key = new ScopeKey(taxYear, topic);
		return new ModuleContainer(key);
	}

	@Override
	public ScopeKey getKey() {
		return key;
	}
	
	public <T extends CalcModule> boolean hasModule(final Class<T> moduleClass) {
		
		synchronized (modules) {
			return modules.get(moduleClass) != null;
		}
	}

	/**
	 * Returns null when nothing is stored under the class; the unchecked cast holds because
	 * putModule ties each stored module to the type of its key.
	 */
	public <T extends CalcModule> T getModule(Class<T> moduleClass) {
	    
        @SuppressWarnings("unchecked")
        final T module = (T)modules.get(moduleClass); 	
		
		return module;	
	}

	// The names under which the social-deduction calculators take a module out of a scope

	public <T extends CalcModule> T get(Class<T> moduleClass) {
		return getModule(moduleClass);
	}

	public <T extends CalcModule> T lookup(Class<T> moduleClass) {
		return getModule(moduleClass);
	}

	public <T extends CalcModule> T getAs(Class<T> moduleClass) {
		return getModule(moduleClass);
	}

	public <T extends CalcModule> T getService(Class<T> moduleClass) {
		return getModule(moduleClass);
	}

	public <T extends CalcModule> T getCalculator(Class<T> moduleClass) {
		return getModule(moduleClass);
	}

	public <T extends CalcModule> T getComponent(Class<T> moduleClass) {
		return getModule(moduleClass);
	}
	
	@Override
	public <T extends CalcModule<? extends TaxModel>> void putModule(final Class<T> moduleClass, final T module) {
		
		// Replaces any module already stored under the class without disposing it.
		this.modules.put(moduleClass, module);
		
	}

	public <T extends CalcModule<? extends TaxModel>> void removeModule(final Class<T> moduleClass) {
		this.modules.remove(moduleClass);
	}
 
	public void clear() {
		for (Map.Entry<Class<? extends CalcModule>, CalcModule> curEntry: modules.entrySet()) {
			curEntry.getValue().dispose();
		}
		modules.clear();
	}
	
}
