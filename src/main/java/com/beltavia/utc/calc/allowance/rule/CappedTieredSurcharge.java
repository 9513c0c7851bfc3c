/*
 * Computes a tiered car charge and a per-unit average from it, using expenses().rates() in array
 * order. Each tier takes the remaining distance up to its threshold, and that threshold is then
 * subtracted before the next tier, so thresholds act as widths. cappedAmount repeats the car
 * calculation and divides by the original distance.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class CappedTieredSurcharge extends TransportDeduction {

    public CappedTieredSurcharge(final CalcEnvironment environment, final JobExpenses expenses) {
        super(environment, expenses);
    }

    @Override
    protected BigDecimal carAmount(final CalcContext context, final PlanInput planInput, final JobExpensesInput input) {
        BigDecimal distance = input.distance();
        final JobExpenses.ExpenseRate[] expenseRates = expenses().rates();
        BigDecimal amount = null;

        // longValue drops the fraction, so distances under 1 are handled like a null distance and
        // give null.
        if(distance != null && distance.longValue() > 0) {
            // each tier charges the distance up to its threshold; a tier without threshold takes the rest
            for (final JobExpenses.ExpenseRate expenseRate : expenseRates) {
                final BigDecimal thisDistance = DecimalMath.min(distance, expenseRate.threshold());

                amount = DecimalMath.add(amount,
                        DecimalMath.multiply(thisDistance, expenseRate.rate())
                );

                // Example with tiers (20, 0.30) and (50, 0.38) and distance 25: 20 times 0.30 is
                // 6.00, leaving 5; 5 times 0.38 is 1.90; since 5 is not above 50, the loop ends at
                // 7.90.
                if (expenseRate.threshold() != null && DecimalMath.compare(distance, expenseRate.threshold()) > 0) {
                    distance = DecimalMath.subtract(distance, expenseRate.threshold());
                } else {
                    break;
                }
            }
        }

        return amount;
    }

    @Override
    protected BigDecimal cappedAmount(final CalcContext context, final PlanInput planInput, final JobExpensesInput input) {
        final BigDecimal distance = input.distance();
        final BigDecimal carAmount = carAmount(context, planInput, input);
        BigDecimal amount = null;

        if(distance != null && distance.longValue() > 0) {
            // Dividing 7.90 by 25 gives 0.316 per unit.
            amount = DecimalMath.divide(carAmount, distance);
        }

        return amount;
    }
}
