/*
 * Catering calculator that caps the entered subsidized, unsubsidized and shift amounts at the
 * period amount of the matching limit's rate. Modes other than those four fall back to
 * AwardCalculator.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class ShareCalculator extends AwardCalculator {

	public ShareCalculator(CalcEnvironment environment, JobExpenses expenses) {
		super(environment, expenses);
	}

	@Override
	public BigDecimal calculate(CateringMode mode, CalcContext c,
			PlanInput inp,  JobExpensesInput is) {
		switch(mode) {
		case SUBSIDIZED:
			return calculateShare(c, getConfiguration().getSubsidizedLimit(), is.getSubsidized());
		case UNSUBSIDIZED:
			return calculateShare(c, getConfiguration().getUnsubsidizedLimit(), is.getUnsubsidized());
		case SHIFT_SUBSIDIZED:
			return calculateShare(c, getConfiguration().getShiftSubsidizedLimit(), is.getShiftSubsidized());
		case SHIFT_UNSUBSIDIZED:
			return calculateShare(c, getConfiguration().getShiftUnsubsidizedLimit(), is.getShiftUnsubsidized());
		}
		return super.calculate(mode, c, inp, is);
	}

	/**
	 * Returns the smaller of the entered amount and the period amount of the limit rate; example:
	 * amount 120 with a period amount of 100 gives 100.
	 */
	private BigDecimal calculateShare(CalcContext ctx, JobExpenses.ExpenseLimit l, BigDecimal amount) {
		return DecimalMath.min(amount, periodAmount(ctx,l.getRate()));
	}
	
}
