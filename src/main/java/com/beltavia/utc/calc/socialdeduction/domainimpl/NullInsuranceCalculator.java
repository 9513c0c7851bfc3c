/*
 * Computes the social deduction with no insurance factors, returning the inherited basic deduction
 * unchanged. It builds a NullInsuranceFactorFactory from the calculation context alone and ignores
 * the adjustment passed to calculateDeduction. accepts limits the relevant inputs to five global
 * fields, so no child, supported-person or adjustment field is accepted.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.Adjustment;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator.DeductionKind;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.util.Set;

public class NullInsuranceCalculator extends AbstractFactorCalculator<SocialDeductionContext> {

    public NullInsuranceCalculator(CalcEnvironment clientContext, SocialDeductionContext calcContext) {
        super(clientContext, calcContext);
    }

    @Override
    protected IInsuranceFactorFactory createInsuranceFactorFactory(CalcEnvironment clientContext,
                                                                   SocialDeductionContext calcContext) {
        // Unlike the other factories, this one is built from the calculation context only; the
        // client environment is not passed.
        return new NullInsuranceFactorFactory<>(calcContext);
    }

    /**
     * Only module type, period bounds, tax year and couple status are accepted; every other field,
     * including adjustments, returns false.
     */
    public boolean accepts(Field field) {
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
        return false;
    }

    @Override
    public BigDecimal calculateDeduction(Set<DeductionKind> deductionKinds, CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons, Adjustment adjustment) {
        // The adjustment argument is never read; the result is whatever calculateDeductionBasic
        // returns, including null.
        return calculateDeductionBasic(deductionKinds, calcCase, children, supportedPersons);
    }

}
