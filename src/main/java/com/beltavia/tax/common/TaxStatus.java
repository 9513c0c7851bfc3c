/*
 * Declares typed lookups on canton data: an amount by key, an attribute cast to the requested
 * class, and a parameter set chosen by domain.
 */
package com.beltavia.tax.common;

import com.beltavia.tax.base.config.model.Domain;
import com.beltavia.tax.data.model.attribute.AttributeKey;

import java.math.BigDecimal;

/**
 * Typed lookups of attributes and parameter sets on a canton's (or the federal) data; null where
 * nothing is set.
 */
public interface TaxStatus {

	BigDecimal getAmount(AttributeKey key);

	<T> T getAttribute(AttributeKey key, Class<T> type);

	<T> T getParameterSet(Domain domain, Class<T> type);

}
