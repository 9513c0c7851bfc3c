/*
 * Declares one amount calculation keyed by a ZeroRuleArg of three modes, with the context, plan
 * values and job-expense input as its other arguments.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

/**
 * Association fees.
 */
public interface TravelExpenseCalc extends ExpenseCalcBase {

    enum ZeroRuleArg {
        EFFECTIVE, FLAT, STANDARD
    }

    BigDecimal amountFor(ZeroRuleArg mode, CalcContext context, PlanInput plan, JobExpensesInput input);

}
