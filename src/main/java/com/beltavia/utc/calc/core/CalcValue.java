/*
 * Adds getRole as another name for the business period that getPeriod returns.
 */
package com.beltavia.utc.calc.core;

/**
 * A business entry under the names the collaboration and dual-income calculators read.
 */
public interface CalcValue extends BusinessInput {

	default BusinessPeriod getRole() {
		return getPeriod();
	}

}
