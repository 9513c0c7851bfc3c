/*
 * Variant of SidelineDeduction whose bounded flat amount is multiplied by the activity factor, and
 * which accepts ActivityFactorMain in addition to the sideline keys.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;

public class SidelineFlatDeduction extends SidelineDeduction {

    public SidelineFlatDeduction(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    @Override
    protected BigDecimal sidelineAmount(CalcContext context, JobExpensesInput input, BigDecimal initAmount) {
        // amountFor calls this only in the flat mode, so effective and standard amounts are not
        // multiplied by the activity factor.
        BigDecimal result = super.sidelineAmount(context, input, initAmount);
        if (input.activityFactor() != null) {
            result = DecimalMath.multiply(result, input.activityFactor());
        }
        return result;
    }

    @Override
    public boolean accepts(FactorKind importFactor) {
        // This is checked first because SidelineDeduction.accepts refuses expense keys outside its
        // own list.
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

}
