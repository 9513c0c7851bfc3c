/*
 * Catering calculator that accepts FurtherReductionFactor in addition to the keys accepted by
 * AwardCalculator. When that factor is entered, it replaces the inherited rate step for every
 * amount passed to applyRate.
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

public class FurtherReductionCalculator extends AwardCalculator {

	public FurtherReductionCalculator(CalcEnvironment environment, JobExpenses expenses) {
		super(environment, expenses);
	}

	@Override
	public boolean accepts(FactorKind kind) {
		if ( kind instanceof JobExpenseKey ) {
			switch( (JobExpenseKey)kind ) {
			case FurtherReductionFactor:
					return true;
			}
		}
		return super.accepts(kind);
	}


	
	@Override
	protected BigDecimal applyRate(CalcContext c, JobExpensesInput exp, BigDecimal amount) {
		// A present factor is multiplied onto the amount directly, so the inherited rate is not
		// applied as well; example: amount 200, factor 0.5 gives 100.
		if ( exp.getFurtherReductionFactor() != null ) {
			return DecimalMath.multiply(amount, exp.getFurtherReductionFactor());
		} else {
			return super.applyRate(c, exp, amount);
		}

	}



}
