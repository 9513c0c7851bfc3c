package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.MixedValueContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mixes double rate and factor with BigDecimal amounts.
 */
public class OwDeduction extends BaseCalculator implements MixedValueContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(OwDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public OwDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.OW, ModuleType.OW, taxYear);
	}

	@Override
	public double getSavingRate() {
		return 10000d;
	}

	@Override
	public double getFactorA() {
		return 5100d;
	}

	@Override
	public BigDecimal getAmountA() {
		return BigDecimal.valueOf(4300);
	}

	@Override
	public BigDecimal getAmountB() {
		// The string constructor keeps exactly 0.2 at scale 1, whereas new BigDecimal(0.2) would
		// carry the binary approximation of the double.
		return new BigDecimal("0.2");
	}

	/**
	 * The upper bound of the OW couple deduction (OwHouseholdDeductionCalculator): the maximum
	 * amount of the tax data.
	 */
	public BigDecimal getMaximumAmount() {
		return getMaxAmount();
	}

	/**
	 * What BASIC adds to the OW couple deduction and its bounds: the minimum amount of the tax
	 * data, which StandardHouseholdDeductionCalculator adds to its adjusted couple deduction.
	 */
	public BigDecimal getBasicSupplement() {
		return getMinAmount();
	}
}
