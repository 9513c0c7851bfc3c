/*
 * Computes a care deduction by adding up the categories the caller selects. The
 * disease-and-accident part subtracts a retention deduction from the entered rate and floors the
 * difference at zero; the handicap part is the insured amount unchanged. The retention deduction
 * is public: it multiplies the retention base by the flag provider's value, grosses that value up
 * by mode and flag, floors the product at zero and rounds last. The disease-and-accident part
 * calls that same public method with the caller's mode, so an override of the retention step
 * changes both results.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.add;
import static com.beltavia.core.math.DecimalOps.compare;
import static com.beltavia.core.math.DecimalOps.divide;
import static com.beltavia.core.math.DecimalOps.max;
import static com.beltavia.core.math.DecimalOps.multiply;
import static com.beltavia.core.math.DecimalOps.orDefault;
import static com.beltavia.core.math.DecimalOps.round;
import static com.beltavia.core.math.DecimalOps.subtract;

import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.InsuranceInput;
import com.beltavia.utc.calc.core.HealthCostsInput.HealthCostType;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.RevenueInput.RetentionField;
import com.beltavia.utc.calc.socialdeduction.parameters.CareDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CareDeductionCalculator.CareCalculationMode;
import com.beltavia.utc.calc.socialdeduction.parameters.CareDeductionCalculator.CareDeductionCategory;
import com.beltavia.utc.calc.socialdeduction.parameters.FlagValueProvider;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionContext;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Care-deduction calculator that adds a disease-and-accident part and a handicap part. Its
 * retention deduction is rounded half-up, and subclasses can change only that step.
 */
public class StandardCareDeductionCalculator extends AbstractCalculator<SocialDeductionContext> implements CareDeductionCalculator {
    private static final Logger logger = LoggerFactory.getLogger(StandardCareDeductionCalculator.class);

    public StandardCareDeductionCalculator(CalcEnvironment clientContext, SocialDeductionContext calcContext) {
        super(clientContext, calcContext);
    }

    /**
     * Accepts only module type, tax year, the disease-and-accident retention base, and the
     * DISEASEANDACCIDENT and HANDICAP insurance fields. Every other field, of any type, is
     * rejected.
     */
    public boolean accepts(Field field) {
        if (field instanceof CalculationInputField) {
            switch ((CalculationInputField) field) {
                case ModuleType:
                case TaxYear:
                    return true;
                default:
                    return false;
            }
        }

        if (field instanceof RetentionField) {
            switch ((RetentionField) field) {
                case DiseaseAndAccidentRetentionBase:
                    return true;
                default:
                    return false;
            }
        }

        if (field instanceof HealthCostType) {
            switch ((HealthCostType) field) {
                case DISEASEANDACCIDENT:
                case HANDICAP:
                    return true;
                default:
                    return false;
            }
        }


        return false;
    }

    /**
     * Parts are combined with add starting from null, so the result sums whichever parts are
     * selected, and each part may be null when its input is missing.
     */
    @Override
    public BigDecimal computeDeduction(Set<CareDeductionCategory> deductionCategories, CalcCase calcCase, RetentionContext retentionContext, InsuranceInput input, CareCalculationMode calculationMode) {
        BigDecimal deduction = null;
        // Walks the enum rather than the set, so parts are added in declaration order whatever the
        // set's iteration order. If no category is selected, the result stays null.
        for (CareDeductionCategory category : CareDeductionCategory.values()) {
            // Only the two categories handled in the switch contribute, and the set must not be
            // null.
            if (deductionCategories.contains(category)) {
                switch (category) {
                    case DiseaseAndAccident:
                        // The calculation mode reaches only this part; the handicap part ignores
                        // both the mode and the retention context.
                        deduction = add(deduction,
                                diseaseAndAccidentFactor(calcCase, retentionContext, input, calculationMode));
                        break;
                    case Handicap:
                        deduction = add(deduction,
                                handicapFactor(calcCase, retentionContext, input));
                        break;
                }
            }
        }
        return deduction;
    }

    /**
     * The case and retention context are not used; the part is null when no insured amount is
     * entered.
     */
    private BigDecimal handicapFactor(CalcCase calcCase, RetentionContext retentionContext, InsuranceInput input) {
        // The handicap part is the insured amount as entered, not a rate.
        return orDefault(input.getInsuredAmount(), null);
    }

    private BigDecimal diseaseAndAccidentFactor(CalcCase calcCase, RetentionContext retentionContext, InsuranceInput input, CareCalculationMode calculationMode) {
        // E.g. a rate of 1500 with a retention deduction of 1200 gives 300, and a deduction of
        // 1800 gives zero.
        BigDecimal rate = input.getRate();
        // Without a rate this part contributes null, not zero.
        if (rate == null) return null;
        // The rate is reduced by the retention deduction computed for the same calculation mode,
        // never below zero.
        return max(subtract(rate, computeRetentionDeduction(retentionContext, calculationMode)), BigDecimal.ZERO);
    }

    @Override
    public BigDecimal computeRetentionDeduction(RetentionContext retentionContext, CareCalculationMode calculationMode) {
        // The provider is read on each call. Without a value the deduction stays null and rounding
        // is skipped.
        FlagValueProvider flagValues = getCalcContext().getFlagValues();
        BigDecimal divisor = flagValues.getValue();
        BigDecimal deduction = null;
        if (divisor != null) {
            // Regular mode never grosses up and Recursive always does; any other mode grosses up
            // only when the flag is set. Gross-up turns v into v/(1-v): 0.2 becomes 0.25, so a
            // base of 1000 yields 250 instead of 200. A value of 1 makes the denominator zero.
            if (calculationMode != CareCalculationMode.Regular
                    && (calculationMode == CareCalculationMode.Recursive || flagValues.isFlag())) {
                divisor = divide(divisor, subtract(BigDecimal.ONE, divisor));
            }

            // E.g. a value of 0.5 grosses up to 1.0, so a retention base of 4000 gives 2000 in
            // Regular mode and 4000 in Recursive mode.
            deduction = multiply(retentionContext.getRetentionBase(), divisor);
            // Non-positive products are clamped to zero, so a negative base never produces a
            // negative deduction.
            if (compare(deduction, BigDecimal.ZERO) <= 0)
                deduction = BigDecimal.ZERO;
        }
        // Rounding comes after the zero floor, so a clamped zero and a positive product both pass
        // through the same HALF_UP rounding.
        if (deduction != null)
            deduction = round(deduction, RoundingMode.HALF_UP, null);
        return deduction;
    }
}
