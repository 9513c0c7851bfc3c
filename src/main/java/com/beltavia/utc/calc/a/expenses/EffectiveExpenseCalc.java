/*
 * Declares the sideline calculator: amountFor returns the chosen mode's figure from the context,
 * plan and input.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

/**
 * Costs of a sideline job.
 */
public interface EffectiveExpenseCalc extends ExpenseCalcBase {

    enum EffectiveMode {
        EFFECTIVE, FLAT, STANDARD
    }

    BigDecimal amountFor(EffectiveMode mode, CalcContext context, PlanInput plan, JobExpensesInput input);

}
