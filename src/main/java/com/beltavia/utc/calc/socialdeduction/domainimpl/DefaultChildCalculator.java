/*
 * Variant of ChildrenOnlyCalculator that uses DefaultInsuranceFactorFactory and applies no limit
 * test: every child adds its factory factor. It keeps the parent's accepted fields and
 * override-based childFactor but computes the deduction differently. The adjustment sum is always
 * made non-null and, unlike the parent, is also subtracted on its own, and an override drops the
 * supported-person factor.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.add;
import static com.beltavia.core.math.DecimalOps.difference;
import static com.beltavia.core.math.DecimalOps.product;

import com.beltavia.utc.calc.core.Adjustment;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator.DeductionKind;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.StandardTypeCalculator.DeductionVariant;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.util.Set;

public class DefaultChildCalculator extends ChildrenOnlyCalculator {


    public DefaultChildCalculator(CalcEnvironment clientContext, SocialDeductionContext calcContext) {
        super(clientContext, calcContext);
    }

    @Override
    protected IInsuranceFactorFactory createInsuranceFactorFactory(CalcEnvironment clientContext,
                                                                   SocialDeductionContext calcContext) {
        // Replaces the parent's factory, so every getChildFactor call in this class goes through
        // DefaultInsuranceFactorFactory.
        return new DefaultInsuranceFactorFactory<>(clientContext, calcContext);
    }

    @Override
    protected BigDecimal childFactorSum(CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons) {
        BigDecimal factor = null;
        // Iterate all children and accumulate
        for (ChildInfo child : children) {
            // Each child is added unconditionally; the result is null only when the array is
            // empty.
            factor = add(factor, getFactorFactory().getChildFactor(calcCase, child));
        }
        return factor;
    }


    @Override
    public BigDecimal calculateDeduction(Set<DeductionKind> deductionKinds, CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons, Adjustment adjustment) {
        if (!calcCase.hasOverride()) {
            BigDecimal amount = calculateDeductionBasic(deductionKinds, calcCase, children, supportedPersons);
            if (amount != null) {
                BigDecimal personInsuranceFactor = supportedPersonFactor(calcCase, children, supportedPersons, DeductionVariant.Standard);
                BigDecimal adjustmentAmount = add(adjustment.getIncrease(), adjustment.getDecrease());
                // A null sum of increase and decrease is treated as zero, so later difference
                // calls receive a value.
                if (adjustmentAmount == null)
                    adjustmentAmount = BigDecimal.ZERO;
                // Scales the adjustment by the supported-person factor, takes the difference with
                // the basic amount, then takes the difference with the raw adjustment again.
                return difference(difference(product(personInsuranceFactor, adjustmentAmount), amount), adjustmentAmount);
            } else {
                return null;
            }
        } else {

            BigDecimal amount = calculateDeductionBasic(deductionKinds, calcCase, children, supportedPersons);
            BigDecimal adjAmount = add(adjustment.getIncrease(), adjustment.getDecrease());
            if (adjAmount == null)
                adjAmount = BigDecimal.ZERO;

            // With an override, only the basic amount and the adjustment sum are combined; no
            // supported-person factor is used.
            return difference(amount, adjAmount);
        }
    }
}
