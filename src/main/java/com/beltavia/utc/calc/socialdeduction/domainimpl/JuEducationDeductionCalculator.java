/*
 * Education deduction over several children. Each child with a nonzero STANDARD amount from
 * calculateOne has that amount weighted by a rate from the DeductionRule table. With several
 * children the rate index is the running count of qualifying children from 0, so the first
 * qualifying child gets rate 0 and the second rate 1. With a single child the index comes from its
 * care costs paid. calcPeriodAmount reads the table entry and runs it through adjustRate, while
 * calculateExtra returns the plain STANDARD amount.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRule;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;

import java.math.BigDecimal;
import java.util.Set;

public class JuEducationDeductionCalculator extends StandardDeduction {

    public JuEducationDeductionCalculator(final CalcEnvironment pOwner,
                                final DeductionRule pCalcContext) {
        super(pOwner, pCalcContext);
    }

    /**
     * Сумма вычетов по всем опекаемым
     * */
    @SuppressWarnings("rawtypes")
    @Override
    public BigDecimal calculateWithKForChildren(
            final Set<EducationCase> pStages, final CalcCase ccase,
            final RetentionContext ret,
            final ChildInfo... children
    ) {
        BigDecimal total = null;
        BigDecimal weight;
        BigDecimal rate;
        // Starting at -1 means the first qualifying child in a multi-child call moves the index to
        // 0. Children with a null or zero weight do not advance it, so ranks count only qualifying
        // children.
        int index = -1;
        // Each child with a non-null, non-zero STANDARD weight adds rate times weight. total stays
        // null when no child qualifies.
        for (ChildInfo child : children) {
            weight = calculateOne(EducationDeductionCalculator.EducationCase.STANDARD, ccase, child);
            if ((weight != null) && (weight.signum() != 0)) {
                // The array length picks the mode, not the number of qualifying children. With two
                // children of which only one qualifies, that one still gets rank 0 rather than its
                // periodIndex.
                if (children.length > 1) {
                    index += 1;
                } else {
                    index = periodIndex(child);
                }
                // The rate index is the child's rank among the children counted, or for a single
                // child its care costs paid (periodIndex), as in MultiChildDeductionRule. The rate
                // at that index then goes through adjustRate for the case.
                rate = calcPeriodAmount(pStages, ccase, child, index);
                total = DecimalOps.add(total, DecimalOps.multiply(rate, weight));
            }
        }
        return total;
    }

    /**
     * getRuleBase must be a DeductionRule, or the cast throws ClassCastException. The rate comes
     * only from the table entry at period, after adjustRate.
     */
    private BigDecimal calcPeriodAmount(final Set<EducationCase> pStages,
                                        final CalcCase ccase, final ChildInfo pChild,
                                        final int period) {
        return adjustRate(ccase, BigDecimal.valueOf(((DeductionRule) getRuleBase()).getRateAt(
                period)));
    }

    /**
     * Находит переодичность выплат
     * */
    private int periodIndex(ChildInfo pChild) {
        // Null care costs paid maps to index 0; any other value keeps only its integer part.
        if (pChild.getCareCostsPaid() == null) {
            return 0;
        }
        return pChild.getCareCostsPaid().intValue();
    }

    /**
     * The extra amount is the STANDARD amount alone, with no rate weighting.
     */
    @Override
    protected BigDecimal calculateExtra(final CalcCase ccase,
                                        final ChildInfo pChild) {
        return calculateOne(EducationDeductionCalculator.EducationCase.STANDARD, ccase, pChild);
    }

}
