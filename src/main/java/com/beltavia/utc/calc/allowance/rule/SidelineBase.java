/*
 * Base for sideline-expense rules: a subclass names the allowance rule and a base rate, and two
 * helpers either turn an initial amount into a bounded allowance or cap it by the base rate. Each
 * bound goes through applyRate, which uses periodAmount only while the rule is missing or enabled.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;

import java.math.BigDecimal;

public abstract class SidelineBase extends PeriodBase {

    public SidelineBase(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    protected abstract JobExpenses.ExpenseAllowance sidelineRule();


    protected abstract BigDecimal sidelineRate();


    protected BigDecimal sidelineAmount(CalcContext context, JobExpensesInput input, BigDecimal initAmount) {
        BigDecimal result = null;
        // Null, zero and negative amounts give null rather than zero, as does a missing rule. With
        // a disabled rule the bounds stay raw, so initAmount 500, rate 0.4, amount 50, firstRate
        // 600 and secondRate 2000 give 200, 250, 600, 600 and finally 500, the cap by initAmount.
        if ((initAmount != null) && (initAmount.compareTo(BigDecimal.ZERO) > 0)) {
            JobExpenses.ExpenseAllowance rule = sidelineRule();
            if (rule != null) {
                // The order matters: share plus the fixed amount, raised to at least
                // firstRate, lowered to at most secondRate, and never above the original amount.
                result = DecimalMath.multiply(initAmount, rule.rate());
                result = DecimalMath.add(applyRate(context, input, rule.amount()), result);
                result = DecimalMath.max(result, applyRate(context, input, rule.firstRate()));
                result = DecimalMath.min(result, applyRate(context, input, rule.secondRate()));
                result = DecimalMath.min(result, initAmount);
            }
        }
        return result;
    }

    protected BigDecimal applyBaseRate(CalcContext context, JobExpensesInput input, BigDecimal initAmount) {
        BigDecimal result = initAmount;
        // A null amount stays null and a missing base rate leaves the amount as is; otherwise the
        // amount is lowered to the base rate after applyRate.
        if (initAmount != null) {
            BigDecimal baseRate = sidelineRate();
            if (baseRate != null) {
                result = DecimalMath.min(result, applyRate(context, input, baseRate));
            }
        }
        return result;
    }

    @Override
    protected BigDecimal applyRate(CalcContext context, JobExpensesInput input, BigDecimal amount) {
        // A disabled rule returns values without the periodAmount step, so the bounds in
        // sidelineAmount are used at face value.
        if ((sidelineRule() == null) || sidelineRule().enabled()) {
            return super.applyRate(context, input, amount);
        } else {
            return amount;
        }
    }

}
