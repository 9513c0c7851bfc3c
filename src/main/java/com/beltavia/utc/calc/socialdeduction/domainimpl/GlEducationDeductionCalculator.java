/*
 * Computes an education deduction as a rule rate or factor multiplied by a weight. calculateOne
 * asks the CH-role education calculator for an amount and reduces it to null, ZERO or ONE with
 * help from the CH child calculator. calculateWithK picks a rule value by education stage and
 * multiplies it by that weight, and calculateExtra uses the same weight, but only before the
 * limit. The rule supplied at construction is read through getRule, which getRuleBase also
 * returns.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRule;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleValueContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Расчет вычета по ставке правила, умноженной на коэффициент
 * 
 * */
public class GlEducationDeductionCalculator extends StandardDeduction {
	/**
	 * The rule must be a SingleValueContext, otherwise getRule throws ClassCastException.
	 */
	public GlEducationDeductionCalculator(
            CalcEnvironment pOwner, DeductionRule pCalcContext) {
        super(pOwner, pCalcContext);
    }

    public SingleValueContext getRule() {
        return (SingleValueContext) super.getRuleBase();
    }

    /**
     * Расчет вычета по этапам обучения
     * */
    @SuppressWarnings("rawtypes")
    @Override
    protected BigDecimal calculateWithK(
            final Set<EducationDeductionCalculator.EducationCase> pStages,
            final CalcCase ccase, final RetentionContext ret,
            final ChildInfo pChild) {
        // STANDARD takes precedence: when the set holds both STANDARD and RESIDENCE_EXTERNAL, only
        // the STANDARD branch runs. Both branches weigh by the STANDARD result of calculateOne.
        // The result stays null when neither stage is present.
        BigDecimal fin = null;
        if (pStages.contains(EducationDeductionCalculator.EducationCase.STANDARD)) {
            BigDecimal avg = calculateOne(
                    EducationDeductionCalculator.EducationCase.STANDARD, ccase,
                    pChild);
           // Uses the first rate of the rule. For example, a rate of 6000 with weight ONE gives
           // 6000, and with weight ZERO gives 0.
           BigDecimal cur = BigDecimal.valueOf(getRule()
                    .getRateAt(0));
            cur = DecimalOps.multiply(cur, avg);
            fin = DecimalOps.add(fin, cur);
        } else if (pStages
                .contains(EducationDeductionCalculator.EducationCase.RESIDENCE_EXTERNAL)) {
            BigDecimal avg = calculateOne(         // Расчет вычета
                    EducationDeductionCalculator.EducationCase.STANDARD,
                    ccase, pChild);
            // Without a deduction index the residence branch adds nothing and the result stays
            // null.
            if (pChild.getDeductionIndex()!= null) {
                // Factor A takes the place of the rate here. For example, factor A of 3000 with
                // weight ONE gives 3000.
                BigDecimal cur = BigDecimal.valueOf(
                        getRule().getFactorA()); // Фактор А
                cur = DecimalOps.multiply(cur, avg);
                fin = DecimalOps.add(fin, cur);
            }

        }

        return fin;
    }

    /**
     * Расчет вычета
     * 
     * @param ccase
     *            данные о случае
     * @param child
     *            данные об опекаемом
     * @param stage
     *            этап вычета
     * @return вычет
     */
    @Override
    public BigDecimal calculateOne(
            final EducationDeductionCalculator.EducationCase stage,
            final CalcCase ccase, final ChildInfo child) {
        // The result is a weight. Null, or the ZERO or ONE constants from the education
        // calculator, pass through unchanged. Any other amount is replaced by ONE, or by null when
        // the child calculator gives null or ZERO.
        EducationDeductionCalculator edc = getCalculator(
                ModuleType.CH, EducationDeductionCalculator.class);
        // The stage argument is passed through unchanged, and calculateWithK and calculateExtra
        // both pass STANDARD.
        BigDecimal avg = edc.calculateEducationAmount(stage, ccase, child);

        if (avg == null || avg.signum() == 0 || avg.compareTo(ONE) == 0) {
            return avg;
        }
        ChildDeductionCalculator cdc = getCalculator(ModuleType.CH,
                ChildDeductionCalculator.class);
        // The child amount is consulted only for education amounts other than null, zero and ONE.
        // For example, an education amount of 1500 gives ONE with a child amount of 2000, and null
        // with a child amount of zero.
        BigDecimal c = cdc.calculateChildAmount(ccase, child);
        if (c == null || c.signum() == 0) {
            return null;
        }

        return ONE;
    }

    /**
     * Расчет дополнительной части вычета
     * 
     * @param ccase
     *            данные о случае
     * @param child
     *            данные об опекаемом
     * @return дополнительная часть вычета
     */
    @Override
    protected BigDecimal calculateExtra(final CalcCase ccase,
            final ChildInfo child) {
        // After the limit there is no extra part.
        if (isBeforeLimit(ccase, child)) {
            // Before the limit, the extra part equals the STANDARD weight, so it is always null,
            // ZERO or ONE.
            return calculateOne(EducationDeductionCalculator.EducationCase.STANDARD,ccase, child);
        }
        return null;
    }

    @Override
    public CalcSettings getRuleBase() {
        return getRule();
    }
}
