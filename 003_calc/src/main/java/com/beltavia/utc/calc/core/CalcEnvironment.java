package com.beltavia.utc.calc.core;

import com.beltavia.tax.model.data.TaxData;

/**
 * The registry as the calculators of the parts take it: their tax-data source. TaxCalcRegistry is
 * one, so the registry handed to a factory goes into every calculator.
 */
public interface CalcEnvironment {

	TaxData getTaxSource();

	TaxData getTaxDataProvider();

}
