/*
 * Deprecated BaseCalc variant whose flat sideline amount multiplies the second and third rule
 * amounts by the input's workload factor before applyRate, so any reduction factor scales them
 * afterwards. The base amount is rated but not scaled by workload, and the result is capped at the
 * entitlement. It accepts the WorkloadFactor key in addition to everything BaseCalc accepts.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpenses.ExpenseAllowance;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;

import static com.beltavia.core.math.Decimals.add;
import static com.beltavia.core.math.Decimals.max;
import static com.beltavia.core.math.Decimals.min;
import static com.beltavia.core.math.Decimals.multiply;
import static java.math.BigDecimal.ZERO;

/**
 * Scales the sideline limits by the workload factor (Beschäftigungsgrad).
 */
@Deprecated
public class WorkloadFactorCalc extends BaseCalc {

    public WorkloadFactorCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    @Override
    public boolean accepts(FactorKind kind) {
        // The parent decides first, and WorkloadFactor is added only when the parent refuses, so
        // nothing BaseCalc accepts changes.
        boolean res = super.accepts(kind);
        if (!res && kind instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) kind) {
            case WorkloadFactor:
                res = true;
                break;
            default:
                break;
            }
        }
        return res;
    }

    @Override
    protected BigDecimal sidelineAmount(CalcContext cc, JobExpensesInput ein, BigDecimal entitlement) {
        BigDecimal res = null;
        if ((entitlement != null) && entitlement.compareTo(ZERO) > 0) {
            ExpenseAllowance sideline = sidelineRule();
            if (sideline != null) {
                // Unlike the activity-factor variants, no default of 1 is set, so the workload
                // goes to multiply exactly as read.
                BigDecimal workload = ein.workloadFactor();
                // With a reduction factor of 1: baseAmount 100 plus entitlement 2000 times rate
                // 0.1 gives 300; secondAmount 800 times workload 0.5 gives 400, so the max is 400;
                // thirdAmount 2000 times 0.5 gives 1000, and the entitlement 2000 leave 400.
                res = min(min(max(
                        add(applyRate(cc, ein, sideline.baseAmount()), multiply(entitlement, sideline.rate())),
                        applyRate(cc, ein, multiply(sideline.secondAmount(), workload))),
                        applyRate(cc, ein, multiply(sideline.thirdAmount(), workload))), entitlement);
            }
        }
        return res;
    }
}
