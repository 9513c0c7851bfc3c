/*
 * Holds the limit arithmetic shared by allowances built on PeriodBase: it reads an ExpenseLimit's
 * amount and rate and passes the rate through the inherited applyRate, which subclasses may
 * override.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;

import java.math.BigDecimal;

public abstract class BaseAllowance extends PeriodBase {

    public BaseAllowance(final CalcEnvironment environment, final JobExpenses expenses) {
        super(environment, expenses);
    }

    BigDecimal combineWithRate(JobExpenses.ExpenseLimit limit, final CalcContext context, final JobExpensesInput input, BigDecimal amount) {
        // Takes the smaller of amount times the limit amount and the adjusted rate; for example, 3
        // days times 8 gives 24, and against an adjusted rate of 20 the result is 20.
        return DecimalMath.min(DecimalMath.multiply(amount, limit.amount()), applyRate(context, input, limit.rate()));
    }

    BigDecimal rateAmount(final JobExpenses.ExpenseLimit limit, final CalcContext context, final JobExpensesInput input) {
        return applyRate(context, input, limit.rate());
    }

    BigDecimal baseRate(final JobExpenses.ExpenseLimit limit, final CalcContext context) {
        return limit.amount();
    }
}
