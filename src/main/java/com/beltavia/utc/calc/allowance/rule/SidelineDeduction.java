/*
 * Sideline deduction that takes its rule and base rate from the expenses' sideline allowance and
 * computes the amount per effective mode. Effective expenses are capped by the base rate, while
 * the flat mode builds an amount from the plan and bounds it through sidelineAmount. The standard
 * mode combines two input values. Its applyRate lets an input sideline factor replace the parent's
 * handling of every bound.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.EffectiveExpenseCalc;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class SidelineDeduction extends SidelineBase implements EffectiveExpenseCalc {

    public SidelineDeduction(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    @Override
    protected JobExpenses.ExpenseAllowance sidelineRule() {
        return expenses().sidelineAllowance();
    }

    @Override
    protected BigDecimal sidelineRate() {
        // A missing allowance gives null, which applyBaseRate treats as no cap.
        if (expenses().sidelineAllowance() != null) {
            return expenses().sidelineAllowance().baseRate();
        } else {
            return null;
        }
    }


    @Override
    public boolean accepts(FactorKind importFactor) {
        // Three plan factors are accepted. Other plan factors, and expense keys outside the four
        // sideline keys, are refused here, so subclasses that accept more keys must check them
        // before calling this method.
        if (importFactor instanceof PlanInput.PlanFactor) {
            switch (((PlanInput.PlanFactor) importFactor)) {
                case DependentMain:
                case DependentSideline:
                case JobExpensesSidelineFlatBase:
                    return true;
            }
            return false;
        }

        if (importFactor instanceof JobExpensesInput.JobExpenseKey) {
            switch (((JobExpensesInput.JobExpenseKey) importFactor)) {
                case SidelineReductionFactor:
                case SidelineEffective:
                case SidelineExpenses:
                case SidelineFlat:
                    return true;
            }
            return false;
        }

        return super.accepts(importFactor);
    }

    @Override
    public BigDecimal amountFor(EffectiveMode mode, CalcContext context, PlanInput plan, JobExpensesInput input) {
        switch (mode) {
            case EFFECTIVE:
                return applyBaseRate(context, input, input.sidelineEffective());
            case FLAT: {
                // Plan hours are capped at flatDivisor before the multiplication: a plan amount of
                // 20, 30 hours and a divisor of 25 give 20 × 25 = 500.
                BigDecimal initAmount = DecimalMath.multiply(plan.planAmount(), DecimalMath.min(plan.planHours(), expenses().flatDivisor()));
                return sidelineAmount(context, input, initAmount);
            }
            case STANDARD:
                return DecimalMath.lesser(input.sidelineBase(), input.sidelineMultiplier());
            default:
                /* nothing */
        }
        return null;
    }

    @Override
    protected BigDecimal applyRate(CalcContext context, JobExpensesInput input, BigDecimal amount) {
        // With a sideline factor the amount is taken as that percentage, and neither the enabled
        // check nor the periodAmount step of the parents runs.
        if (input.sidelineFactor() != null) {
            return DecimalMath.percent(amount, input.sidelineFactor());
        } else {
            return super.applyRate(context, input, amount);
        }
    }

}
