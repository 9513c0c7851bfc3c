/*
 * Computes the retention deduction for the care calculator: it reads a rate from the flag values,
 * grosses it up for some calculation modes, applies it to the retention base, clamps at zero and
 * truncates. All other care behaviour comes from StandardCareDeductionCalculator, whose
 * getCalcContext supplies the flag values.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.compare;
import static com.beltavia.core.math.DecimalOps.divide;
import static com.beltavia.core.math.DecimalOps.multiply;
import static com.beltavia.core.math.DecimalOps.round;
import static com.beltavia.core.math.DecimalOps.subtract;

import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CareDeductionCalculator.CareCalculationMode;
import com.beltavia.utc.calc.socialdeduction.parameters.FlagValueProvider;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionContext;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Same disease-and-accident calculation as the parent, except the retention deduction is truncated
 * instead of rounded half-up. Everything else is inherited.
 */
public class ZhCareDeductionCalculator extends StandardCareDeductionCalculator {
    private static final Logger logger = LoggerFactory.getLogger(ZhCareDeductionCalculator.class);

    public ZhCareDeductionCalculator(CalcEnvironment clientContext, SocialDeductionContext calcContext) {
        super(clientContext, calcContext);
    }


    @Override
    public BigDecimal computeRetentionDeduction(RetentionContext retentionContext, CareCalculationMode calculationMode) {
        FlagValueProvider flagValues = getCalcContext().getFlagValues();
        // A null value skips the whole calculation, so the method returns null rather than zero.
        BigDecimal divisor = flagValues.getValue();
        BigDecimal deduction = null;
        if (divisor != null) {
            // Mirrors the parent's gross-up rule (Regular never, Recursive always, other modes
            // only when flagged), so a change there must be repeated here.
            if (calculationMode != CareCalculationMode.Regular
                    && (calculationMode == CareCalculationMode.Recursive || flagValues.isFlag())) {
                // Turns a net rate into a gross one: 0.2 becomes 0.2 / 0.8 = 0.25.
                divisor = divide(divisor, subtract(BigDecimal.ONE, divisor));
            }

            // E.g. a retention base of 10000 at the grossed-up rate 0.25 gives 2500 before
            // truncation.
            deduction = multiply(retentionContext.getRetentionBase(), divisor);
            // Clamping happens before rounding, so the value rounded is never negative.
            if (compare(deduction, BigDecimal.ZERO) <= 0)
                deduction = BigDecimal.ZERO;
        }
        // This check keeps round from receiving the null left by a missing rate.
        if (deduction != null)
            deduction = round(deduction, RoundingMode.DOWN, null);
        return deduction;
    }
}
