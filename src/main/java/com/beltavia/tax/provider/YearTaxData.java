/*
 * Hands out one tax year's figures: a CantonTaxData per canton, a separate federal CantonTaxData,
 * and integer values looked up by canton and TaxDataKey.
 */
package com.beltavia.tax.provider;

import com.beltavia.tax.data.types.TaxDataKey;
import com.beltavia.tax.model.data.Canton;

/**
 * One tax year of the caller's data: the canton and federal figures, and the keyed values.
 */
public interface YearTaxData {

	CantonTaxData getCantonData(Canton canton);

	CantonTaxData getFederalData();

	/**
	 * The value of a key for a canton, or for the federal data when the canton is null.
	 */
	int getValue(Canton canton, TaxDataKey key);

}
