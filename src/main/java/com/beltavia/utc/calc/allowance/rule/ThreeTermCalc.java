/*
 * BaseCalc variant whose flat sideline amount uses only the general sideline rule. All three rule
 * amounts go through baseRateAmount, and no reduction or activity factor is applied. BaseCalc's
 * limited allowance and roundAmount are bypassed.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpenses.ExpenseAllowance;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;

import java.math.BigDecimal;

import static com.beltavia.core.math.Decimals.add;
import static com.beltavia.core.math.Decimals.max;
import static com.beltavia.core.math.Decimals.min;
import static com.beltavia.core.math.Decimals.multiply;
import static java.math.BigDecimal.ZERO;

/**
 * Three term Sideline calculator.
 */
public class ThreeTermCalc extends BaseCalc {
    public ThreeTermCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    @Override
    protected BigDecimal sidelineAmount(CalcContext cc, JobExpensesInput ein, BigDecimal base) {
        BigDecimal res = null;
        // A null, zero or negative base, or a missing sideline rule, gives null.
        if ((base != null) && base.compareTo(ZERO) > 0) {
            ExpenseAllowance sideline = sidelineRule();
            if (sideline != null) {
                // If baseRateAmount yields 100, 300 and 900: base 1000 times rate 0.4 plus 100
                // gives 500, max with 300 keeps 500, min with 900 keeps 500, and the base of 1000
                // does not cap it.
                res = min(min(max( // No workload
                        add(baseRateAmount(cc, sideline.baseAmount()), multiply(base, sideline.rate())),
                        baseRateAmount(cc, sideline.secondAmount())),
                        baseRateAmount(cc, sideline.thirdAmount())), base);
            }
        }
        return res;
    }
}
