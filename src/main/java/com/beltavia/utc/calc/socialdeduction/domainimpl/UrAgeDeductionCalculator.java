/*
 * Computes an education deduction for each child under UR rules and sums it over the children.
 * calcItem picks factor B or factor A from the ExtendedContext, depending on which person has no
 * income. prorateByMonths scales that factor to the months of education in the parameter year.
 * prorateAmount then removes it for high assets or reduces it by income above amount A plus
 * scholarship. Each child's result is adjusted before it is added to the total.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.util.BasicTools;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.ExtendedContext;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Date;
import java.util.Set;

/**
 * Deduction prorated by the months of education in the parameter year, then reduced by own income
 * above amount A and by scholarship.
 */
public class UrAgeDeductionCalculator extends BaseDeductionCalculator<ExtendedContext> implements EducationCalculator {

    public UrAgeDeductionCalculator(final CalcEnvironment context, final ExtendedContext params) {
        super(context, params);
    }

    /**
     * Casts the model given to the constructor, which must be an ExtendedContext. It reads
     * super.getModel(), so getModel below does not recurse.
     */
    public ExtendedContext getParams() {
        return (ExtendedContext) super.getModel();
    }

    @Override
    public BigDecimal calculateEducationCases(final Set<EducationCase> cases, final CalcCase calcCase,
                                              final ChildInfo... children) {
        // With no children the loop never runs and the method returns null.
        BigDecimal result = null;
        for (final ChildInfo child : children) {
            // Each child's item is adjusted before summing, a null item included.
            result = DecimalOps.add(result, this.adjustAmount(calcCase, this.calcItem(calcCase, child)));
        }
        return result;
    }

    /**
     * Receives the amount already prorated by months, so reductions are taken from the part-year
     * amount. The amount is never null here, because prorateByMonths returns null only for a null
     * input and calcItem passes BigDecimal.valueOf.
     */
    private BigDecimal prorateAmount(final ChildInfo child, final BigDecimal amount) {
        // Assets above factor C remove the deduction entirely.
        if (child.getOwnAssets() != null && child.getOwnAssets().doubleValue() > this.getParams().getFactorC()) {
            return BigDecimal.ZERO;
        }

        // Only income above amount A counts. Example: income 12000 with amount A 10000 gives 2000.
        final BigDecimal ownIncomeAboveAmountA =
            child.getOwnIncome() != null
                && child.getOwnIncome().doubleValue() > this.getParams().getAmountA().doubleValue() ? child
                    .getOwnIncome().subtract(this.getParams().getAmountA()) : BigDecimal.ZERO;

        // A missing scholarship adds nothing.
        final BigDecimal compareAmount =
            (child.getScholarship() != null) ? ownIncomeAboveAmountA.add(child.getScholarship())
                : ownIncomeAboveAmountA;

        // Example: amount 6000, income above A 2000 and scholarship 1500 give 2500. If the
        // reductions exceed the amount the result is zero, never negative. Comparisons use double;
        // the subtraction stays in BigDecimal.
        return (compareAmount.doubleValue() <= amount.doubleValue()) ? amount.subtract(compareAmount) : BigDecimal.ZERO;
    }

    private BigDecimal calcItem(final CalcCase calcCase, final ChildInfo child) {
        // Factor B applies when the taxable person has no income, factor A when the other person
        // has none. B is checked first, so it wins when both hold. With neither, null.
        if (child.taxablePersonHasNoIncome()) {
            return this.prorateAmount(child,
                this.prorateByMonths(calcCase, child, BigDecimal.valueOf(this.getParams().getFactorB())));
        } else if (child.otherPersonHasNoIncome()) {
            return this.prorateAmount(child,
                this.prorateByMonths(calcCase, child, BigDecimal.valueOf(this.getParams().getFactorA())));
        } else {
            return null;
        }
    }

    /**
     * The accepted cases break out of the switch and reach the final true. Unlike the TI age
     * calculation, own income is accepted here because prorateAmount reads it.
     */
    public boolean accepts(final Field field) {
        if (field instanceof CalculationInputField) {
            switch ((CalculationInputField) field) {
            case ModuleType:
            case PeriodFrom:
            case PeriodTo:
            case TaxYear:
                break;
            default:
                return false;
            }
        } else if (field instanceof ChildField) {
            switch ((ChildField) field) {
            case IsLivingInSharedHousehold:
                return false;
            default:
                break;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected BigDecimal defaultAmount(final CalcCase calcCase, final ChildInfo child) {
        return null;
    }

    /**
     * Divides by 12 with DECIMAL128 before multiplying, so the prorated value can keep up to 34
     * significant digits from the division.
     */
    private BigDecimal prorateByMonths(final CalcCase calcCase, final ChildInfo child, BigDecimal amount) {
        if (amount == null) {
            return null;
        }
        final ExtendedContext params = this.getParams();
        final Date beginDate = child.getEstimatedEducationBegin();
        // Uses the parameter year, not the case's tax year. A begin date in that year takes
        // precedence, and the end date is then ignored.
        if (beginDate != null && BasicTools.getYear(beginDate) == params.getYear()) {
            // Zero-based month, so the begin month counts. Example: March is 2, giving 10 months,
            // so 12000 becomes 10000.
            final int monthNumber = 12 - BasicTools.getMonth(beginDate);
            amount =
                amount.divide(new BigDecimal(12), MathContext.DECIMAL128).multiply(new BigDecimal(monthNumber));
            // Returning here means an end date in the same year is not applied, so education that
            // begins and ends within the year still counts through December.
            return amount;
        }
        final Date endDate = child.getEstimatedEducationEnd();
        if (endDate != null && BasicTools.getYear(endDate) == params.getYear()) {
            // months are zero-based
            final int monthNumber = BasicTools.getMonth(endDate) + 1;
            return amount.divide(new BigDecimal(12), MathContext.DECIMAL128).multiply(new BigDecimal(monthNumber));
        }
        // Neither date is in the year: full amount.
        return amount;
    }

    /**
     * Returns the same ExtendedContext as getParams.
     */
    @Override
    public CalcSettings getModel() {
        return this.getParams();
    }

}
