/*
 * Adapts AbstractCalculation to calculators that are built with a CalcEnvironment, and offers
 * several names for the same model and for day-based proration. expenses(), getExpenses() and
 * getConfiguration() all return getModel(). periodAmount, limitFor and baseRateAmount all reduce
 * to proratedByDays, while applyRateOnly goes the other way through prorate.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * AbstractCalculation as the job-expense calculators extend it: built with the registry as
 * CalcEnvironment, with their names for the model and for the period tools.
 */
public abstract class TypedCalc<T extends TaxModel> extends AbstractCalculation<T> {

	public TypedCalc(CalcEnvironment environment, T model) {
		// The cast throws ClassCastException when the environment is not a TaxCalcRegistry.
		super((TaxCalcRegistry) environment, model);
	}

	public T expenses() {
		return getModel();
	}

	public T getExpenses() {
		return getModel();
	}

	public T getConfiguration() {
		return getModel();
	}

	/**
	 * An annual amount scaled to the period (proratedByDays).
	 */
	protected BigDecimal periodAmount(CalcContext context, BigDecimal amount) {
		return proratedByDays(context, amount);
	}

	protected BigDecimal limitFor(CalcContext context, BigDecimal limit) {
		return periodAmount(context, limit);
	}

	protected BigDecimal baseRateAmount(CalcContext context, BigDecimal amount) {
		return periodAmount(context, amount);
	}

	/**
	 * A period amount taken to the whole year (prorate), the reverse of periodAmount: the callers
	 * scale their result back to the period afterwards (BaseCalc, QualifiedCalc).
	 */
	protected BigDecimal applyRateOnly(CalcContext context, BigDecimal amount) {
		return prorate(context, amount);
	}

}
