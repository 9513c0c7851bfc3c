/*
 * BaseCalc variant that rounds results down in roundAmount. BaseCalc calls roundAmount only in its
 * limited-allowance FLAT branch, so only that path changes.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.core.CalcEnvironment;

import java.math.BigDecimal;
import java.math.RoundingMode;

import static com.beltavia.core.math.Decimals.round;

/**
 * Just like the BaseCalc. However, the result is rounded down.
 */
public class FloorRoundingCalc extends BaseCalc {
    public FloorRoundingCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    @Override
    protected BigDecimal roundAmount(BigDecimal amount) {
        // FLOOR rounds toward negative infinity, so negative amounts move away from zero.
        return (round(amount, RoundingMode.FLOOR, new BigDecimal(100)));
    }
}
