/*
 * Default methods rename BusinessInput members: the amount is the revenue, the alternative amount
 * is the dual-income base, and the part is the business period.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * A business entry under the names the dual-income calculators read.
 */
public interface CalcEntry extends BusinessInput {

	default BigDecimal getAmount() {
		return getRevenue();
	}

	default BigDecimal getAltAmount() {
		return getDualIncomeBase();
	}

	default boolean isCollaborative() {
		return isRelevantCollaboration();
	}

	default BusinessPeriod getPart() {
		return getPeriod();
	}

}
