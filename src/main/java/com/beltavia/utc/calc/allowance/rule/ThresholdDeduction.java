package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;

/**
 * Qualification rule that, for first entries only, can replace the inherited sideline amount when
 * the amount lies close to the allowance's first rate.
 */
public class ThresholdDeduction extends QualificationCalc {

    public ThresholdDeduction(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    @Override
    public boolean accepts(FactorKind importFactor) {
        if (importFactor instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) importFactor) {
                case ActivityFactorMain:
                case FurtherEffective:
                    return true;
                default:
                    /* nothing */
            }
        }
        return super.accepts(importFactor);
    }

    @Override
    protected BigDecimal sidelineAmount(CalcContext context, JobExpensesInput input, BigDecimal initAmount) {
        BigDecimal result = super.sidelineAmount(context, input, initAmount);
        // Here limit is read from the allowance's first rate and threshold from the threshold's limit,
        // so keep each source as it stands.
        BigDecimal limit = expenses().thresholdAllowance().firstRate();
        BigDecimal threshold = expenses().thresholdRate().limit();
        // A null setting, a null amount or a set reentry date keeps the inherited result.
        if ((threshold != null) && (limit != null) && (initAmount != null) && (input.reentryDate() == null)) {
            // if the amount exceeds the limit by no more than the threshold, only the excess (at least zero) counts
            BigDecimal rest = initAmount.subtract(limit);
            // Example: amount 1200, first rate 1000 and threshold 300 give a rest of 200, which
            // replaces the result. Amount 1400 gives 400, which keeps the inherited result.
            if (rest.compareTo(threshold) <= 0) {
                if (rest.compareTo(BigDecimal.ZERO) < 0) {
                    rest = BigDecimal.ZERO;
                }
                result = rest;
            }
        }
        return result;
    }

}
