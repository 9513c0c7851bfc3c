/*
 * Serves as a SimpleExpenseCalc for JobExpenses that produces no amount: the constructor only
 * passes the environment and expenses to TypedCalc, and neither method here reads them, the inputs
 * or any state.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.a.expenses.SimpleExpenseCalc;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;
import com.beltavia.utc.calc.core.TypedCalc;

import java.math.BigDecimal;

/**
 * Null group calc
 */
public class NullGroupCalc extends TypedCalc<JobExpenses> implements SimpleExpenseCalc {

	public NullGroupCalc(CalcEnvironment environment, JobExpenses expenses) {
		super(environment, expenses);
	}
	
	/**
	 * Refuses every factor kind. calculate returns null whatever the context or inputs.
	 */
	public boolean accepts(FactorKind kind) {
		return false;
	}

	@Override
	public BigDecimal calculate(CalcContext cc, PlanInput in, JobExpensesInput ein) {
		// None of the three arguments is read, so null inputs give the same null without error.
		return null;
	}
}
