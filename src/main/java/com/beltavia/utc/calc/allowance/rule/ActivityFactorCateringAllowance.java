/*
 * A catering per-diem variant that also accepts ActivityFactorMain and scales every rate applied
 * through applyRate by the input's extra amount.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.CateringDetailCalc;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;

public class ActivityFactorCateringAllowance extends PerDiemAllowance implements CateringDetailCalc {

    public ActivityFactorCateringAllowance(final CalcEnvironment environment, final JobExpenses expenses) {
        super(environment, expenses);
    }

    @Override
    public boolean accepts(final FactorKind kind) {
        if (kind instanceof JobExpensesInput.JobExpenseKey) {
            // Any other JobExpenseKey goes to PerDiemAllowance.accepts, which answers false for
            // keys outside its own list.
            if (kind == JobExpensesInput.JobExpenseKey.ActivityFactorMain) {
                return true;
            }
        }

        return super.accepts(kind);
    }

    @Override
    protected BigDecimal applyRate(CalcContext context, JobExpensesInput input, BigDecimal amount) {
        // combineWithRate and rateAmount in BaseAllowance both go through applyRate, so the extra
        // amount scales the meal caps too; for example, a cap of 14 with an extra amount of 1.5
        // becomes 21.
        BigDecimal total = super.applyRate(context, input, amount);
        if (input.extraAmount() != null) {
            total = DecimalMath.multiply(total, input.extraAmount());
        }
        return total;
    }
}
