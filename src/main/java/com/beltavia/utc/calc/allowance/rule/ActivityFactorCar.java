/*
 * Transport rule in which car and motorbike rates come from one lookup: the two distances are
 * added and the sum is matched against the car tiers. As a result, the CAR_RATE and MOTORBIKE_RATE
 * modes of TransportDeduction.amountFor give the same value. The bike amount is multiplied by the
 * activity factor, and ActivityFactorMain is accepted in addition to the transport keys.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class ActivityFactorCar extends TransportDeduction {

    public ActivityFactorCar(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    /**
     * The car tiers are used even when this serves as the motorbike rate.
     */
    protected BigDecimal combinedRate(CalcContext context, PlanInput plan, JobExpensesInput input) {
        // Example: car distance 12 and motorbike distance 5 select the first car tier whose limit is at
        // least 17.
        return tierAmount(context, expenses().carTiers(), DecimalMath.add(input.carDistance(), input.motorbikeDistance()));
    }

    @Override
    protected BigDecimal carRate(CalcContext context, PlanInput plan, JobExpensesInput input) {
        return combinedRate(context, plan, input);
    }

    @Override
    protected BigDecimal motorbikeRate(CalcContext context, PlanInput plan, JobExpensesInput input) {
        return combinedRate(context, plan, input);
    }

    @Override
    protected BigDecimal bikeAmount(CalcContext context, PlanInput plan, JobExpensesInput input) {
        BigDecimal result = super.bikeAmount(context, plan, input);
        // The factor is applied only when both it and the parent's bike amount are present; an
        // unused bike yields null from the parent and stays null.
        if (input.activityFactor() != null) {
            if (result != null) {
                result = DecimalMath.multiply(result, input.activityFactor());
            }
        }
        return result;
    }


    @Override
    public boolean accepts(FactorKind importFactor) {
        // This must be checked before the parent call, because TransportDeduction.accepts answers
        // false for any expense key outside its own list.
        if (importFactor instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) importFactor) {
                case ActivityFactorMain:
                    return true;
                default:
                    /* nothing */
            }
        }
        return super.accepts(importFactor);
    }

}
