/*
 * Reports the capped transport amount as the average rate across distance tiers, and the first
 * tier's rate when there is no usable distance; the car amount itself is left to the inherited
 * TransportDeduction.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class TieredBreakAllowance extends TransportDeduction {

    public TieredBreakAllowance(final CalcEnvironment environment, final JobExpenses expenses) {
        super(environment, expenses);
    }

    @Override
    protected BigDecimal cappedAmount(final CalcContext context, final PlanInput planInput, final JobExpensesInput input) {
        BigDecimal distance = input.distance();
        final JobExpenses.ExpenseRate[] expenseRates = expenses().rates();

        if (distance != null && distance.longValue() > 0) {
            BigDecimal amount = null;

            // each tier charges the distance up to its threshold; a tier without threshold takes the rest
            for (final JobExpenses.ExpenseRate expenseRate : expenseRates) {
                final BigDecimal thisDistance = DecimalMath.min(distance, expenseRate.threshold());

                amount = DecimalMath.add(amount,
                        DecimalMath.multiply(thisDistance, expenseRate.rate())
                );

                // Thresholds are subtracted as widths, so each tier covers up to its own threshold
                // of the distance still left.
                if (expenseRate.threshold() != null && DecimalMath.compare(distance, expenseRate.threshold()) > 0) {
                    distance = DecimalMath.subtract(distance, expenseRate.threshold());
                } else {
                    break;
                }
            }

            // Divides by input.distance() because the local distance was reduced tier by tier; for
            // example, 7.90 over the original 25 gives 0.316.
            return DecimalMath.divide(amount, input.distance());

        } else {
            // A null distance, or one below 1 because longValue truncates, falls back to the first
            // tier's rate, which needs at least one entry in rates().
            return expenseRates[0].rate();
        }
    }
}
