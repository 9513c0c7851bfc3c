package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.CalcModule;
import com.beltavia.utc.calc.core.Calculator;

/**
 * A job-expense calculator: a module of a scope, bound to its JobExpenses.
 */
public interface ExpenseCalcBase extends CalcModule<JobExpenses>, Calculator {
}
