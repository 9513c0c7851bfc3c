package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.BigDecimalContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplies BigDecimalContext with fixed amounts and a count; only amount B depends on the tax
 * data.
 */
public class ArDeduction extends BaseCalculator implements BigDecimalContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(ArDeduction.class);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public ArDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.AR, ModuleType.AR, taxYear);
	}

	/* (non-Javadoc)
	 * @see com.beltavia.utc.calc.socialdeduction.parameters.BigDecimalContext#getAmountC()
	 */
	@Override
	public BigDecimal getAmountC() {
		// Built from string literals, so the scale is 0 and no double rounding is involved.
		return new BigDecimal("2000");
	}

	/* (non-Javadoc)
	 * @see com.beltavia.utc.calc.socialdeduction.parameters.BigDecimalContext#getAmountB()
	 */
	@Override
	public BigDecimal getAmountB() {
		// Built from taxData on every call, so it always reflects the data passed to the
		// constructor.
		return BigDecimal.valueOf(taxData.getBaseAmount());
	}

	/* (non-Javadoc)
	 * @see com.beltavia.utc.calc.socialdeduction.parameters.BigDecimalContext#getAmountA()
	 */
	@Override
	public BigDecimal getAmountA() {
		return new BigDecimal("2000");
	}

	/**
	 * Callers receive null here and must not use the result without a null check.
	 */
	@Override
	public BigDecimal getDeductionBase() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.beltavia.utc.calc.socialdeduction.parameters.BigDecimalContext#getAmountD()
	 */
	@Override
	public BigDecimal getAmountD() {
		return new BigDecimal("4000");
	}

	/* (non-Javadoc)
	 * @see com.beltavia.utc.calc.socialdeduction.parameters.BigDecimalContext#getCount()
	 */
	@Override
	public int getCount() {
		return 26;
	}

	/**
	 * No figure in the code: the worked example of ArEducationDeductionCalculator.resolveBand
	 * (limits 6 and 16).
	 */
	@Override
	public int getPreScholarLimit() {
		return 6;
	}

	@Override
	public int getScholarLimit() {
		return 16;
	}
}
