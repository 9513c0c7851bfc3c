/*
 * Computes a couple's collaboration deduction. Each partner's total is their dual-income base from
 * the retention context plus the business values assigned to them. The smaller of the two totals
 * is then capped by valueC from the rule set, passed through proratedByDays. When any business
 * value is marked as a relevant collaboration, both partners instead get the combined business
 * amount. Non-couples get null, and so does any case where either total is not positive.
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

public class CollaborationDeduction extends AbstractCalculator<CalculationContext> implements SimpleAmountCalculator {

    protected static final BigDecimal HALF = new BigDecimal("0.5");

    public CollaborationDeduction(CalcEnvironment engine, CalculationContext context) {
        super(engine, context);
    }

    /**
     * Returns true only for the five global inputs, three business fields and four retention
     * fields listed; any other value of those enums, or any other Field type, gives false.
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
     * Returns null, not zero, for non-couples and for partner totals that are not positive.
     */
    @Override
    public BigDecimal computeAmount(CalcCase calcCase, RetentionContext rc, CalcPerson[] values) {
        if (calcCase.isCouple()) {
            ThreeValueProvider v = getRuleSet().getThreeValues();

            // Partner totals start at zero, and the retention bases and business values are added
            // onto them; amountc collects business values only.
            BigDecimal amount1 = new BigDecimal(0);
            BigDecimal amount2 = new BigDecimal(0);
            BigDecimal amountc = new BigDecimal(0);

            boolean affectsBoth = false;

            amount1 = DecimalOps.add(amount1, rc.getDualIncomeBaseP1());
            amount2 = DecimalOps.add(amount2, rc.getDualIncomeBaseP2());

            if (values != null) {
                for (CalcValue value : values) {
                    // A business value uses its dual-income base when set and falls back to its
                    // revenue otherwise.
                    BigDecimal amountValue = value.getDualIncomeBase() != null ? value.getDualIncomeBase() : value.getRevenue();
                    // A single relevant collaboration among the values is enough to switch the
                    // whole case to the shared amount.
                    affectsBoth |= value.isRelevantCollaboration();

                    amountc = DecimalOps.add(amountc, amountValue);

                    // Only values whose role is P2 go to the second partner; every other role
                    // counts for the first.
                    if (value.getRole() == BusinessPeriod.P2) {
                        amount2 = DecimalOps.add(amount2, amountValue);
                    } else {
                        amount1 = DecimalOps.add(amount1, amountValue);
                    }
                }
            }

            // with a relevant collaboration both partners share the combined amount
            if (affectsBoth) {
                // The retention-context bases are dropped here: P1 business 10000 and P2 business
                // 5000 give both partners 15000.
                amount1 = amountc;
                amount2 = amountc;
            }

            if (amount1 != null && amount1.signum() > 0) {
                if (amount2 != null && amount2.signum() > 0) {

                    // Example without collaboration: totals 30000 and 20000 give 20000, which is
                    // then capped if the rule set has a valueC.
                    BigDecimal dependentBase = DecimalOps.min(amount1, amount2);

                    BigDecimal factor = dependentBase;

                    // Without a valueC the smaller total is returned uncapped.
                    if (v.getValueC() != null) {
                        BigDecimal upperLimit = proratedByDays(calcCase, v.getValueC());
                        factor = DecimalOps.atMost(factor, upperLimit);
                    }

                    return factor;
                }
            }
        }
        // Reached for non-couples and when either total is null, zero or negative.
        return null;
    }
}
