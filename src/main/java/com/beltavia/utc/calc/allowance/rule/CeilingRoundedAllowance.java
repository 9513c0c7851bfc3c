/*
 * Computes car and motor-vehicle figures from input factors rounded up to whole units. carAmount
 * rounds distance times rate factor up and multiplies it by the inherited tierRate for the
 * distance, and motorVehicleRate rounds ceiling base times ceiling factor up.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CeilingRoundedAllowance extends TransportDeduction {

    public CeilingRoundedAllowance(final CalcEnvironment environment, final JobExpenses expenses) {
        super(environment, expenses);
    }

    @Override
    protected BigDecimal carAmount(final CalcContext context, final PlanInput planInput, final JobExpensesInput input) {
        BigDecimal amount = DecimalMath.multiply(input.distance(), input.rateFactor());
        if (amount != null) {
            // CEILING rounds toward positive infinity, so 12.3 becomes 13 and -2.5 becomes -2; the
            // rounding is skipped when the product is null.
            amount = amount.setScale(0, RoundingMode.CEILING);
        }
        return DecimalMath.product(amount, tierRate(context, expenses().rates(), input.distance()));
    }

    @Override
    protected BigDecimal motorVehicleRate(CalcContext context, PlanInput planInput, JobExpensesInput input) {
        BigDecimal amount = DecimalMath.multiply(input.ceilingBase(), input.ceilingFactor());
        if (amount != null) {
            // Example: 4.2 times 1.5 is 6.3, which is returned as 7.
            amount = amount.setScale(0, RoundingMode.CEILING);
        }
        return amount;
    }
}
