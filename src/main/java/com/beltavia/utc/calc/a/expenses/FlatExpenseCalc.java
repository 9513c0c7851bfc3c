/*
 * Declares the re-entry calculator: amountFor returns the chosen mode's figure from the context,
 * plan and input.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

/**
 * Costs of a re-entry into work.
 */
public interface FlatExpenseCalc extends ExpenseCalcBase {

    enum FlatMode {
        EFFECTIVE, FLAT, STANDARD
    }

    BigDecimal amountFor(FlatMode mode, CalcContext context, PlanInput plan, JobExpensesInput input);

}
