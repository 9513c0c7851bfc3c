package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.core.CalcEnvironment;

/**
 * Uses AwardCalculator's catering rules and accepted keys unchanged.
 */
public class DefaultCalculator extends AwardCalculator {

	public DefaultCalculator(CalcEnvironment c1, JobExpenses e1) {
		super(c1, e1);
	}
	
}
