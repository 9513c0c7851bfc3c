/*
 * A field that can be addressed by a string key.
 */
package com.beltavia.utc.calc.core;

public interface KeyedValue extends Field {
    
    String getKey();

}
