/*
 * Extends the AwardCalculator rule with the main activity factor: each rate from the parent is
 * multiplied by that factor when the input supplies one. The matching key is accepted on top of
 * whatever the parent accepts.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;

public class ActivityFactorBase extends AwardCalculator {

    public ActivityFactorBase(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    @Override
    public boolean accepts(FactorKind importFactor) {
        // ActivityFactorMain is accepted here; every other factor, including other expense keys,
        // is left to the parent's answer.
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

    @Override
    protected BigDecimal applyRate(CalcContext context, JobExpensesInput input, BigDecimal amount) {
        BigDecimal result = super.applyRate(context, input, amount);
        // Without an activity factor the parent's rate is returned unchanged; with factor 0.5, a
        // parent rate of 80 becomes 40.
        if (input.activityFactor() != null) {
            result = DecimalMath.multiply(result, input.activityFactor());
        }
        return result;
    }

}
