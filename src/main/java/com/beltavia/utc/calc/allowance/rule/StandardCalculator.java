/*
 * Accommodation calculator whose STANDARD mode is the entered accommodation costs plus extra
 * costs, with no limit or rate applied; example: 400 plus 50 gives 450. All other modes go to
 * BaseCalc.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.AccommodationCalc;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class StandardCalculator extends BaseCalc {

	public StandardCalculator(CalcEnvironment environment, JobExpenses expenses) {
		super(environment,expenses);
	}

	@Override
	public BigDecimal calculate(AccommodationCalc.AccommodationMode mode, CalcContext c,
			PlanInput inp,  JobExpensesInput is) {
		switch(mode) {
		case STANDARD:
			return DecimalMath.add(is.getAccommodationCosts(), is.getAccommodationExtraCosts());
		}
		return super.calculate(mode, c, inp, is);
	}

}
