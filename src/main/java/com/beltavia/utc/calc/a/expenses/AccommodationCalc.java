/*
 * Declares the further-expenses calculator: the mode picks which amount is computed from the
 * context, plan and job-expense input.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

/**
 * Further professional expenses: standard, effective or the flat allowance.
 */
public interface AccommodationCalc extends ExpenseCalcBase {

    enum AccommodationMode {
        STANDARD, EFFECTIVE, FLAT
    }

    BigDecimal calculate(AccommodationMode mode, CalcContext context, PlanInput plan, JobExpensesInput input);

}
