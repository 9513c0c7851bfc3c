/*
 * Entry point to the caller's figures: one YearTaxData per tax year asked for.
 */
package com.beltavia.tax.model.data;

import com.beltavia.tax.provider.YearTaxData;

/**
 * The caller's tax data: one entry per tax year. The library only reads it.
 */
public interface TaxData {

	YearTaxData getTaxData(int year);

}
