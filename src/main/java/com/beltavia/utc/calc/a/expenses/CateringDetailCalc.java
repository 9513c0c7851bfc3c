/*
 * Declares the weekday-stay calculator; one calculate method, whose mode picks the figure.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

/**
 * The costs of a weekday stay: meals, accommodation and transport.
 */
public interface CateringDetailCalc extends ExpenseCalcBase {

    /**
     * The three meal kinds (subsidized, unsubsidized, dinner) appear plain, with MAX_ and with
     * RATE_. They match the three weekday catering limits of JobExpenses and the three day counts
     * of JobExpensesInput.
     */
    enum CateringDetailMode {
        CATERING_SUBSIDIZED, CATERING_UNSUBSIDIZED, CATERING_DINNER, CATERING,
        MAX_CATERING_SUBSIDIZED, MAX_CATERING_UNSUBSIDIZED, MAX_CATERING_DINNER,
        RATE_CATERING_SUBSIDIZED, RATE_CATERING_UNSUBSIDIZED, RATE_CATERING_DINNER,
        ACCOMMODATION_EFFECTIVE, TRANSPORT_EFFECTIVE, MAXIMUM, STANDARD
    }

    BigDecimal calculate(CateringDetailMode mode, CalcContext context, PlanInput plan, JobExpensesInput input);

}
