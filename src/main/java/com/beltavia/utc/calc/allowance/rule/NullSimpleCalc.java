/*
 * Serves as a FlatExpenseCalc for JobExpenses that yields no amount: the constructor only passes
 * the environment and expenses to TypedCalc, and neither accepts nor amountFor here reads them or
 * holds state, so calls may come in any order.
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

/**
 * Always returns null.
 */
public class NullSimpleCalc extends TypedCalc<JobExpenses> implements FlatExpenseCalc {

    public NullSimpleCalc(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }

    /**
     * Refuses every factor kind. amountFor returns null for every flat mode and input.
     */
    public boolean accepts(FactorKind f) {
        return false;
    }

    @Override
    public BigDecimal amountFor(FlatMode mode, CalcContext cc, PlanInput in, JobExpensesInput ein) {
        // The mode is never switched on, so even a null mode gives null instead of an error.
        return null;
    }

}
