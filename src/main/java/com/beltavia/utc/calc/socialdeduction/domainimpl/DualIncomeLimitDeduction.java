/*
 * Computes a couple's dual-income deduction limit from each partner's retention-context base plus
 * the business values assigned to them. Without a relevant collaboration it multiplies the smaller
 * partner total by valueA and caps the product at valueC via proratedByDays. With a collaboration
 * it takes the larger total, and when valueC exists it replaces the product with that prorated
 * valueC outright. A prorated valueB then sets a minimum no larger than the chosen base. Null
 * means no deduction: non-couples, missing totals, or a negative base.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.numeric.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcValue;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.BusinessInput.BusinessField;
import com.beltavia.utc.calc.core.BusinessInput.BusinessPeriod;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.RevenueInput.RetentionField;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SimpleAmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ThreeValueProvider;

import java.math.BigDecimal;

public class DualIncomeLimitDeduction extends AbstractCalculator<CalculationContext> implements SimpleAmountCalculator {

    public DualIncomeLimitDeduction(CalcEnvironment engine, CalculationContext context) {
        super(engine, context);
    }

    /**
     * Returns true only for the five global inputs, three business fields and two dual-income
     * retention fields listed; everything else gives false.
     */
    @Override
    public boolean isApplicable(Field field) {
        if (field instanceof CalculationInputField) {
            switch ((CalculationInputField) field) {
            case ModuleType:
            case PeriodFrom:
            case PeriodTo:
            case TaxYear:
            case IsCouple:
                return true;
            default:
                return false;
            }
        }
        if (field instanceof BusinessField) {
            switch ((BusinessField) field) {
            case Revenue:
            case DualIncomeBase:
            case RelevantCollaboration:
                return true;
            default:
                return false;
            }
        }
        if (field instanceof RetentionField) {
            switch ((RetentionField) field) {
            case DualIncomeDependentBaseP1:
            case DualIncomeDependentBaseP2:
                return true;
            default:
                return false;
            }
        }

        return false;
    }

    @Override
    public BigDecimal computeAmount(CalcCase calcCase, RetentionContext rc, CalcPerson[] values) {
        if (calcCase.isCouple()) {

            // Totals start from the retention bases themselves, which may be null; the checks
            // after the loop handle the null cases.
            BigDecimal amount1 = rc.getDualIncomeBaseP1();
            BigDecimal amount2 = rc.getDualIncomeBaseP2();

            boolean affectsBoth = false;

            if (values != null) {
                for (CalcValue value : values) {
                    // A value's dual-income base is used ahead of its revenue; P2 values feed
                    // amount2 and all other roles feed amount1.
                    BigDecimal amountValue = value.getDualIncomeBase() != null ? value.getDualIncomeBase() : value.getRevenue();
                    affectsBoth |= value.isRelevantCollaboration();

                    if (value.getRole() == BusinessPeriod.P2) {
                        amount2 = DecimalOps.add(amount2, amountValue);
                    } else {
                        amount1 = DecimalOps.add(amount1, amountValue);
                    }
                }
            }

            // With no total for either partner there is nothing to compare.
            if (amount1 == null && amount2 == null) {
                return null;
            }
            // When only one total is known, the case goes on only with a relevant collaboration,
            // where the larger total is taken.
            if (amount1 == null || amount2 == null) {
                if (!affectsBoth) {
                    return null;
                }
            }

            BigDecimal dependentBase = null;
            // Example: totals 40000 and 25000 give 25000 normally and 40000 with a collaboration.
            if (affectsBoth) {
                dependentBase = DecimalOps.max(amount1, amount2);
            } else {
                dependentBase = DecimalOps.min(amount1, amount2);
            }

            // A zero base passes this check; only null or negative ends the calculation.
            if (dependentBase == null || dependentBase.signum() < 0) {
                return null;
            }

            ThreeValueProvider v = getRuleSet().getThreeValues();
            BigDecimal factor = DecimalOps.multiply(dependentBase, v.getValueA());
            if (v.getValueC() != null) {
                BigDecimal upperLimit = proratedByDays(calcCase, v.getValueC());
                // With a collaboration the cap itself becomes the result whatever the product was:
                // a prorated valueC of 6000 gives 6000 even when the product is 4000.
                if (affectsBoth) {
                    factor=upperLimit;
                } else {
                    factor = DecimalOps.atMost(factor, upperLimit);
                }
            }
            if (v.getValueB() != null) {
                BigDecimal floor = proratedByDays(calcCase, v.getValueB());
                // The minimum is the prorated valueB but never above the base: base 1000 with
                // floor 1500 gives at least 1000, and base 25000 with floor 1500 gives at least
                // 1500.
                factor = DecimalOps.atLeast(factor, DecimalOps.atMost(dependentBase, floor));
            }

            return factor;

        }
        // Non-couples get null.
        return null;
    }

}
