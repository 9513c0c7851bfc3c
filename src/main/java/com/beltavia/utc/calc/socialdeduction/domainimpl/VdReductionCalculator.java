/*
 * Reduces the taxable amount for children using the FamilyIncome parameter set of the tax status.
 * computeTotal subtracts a limit amount chosen by household type plus a child increment. Above the
 * family income limit, it subtracts the limit amount plus the family limit scaled by that
 * increment, and then floors the result. computeLimit returns the plain limit-plus-increment sum.
 * Both methods take as base amount the STANDARD education amount of all children, from the
 * education rule found by service query.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.numeric.DecimalOps;
import com.beltavia.tax.base.config.model.Domain;
import com.beltavia.tax.base.config.model.ParameterSet;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.RevenueInput.RetentionField;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.parameters.ReductionCalculator;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Child allowance
 */
public class VdReductionCalculator extends AbstractCalculator<CalculationContext>implements ReductionCalculator {

    public VdReductionCalculator(CalcEnvironment engine, CalculationContext context) {
        super(engine, context);
    }

    /**
     * Declares the inputs this calculator reads: the listed case fields, the Taxable retention
     * field and every child field. Any other field, including other retention fields, is reported
     * as not applicable.
     */
    @Override
    public boolean isApplicable(Field field) {
        if (field instanceof CalculationInputField) {
            switch ((CalculationInputField) field) {
            case ModuleType:
            case PeriodFrom:
            case PeriodTo:
            case TaxYear:
            case IsCouple:
            case IsSingleHousehold:
                return true;
            default:
                return false;
            }
        }
        if (field instanceof RetentionField) {
            switch ((RetentionField) field) {
            case Taxable:
                return true;
            default:
                return false;
            }
        }
        if (field instanceof ChildField) {
            switch ((ChildField) field) {
            default:
                return true;
            }
        }

        return false;
    }

    /**
     * Reduces the taxable amount by the child limit. Without a FamilyIncome parameter set, or with
     * a null taxable amount, the taxable amount is returned as it is and is not rounded.
     */
    @Override
    public BigDecimal computeTotal(CalcCase calcCase, RetentionContext rc, ChildInfo[] children, SupportedPerson[] parents) {
        BigDecimal result = rc.getTaxable();
        // The parameter set is read once here and then passed to selectLimit and
        // computeChildIncrement.
        ParameterSet familyIncomeLimit = getFamilyIncomeLimit();
        if (familyIncomeLimit != null) {
            if (result != null) {
                // Two different ChildIncrement values are read. The one on the FamilyIncome set
                // scales the child increment, and the one on its Limit subset scales the family
                // limit.
                BigDecimal baseAmount = null;
                // the standard education amount is required here
                EducationDeductionCalculator standardRule = findStandardRule();
                // A missing rule leaves baseAmount null, and that null then flows into the limit
                // selection, the increment and reducedBase.
                if (standardRule != null) {
                    // baseAmount stays null when no standard education rule is found for the
                    // module type and tax year.
                    baseAmount = standardRule.calculateEducationAmount(EducationCase.STANDARD, calcCase, children);
                }
                // retrieve the needed parameters
                ParameterSet limits = familyIncomeLimit.getSubSet(ParameterSet.Key.Limit, ParameterSet.class);
                // The family limit adds ChildIncrement only for each unit beyond the first, e.g.
                // amount 50000, base 3 and increment 10000 give 70000.
                BigDecimal reducedBase = DecimalOps.minus(baseAmount, BigDecimal.ONE);
                // select the limit according to applicable cases:
                BigDecimal multiChildAmount = selectLimit(familyIncomeLimit, calcCase, baseAmount);
                // select the singleChildAmount, dependent of multiChildAmount:
                BigDecimal singleChildAmount = DecimalOps.add(multiChildAmount, computeChildIncrement(familyIncomeLimit, calcCase, baseAmount));
                // clauses for family income limits
                BigDecimal familyLimit = DecimalOps.add(limits.getAmount(), DecimalOps.multiply(reducedBase, limits.getValue(ParameterSet.Key.ChildIncrement)));
                // Only a taxable amount strictly above the family limit is reduced this way; an
                // equal amount takes the plain subtraction.
                if (DecimalOps.compare(result, familyLimit) > 0) {
                    // family limit reduction apply
                    BigDecimal reduceFactor = DecimalOps.minus(DecimalOps.subtract(BigDecimal.ONE, multiChildAmount), DecimalOps.subtract(BigDecimal.ONE, singleChildAmount));
                    // reduceFactor simplifies to singleChildAmount minus multiChildAmount, which
                    // is the computeChildIncrement value. For example, a taxable amount of 80000,
                    // a family limit of 70000, a multiChildAmount of 2000 and an increment of 0.1
                    // give 80000 - 2000 - 7000 = 71000.
                    BigDecimal reduceLimit = DecimalOps.multiply(familyLimit, reduceFactor);
                    BigDecimal reduceBase = DecimalOps.subtract(result, multiChildAmount);
                    // Result = (taxable - multiChildAmount) - familyLimit * reduceFactor.
                    result = DecimalOps.minus(reduceBase, reduceLimit);
                } else {
                    // family limit reduction not apply
                    result = DecimalOps.subtract(result, singleChildAmount);
                }
                // roundoff:
                result = DecimalOps.round(result, RoundingMode.FLOOR, DecimalOps.DEFAULT_SCALE);
            }
        }
        return result;
    }

    /**
     * Select the limit according to applicable cases:
     * <ul>
     * <li>couples use the couple amount,</li>
     * <li>single households with a positive base amount use the single parent amount,</li>
     * <li>all other cases use the default amount.</li>
     * </ul>
     *
     * @param familyIncomeLimit family income parameters found in tax parameters
     * @param calcCase calculation scenario
     * @param baseAmount standard education amount
     * @return the selected limit amount
     */
    protected BigDecimal selectLimit(ParameterSet familyIncomeLimit, CalcCase calcCase, BigDecimal baseAmount) {
        // The couple check comes first, so a couple that is also marked as a single household
        // still gets the couple amount.
        if (calcCase.isCouple()) {
            return familyIncomeLimit.getCoupleAmount();
        } else if (calcCase.isSingleHousehold() && DecimalOps.compare(baseAmount, BigDecimal.ZERO) > 0) {
            // Reached only for a single household whose base amount is above zero. A base amount
            // of zero falls through to the default amount.
            return familyIncomeLimit.getSingleParentAmount();
        } else {
            // default case
            return familyIncomeLimit.getDefaultAmount();
        }
    }

    /**
     * Multiplies the base amount by the child increment
     *
     * @param familyIncomeLimit family income parameters found in tax parameters
     * @param calcCase calculation scenario
     * @param baseAmount base amount for child deduction
     * @return the child increment amount
     */
    protected BigDecimal computeChildIncrement(ParameterSet familyIncomeLimit, CalcCase calcCase, BigDecimal baseAmount) {
        // The base amount acts as the multiplier: for example, a base of 2 and an increment of
        // 1500 give 3000.
        return DecimalOps.multiply(baseAmount, familyIncomeLimit.getValue(ParameterSet.Key.ChildIncrement));
    }

    /**
     * Returns selectLimit plus the child increment, the same sum computeTotal uses as
     * singleChildAmount. It is null without a parameter set or a taxable amount.
     */
    @Override
    public BigDecimal computeLimit(CalcCase calcCase, RetentionContext rc, ChildInfo[] children, SupportedPerson[] parents) {
        BigDecimal result = null;
        // retrieve the parameter set and the relevant deductions
        ParameterSet familyIncomeLimit = getFamilyIncomeLimit();
        if (familyIncomeLimit != null) {
            // Only the presence of a taxable amount is checked here. Its value does not enter the
            // limit.
            if (rc.getTaxable() != null) {
                BigDecimal baseAmount = null;
                // the standard education amount is required here
                EducationDeductionCalculator standardRule = findStandardRule();
                if (standardRule != null) {
                    baseAmount = standardRule.calculateEducationAmount(EducationCase.STANDARD, calcCase, children);
                }
                // This repeats the rule lookup and the education calculation instead of sharing
                // them with computeTotal. Both calls therefore agree only when they are given the
                // same case and children.
                result = DecimalOps.add(selectLimit(familyIncomeLimit, calcCase, baseAmount), computeChildIncrement(familyIncomeLimit, calcCase, baseAmount));
            }
        }
        return result;
    }

    /**
     * Retrieve the standard-rule for education by service query.
     *
     * @return the education-rule or null.
     */
    protected EducationDeductionCalculator findStandardRule() {
        // The rule is looked up again on every call, keyed by module type and tax year.
        return getServices()
                .find(new ServiceQuery(getModuleType(), getTaxYear())).getCalculator(EducationDeductionCalculator.class);
    }

    /**
     * Retrieve the metric for family income limit
     *
     * @return family income limit metric
     */
    ParameterSet getFamilyIncomeLimit() {
        // Returns null when the tax status holds no FamilyIncome set, which turns both the total
        // and the limit calculation off.
        return getRuleSet().getTaxStatus()
                .getParameterSet(Domain.FamilyIncome, ParameterSet.class);
    }

}
