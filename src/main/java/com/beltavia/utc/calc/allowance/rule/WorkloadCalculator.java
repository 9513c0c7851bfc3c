/*
 * Catering calculator that accepts WorkloadFactor in addition to the keys accepted by
 * AwardCalculator. Its combineWithRate caps day-based amounts by a rate scaled with the entered
 * workload factor.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput.JobExpenseKey;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;

public class WorkloadCalculator extends AwardCalculator {

	@Override
	public boolean accepts(FactorKind kind) {
		// WorkloadFactor is accepted here; all other kinds follow AwardCalculator.
		if ( kind instanceof JobExpenseKey ) {
			switch( (JobExpenseKey)kind ) {
			case WorkloadFactor:
					return true;
			}
		}
		return super.accepts(kind);
	}

	public WorkloadCalculator(CalcEnvironment environment, JobExpenses expenses) {
		super(environment, expenses);
	}

	/**
	 * The day count times the daily amount is capped by the rate after applyRate, scaled by the
	 * workload factor when one is entered. Example: 10 days × 12 = 120 against a rate of 200 × 0.5
	 * = 100 gives 100.
	 */
	@Override
	BigDecimal combineWithRate(JobExpenses.ExpenseLimit e, CalcContext context,
			JobExpensesInput is, BigDecimal amount) {
		BigDecimal d = DecimalMath.multiply(amount, e.getDailyAmount());
		BigDecimal awardRate = applyRate(context, is, e.getRate());
		BigDecimal wl = is.getWorkloadFactor();
		if ( wl != null ) {
			awardRate = DecimalMath.multiply(awardRate, wl);
		}
		return DecimalMath.min(d, awardRate);
	}

}
