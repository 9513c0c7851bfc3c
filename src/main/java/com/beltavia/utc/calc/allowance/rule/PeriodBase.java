/*
 * Shared base for the tier and sideline rules: applyRate passes each amount through the inherited
 * periodAmount with the context, and accepts answers for the period start and end keys. Subclasses
 * override both methods and fall back to these versions.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.AllowanceRule;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.TypedCalc;

import java.math.BigDecimal;

public abstract class PeriodBase extends TypedCalc<JobExpenses> implements AllowanceRule {

    public PeriodBase(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    /**
     * The input is ignored here, so the result depends only on the context and the amount.
     */
    protected BigDecimal applyRate(CalcContext context, JobExpensesInput input, BigDecimal amount) {
        return periodAmount(context, amount);
    }

    public boolean accepts(FactorKind importFactor) {
        // Only PeriodFrom and PeriodTo give true; other period keys and any other kind of factor
        // give false.
        if (importFactor instanceof CalcContext.PeriodKey) {
            switch (((CalcContext.PeriodKey) importFactor)) {
                case PeriodFrom:
                    return true;
                case PeriodTo:
                    return true;
            }
            return false;
        }
        return false;
    }
}
