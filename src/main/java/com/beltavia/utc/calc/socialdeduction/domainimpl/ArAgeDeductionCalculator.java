/*
 * Sums a per-child factor over all given children. For each child, a base factor, chosen by
 * whether isBeforeLimit holds, decides whether the child counts at all. The child's deduction
 * index is then reduced by rule amount A and capped by rule amount B, both adjusted to the case.
 * getRule casts the stored rule data to BigDecimalContext, so the rule must be of that type.
 * isRelevant lists the input fields that can change the result.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.cantons.ArDeduction;
import com.beltavia.utc.calc.socialdeduction.parameters.BigDecimalContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Support factor per child: the deduction index, reduced and capped by two adjusted rule amounts.
 */
public class ArAgeDeductionCalculator extends BaseDeductionCalculator<BigDecimalContext> implements EducationCalculator {


    
    public ArAgeDeductionCalculator(CalcEnvironment context, ArDeduction rule) {
        // The ArDeduction becomes the rule data that getRule later casts; a rule of the wrong type
        // throws there, not here.
        super(context, rule);
    }

    public BigDecimalContext getRule() {
        return (BigDecimalContext) super.getRuleData();
    }
    
    @Override
    public BigDecimal calculateEducationCases(Set<EducationCase> kinds, CalcCase instance,
                    ChildInfo... children) {
        BigDecimal total = null;
        for (ChildInfo child : children) {
            total = DecimalOps.add(total, calculateItemFactor(instance, child));
        }        
        // Each item's amounts are already adjusted, so the total is not adjusted again. With no
        // children the total is null.
        return total;
    }
    
    /**
     * Clamps the deduction index minus the first rule amount to the range between zero and the second rule amount.
     */
    private BigDecimal calculateItemFactor(CalcCase instance, ChildInfo child) {
        BigDecimal baseFactor = getBaseFactor(instance, child);
        
        // The deduction index is the child's starting amount and is never adjusted itself.
        BigDecimal deductionIndex = child.getDeductionIndex();
        // The base factor only gates the result. Its value does not scale the amount.
        if (baseFactor == null || deductionIndex == null) {
            return null;            
        }
        
        // Both rule amounts go through adjustAmount for this case before use, while the index does
        // not.
        BigDecimal reduction = adjustAmount(instance, getRule().getAmountA());
        BigDecimal cap = adjustAmount(instance, getRule().getAmountB());
        // Example after adjustment, with A = 5000 and B = 4000: an index of 12000 gives min(7000,
        // 4000) = 4000, and an index of 3000 gives 0.
        return DecimalOps.min(DecimalOps.max(DecimalOps.subtract(deductionIndex, reduction), BigDecimal.ZERO), cap);

    }
    
    private BigDecimal getBaseFactor(CalcCase instance, ChildInfo child) {
        // Before the limit the extra factor decides; from the limit on, the eligibility factor
        // decides.
        if (isBeforeLimit(instance, child)) {
            // Either factor may be null, and a null factor makes calculateItemFactor return null
            // for this child.
            return getExtraFactor(child, instance);
        } else {
			return getEligibilityFactor(child, instance);
        }
    }

    /**
     * Same relevance rules as MaintenanceCalculator: case module type, period and tax year, plus
     * all child fields except own income and shared household.
     */
    public boolean isRelevant(Field field) {
        if (field instanceof CalcCase.CalculationInputField) {
            switch ((CalcCase.CalculationInputField)field) {
                case ModuleType:
                case PeriodFrom:
                case PeriodTo:
                case TaxYear:
                    return true;
                default:
                    return false;
            }
        } else if (field instanceof ChildInfo.ChildField) {
            // Child fields are relevant by default, so a new child field counts unless it is added
            // to the false cases.
            switch ((ChildInfo.ChildField)field) {
                case OwnIncome:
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
    protected BigDecimal calculateExtra(CalcCase instance, ChildInfo child) {
        // This calculator has no extra amount; only the item factor contributes.
        return null;
    }

    @Override
    public CalcSettings getRuleData() {
        // getRule reads the rule data through super, so this override returns the same object
        // typed as CalcSettings.
        return this.getRule();
    }

}
