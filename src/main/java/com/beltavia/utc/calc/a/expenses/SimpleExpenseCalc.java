/*
 * Declares one calculation with no mode that returns an amount from the per-call context, the plan
 * values and the job-expense input.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

/**
 * The lump sum of the job expenses.
 */
public interface SimpleExpenseCalc extends ExpenseCalcBase {

    BigDecimal calculate(CalcContext context, PlanInput plan, JobExpensesInput input);

}
