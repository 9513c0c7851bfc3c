/*
 * Names the entries of a limit table whose amounts TariffModel.getAmount returns.
 */
package com.beltavia.tax.tables.social.limits;

public interface LimitTable {

	enum Entry {
		Basic,
		ChildIncrement,
		CoupleIncrement,
		SingleParentIncrement,
		SingleIncrement
	}

}
