/*
 * Behaves exactly as AwardCalculator; only the constructor is declared, passing environment and
 * expenses through.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.core.CalcEnvironment;

public class DefaultCalculator extends AwardCalculator {

	public DefaultCalculator(CalcEnvironment environment, JobExpenses expenses) {
		super(environment, expenses);
	}
	
}
