/*
 * Renames CalcEntry members for sideline use and treats an entry as sideline only when its
 * business kind is exactly BusinessKind.SIDELINE.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * A business entry under the names the sideline calculators read.
 */
public interface DeductionEntry extends CalcEntry {

	default BigDecimal getSecondAmount() {
		return getDualIncomeBase();
	}

	default BusinessPeriod getPerson() {
		return getPeriod();
	}

	default boolean isSideline() {
		return getBusinessKind() == BusinessKind.SIDELINE;
	}

}
