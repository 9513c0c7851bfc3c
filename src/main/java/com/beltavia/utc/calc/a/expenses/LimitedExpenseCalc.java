/*
 * Declares a single amount calculation that takes one of four LimitedModes, the per-call context,
 * the plan values and the job-expense input.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

/**
 * Qualification costs, capped.
 */
public interface LimitedExpenseCalc extends ExpenseCalcBase {

    enum LimitedMode {
        STANDARD, EFFECTIVE, FLAT, MAXIMUM
    }

    BigDecimal calculate(LimitedMode mode, CalcContext context, PlanInput plan, JobExpensesInput input);

}
