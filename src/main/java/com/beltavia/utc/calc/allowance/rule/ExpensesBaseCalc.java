/*
 * Allowance variant whose flat sideline amount scales the second and third allowance amounts by
 * the input's activity factor, and whose effective amount uses only the effective days. It
 * inherits BaseCalc's applyRate, so a reduction factor in the input scales those amounts before
 * the activity factor multiplies them. It accepts the main activity factor on top of BaseCalc's
 * keys.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpenses.ExpenseAllowance;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

import static com.beltavia.core.math.Decimals.add;
import static com.beltavia.core.math.Decimals.max;
import static com.beltavia.core.math.Decimals.min;
import static com.beltavia.core.math.Decimals.multiply;
import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.ZERO;

/**
 * Scales the sideline limits by the activity factor.
 */
public class ExpensesBaseCalc extends BaseCalc {
    public ExpensesBaseCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    @Override
    protected BigDecimal sidelineAmount(CalcContext cc, JobExpensesInput ein, BigDecimal entitlement) {
        BigDecimal res = null;
        // A null, zero or negative entitlement returns null, as does a missing sideline rule.
        if ((entitlement != null) && entitlement.compareTo(ZERO) > 0) {
            ExpenseAllowance sideline = sidelineRule();
            BigDecimal workload = ein.activityFactor();
            // A missing activity factor counts as full workload, so the limits stay unscaled.
            if (workload == null)
                workload = ONE;
            if (sideline != null) {
                // The entitlement times the rule's rate is bounded below by the rated secondAmount
                // times workload, and above by the rated thirdAmount times workload and by the
                // entitlement. With a reduction factor of 1 and workload 0.5, amounts of 400 and
                // 1000 become 200 and 500; a first term of 300 stays 300, and an entitlement of
                // 250 lowers it to 250.
                res = min(min(max(
                        add(res, multiply(entitlement, sideline.rate())),
                        multiply(applyRate(cc, ein, sideline.secondAmount()), workload)),
                        multiply(applyRate(cc, ein, sideline.thirdAmount()), workload)), entitlement);
            }
        }
        return res;
    }

    @Override
    public BigDecimal calculate(AccommodationMode caz, CalcContext cc, PlanInput in, JobExpensesInput ein) {
        // Unlike BaseCalc, STANDARD combines with add, and EFFECTIVE hands only the effective days
        // to applyBaseRate, without the effective rate.
        switch (caz) {
        case STANDARD:
            return add(ein.standardDays(), ein.standardRate());
        case EFFECTIVE:
            return applyBaseRate(cc, ein, ein.effectiveDays());
        case FLAT:
            return sidelineAmount(cc, ein, in.flatAmount());
        default:
            return null;
        }
    }

    @Override
    public boolean accepts(FactorKind kind) {
        // ActivityFactorMain is the only key added here; every other key and kind is answered by
        // BaseCalc.
        if (kind instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) kind) {
            case ActivityFactorMain:
                return true;
            default:
                return super.accepts(kind);
            }
        }
        return super.accepts(kind);
    }
}
