/*
 * Computes the parts of a capped-rate deduction for one cared-for person from an AmountContext
 * rule, by overriding StandardDeduction hooks. calculateWithK multiplies the first rate entry by
 * the STANDARD base from calculateOne, and caps that rate at 10000 when external care costs exist.
 * calculateExtra and calculateFor reuse the same base but drop it when own assets exceed amountC.
 * calcSupplement and calcFinalAmount share one parents' income rule: up to amountA the value
 * stays, up to amountB it is multiplied by REDUCTION_FACTOR, and above amountB it becomes null.
 * calcFinalAmount picks ONE or HALF from the person's flags before applying those limits.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.AmountContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRule;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Вид вычета: значение из справочника, умноженное на коэффициент
 * */
public class CappedRateDeduction extends StandardDeduction {

    /**
     * The rule is handed to the base class and read back through getRule, which expects it to be
     * an AmountContext.
     */
    public CappedRateDeduction(
            final CalcEnvironment pOwner,
            final DeductionRule ratio) {
        super(pOwner, ratio);
    }

    /**
     * Calls super.getRuleBase explicitly, because a plain getRuleBase call here would reach the
     * override at the end of the class, which calls getRule again and recurses without end. The
     * cast fails with ClassCastException for a rule of any other type.
     */
    public AmountContext getRule() {
        return (AmountContext) super.getRuleBase();
    }

    /**
     * Расчет вычета по ставке из справочника умноженное на коэффициент
     * */
    @SuppressWarnings("rawtypes")
    @Override
    protected BigDecimal calculateWithK(
            final Set<EducationDeductionCalculator.EducationCase> pStages,
            final CalcCase calcCase, final RetentionContext ret,
            final ChildInfo childInfo) {
        // pStages and ret are not read. Only rate entry 0 and the STANDARD base amount enter the
        // result, whatever stage set the caller passes.
        BigDecimal rate = BigDecimal.valueOf(getRule().getRateAt(0));
        BigDecimal weight = calculateOne(
                EducationDeductionCalculator.EducationCase.STANDARD, calcCase,
                childInfo);
        BigDecimal careCosts = childInfo.getExternalCareCosts();
        // Care costs of null or any numeric zero, including 0.00, leave the rate as it is. Other
        // costs cap it: a rate of 12000 becomes 10000, while 8000 stays 8000.
        if ((careCosts != null) && (careCosts.doubleValue() != 0.0)) {
            rate = DecimalOps.min(rate, new BigDecimal(10000.0));
        }
        return DecimalOps.multiply(rate, weight);
    }

    /**
     * Расчет дополнительной части вычета
     * 
     * @param calc
     *            данные о случае
     * @param child
     *            данные об опекаемом
     * @return дополнительная часть вычета
     */
    @Override
    protected BigDecimal calculateExtra(final CalcCase calc,
            final ChildInfo child) {
        // The extra part is the STANDARD base itself. It is kept only when it is non-zero and own
        // assets are unknown or within amountC; otherwise the method returns null rather than
        // zero.
        BigDecimal weight = calculateOne(
                EducationDeductionCalculator.EducationCase.STANDARD, calc,
                child);
        // With amountC at 5000, assets of 5000 keep the base and assets of 5001 give null. A null
        // assets value counts as within the limit.
        if ((weight != null) && (weight.doubleValue() != 0.0)
                && ((child.getOwnAssets() == null) || (child.getOwnAssets()
                        .compareTo(getRule().getAmountC()) <= 0))) {
            return weight;
        }

        return null;
    }

    @Override
    protected BigDecimal calculateFor(
            final Set<EducationDeductionCalculator.EducationOutcome> pAvailable,
            final CalcCase calcCase, final ChildInfo childInfo) {
        // Up to the limit the maximum amount is reduced by own assets and floored at zero: 8000 -
        // 3000 = 5000, and 9000 of assets gives 0. Otherwise the full maximum is used.
        BigDecimal baseAmount = getRule().getMaxAmount();
        if (isNotAfterLimit(calcCase, childInfo)) {
            baseAmount = DecimalOps.max(DecimalOps.subtract(baseAmount, childInfo.getOwnAssets()), BigDecimal.ZERO);
        }
        // The second factor comes from calculateExtra and is null when the base is null or zero,
        // or when own assets exceed amountC.
        return DecimalOps.multiply(baseAmount, calculateExtra(calcCase, childInfo));
    }

    @Override
    public BigDecimal calcSupplement(final ChildInfo pChild,
            final CalcCase calcCase) {
        // The base supplement is computed first and only then scaled by the parents' income band.
        BigDecimal result = super.calcSupplement(pChild, calcCase);
        // With amountA 30000 and amountB 50000, an income of 30000 keeps the supplement, 40000
        // multiplies it by REDUCTION_FACTOR, and 60000 gives null.
        if (DecimalOps.compare(pChild.getParentsIncome(), getRule().getAmountA()) > 0) {
            if (DecimalOps.compare(pChild.getParentsIncome(),
                    getRule().getAmountB()) <= 0) {
                result = DecimalOps.multiply(result, DecimalOps.REDUCTION_FACTOR);
            } else {
                result = null;
            }
        }
        return result;
    }

    @Override
    public BigDecimal calcFinalAmount(final ChildInfo pChild,
            final CalcCase calcCase) {
        // Stays null when neither the 100% nor the 50% test below matches.
        BigDecimal result = null;
        boolean notInEducation = !pChild.isInEducation();
        boolean inEdu = pChild.isInEducation();
        // notAboveThreshold is the negation of isAboveThreshold; every alternative of the 100% table requires it.
        boolean notAboveThreshold = !isAboveThreshold(calcCase, pChild);
        boolean inval = pChild.isIncapacitated();
        // A flag read through Boolean.TRUE.equals or Boolean.FALSE.equals is false for null. An
        // unknown value therefore satisfies neither the positive nor the negative test, e.g.
        // neither higherSupport nor noHigherSupport.
        boolean minorAlimon = Boolean.TRUE
                .equals(pChild.hasMinorAlimony());
        boolean anyAlimony = Boolean.TRUE
                .equals(pChild.hasAlimonyFromTaxablePerson())
                || minorAlimon;
        boolean noAlimonyFromTaxablePerson = Boolean.FALSE
                .equals(pChild.hasAlimonyFromTaxablePerson());
        boolean higherSupport = Boolean.TRUE.equals(pChild.hasHigherSupport());
        boolean noHigherSupport = Boolean.FALSE.equals(pChild.hasHigherSupport());
        boolean educAc = pChild.isEducationAcademic();
        boolean concubinate = pChild.hasParentsConcubinate();
        // Unlike the other flags, specialCase is read from the case rather than from the person.
        boolean specialCase = calcCase.isSpecialCase();
        boolean eduResidence = pChild.isEducationZone();
        // Tested before the 50% table, so a case matching both gets ONE. A person not in education
        // needs only external catering or the education zone: not in education, with
        // isEducationZone true and not above the threshold, gives ONE regardless of alimony or
        // incapacity.
        if (notAboveThreshold
                && (notInEducation && (pChild.isResidenceCateringExternal() || eduResidence)
                        || !notInEducation
                        && educAc
                        && (pChild.isResidenceCateringExternal() || eduResidence)
                        && specialCase && noAlimonyFromTaxablePerson
                        || !notInEducation
                        && !educAc
                        && (pChild.isResidenceCateringExternal() || eduResidence)
                        && specialCase && inval && Boolean.FALSE.equals(pChild
                        .hasMinorAlimony())
                        || !notInEducation
                        && educAc
                        && (pChild.isResidenceCateringExternal() || eduResidence)
                        && !concubinate && noAlimonyFromTaxablePerson
                        || !notInEducation
                        && !educAc
                        && (pChild.isResidenceCateringExternal() || eduResidence)
                        && inval && Boolean.FALSE.equals(pChild
                        .hasMinorAlimony()))) {// 100%
            result = ONE;
        } else if (notAboveThreshold
                && !notInEducation
                && educAc
                && (pChild.isResidenceCateringExternal() || eduResidence)
                && specialCase
                && anyAlimony
                && higherSupport
                || !notInEducation
                && !educAc
                && (pChild.isResidenceCateringExternal() || eduResidence)
                && specialCase
                && inval
                && higherSupport
                || !notInEducation
                && educAc
                && (pChild.isResidenceCateringExternal() || eduResidence)
                && concubinate
                && !inval
                && higherSupport
                || !notInEducation
                && educAc
                && (pChild.isResidenceCateringExternal() || eduResidence)
                && concubinate
                && inval
                && higherSupport
                || !notInEducation
                && educAc
                && (pChild.isResidenceCateringExternal() || eduResidence)
                && !concubinate
                && anyAlimony
                && higherSupport
                || !notInEducation
                && !educAc
                && (pChild.isResidenceCateringExternal() || eduResidence)
                && inval && higherSupport
                || notAboveThreshold && inEdu
                        && (educAc
                                && (pChild.isResidenceCateringExternal() || eduResidence)
                                && anyAlimony && specialCase && noHigherSupport
                                || !educAc
                                && (pChild.isResidenceCateringExternal() || eduResidence)
                                && inval && specialCase && noHigherSupport
                                || educAc
                                && (pChild.isResidenceCateringExternal() || eduResidence)
                                && concubinate && !inval && noHigherSupport
                                || educAc
                                && (pChild.isResidenceCateringExternal() || eduResidence)
                                && concubinate && inval && noHigherSupport
                                || educAc
                                && (pChild.isResidenceCateringExternal() || eduResidence)
                                && !concubinate && anyAlimony && noHigherSupport
                                || !educAc
                                && (pChild.isResidenceCateringExternal() || eduResidence)
                                && inval && noHigherSupport)) {// 50%
            result = HALF;
        }

        // Ограничение по сроку и собственным средствам опекаемого,
        // затем по доходу родителей
        if ((isWithinYears(calcCase, pChild, 25))
            && DecimalOps.compare(pChild.getOwnAssets(), getRule().getAmountC()) <= 0) {
            // Reached only when the person is within 25 years and own assets are at most amountC;
            // the income bands then work as in calcSupplement. This block runs even when no share
            // was chosen above.
            if (DecimalOps.compare(pChild.getParentsIncome(), getRule()
                    .getAmountA()) > 0) {
                if (DecimalOps.compare(pChild.getParentsIncome(), getRule()
                        .getAmountB()) <= 0) {
                    result = DecimalOps.multiply(result, DecimalOps.REDUCTION_FACTOR);
                } else {
                    result = null;
                }
            }
        } else {
            // Outside the 25-year limit, or with assets above amountC, any share chosen above is
            // dropped.
            result = null;
        }

        return result;

    }

    /**
     * Returns the same rule as getRule, so base-class code that calls getRuleBase sees this
     * AmountContext.
     */
    @Override
    public CalcSettings getRuleBase() {
        return getRule();
    }
}
