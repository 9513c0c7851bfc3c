/*
 * Exposes the fire-service pay under the generic name getAmount() by delegating to
 * getFireService().
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * The fire-service pay as the fire-service allowance reads it. The caller implements it.
 */
public interface ServiceInput extends PersonalRevenueInput {

	default BigDecimal getAmount() {
		return getFireService();
	}

}
