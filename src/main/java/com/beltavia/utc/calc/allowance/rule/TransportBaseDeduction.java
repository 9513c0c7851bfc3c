/*
 * Transport rule whose bike limit is the last transport tier's limit with no periodAmount step,
 * which changes both the BIKE_LIMIT result and the cap inside bikeAmount.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class TransportBaseDeduction extends TransportDeduction {

    public TransportBaseDeduction(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }

    /**
     * bikeBase still divides that same tier limit, so the base and the limit come from one value.
     */
    @Override
    protected BigDecimal bikeLimit(CalcContext context, PlanInput plan, JobExpensesInput input) {
        return lastTier(context, expenses().transportTiers());
    }


}
