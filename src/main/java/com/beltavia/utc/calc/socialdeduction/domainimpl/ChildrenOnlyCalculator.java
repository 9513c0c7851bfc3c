/*
 * Computes a social deduction in which child factors depend on each child's position against an
 * age or education limit. calculateDeduction gets the basic amount from the inherited
 * calculateDeductionBasic and combines it with a supported-person factor scaled by the adjustment
 * sum. childFactorSum picks, per child, either the factory factor or the rule-based
 * calculateChildFactor. A positive override on the case replaces the child factor with one derived
 * from two deduction variants. The fields this calculator reacts to are filtered by accepts.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.add;
import static com.beltavia.core.math.DecimalOps.difference;
import static com.beltavia.core.math.DecimalOps.product;
import static com.beltavia.core.math.DecimalOps.subtract;

import com.beltavia.utc.calc.core.Adjustment;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator.DeductionKind;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.StandardTypeCalculator.DeductionVariant;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.util.Set;

public class ChildrenOnlyCalculator extends AbstractFactorCalculator<SocialDeductionContext> {


    public ChildrenOnlyCalculator(CalcEnvironment clientContext, SocialDeductionContext calcContext) {
        super(clientContext, calcContext);
    }

    @Override
    protected IInsuranceFactorFactory createInsuranceFactorFactory(CalcEnvironment clientContext, SocialDeductionContext calcContext) {
        // Sets ChildrenOnlyInsuranceFactorFactory as this calculator's factor factory;
        // DefaultChildCalculator swaps in its own factory through this hook.
        return new ChildrenOnlyInsuranceFactorFactory<>(clientContext, calcContext);
    }

    /**
     * Accepts seven global input fields, every child field, only the Amount field of a supported
     * person and every adjustment field; any other field type is rejected.
     */
    public boolean accepts(Field field) {
        if (field instanceof CalculationInputField) {
            switch ((CalculationInputField) field) {
                case ModuleType:
                case PeriodFrom:
                case PeriodTo:
                case TaxYear:
                case IsCouple:
                case HasPaidPillar2or3a:
                case AmountPillar2or3a:
                    return true;
                default:
                    return false;
            }
        }
        if (field instanceof ChildInfo.ChildField) {
            switch ((ChildInfo.ChildField) field) {
                // A switch with only a default branch, so every ChildField value is accepted.
                default:
                    return true;
            }
        }
        if (field instanceof SupportedPerson.SupportedPersonField) {
            switch ((SupportedPerson.SupportedPersonField) field) {
                case Amount:
                    return true;
                default:
                    return false;
            }
        }
        if (field instanceof Adjustment.AdjustmentField) {
            return true;
        }

        return false;
    }

    @Override
    protected BigDecimal childFactor(CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons, DeductionVariant deductionVariant) {
        // Only an override that is non-null and strictly positive is used; a zero, negative or
        // null override falls through to the inherited child factor.
        if (calcCase.hasOverride()) {
            BigDecimal amount = calcCase.getOverride();
            if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
                // The same variant is evaluated twice for the couple status, with the second flag
                // false and then true, and the result is the true-flag amount times (false-flag
                // amount minus override).
                BigDecimal notArrestedAmount = getCalcContext().getDeductionVariant().calculateVariant(calcCase.isCouple(), false, deductionVariant);
                BigDecimal arrestedAmount = getCalcContext().getDeductionVariant().calculateVariant(calcCase.isCouple(), true, deductionVariant);
                return product(arrestedAmount, subtract(notArrestedAmount, amount));
            }
        }

        return super.childFactor(calcCase, children, supportedPersons, deductionVariant);

    }

    @Override
    public BigDecimal calculateDeduction(Set<DeductionKind> deductionKinds, CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons, Adjustment adjustment) {
        // Without an override, a null basic amount short-circuits to null, so no factor or
        // adjustment is computed.
        if (!calcCase.hasOverride()) {
            BigDecimal amount = calculateDeductionBasic(deductionKinds, calcCase, children, supportedPersons);
            if (amount != null) {
                BigDecimal personInsuranceFactor = supportedPersonFactor(calcCase, children, supportedPersons, DeductionVariant.Standard);
                // The supported-person factor is multiplied by the sum of increase and decrease,
                // and the basic amount enters through difference.
                return difference(product(personInsuranceFactor,
                        add(adjustment.getIncrease(), adjustment.getDecrease())), amount);
            } else {
                return null;
            }
        } else {

            // The override path uses the same formula but passes the basic amount on without a
            // null check.
            BigDecimal amount = calculateDeductionBasic(deductionKinds, calcCase, children, supportedPersons);
            BigDecimal adjustmentAmount = add(adjustment.getIncrease(), adjustment.getDecrease());
            BigDecimal personInsuranceFactor = supportedPersonFactor(calcCase, children, supportedPersons, DeductionVariant.Standard);
            return difference(product(personInsuranceFactor,
                    adjustmentAmount), amount);
        }


    }

    @Override
    protected BigDecimal childFactorSum(CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons) {
        // Starts as null, so an empty child array, or one where no child meets either limit test,
        // yields null.
        BigDecimal factor = null;
        // Iterate all children and accumulate
        for (ChildInfo child : children) {
            // Within-limit children take the factory factor directly; children at or after the
            // limit go through the rule set in calculateChildFactor; any other child adds nothing.
            if (BaseDeductionCalculator.isWithinLimit(calcCase, child, getCalcContext())) {
                factor = add(factor, getFactorFactory().getChildFactor(calcCase, child));
            } else if (BaseDeductionCalculator.isAtOrAfterLimit(calcCase, child, getCalcContext())) {
                factor = add(factor, calculateChildFactor(calcCase, child));
            }
        }
        return factor;

    }

    /**
     * Starts from the factory factor and, if one of four rule branches matches, replaces it with
     * the inherited HALF constant, checked in order.
     */
    protected BigDecimal calculateChildFactor(CalcCase calcCase, ChildInfo child) {
        BigDecimal factor = null;
        boolean isIncapacitated = child.isIncapacitated();
        // Boolean.TRUE.equals turns a null answer into false, so an unanswered alimony question
        // counts as no alimony.
        boolean hasAlimonyFromTaxablePerson = Boolean.TRUE.equals(child.hasAlimonyFromTaxablePerson());
        boolean hasMinorAlimony = Boolean.TRUE.equals(child.hasMinorAlimony());
        boolean hasAlimony = hasAlimonyFromTaxablePerson || hasMinorAlimony;
        boolean isDefinedAlimony = hasAlimonyFromTaxablePerson || hasMinorAlimony;

        boolean incapacitatedOrAlimony = isIncapacitated || hasAlimony;
        boolean hasHigherSupport = Boolean.TRUE.equals(child.hasHigherSupport());
        // True whenever the higher-support answer is non-null, whether yes or no.
        boolean higherSupportAnswered = hasHigherSupport || Boolean.FALSE.equals(child.hasHigherSupport());
        boolean hasHigherSupport_false = Boolean.FALSE.equals(child.hasHigherSupport());
        boolean hasAlimony_Q = hasAlimonyFromTaxablePerson || hasMinorAlimony;
        boolean isEducationAcademic = child.isEducationAcademic();
        BigDecimal educationCosts = child.getEducationCosts();
        boolean hasOtherEducationCosts = educationCosts != null && educationCosts.compareTo(BigDecimal.ZERO) > 0;
        boolean hasParentsConcubinate = child.hasParentsConcubinate();

        factor = add(factor, getFactorFactory().getChildFactor(calcCase, child));

        // For the BE role code, a child at or after the limit who lives in the household counts as
        // having other education costs even with none entered.
        if (ModuleType.BE.name().equals(calcCase.getRoleCode()) && BaseDeductionCalculator.isAtOrAfterLimit(calcCase, child, getCalcContext()) && child.isLivingInHousehold()) {
            hasOtherEducationCosts = true;
        }


        // First rule: incapacity or alimony plus education costs, and either academic education
        // with alimony and an answered higher-support question, or non-academic education with
        // incapacity.
        if (incapacitatedOrAlimony && hasOtherEducationCosts && ((isEducationAcademic && hasAlimony_Q && higherSupportAnswered) ||
                (!isEducationAcademic && isIncapacitated))) {
            factor = HALF;
        } else if (!isEducationAcademic && isIncapacitated && hasHigherSupport_false) {
            factor = HALF;
        } else if (isEducationAcademic && child.isResidenceCateringExternal() && !hasParentsConcubinate
                && isDefinedAlimony && hasHigherSupport_false) {
            factor = HALF;
        } else if (hasMinorAlimony || hasAlimonyFromTaxablePerson) {
            factor = HALF;
        }
        return factor;
    }
}
