/*
 * Source of the factory classes that a registry instantiates when it is given this provider.
 */
package com.beltavia.utc.calc.core;

import java.util.Set;

public interface ServiceFactoryProvider {

	public Set<Class<? extends TaxCalcServiceFactory>> getFactoryClasses();
	
}
