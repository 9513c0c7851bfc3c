/*
 * BaseCalc variant that changes only the mode routing. STANDARD combines days and rate with add,
 * and EFFECTIVE passes only the effective days to applyBaseRate. FLAT keeps BaseCalc's sideline
 * computation, including its limited-allowance branch and rounding.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

import static com.beltavia.core.math.Decimals.add;

/**
 * Simple allowance calculator with the default sideline scaling.
 */
public class SimpleCalc extends BaseCalc {

    public SimpleCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    @Override
    public BigDecimal calculate(AccommodationMode caz, CalcContext cc, PlanInput in, JobExpensesInput ein) {
        switch (caz) {
        case STANDARD:
            return add(ein.standardDays(), ein.standardRate());
        case EFFECTIVE:
            // The effective rate is not added here, unlike BaseCalc's EFFECTIVE case.
            return applyBaseRate(cc, ein, ein.effectiveDays());
        case FLAT:
            return sidelineAmount(cc, ein, in.flatAmount());
        default:
            return null;
        }
    }

}
