/*
 * Collects factory classes for a registry to instantiate. The set is mutable and handed out as it
 * is, and adding the same class twice keeps a single entry.
 */
package com.beltavia.utc.calc.core;

import java.util.HashSet;
import java.util.Set;

public class FactoryClassRegistry implements ServiceFactoryProvider {

	private final Set<Class<? extends TaxCalcServiceFactory>> factoryClasses;

	public FactoryClassRegistry() {
		this.factoryClasses = new HashSet<>();
	}
	
	@Override
	public Set<Class<? extends TaxCalcServiceFactory>> getFactoryClasses() {
		return this.factoryClasses;
	}

	public void addFactoryClass(final Class<? extends TaxCalcServiceFactory> serviceFactoryClass) {
		this.factoryClasses.add(serviceFactoryClass);
	}
	
}
