/*
 * Transport deduction whose standard amount also counts the input's extra factor, and which
 * accepts the effective weekday-stay key on top of the transport keys.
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

public class WeekdayStayTransport extends TransportDeduction {

    public WeekdayStayTransport(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    @Override
    protected BigDecimal standardAmount(CalcContext context, PlanInput plan, JobExpensesInput input) {
        // Days and the day, period, time and extra factors are summed before the cap, so the
        // transport limit bounds the whole sum.
        return DecimalMath.min(DecimalMath.add(DecimalMath.add(DecimalMath.add(DecimalMath.add(input.days(), input.dayFactor()), input.periodFactor()), input.timeFactor()), input.extraFactor()), transportLimit(context));
    }

    @Override
    public boolean accepts(FactorKind importFactor) {
        if (importFactor instanceof JobExpensesInput.JobExpenseKey) {
            // This is checked before the parent call, because TransportDeduction.accepts refuses
            // any expense key outside its list.
            switch ((JobExpensesInput.JobExpenseKey) importFactor) {
                case WeekdayStayTransportEffective:
                    return true;
                default:
                    /* nothing */
            }
        }
        return super.accepts(importFactor);
    }

}
