/*
 * Configures the TI module through LevelContext with a fixed level factor, two fixed level bounds
 * and per-index amounts read from the tax data.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.LevelContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TiDeduction extends BaseCalculator implements LevelContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(TiDeduction.class);
	
	/**
	 * Returned by getLevelAmountA; held as a shared constant so that each call returns the same
	 * instance.
	 */
	private static final BigDecimal MIN_AGE = BigDecimal.valueOf(25);
	
	private static final BigDecimal MAX_AGE = BigDecimal.valueOf(28);
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public TiDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.TI, ModuleType.TI, taxYear);
	}

	@Override
	public BigDecimal getLevelFactor() {
		// Fixed at 11100 regardless of the tax data or the tax year.
		return BigDecimal.valueOf(11100);
	}

	@Override
	public BigDecimal convertLevel(BigDecimal level) {
		return BigDecimal.valueOf(getSavingRate());
	}

	@Override
	public BigDecimal getLevelAmount(int index) {
		// Reads the value for the given index from the tax data, always passing -1 as the second
		// argument, and wraps the result with BigDecimal.valueOf.
		return BigDecimal.valueOf(taxData.getLevelValue(index, -1));
	}

	@Override
	public BigDecimal getLevelAmountA() {
		return MIN_AGE;
	}

	@Override
	public BigDecimal getLevelAmountB() {
		return MAX_AGE;
	}
 }
