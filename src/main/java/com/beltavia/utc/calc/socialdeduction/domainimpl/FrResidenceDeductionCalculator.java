/*
 * Decides per child whether a residence-related child benefit applies and, when it does, turns the
 * CH-role education amount into a weight. calculateBase gives null for a missing birth date or an
 * exempt child and ZERO when the conditions fail. Otherwise it gives the education amount, with
 * amounts other than zero or ONE replaced by ONE or null depending on the CH child amount. sumBase
 * adds these results per child, isRelevant lists the input fields they depend on, and
 * hasStandardAmount asks the education calculator under this calculator's own role.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.add;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionContext;

import java.math.BigDecimal;

/**
 * Standard child benefit. A child qualifies through income acceptance, education and one of five
 * support combinations, and the amount is taken from the CH-role education calculator.
 */
public class FrResidenceDeductionCalculator extends StandardResidenceDeductionCalculator {


    public FrResidenceDeductionCalculator(CalcEnvironment clientContext, SocialDeductionContext calcContext) {
        super(clientContext, calcContext);
    }

    @Override
    public BigDecimal calculateBase(CalcCase calcCase, ChildInfo child) {
        // A missing birth date or an exempt child gives null, not zero.
        if (child.getBirthDate() != null && !isExempt(calcCase, child)) {
            BigDecimal deduction;

            boolean inEducation = child.isInEducation();

            // Income acceptance is tested on the parents' income, not on the child's own income,
            // which isRelevant leaves out.
            boolean acceptsAmount = acceptsAmount(calcCase, child.getParentsIncome());

            boolean isIncapacitated = child.isIncapacitated();
            boolean hasAlimonyFromTaxablePerson = Boolean.TRUE.equals(child.hasAlimonyFromTaxablePerson());
            boolean hasMinorAlimony = Boolean.TRUE.equals(child.hasMinorAlimony());
            boolean hasAlimony = hasAlimonyFromTaxablePerson || hasMinorAlimony;

            // Boolean.FALSE.equals treats TRUE and null alike, so only an explicit FALSE sets
            // this.
            boolean hasHigherSupport_false = Boolean.FALSE.equals(child.hasHigherSupport());

            boolean hasParentsConcubinate = child.hasParentsConcubinate();
            boolean isEducationAcademic = child.isEducationAcademic();
            boolean isEducationZone = child.isEducationZone();
            // True when residence/catering is external or the child is in an education zone.
            boolean externalCateringOrEducationZone = child.isResidenceCateringExternal() || isEducationZone;


            // Requires accepted income and education, plus one of five combinations. Every
            // combination needs higher support explicitly false, so an unanswered flag never
            // qualifies. Couple status is required only in the first two.
            boolean result = acceptsAmount && inEducation && (
                            (isEducationAcademic && externalCateringOrEducationZone && hasAlimony && calcCase.isCouple() && hasHigherSupport_false)
                                    || (!isEducationAcademic && externalCateringOrEducationZone && isIncapacitated && calcCase.isCouple() && hasHigherSupport_false)
                                    || (isEducationAcademic && externalCateringOrEducationZone && hasParentsConcubinate && (isIncapacitated) && hasHigherSupport_false)
                                    || (isEducationAcademic && externalCateringOrEducationZone && !hasParentsConcubinate && hasAlimony && hasHigherSupport_false)
                                    || (!isEducationAcademic && externalCateringOrEducationZone && isIncapacitated && hasHigherSupport_false));


            if (result) {
                // For certain education amounts, the CH child amount decides between ONE and null.
                deduction = resolveWith(ModuleType.CH, EducationDeductionCalculator.class).calculateEducationAmount(EducationCase.STANDARD, calcCase, child);
                // Null, ZERO and ONE from the education calculator are kept as they are, and only
                // other amounts are checked against the child amount. For example, an education
                // amount of 2400 with a positive child amount becomes ONE, and with a zero or null
                // child amount it becomes null.
                if (deduction != null && deduction.signum() != 0 && deduction.compareTo(BigDecimal.ONE) != 0) {
                    BigDecimal childFactor =
                            resolveWith(ModuleType.CH, ChildDeductionCalculator.class).calculateChildAmount(calcCase, child);
                    deduction = (childFactor != null && childFactor.signum() != 0) ? ONE : null;
                }
            } else {
                // A child who does not qualify gets zero, unlike a missing birth date or an exempt
                // child, which get null.
                deduction = BigDecimal.ZERO;
            }
            return deduction;
        } else {
            return null;
        }
    }

    @Override
    public BigDecimal sumBase(CalcCase calcCase, ChildInfo... children) {
        // Adds calculateBase over all children, starting from null, so a call with no children
        // returns null. For example, bases ONE, ZERO and ONE sum to 2.
        BigDecimal sum = null;
        for (ChildInfo child : children) {
            sum = add(sum, calculateBase(calcCase, child));
        }
        return sum;
    }

    @Override
    protected BigDecimal calculateExtra(CalcCase calcCase, ChildInfo child) {
        // nothing extra for standard benefit calculator
        return null;
    }

    @Override
    public boolean isRelevant(Field field) {
        // Among calculation inputs, only the module type, the period bounds and the tax year
        // matter; every other calculation input leaves the switch and returns false at the end.
        if (field instanceof CalculationInputField) {
            switch ((CalculationInputField) field) {
                case ModuleType:
                case PeriodFrom:
                case PeriodTo:
                case TaxYear:
                    return true;
            }
        } else if (field instanceof ChildInfo.ChildField) {
            // Every child field counts except own income, own assets and shared household, so a
            // change to any other child field, such as an education or alimony flag, affects the
            // result.
            switch ((ChildInfo.ChildField) field) {
                case OwnIncome:
                case OwnAssets:
                case IsLivingInSharedHousehold:
                    return false;
                default:
                    return true;
            }
        }
        // Fields of any other type are not relevant.
        return false;

    }

    @Override
    protected boolean hasStandardAmount(CalcCase calcCase, ChildInfo child) {
        // Resolves the education calculator under getRole rather than ModuleType.CH as in
        // calculateBase, so the two can consult different calculators. A null or zero amount
        // counts as no standard amount.
        BigDecimal standardAmount = resolveWith(getRole(), EducationDeductionCalculator.class)
                .calculateEducationAmount(EducationCase.STANDARD, calcCase, child);
        return standardAmount != null && standardAmount.signum() != 0;
    }
}
