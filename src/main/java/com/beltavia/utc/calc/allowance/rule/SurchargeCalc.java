/*
 * BaseCalc variant that multiplies the whole flat sideline amount from BaseCalc by the input's
 * activity factor, when one is given. That amount already includes the limited-allowance caps and
 * rounding. It also accepts the activity factor's key.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;

import static com.beltavia.core.math.Decimals.multiply;

/**
 * Multiplies the default sideline amount by the activity factor.
 */
public class SurchargeCalc extends BaseCalc {
    public SurchargeCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    @Override
    protected BigDecimal sidelineAmount(CalcContext cc, JobExpensesInput ein, BigDecimal entitlement) {
        // The caps are applied before the scaling, so a factor above 1 lifts the result past them:
        // a capped 500 with a factor of 1.2 becomes 600.
        BigDecimal res = super.sidelineAmount(cc, ein, entitlement);
        // Without a factor, the BaseCalc result, null included, is returned untouched.
        if (ein.activityFactor() != null) {
            res = multiply(res, ein.activityFactor());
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
