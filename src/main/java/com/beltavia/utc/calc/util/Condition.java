/*
 * A boolean test that is evaluated on demand.
 */
package com.beltavia.utc.calc.util;

public interface Condition {
	
	public boolean evaluate(); 

}
