/*
 * Gives the dual-income base as the base amount and the business period as the slot, both by plain
 * delegation.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * A business entry under the names the shared-base calculators read.
 */
public interface IncomeEntry extends BusinessInput {

	default BigDecimal getBaseAmount() {
		return getDualIncomeBase();
	}

	default BusinessPeriod getSlot() {
		return getPeriod();
	}

}
