package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.AccommodationCalc;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class EffectiveCalculator extends BaseCalc {

	public EffectiveCalculator(CalcEnvironment environment, JobExpenses expenses) {
		super(environment,expenses);
	}

	/**
	 * Only EFFECTIVE is handled here, passing the entered effective accommodation costs to
	 * applyBaseRate. Every other accommodation mode goes to BaseCalc.
	 */
	@Override
	public BigDecimal calculate(AccommodationCalc.AccommodationMode mode, CalcContext c,
			PlanInput inp,  JobExpensesInput is) {
		switch(mode) {
		case EFFECTIVE:
			return applyBaseRate(c,is,is.getEffectiveAccommodationCosts());
		}
		return super.calculate(mode, c, inp, is);
	}

}
