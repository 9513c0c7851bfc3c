/*
 * Allowance variant that uses the plan's federal flat amount for FLAT. That amount is the
 * entitlement times the sideline rate, bounded by the second and third amounts scaled by the
 * activity factor, without applyRate or an entitlement cap. STANDARD returns days plus rate only
 * when the sum is positive and a sideline rule exists. It also accepts the federal flat base plan
 * factor and the main activity factor key.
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
 * Uses the federal flat amount; the standard amount is returned unscaled.
 */
public class StandardFactorCalc extends BaseCalc {

    public StandardFactorCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    @Override
    public BigDecimal calculate(AccommodationMode caz, CalcContext cc, PlanInput in, JobExpensesInput ein) {
        switch (caz) {
        case STANDARD:
            // STANDARD goes through standardAmount instead of returning days plus rate directly,
            // so it can yield null.
            return standardAmount(cc, ein);
        case EFFECTIVE:
            return applyBaseRate(cc, ein, add(ein.effectiveDays(), ein.effectiveRate()));
        case FLAT:
            return sidelineAmount(cc, ein, in.flatAmountFederal());
        default:
            return null;
        }
    }

    /**
     * Days plus rate are returned unchanged when the sum is positive and a sideline rule is
     * configured, and null otherwise; days 800 and rate 200 give 1000 as is.
     */
    protected BigDecimal standardAmount(CalcContext cc, JobExpensesInput ein) {
        BigDecimal res = null;
        BigDecimal entitlement = add(ein.standardDays(), ein.standardRate());
        if ((entitlement != null) && entitlement.compareTo(ZERO) > 0) {
            ExpenseAllowance sideline = sidelineRule();
            if (sideline != null) {
                BigDecimal workload = ein.activityFactor();
                if (workload == null)
                    workload = ONE;
                res = entitlement;
            }
        }
        return res;
    }

    @Override
    protected BigDecimal sidelineAmount(CalcContext cc, JobExpensesInput ein, BigDecimal entitlement) {
        BigDecimal res = null;
        // A null, zero or negative entitlement, or a missing sideline rule, gives null.
        if ((entitlement != null) && entitlement.compareTo(ZERO) > 0) {
            ExpenseAllowance sideline = sidelineRule();
            if (sideline != null) {
                BigDecimal workload = ein.activityFactor();
                if (workload == null)
                    workload = ONE;
                // There is no base amount and no final min with the entitlement, so the result can
                // exceed it. An entitlement of 500 with rate 1, secondAmount 800, workload 1 and
                // thirdAmount 1000 gives max(500, 800) = 800, then min with 1000 keeps 800.
                res = min(max(
                        multiply(entitlement, sideline.rate()),
                        multiply(sideline.secondAmount(), workload)),
                        multiply(sideline.thirdAmount(), workload));
            }
        }
        return res;
    }

    @Override
    public boolean accepts(FactorKind kind) {
        // JobExpensesFlatBaseFederal is added; other plan factors go to BaseCalc, which still
        // accepts JobExpensesFlatBase.
        if (kind instanceof PlanInput.PlanFactor) {
            switch ((PlanInput.PlanFactor) kind) {
            case JobExpensesFlatBaseFederal:
                return true;
            default:
                return super.accepts(kind);
            }
        }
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
