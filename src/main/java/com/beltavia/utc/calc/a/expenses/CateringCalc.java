/*
 * Declares the meal calculator; one calculate method, whose mode picks the figure.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

/**
 * Meals: subsidized or not, in shift work or not.
 */
public interface CateringCalc extends ExpenseCalcBase {

    /**
     * Each of the four day types (subsidized, unsubsidized and their shift forms) appears plain,
     * with MAX_ and with RATE_; JobExpenses has one ExpenseLimit getter for each of these day
     * types.
     */
    enum CateringMode {
        SUBSIDIZED, UNSUBSIDIZED, SHIFT_SUBSIDIZED, SHIFT_UNSUBSIDIZED,
        MAX_SUBSIDIZED, MAX_UNSUBSIDIZED, MAX_SHIFT_SUBSIDIZED, MAX_SHIFT_UNSUBSIDIZED,
        RATE_SUBSIDIZED, RATE_UNSUBSIDIZED, RATE_SHIFT_SUBSIDIZED, RATE_SHIFT_UNSUBSIDIZED,
        STANDARD, MAXIMUM
    }

    BigDecimal calculate(CateringMode mode, CalcContext context, PlanInput plan, JobExpensesInput input);

}
