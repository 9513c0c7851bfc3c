/*
 * A per-diem rule whose standard total leaves the parking sum out, adding only the accommodation
 * and transport sums before the cap from maximumAmount.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;

import java.math.BigDecimal;

public class PerDiemStandardAllowance extends PerDiemAllowance {

    public PerDiemStandardAllowance(final CalcEnvironment environment, final JobExpenses expenses) {
        super(environment, expenses);
    }

    @Override
    protected BigDecimal standardTotal(final CalcContext context, final JobExpensesInput input) {
        // Example: accommodation 60 plus transport 25 is 85, and against a maximum of 80 the
        // result is 80.
        return DecimalMath.min(DecimalMath.add(input.accommodationSum(), input.transportSum()), maximumAmount(context));
    }
}
