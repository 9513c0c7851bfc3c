/*
 * Adjusts the inherited sideline amount. When no further distance is given and both threshold
 * values are set, a distance just past the deduction amount replaces the amount with that
 * remainder, and the result is then scaled by the input's extra amount. accepts adds
 * ActivityFactorMain and FurtherEffective to the inherited kinds.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;

public class FurtherDeductionAllowance extends QualificationCalc {

    public FurtherDeductionAllowance(final CalcEnvironment environment, final JobExpenses expenses) {
        super(environment, expenses);
    }

    @Override
    public boolean accepts(final FactorKind kind) {
        if (kind instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) kind) {
                // Other keys fall out of the switch to the inherited accepts.
                case ActivityFactorMain:
                case FurtherEffective:
                    return true;
            }
        }

        return super.accepts(kind);
    }

    @Override
    protected BigDecimal sidelineAmount(final CalcContext context, final JobExpensesInput input, final BigDecimal distance) {
        BigDecimal amount = super.sidelineAmount(context, input, distance);
        // thresholdAllowance() and thresholdRate() are dereferenced before any check, so both must be
        // present; only their values may be null.
        final BigDecimal deductionAmount = expenses().thresholdAllowance().firstRate();
        final BigDecimal deductionLimitAmount = expenses().thresholdRate().limit();
        // without a further distance, a small remainder after the deduction replaces the amount
        if (deductionLimitAmount != null && deductionAmount != null && distance != null && input.furtherDistance() == null) {
            // Example with deduction 20 and limit 15: distance 30 leaves 10, which is at most 15
            // and becomes the amount; distance 40 leaves 20 and keeps the inherited amount;
            // distance 10 leaves -10, which is clamped to 0.
            BigDecimal based = distance.subtract(deductionAmount);
            if (based.compareTo(deductionLimitAmount) <= 0) {
                if (based.compareTo(BigDecimal.ZERO) < 0) {
                    based = BigDecimal.ZERO;
                }
                amount = based;
            }
        }
        // The scaling applies whether or not the remainder replaced the amount.
        if (input.extraAmount() != null) {
            amount = DecimalMath.multiply(amount, input.extraAmount());
        }
        return amount;
    }
}
