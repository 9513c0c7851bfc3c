/*
 * Sums per-child education amounts in one of two modes, chosen by the cases set. For STANDARD, a
 * child contributes factor B times the VS module's STANDARD education amount, but only when its
 * taxable person has no income. For RESIDENCE_EXTERNAL, the child's positive deduction index is
 * applied with factor C. Both factors come from the RangeContext held as the model. The total is
 * passed through adjustAmount only when roundsTotal holds.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.RangeContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Two modes, chosen by the cases set: STANDARD education amount or external residence.
 */
public class VsAgeDeductionCalculator extends BaseDeductionCalculator<RangeContext> implements EducationCalculator {

    public VsAgeDeductionCalculator(final CalcEnvironment context, final RangeContext params) {
        super(context, params);
    }

    /**
     * The cast holds because the constructor takes a RangeContext. getModel is overridden to
     * return this method's result, so this method must call super.getModel to avoid endless
     * recursion.
     */
    public RangeContext getParams() {
        return (RangeContext) super.getModel();
    }

    @Override
    public BigDecimal calculateEducationCases(final Set<EducationCase> cases, final CalcCase calcCase,
                                              final ChildInfo... children) {
        BigDecimal result = null;
        for (final ChildInfo child : children) {
            // With an empty children array the loop is skipped, and result stays null before the
            // optional adjustment.
            result = DecimalOps.add(result, this.calcItem(cases, calcCase, child));
        }
        // The sum is adjusted only when roundsTotal() holds. No item is adjusted on its own.
        return this.roundsTotal() ? this.adjustAmount(calcCase, result) : result;
    }

    private BigDecimal calcItem(final Set<EducationCase> cases, final CalcCase calcCase, final ChildInfo child) {
        // STANDARD is checked first. When the set holds both cases, RESIDENCE_EXTERNAL is ignored.
        if (cases.contains(EducationCase.STANDARD)) {
            if (child.taxablePersonHasNoIncome()) {
                final BigDecimal amount = this.calcForType(EducationCase.STANDARD, calcCase, child);
                // Only when the taxable person has no income: factor B times the STANDARD
                // education amount, unadjusted.
                return DecimalOps.multiply(BigDecimal.valueOf(this.getParams().getFactorB()), amount);
            }
        } else if (cases.contains(EducationCase.RESIDENCE_EXTERNAL)) {
            // Requires a positive deduction index. Factor C is applied unadjusted.
            if (child.getDeductionIndex() != null && BigDecimal.ZERO.compareTo(child.getDeductionIndex()) < 0) {
                // BigDecimal.valueOf keeps the double's shortest decimal form, so a factor of 0.5
                // becomes exactly 0.5.
                final BigDecimal deductionAmount = BigDecimal.valueOf(this.getParams().getFactorC());
                return DecimalOps.applyFactor(child.getDeductionIndex(), deductionAmount);
            }
        }
        // Other cases, or unmet conditions, contribute null.
        return null;
    }

    /**
     * The period and module fields break out to the final true, and every other case field is
     * rejected. Child fields are accepted except OwnIncome and IsLivingInSharedHousehold. Any
     * other kind of field is rejected.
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
            case OwnIncome:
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
        // Returns null for every case and child.
        return null;
    }

    protected BigDecimal calcForType(final EducationCase type, final CalcCase calcCase, final ChildInfo child) {
        // Uses the VS role, unlike the CH role used by the other deductions.
        final EducationDeductionCalculator calculator =
            this.getService(ModuleType.VS, EducationDeductionCalculator.class);
        // Within this class, the method is only called with STANDARD, from calcItem, once per
        // child that meets the no-income test.
        return calculator.calculateEducationAmount(type, calcCase, child);
    }

    @Override
    public CalcSettings getModel() {
        // Returns the RangeContext, so callers of getModel receive the parameters that carry
        // factors B and C.
        return this.getParams();
    }
}
