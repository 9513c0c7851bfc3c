/*
 * Works out the education allowance for one or more children. Each child's factor comes from the
 * inherited calculateEducationAmount. A child with a null or zero factor is skipped; for every
 * other child the table value at its age and index is adjusted, multiplied by the factor and added
 * to the total. getEligibilityFactor works through ordered branches to give a child FULL_FACTOR,
 * PARTIAL_FACTOR or null. getRule and getRuleData expose the settings as a RangeContext, so the
 * rule given to the constructor must be one.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.RangeContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Allowance read from a RangeContext table by age in years and child index. Each child's amount is
 * scaled by that child's education factor.
 */
public class VsEducationDeductionCalculator extends StandardDeduction {
    
    /**
     * The rule handed to the base class here is what getRule later casts back.
     */
    public VsEducationDeductionCalculator(CalcEnvironment context,
            RangeContext rule) {
        super(context, rule);
    }
    
    public RangeContext getRule() {
        return (RangeContext)super.getRuleData();
    }
    
    @Override
    protected BigDecimal calculateExtra(CalcCase instance, ChildInfo child) {
        // Returns the child's factor for the standard case, the same value
        // calculateEducationDeduction multiplies by.
        return calculateEducationAmount(EducationCase.STANDARD, instance, child);
    }

    @Override
    public BigDecimal calculateEducationDeduction(Set<EducationCase> kinds, CalcCase instance, RetentionContext retentionContext,
                    ChildInfo... children) {
        // With several children, the index counts only children whose factor is non-null and
        // nonzero. For example, factors 1, null, 0.5 give indexes 0 and 1. A single child takes
        // its index from getChildIndex instead.
        BigDecimal total = null;
        // Starts at -1 so the first counted child among several gets index 0.
        int index = -1;
        // An empty array skips the loop, and the method returns null.
        for (ChildInfo child : children) {
                BigDecimal factor = calculateEducationAmount(EducationCase.STANDARD, instance, child);
                // A skipped child adds nothing and takes no index, so the children after it move
                // up one place.
                if (factor != null && factor.signum() != 0) {
                    if (children.length > 1) {
                        index = index + 1;
                    } else {
                        index = getChildIndex(child);
                    }
                    // total is only assigned here, so when no child qualifies the method returns
                    // null rather than zero.
                    total = DecimalOps.add(total,
                                    DecimalOps.multiply(calculateAmountWithIndex(kinds, instance, child, index), factor));
                }
        }
        return total;
    }
    
    private BigDecimal calculateAmountWithIndex(Set<EducationCase> kinds, CalcCase instance, ChildInfo child, int idx) {
        // The age from yearsBetween and idx together select the table value.
        int age = yearsBetween(instance, child);
        // The table value is adjusted first and only then multiplied by the child's factor.
        return adjustAmount(instance, BigDecimal.valueOf(getRule().getValueAt(age, idx)));
    }
    
    /**
     * A null care-costs value maps to index 0. intValue drops any fraction.
     */
    private int getChildIndex(ChildInfo child) {
        return child.getCareCostsPaid() == null ? 0 : child.getCareCostsPaid().intValue();
    }
    
    /**
     * Branches are tried in order and the first match wins. Every match needs the child not above
     * the age threshold and either external residence catering or an education zone. A null result
     * means not eligible.
     */
    @Override
    public BigDecimal getEligibilityFactor(ChildInfo child, CalcCase instance) {
        // neitherInEducation is true when the child is not in education; only the first branch
        // accepts such children, and every later branch needs education.
        boolean neitherInEducation = !child.isInEducation();
        boolean notAboveAge = !isAboveThreshold(instance, child);
        boolean isIncapacitated = child.isIncapacitated();
        // alimony is set only by an explicit TRUE, and noAlimony only by an explicit FALSE. A null
        // hasAlimonyFromTaxablePerson with no minor alimony satisfies neither.
        boolean alimony = Boolean.TRUE.equals(child.hasAlimonyFromTaxablePerson()) ||
                        Boolean.TRUE.equals(child.hasMinorAlimony());
        boolean noAlimony = Boolean.FALSE.equals(child.hasAlimonyFromTaxablePerson());        
        boolean higherSupport = Boolean.TRUE.equals(child.hasHigherSupport());
        boolean isAcademic = child.isEducationAcademic();
        boolean concubinate = child.hasParentsConcubinate();
        // noZG is just isMainCase, so branches requiring it apply only to the main case.
        boolean noZG = instance.isMainCase();
        boolean educationZone = child.isEducationZone();
        boolean hasAdultSupport = Boolean.TRUE.equals(child.hasAdultSupport());
        
        // eligibility factor formulas        
        if (notAboveAge &&
            neitherInEducation && 
            (child.isResidenceCateringExternal() || educationZone)) {
            return FULL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation && 
                isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                noZG &&
                noAlimony) {
            return FULL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation &&
                isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                noZG &&
                alimony &&
                higherSupport) {
            return FULL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation && 
                !isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                noZG &&
                isIncapacitated &&
                Boolean.FALSE.equals(child.hasMinorAlimony())) {
            return FULL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation && 
                !isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                noZG &&
                isIncapacitated &&
                higherSupport) {
            return FULL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation && 
                isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                concubinate &&
                !isIncapacitated &&
                higherSupport) {
            return FULL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation && 
                isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                concubinate &&
                isIncapacitated &&
                higherSupport) {
            return FULL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation && 
                isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                !concubinate &&
                noAlimony) {
            return FULL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation && 
                isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                !concubinate &&
                alimony) {
            // Same conditions as the branch above, except alimony is present, which gives only
            // PARTIAL_FACTOR.
            return PARTIAL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation &&
                !isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                !concubinate &&
                !isIncapacitated) {
            // This explicit null stops the later incapacitated branches from being reached for
            // non-incapacitated children.
            return null;
        } else if (notAboveAge &&
                !neitherInEducation &&
                !isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                !concubinate &&
                isIncapacitated &&
                Boolean.TRUE.equals(child.hasMinorAlimony())) {
            return PARTIAL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation &&
                !isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                !concubinate &&
                isIncapacitated &&
                Boolean.FALSE.equals(child.hasMinorAlimony()) &&
                hasAdultSupport) {
            return PARTIAL_FACTOR;
        } else if (notAboveAge &&
                !neitherInEducation &&
                !isAcademic &&
                (child.isResidenceCateringExternal() || educationZone) &&
                !concubinate &&
                isIncapacitated &&
                Boolean.FALSE.equals(child.hasMinorAlimony()) &&
                Boolean.FALSE == hasAdultSupport) {
            return FULL_FACTOR;
        }
        
        // No branch matched, e.g. a non-academic child outside the main case whose parents are in
        // concubinate.
        return null;
        
    }


    @Override
    public boolean isRelevant(Field field) {
        return super.isRelevant(field);
    }

    /**
     * Base-class code calling getRuleData receives the RangeContext. getRule must keep calling
     * super.getRuleData, because calling this one would recurse.
     */
    @Override
    public CalcSettings getRuleData() {
        return this.getRule();
    }
    
}
