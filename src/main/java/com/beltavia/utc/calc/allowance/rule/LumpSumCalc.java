/*
 * Lump-sum expense calculator outside the sideline hierarchy. It computes a base part and an
 * excess part from the plan's extra lump-sum amount and caps their sum by the plan's lump-sum
 * base. Only two plan factors and one expense key are accepted.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.a.expenses.SimpleExpenseCalc;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;
import com.beltavia.utc.calc.core.TypedCalc;
import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;

import static com.beltavia.core.math.Decimals.BASE_FACTOR;
import static com.beltavia.core.math.Decimals.EXCESS_FACTOR;
import static com.beltavia.core.math.Decimals.add;
import static com.beltavia.core.math.Decimals.max;
import static com.beltavia.core.math.Decimals.min;
import static com.beltavia.core.math.Decimals.multiply;
import static com.beltavia.core.math.Decimals.subtract;
import static java.math.BigDecimal.ZERO;

/**
 * Lump sum allowance calculator.
 */
public class LumpSumCalc extends TypedCalc<JobExpenses> implements SimpleExpenseCalc {

    public LumpSumCalc(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }

    /**
     * Kinds outside the listed cases are refused, and no parent is consulted.
     */
    public boolean accepts(FactorKind f) {
        if (f instanceof PlanInput.PlanFactor) {
            switch ((PlanInput.PlanFactor) f) {
            case LumpSumAllowance:
            case LumpSumExpensesFlatBase:
                return true;
            default:
                return false;
            }
        }
        if (f instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) f) {
            case FurtherFlat:
                return true;
            default:
                return false;
            }
        }
        return false;
    }

    /**
     * Return a lump sum.
     */
    @Override
    public BigDecimal calculate(CalcContext cc, PlanInput in, JobExpensesInput ein) {
        BigDecimal lumpSumBase = in.lumpSumBase();
        BigDecimal lumpSumExtra = in.lumpSumExtra();
        BigDecimal basePart = null;
        BigDecimal excessPart = null;
        // Both plan values must be present; otherwise both parts stay null when they reach the
        // final add and min.
        if (lumpSumBase != null && lumpSumExtra != null) {
            // The base part is the extra times BASE_FACTOR minus the standard rate, floored at
            // zero and capped at 4200.
            basePart = min(max(subtract(multiply(lumpSumExtra, BASE_FACTOR), ein.standardRate()), ZERO), new BigDecimal(4200));
            // Only the extra above 111000 counts here, so an extra at or below 111000 gives zero.
            // For an extra of 121000, the difference of 10000 is multiplied by EXCESS_FACTOR,
            // floored at zero and capped at 5600.
            excessPart = min(max(multiply(subtract(lumpSumExtra, new BigDecimal(111000)), EXCESS_FACTOR), ZERO),
                    new BigDecimal(5600));
        }
        // The two parts are added and then capped by the lump-sum base, so a small base limits the
        // result whatever the parts are.
        return min(
                add(basePart,
                        excessPart),
                lumpSumBase);
    }

}
