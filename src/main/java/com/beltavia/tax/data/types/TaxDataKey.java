/*
 * The keys of the integer values read through YearTaxData.getValue.
 */
package com.beltavia.tax.data.types;

/**
 * Keys of the year's values: NP is the number of days in the tax year.
 */
public enum TaxDataKey {
	NP
}
