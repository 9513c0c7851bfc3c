package com.beltavia.utc.calc.securities.decimal;

import com.beltavia.utc.calc.core.TaxCalcRegistry;
import com.beltavia.utc.calc.core.TaxField;
import com.beltavia.utc.calc.core.TaxModel;
import com.beltavia.utc.calc.rules.TaxOption;

import java.math.BigDecimal;

/**
 * The single override defers to the base class, so results are the same as
 * DecimalCalculator's.
 */
public class DelegatingDecimalCalculator extends DecimalCalculator {
	public DelegatingDecimalCalculator(TaxCalcRegistry context, TaxModel parameters) {
		super(context, parameters);
	}

	@Override
	public BigDecimal computeTaxWithOptions(TaxField field, TaxOption... options) {
		return super.computeTaxWithOptions(field, options);
	}
}
