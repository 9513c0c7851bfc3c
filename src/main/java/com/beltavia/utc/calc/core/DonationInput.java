/*
 * Gives short names to the two donation totals: charity maps to getCharityDonations and political
 * maps to getPoliticalDonations.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * The donations as the capital deduction reads them. The caller implements it.
 */
public interface DonationInput extends DonationsInput {

	default BigDecimal getCharity() {
		return getCharityDonations();
	}

	default BigDecimal getPolitical() {
		return getPoliticalDonations();
	}

}
