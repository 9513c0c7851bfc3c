/*
 * Prices car travel over distance tiers and reports the capped amount as the rate of the tier
 * where the distance ends, not an average. Both methods walk expenses().rates() in array order and
 * subtract each tier's threshold from a local copy of the distance, so thresholds act as widths.
 * Both return null for a missing distance or for one below 1, because longValue truncates.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

@Deprecated
public class TieredLegacyAllowance extends TransportDeduction {

    public TieredLegacyAllowance(final CalcEnvironment environment, final JobExpenses expenses) {
        super(environment, expenses);
    }

    @Override
    protected BigDecimal carAmount(final CalcContext context, final PlanInput planInput, final JobExpensesInput input) {
        BigDecimal distance = input.distance();
        final JobExpenses.ExpenseRate[] expenseRates = expenses().rates();
        BigDecimal amount = null;

        if (distance != null && distance.longValue() > 0) {
            // each tier charges the distance up to its threshold; a tier without threshold takes the rest
            for (final JobExpenses.ExpenseRate expenseRate : expenseRates) {
                final BigDecimal thisDistance = DecimalMath.min(distance, expenseRate.threshold());

                amount = DecimalMath.add(amount,
                        DecimalMath.multiply(thisDistance, expenseRate.rate())
                );

                // Example with tiers (20, 0.30) and (50, 0.38) and distance 25: 20 times 0.30 is
                // 6.00, leaving 5; 5 times 0.38 is 1.90; the total is 7.90.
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
        BigDecimal distance = input.distance();
        final JobExpenses.ExpenseRate[] expenseRates = expenses().rates();
        BigDecimal amount = null;

        if (distance != null && distance.longValue() > 0) {
            // rate of the tier in which the distance ends
            for (final JobExpenses.ExpenseRate expenseRate : expenseRates) {
                // amount is overwritten on each pass, so the last tier visited gives the result.
                amount = expenseRate.rate();

                // With those tiers, distance 25 ends on 0.38; a distance of exactly 20 is not
                // strictly greater than the first threshold, so it stays at 0.30.
                if (expenseRate.threshold() != null && DecimalMath.compare(distance, expenseRate.threshold()) > 0) {
                    distance = DecimalMath.subtract(distance, expenseRate.threshold());
                } else {
                    break;
                }
            }
        }

        return amount;
    }
}
