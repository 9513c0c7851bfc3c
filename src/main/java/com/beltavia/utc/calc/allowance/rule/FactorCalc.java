/*
 * Allowance variant whose flat sideline amount adds the rated base amount to the entitlement times
 * the rate. It then bounds that sum by the rated second and third amounts, each scaled by the
 * input's activity factor, and caps it at the entitlement. This replaces BaseCalc's
 * limited-allowance branch and rounding. It also accepts the main activity factor key.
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
public class FactorCalc extends BaseCalc {

    public FactorCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    @Override
    public BigDecimal calculate(AccommodationMode caz, CalcContext cc, PlanInput in, JobExpensesInput ein) {
        switch (caz) {
        case STANDARD:
            return add(ein.standardDays(), ein.standardRate());
        case EFFECTIVE:
            return applyBaseRate(cc, ein, add(ein.effectiveDays(), ein.effectiveRate()));
        case FLAT:
            return sidelineAmount(cc, ein, in.flatAmount());
        default:
            return null;
        }
    }

    @Override
    protected BigDecimal sidelineAmount(CalcContext cc, JobExpensesInput ein, BigDecimal entitlement) {
        BigDecimal res = null;
        // A null, zero or negative entitlement, or a missing sideline rule, gives null.
        if ((entitlement != null) && entitlement.compareTo(ZERO) > 0) {
            ExpenseAllowance sideline = sidelineRule();
            if (sideline != null) {
                // The activity factor is read only when a rule exists; null means 1, so the bounds
                // stay unscaled.
                BigDecimal workload = ein.activityFactor();
                if (workload == null)
                    workload = ONE;
                // With a reduction factor of 1: baseAmount 100 plus entitlement 2000 times rate
                // 0.2 gives 500; secondAmount 600 times workload 0.5 gives 300, so the max is 500;
                // thirdAmount 1600 times 0.5 gives 800, and the entitlement 2000 leave 500.
                res = min(min(max(
                        add(applyRate(cc, ein, sideline.baseAmount()), multiply(entitlement, sideline.rate())),
                        multiply(applyRate(cc, ein, sideline.secondAmount()), workload)),
                        multiply(applyRate(cc, ein, sideline.thirdAmount()), workload)), entitlement);
            }
        }
        return res;
    }

    @Override
    public boolean accepts(FactorKind kind) {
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
