/*
 * Transport deduction whose bike limit is multiplied by the input activity factor, so every
 * transport mode that reads bikeLimit sees the scaled value. It also accepts the activity factor
 * input key on top of the transport keys.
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

/**
 * Transport rule that scales the bike limit by the input activity factor.
 */
public class ActivityFactorTransport extends TransportDeduction {

    public ActivityFactorTransport(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }

    @Override
    protected BigDecimal bikeLimit(CalcContext context, PlanInput plan, JobExpensesInput input) {
        // bikeAmount caps with bikeLimit, or returns it, so this scaling also lowers the bike
        // amount.
        BigDecimal result = super.bikeLimit(context, plan, input);
        // A null factor keeps the inherited period-scaled limit. Example: a limit of 50 with
        // factor 0.5 gives 25.
        if (input.activityFactor() != null) {
            result = DecimalMath.multiply(result, input.activityFactor());
        }
        return result;
    }

    @Override
    public boolean accepts(FactorKind importFactor) {
        // ActivityFactorMain must be matched here, since TransportDeduction.accepts returns false
        // for any expense key outside its own list.
        if (importFactor instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) importFactor) {
                case ActivityFactorMain:
                    return true;
                default:
                    /* nothing */
            }
        }
        // Other expense keys and other factor kinds get the inherited transport rules.
        return super.accepts(importFactor);
    }

}
