/*
 * getAmount returns the pillar 3a base from PersonalRevenueInput, with nothing added or capped.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * The pillar 3a base as the threshold deduction reads it. The caller implements it.
 */
public interface PillarAmount extends PersonalRevenueInput {

	default BigDecimal getAmount() {
		return getPillar3aBase();
	}

}
