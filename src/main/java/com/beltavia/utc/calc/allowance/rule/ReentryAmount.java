/*
 * Rule for reentry expenses: it answers for the main dependent plan factor and the three reentry
 * keys, and returns the reentry amount for a flat mode straight from the input.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.FlatExpenseCalc;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;
import com.beltavia.utc.calc.core.TypedCalc;

import java.math.BigDecimal;

public class ReentryAmount extends TypedCalc<JobExpenses> implements FlatExpenseCalc {

    public ReentryAmount(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    public boolean accepts(FactorKind importFactor) {
        // Of the plan factors only DependentMain is accepted; other plan factors return false
        // without any further check.
        if (importFactor instanceof PlanInput.PlanFactor) {
            switch (((PlanInput.PlanFactor) importFactor)) {
                case DependentMain:
                    return true;
            }
            return false;
        }

        // The three reentry keys are accepted. Every other expense key and every other factor kind
        // is refused, since nothing here defers to a parent.
        if (importFactor instanceof JobExpensesInput.JobExpenseKey) {
            switch (((JobExpensesInput.JobExpenseKey) importFactor)) {
                case ReentryEffective:
                case ReentryExpenses:
                case ReentryFlat:
                    return true;
            }
            return false;
        }

               return false;
    }


    @Override
    public BigDecimal amountFor(FlatMode mode, CalcContext context, PlanInput plan, JobExpensesInput input) {
        // EFFECTIVE and STANDARD return the input's reentry fields unchanged; FLAT and any other
        // mode give null.
        switch (mode) {
            case EFFECTIVE:
                return input.effectiveReentry();
            case FLAT:
                return null;
            case STANDARD:
                return input.standardReentry();
            default:
                /* nothing */
        }
        return null;
    }

}
