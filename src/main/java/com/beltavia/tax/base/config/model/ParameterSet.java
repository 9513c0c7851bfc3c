/*
 * Declares read access to a parameter set. Values and sub-sets are addressed by the nested Key,
 * and getSubSet returns a sub-set as the requested type.
 */
package com.beltavia.tax.base.config.model;

import java.math.BigDecimal;

/**
 * A set of parameters of the tax data, with keyed values and keyed sub-sets.
 */
public interface ParameterSet {

	enum Key {
		Limit,
		ChildIncrement
	}

	<T> T getSubSet(Key key, Class<T> type);

	BigDecimal getValue(Key key);

	BigDecimal getAmount();

	BigDecimal getCoupleAmount();

	BigDecimal getSingleParentAmount();

	BigDecimal getDefaultAmount();

}
