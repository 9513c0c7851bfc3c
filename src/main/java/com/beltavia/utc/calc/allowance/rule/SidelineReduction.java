/*
 * SidelineDeduction variant that differs only in also accepting FurtherReductionFactor; amounts
 * are computed exactly as in the parent.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;

public class SidelineReduction extends SidelineDeduction {

    public SidelineReduction(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }

    @Override
    public boolean accepts(FactorKind importFactor) {
        if (importFactor instanceof JobExpensesInput.JobExpenseKey) {
            // This must come before the parent call, which answers false for any expense key
            // outside the sideline list.
            switch ((JobExpensesInput.JobExpenseKey) importFactor) {
                case FurtherReductionFactor:
                    return true;
                default:
                    /* nothing */
            }
        }
        return super.accepts(importFactor);
    }

}
