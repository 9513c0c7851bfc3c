/*
 * Filter over keyed values, answering whether a given one is selected.
 */
package com.beltavia.utc.calc.core;

public interface KeyPredicate {

    boolean matches(final KeyedValue kv);
    
}
