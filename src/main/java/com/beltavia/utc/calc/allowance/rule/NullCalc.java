/*
 * Placeholder travel expense calculator: it accepts no factor kinds and returns null for every
 * amount request.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.a.expenses.TravelExpenseCalc;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;
import com.beltavia.utc.calc.core.TypedCalc;

import java.math.BigDecimal;

/**
 * Always returns null.
 */
public class NullCalc extends TypedCalc<JobExpenses> implements TravelExpenseCalc {

    /**
     * The expense rules are handed to TypedCalc but are not read by this class.
     */
    public NullCalc(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }

    /**
     * Refuses every factor kind, and amountFor ignores all arguments, including the rule argument.
     */
    public boolean accepts(FactorKind f) {
        return false;
    }

    @Override
    public BigDecimal amountFor(ZeroRuleArg mode, CalcContext cc, PlanInput in, JobExpensesInput ein) {
        return null;
    }

}
