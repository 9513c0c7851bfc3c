/*
 * Base for calculation modules that holds a registry and a tax model, and gives subclasses
 * period-proration and null-tolerant division helpers. Each proration method fills a missing
 * period start or end with the start or end of the model's tax year. It then scales the value by
 * that period's share of the year. dispose drops both references.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.utc.calc.util.BasicTools;

public abstract class AbstractCalculation<T extends TaxModel> implements CalcModule<T> {
	private static final Logger log = LoggerFactory.getLogger(AbstractCalculation.class);
	
	
	// INSTANCE
	
	private TaxCalcRegistry context;
	private T model;
	
	
	
	public AbstractCalculation(TaxCalcRegistry context, T model) {
		super();
		this.context = context;
		this.model = model;
	}
	
	
	
	public final TaxCalcRegistry getContext() {
		return context;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void dispose() {
		context = null;
		model = null;
	}

	
	@Override
	public T getModel() {
		return model;
	}

	/**
	 * Delegates to the model, so this fails after dispose, when the model is null.
	 */
	public final ModuleType getModuleType() {
		return getModel().getModuleType();
	}

	public final int getTaxYear() {
		return getModel().getTaxYear();
	}
	
	// ----------------------------------------------------------------------------------
	// Tools
	// ----------------------------------------------------------------------------------

	public BigDecimal proratedByDays(GlobalsInput input, BigDecimal value) {
		if (value == null) {
			return null;
		}
		TaxModel m = getModel();
		Date from = input.getPeriodFrom();
		if (from == null) {
			from = BasicTools.startOfYear(m.getTaxYear());
		}
		Date to = input.getPeriodTo();
		if (to == null) {
			to = BasicTools.endOfYear(m.getTaxYear());
		}
		
		// The share is divided at DECIMAL128 precision: 73 days of 365 gives 0.2, so 1000 becomes
		// 200.
		return value.multiply(
				new BigDecimal(m.getDayCount(from, to))
					.divide(new BigDecimal(m.getDaysInYear()), MathContext.DECIMAL128));
	}

	public BigDecimal proratedByPeriod(GlobalsInput input, BigDecimal value) {
		if (value == null) {
			return null;
		}
		TaxModel m = getModel();
		Date from = input.getPeriodFrom();
		if (from == null) {
			from = BasicTools.startOfYear(m.getTaxYear());
		}
		Date to = input.getPeriodTo();
		if (to == null) {
			to = BasicTools.endOfYear(m.getTaxYear());
		}
		
		// The share comes from DateTools.yearFraction, not from the model's day count and days in
		// year.
		return value.multiply(
				com.beltavia.core.date.DateTools.yearFraction(from, to));
	}

	// divides the value by the share of the year covered by the period
	public BigDecimal prorate(GlobalsInput input, BigDecimal value) {
		if (value == null) {
			return null;
		}
		TaxModel m = getModel();
		Date from = input.getPeriodFrom();
		if (from == null) {
			from = BasicTools.startOfYear(m.getTaxYear());
		}
		Date to = input.getPeriodTo();
		if (to == null) {
			to = BasicTools.endOfYear(m.getTaxYear());
		}
		
		// With 73 of 365 days the share is 0.2, so 1000 becomes 5000. A zero day count makes the
		// share zero, so the outer divide3 returns null.
		return divide3(value,
				divide3(new BigDecimal(m.getDayCount(from, to)), new BigDecimal(m.getDaysInYear())));
	}

	
	/**
	 * Returns null for a null operand, a zero divisor or any unexpected exception, which is
	 * logged.
	 */
	protected BigDecimal divide3(BigDecimal a, BigDecimal b) {
		try {
			if ((a == null) || (b == null)) {
				return null;
			}
			if (BigDecimal.ZERO.compareTo(b) == 0) {
				return null;
			}
			// Exact division comes first, so a terminating quotient such as 1/4 keeps its full
			// scale; 1/3 throws and takes the fallback.
			try {
				return a.divide(b);
			}
			catch (ArithmeticException e) {
				// non-terminating decimal expansion: fall back to limited precision
				return divide2(a, b, MathContext.DECIMAL128);
			}
		}
		catch (Exception e) {
			log.warn("Unexpected ", e);
			return null;
		}
		
	}

	/**
	 * Same null and zero-divisor rules as divide3, but it always rounds to the given context.
	 */
	public static BigDecimal divide2(BigDecimal a, BigDecimal b, MathContext mc) {
		try {
			if ((a == null) || (b == null)) {
				return null;
			}
			if (BigDecimal.ZERO.compareTo(b) == 0) {
				return null;
			}
			return a.divide(b, mc);
		}
		catch (Exception e) {
			log.warn("Unexpected ", e);
			return null;
		}
		
	}
}
