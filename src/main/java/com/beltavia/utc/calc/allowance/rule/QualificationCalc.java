/*
 * Qualification expenses calculator that computes an amount for each mode and caps it by the
 * qualification rate from the expense rules. STANDARD uses days plus rate, EFFECTIVE uses the
 * effective amount, and FLAT routes the flat amount through the parent's sideline computation.
 * sidelineRule and sidelineRate point the shared SidelineBase logic at the qualification allowance
 * and rate instead of the general allowance. MAXIMUM returns the rate itself.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.a.expenses.LimitedExpenseCalc;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

import static com.beltavia.core.math.Decimals.min;
import static com.beltavia.core.math.Decimals.sum;

/**
 * Qualification expenses, capped at the qualification rate.
 */
public class QualificationCalc extends SidelineBase implements LimitedExpenseCalc {
    public QualificationCalc(CalcEnvironment environment, JobExpenses qualification) {
        super(environment, qualification);
    }

    @Override
    protected JobExpenses.ExpenseAllowance sidelineRule() {
        return getExpenses().qualificationAllowance();
    }

    @Override
    protected BigDecimal sidelineRate() {
        return getExpenses().qualificationRate();
    }

    @Override
    public boolean accepts(FactorKind kind) {
        // Plan factors and expense keys are answered here; only other kinds reach SidelineBase.
        if (kind instanceof PlanInput.PlanFactor) {
            switch ((PlanInput.PlanFactor) kind) {
            case QualificationExpensesFlatBase:
                return true;
            default:
                return false;
            }
        }
        if (kind instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) kind) {
            case QualificationExpenses:
            case QualificationFlat:
            case QualificationEffective:
                return true;
            default:
                return false;
            }
        }
        return super.accepts(kind);
    }

    @Override
    public BigDecimal calculate(LimitedMode caz, CalcContext cc, PlanInput in, JobExpensesInput ein) {
        BigDecimal res = null;
        // The rate is read once before the switch, so every mode caps against the same value.
        BigDecimal sidelineRate = sidelineRate();
        switch (caz) {
        case STANDARD: {
            // Days 700 and rate 500 sum to 1200; a qualification rate of 1000 then caps the result
            // at 1000.
            res = sum(ein.qualificationDays(), ein.qualificationRate());
            res = min(res, sidelineRate);
            break;
        }
        case EFFECTIVE:
            res = ein.qualificationEffective();
            res = min(res, sidelineRate);
            break;
        case FLAT: {
            res = in.qualificationFlatAmount();
            // The flat amount first passes SidelineBase.sidelineAmount with the qualification
            // allowance, and is then capped again by the rate.
            res = sidelineAmount(cc, ein, res);
            res = min(res, sidelineRate);
            break;
        }
        case MAXIMUM:
            res = sidelineRate;
            break;
        // Any other mode leaves res null.
        default:
            break;
        }
        return res;
    }
}
