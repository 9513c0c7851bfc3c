/*
 * Maps getRate to the disease-and-accident cost and getInsuredAmount to the handicap cost, both by
 * plain delegation.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * The health costs as the care deduction reads them. The caller implements it.
 */
public interface InsuranceInput extends HealthCostsInput {

	default BigDecimal getRate() {
		return getDiseaseAndAccident();
	}

	default BigDecimal getInsuredAmount() {
		return getHandicap();
	}

}
