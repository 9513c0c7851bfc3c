/*
 * Allowance variant with its own flat sideline amount. The input's reduction factor scales the
 * second and third allowance amounts directly, and baseRateAmount is applied to the bounded
 * result. The limited allowance is used when the entitlement is within its limit, and the general
 * sideline rule otherwise; in both cases the result is capped at the entitlement. STANDARD uses
 * add on days and rate, and EFFECTIVE uses only the effective days.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpenses.ExpenseAllowance;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

import static com.beltavia.core.math.Decimals.add;
import static com.beltavia.core.math.Decimals.compare;
import static com.beltavia.core.math.Decimals.max;
import static com.beltavia.core.math.Decimals.min;
import static com.beltavia.core.math.Decimals.multiply;
import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.ZERO;

/**
 * Allowance calculator with its own sideline scaling by the reduction factor.
 */
public class QualifiedCalc extends BaseCalc {

    public QualifiedCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    @Override
    public BigDecimal calculate(AccommodationMode caz, CalcContext cc, PlanInput in, JobExpensesInput ein) {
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
    protected BigDecimal sidelineAmount(CalcContext cc, JobExpensesInput ein, BigDecimal entitlement) {
        if (entitlement != null && entitlement.compareTo(ZERO) > 0) {
            // A missing reduction factor counts as 1, so the second and third amounts stay
            // unscaled.
            BigDecimal reductionFactor = ein.reductionFactor();
            if (reductionFactor == null)
                reductionFactor = ONE;

            ExpenseAllowance furtherAllowance = getExpenses().limitedAllowance();
            // The limited allowance covers entitlements up to and including its limit. With a
            // limit of 1000, an entitlement of 1000 stays here and 1001 moves to the sideline
            // rule.
            if (furtherAllowance != null && compare(entitlement, furtherAllowance.limit()) <= 0) {
                // Apply the Rate
                BigDecimal res = applyRateOnly(cc, entitlement);
                // Take the larger of baseAmount plus the rated entitlement times rate and the
                // reduced secondAmount, cap it by the reduced thirdAmount, then pass it to
                // baseRateAmount. With baseAmount 50, rate 0.5, rated 400 and factor 0.8: 250
                // against 240 keeps 250, and 800 leaves 250.
                res = baseRateAmount(cc, min(max( // No workload
                        add(furtherAllowance.baseAmount(), multiply(res, furtherAllowance.rate())),
                        multiply(furtherAllowance.secondAmount(), reductionFactor)),
                        multiply(furtherAllowance.thirdAmount(), reductionFactor)));
                // The entitlement cap comes after baseRateAmount, so that call cannot lift the
                // result above the entitlement.
                return min(res, entitlement);
            } else if (entitlement != null && entitlement.compareTo(ZERO) > 0) {
                ExpenseAllowance sideline = sidelineRule();
                // Without a sideline rule, control falls through to the final return null.
                if (sideline != null) {
                    // Apply the Rate
                    BigDecimal res = applyRateOnly(cc, entitlement);
                    // The same formula, using the general sideline rule's amounts.
                    res = baseRateAmount(cc, min(max( // No workload
                            add(sideline.baseAmount(), multiply(res, sideline.rate())),
                            multiply(sideline.secondAmount(), reductionFactor)),
                            multiply(sideline.thirdAmount(), reductionFactor)));
                    return min(res, entitlement);
                }
            }
        }
        return null;
    }
}
