/*
 * Declares a deduction table's amounts by personal status, its keyed values, and its keyed entries
 * returned as the requested type.
 */
package com.beltavia.tax.tariff.table.model;

import java.math.BigDecimal;

/**
 * Amounts of a deduction, with keyed values and, under Key.Limit, the bands as LimitStep[].
 */
public interface DeductionTable {

	enum Key {
		ChildIncrement,
		Limit
	}

	BigDecimal getBasicAmount();

	BigDecimal getCoupleAmount();

	BigDecimal getSingleAmount();

	BigDecimal getSingleParentAmount();

	BigDecimal getValue(Key key);

	<T> T getEntries(Key key, Class<T> type);

}
