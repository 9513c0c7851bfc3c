/*
 * Computes an age-related education supplement as a sum over children. Each child contributes
 * adjusted factor C passed through DecimalOps.applyFactor with that child's deduction index;
 * nothing depends on income or eligibility. accepts names the inputs the calculation depends on,
 * and getModel exposes the typed TripleContext settings.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.TripleContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Supplement per child: adjusted factor C scaled by the deduction index, with no eligibility or
 * income check.
 */
public class SgAgeDeductionCalculator extends BaseDeductionCalculator<TripleContext> implements EducationCalculator {

    public SgAgeDeductionCalculator(final CalcEnvironment context, final TripleContext params) {
        super(context, params);
    }

    /**
     * Reads through super.getModel(). getModel below returns this method, so an unqualified call
     * would recurse.
     */
    public TripleContext getParams() {
        return (TripleContext) super.getModel();
    }

    @Override
    public BigDecimal calculateEducationCases(final Set<EducationCase> cases, final CalcCase calcCase,
                                              final ChildInfo... children) {
        BigDecimal result = null;
        for (final ChildInfo child : children) {
            result = DecimalOps.add(result, this.calcItem(calcCase, child));
        }
        // No further adjustment of the sum. With no children the result is null.
        return result;
    }

    private BigDecimal calcItem(final CalcCase calcCase, final ChildInfo child) {
        // Unlike the income cap, the index is not checked for null or sign before applyFactor.
        // Factor C is adjusted once per child.
        final BigDecimal deductionAmount = this.adjustAmount(calcCase, BigDecimal.valueOf(this.getParams().getFactorC()));
        // The deduction index is the only per-child input, so two children with the same index
        // contribute equal amounts.
        return DecimalOps.applyFactor(child.getDeductionIndex(), deductionAmount);
    }

    /**
     * Accepts the four listed calculation inputs and all child fields except own income and shared
     * household.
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
        // Reached only after an accepted calculation input or child field; the break statements
        // lead here.
        return true;
    }

    @Override
    protected BigDecimal defaultAmount(final CalcCase calcCase, final ChildInfo child) {
        // No default amount per child is supplied to the base class.
        return null;
    }

    @Override
    public CalcSettings getModel() {
        // Returns the same TripleContext that getParams casts, so base-class code reads these
        // settings.
        return this.getParams();
    }

}
