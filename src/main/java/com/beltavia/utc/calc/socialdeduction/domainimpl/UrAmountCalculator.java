/*
 * Computes a couple's dual-income deduction from retention and business data. computeAmount2 adds
 * each business value's base or revenue to the retention base of the partner it belongs to. It
 * then takes the smaller of the two bases after personal contributions as the base index. When any
 * value marks a relevant collaboration, it splits the combined base evenly instead. computeAmount
 * subtracts amountB from that index, caps the result by valueC prorated by days when valueC is
 * set, and floors it at zero. Both methods return null for non-couples.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.numeric.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcValue;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.BusinessInput.BusinessField;
import com.beltavia.utc.calc.core.BusinessInput.BusinessPeriod;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.RevenueInput.RetentionField;
import com.beltavia.utc.calc.socialdeduction.parameters.AdditionalAmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.AmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ExtendedContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SimpleAmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ThreeValueProvider;

import java.math.BigDecimal;

/**
 * Couple deduction from the smaller partner base net of personal contributions, minus amountB. It
 * is capped by the prorated valueC and is never negative.
 */
public class UrAmountCalculator extends AbstractCalculator<CalcSettings>implements AdditionalAmountCalculator,SimpleAmountCalculator {

    /**
     * Splits the combined base evenly between the partners.
     */
    protected static final BigDecimal HALF = new BigDecimal("0.5");

    /**
     * This class's own zero constant, used as the floor in every max call.
     */
    protected static final BigDecimal ZERO = new BigDecimal("0");

    public UrAmountCalculator(CalcEnvironment engine, CalculationContext context) {
        super(engine, context);
    }

    @Override
    public boolean isApplicable(Field field) {
        // Accepts couple status besides the four period inputs, plus the business and retention
        // fields that computeAmount2 reads. Everything else is rejected.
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
            case PersonalContributionsP1:
            case PersonalContributionsP2:
                return true;
            default:
                return false;
            }
        }
        return false;
    }

    /**
     * The rule set must be an ExtendedContext; any other context fails with a ClassCastException
     * here and in getRuleSet.
     */
    public ExtendedContext getCalculationRule() {
        return (ExtendedContext) super.getRuleSet();
    }

    /**
     * Returns the base index before amountB is subtracted. It is null for non-couples, or when
     * there is no collaboration and not both bases are positive.
     */
    @Override
    public BigDecimal computeAmount2(CalcCase calcCase, RetentionContext rc, CalcPerson[] values) {
        if (calcCase.isCouple()) {

            // The retention bases are the starting totals for each partner.
            BigDecimal amount1 = rc.getDualIncomeBaseP1();
            BigDecimal amount2 = rc.getDualIncomeBaseP2();

            boolean affectsBoth = false;

            // A null array leaves the bases as read from the retention context. Example: a P1 base
            // of 10000 plus a P1 business value with revenue 4000 and no dual income base gives
            // 14000.
            if (values != null) {
                for (CalcValue value : values) {
                    BigDecimal amountValue = value.getDualIncomeBase() != null ? value.getDualIncomeBase() : value.getRevenue();
                    // A single value with a relevant collaboration switches the whole calculation
                    // to the combined split.
                    affectsBoth |= value.isRelevantCollaboration();

                    // Only role P2 goes to the second partner; every other role, a null role
                    // included, adds to the first.
                    if (value.getRole() == BusinessPeriod.P2) {
                        amount2 = DecimalOps.add(amount2, amountValue);
                    } else {
                        amount1 = DecimalOps.add(amount1, amountValue);
                    }
                }
            }

            // Strictly positive: a zero base counts as missing. Without a collaboration, a partner
            // with zero therefore makes the result null.
            boolean floorPerson1 = amount1 != null && amount1.signum() > 0;
            boolean floorPerson2 = amount2 != null && amount2.signum() > 0;

            // A relevant collaboration bypasses the positive check, so a partner with no base or a
            // negative base still takes part.
            if (affectsBoth || (floorPerson1 && floorPerson2)) {

                if (affectsBoth) {

                    // with a relevant collaboration each partner gets half of the combined amount
                    BigDecimal baseCombined = DecimalOps.max(ZERO, DecimalOps.multiply(DecimalOps.add(amount1, amount2), HALF));

                    // Each partner's contributions reduce their own copy of the shared half, and
                    // the smaller remainder counts. E.g. half 5000 with contributions 1000 and
                    // 3000 gives 4000 and 2000, so the result is 2000.
                    BigDecimal baseShare1 = DecimalOps.max(ZERO, DecimalOps.minus(baseCombined, rc.getPersonalContributionsP1()));
                    BigDecimal baseShare2 = DecimalOps.max(ZERO, DecimalOps.minus(baseCombined, rc.getPersonalContributionsP2()));

                    return DecimalOps.max(ZERO, DecimalOps.min(baseShare1, baseShare2));

                } else {

                    // Without a collaboration each own base is netted; a negative remainder is
                    // clamped to zero only after taking the minimum.
                    BigDecimal baseShare1 = DecimalOps.minus(amount1, rc.getPersonalContributionsP1());
                    BigDecimal baseShare2 = DecimalOps.minus(amount2, rc.getPersonalContributionsP2());

                    // Example: bases 30000 and 20000 with contributions 5000 and 18000 leave 25000
                    // and 2000, so 2000 is returned. Contributions of 32000 for P1 would give
                    // zero.
                    return DecimalOps.max(ZERO, DecimalOps.min(baseShare1, baseShare2));

                }
            }
        }
        return null;

    }

    @Override
    public BigDecimal computeAmount(CalcCase calcCase, RetentionContext rc, CalcPerson[] values) {
        if (calcCase.isCouple()) {
            // The three-value provider is read even when computeAmount2 then returns null; only
            // its valueC is used.
            ThreeValueProvider v = getCalculationRule().getThreeValues();

            BigDecimal baseIndex = computeAmount2(calcCase, rc, values);

            if (baseIndex != null) {

                BigDecimal deductionFactor = getCalculationRule().getAmountB();

                // E.g. base index 2000 and amountB 500 give 1500. The cap then applies and a
                // negative result ends as zero.
                BigDecimal factor = DecimalOps.minus(baseIndex, deductionFactor);

                // Without valueC the factor is not capped at all.
                BigDecimal upperLimit = null;
                if (v.getValueC() != null) {
                    // The cap follows the case period, because valueC is prorated by days rather
                    // than used whole.
                    upperLimit = proratedByDays(calcCase, v.getValueC());
                    factor = DecimalOps.atMost(factor, upperLimit);
                }

                // The zero floor applies after the cap, so a capped negative value ends as zero
                // rather than null.
                return DecimalOps.max(ZERO, factor);
            }
        }
        // Non-couples and a null base index both give null rather than zero.
        return null;
    }

    /**
     * Exposes amountB, the same value that computeAmount subtracts.
     */
    @Override
    public BigDecimal computeBaseAmount() {
        return getCalculationRule().getAmountB();

    }


    /**
     * getCalculationRule reads super.getRuleSet(), so this override does not recurse; callers get
     * the same context object.
     */
    @Override
    public CalcSettings getRuleSet() {
        return getCalculationRule();
    }

}
