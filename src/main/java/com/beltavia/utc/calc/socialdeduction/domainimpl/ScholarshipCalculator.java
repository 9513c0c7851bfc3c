/*
 * Decides for each child whether an extra factor and an eligibility factor apply, each answered as
 * FULL_FACTOR or null from the child's custody, household, residence, education and paid-amount
 * flags together with the case's main-case flag. calculateExtra instead requires a birth date
 * within the limit and a nonzero education amount computed under the ZG role. The rule data must
 * be a SimpleContext, since factorB is read from it through a cast.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionSettings;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.SimpleContext;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScholarshipCalculator extends StandardDeduction {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScholarshipCalculator.class);

    private static final Set<EducationCase> SCHOOL_CASES = new HashSet<>();

    private static final Set<EducationCase> ALL_SCHOOL_CASES = new HashSet<>();

    static {
        SCHOOL_CASES.add(EducationCase.PRE_SCHOLAR);
        SCHOOL_CASES.add(EducationCase.SCHOLAR);
        ALL_SCHOOL_CASES.add(EducationCase.PRE_SCHOLAR);
        ALL_SCHOOL_CASES.add(EducationCase.SCHOLAR);
        ALL_SCHOOL_CASES.add(EducationCase.POST_SCHOLAR);
    }

    public ScholarshipCalculator(CalcEnvironment context, DeductionSettings factoryInput) {
        super(context, factoryInput);
    }

    public SimpleContext getRule() {
        // Uses super.getRuleData() because the getRuleData override below calls back into this
        // method; the cast throws if the settings passed to the constructor are not a
        // SimpleContext.
        return (SimpleContext) super.getRuleData();
    }

    @Override
    public BigDecimal getExtraFactor(ChildInfo child, CalcCase instance){
        // A child above the age threshold never gets the extra factor.
        if (isAboveThreshold(instance, child)) {
            return null;
        } else {
            boolean isAcademic = child.isEducationAcademic();
            // These two are compared through Boolean.TRUE.equals, so a null answer counts as
            // false.
            boolean higherSupport = Boolean.TRUE.equals(child.hasHigherSupport());
            boolean isInJointCustody = child.isInJointCustody();
            boolean independent = child.isFinanciallyIndependent();
            boolean inTaxablePersonHousehold = child.isLivingInHousehold();
            boolean hasCustody = child.isInCustody();
            boolean externalResidence = Boolean.TRUE.equals(child.isResidenceExternal());
            boolean concubinate = child.hasParentsConcubinate();
            boolean maintenanceCosts = child.isCountable();
            // Branch order matters: a child with external residence in joint custody, not in this
            // person's custody or household, and whose parents are not in a concubinate, is
            // decided only by whether the child is countable, before any education test.
            if (externalResidence &&
                    !concubinate &&
                    isInJointCustody &&
                    hasCustody == false &&
                    inTaxablePersonHousehold == false ) {
                if (maintenanceCosts) {
                    return FULL_FACTOR;
                } else {
                    return null;
                }
            } else if (!isAcademic && !higherSupport) {
                return null;
            } else if (!isAcademic &&
                    !concubinate &&
                    independent &&
                    higherSupport) {
                return null;
            } else if (!concubinate &&
                    isInJointCustody &&
                    externalResidence &&
                    inTaxablePersonHousehold &&
                    higherSupport) {
                return null;
            } else {
                return FULL_FACTOR;
            }
        }
    }

    @Override
    public BigDecimal getEligibilityFactor(ChildInfo child, CalcCase instance){
        boolean neitherInEducation = !child.isInEducation();
        boolean notAboveAge = !isAboveThreshold(instance, child);
        boolean isIncapacitated = child.isIncapacitated();
        boolean isInCustody = child.isInCustody();
        boolean isAcademic = child.isEducationAcademic();
        boolean noZG = instance.isMainCase();
        // Paid amounts are compared as doubles against factorB, and a missing amount counts as not
        // above it, so !minorPaidAboveB holds when no minor amount is given.
        boolean adultPaidAboveB = 
                        child.getAdultPaidAmount() == null ? false : 
                            child.getAdultPaidAmount().doubleValue() > getRule().getFactorB();
        boolean minorPaidAboveB = 
                        child.getMinorPaidAmount() == null ? false :
                            child.getMinorPaidAmount().doubleValue() > getRule().getFactorB();
        // Every alternative requires the child to be within the age threshold with external
        // residence and catering. A child not in education qualifies only in the main case. In
        // education, the main case admits academic children who are incapacitated with adult
        // payments above factorB, in custody without minor payments above it, or neither in
        // custody nor incapacitated, plus non-academic incapacitated children with adult payments
        // above it. Outside the main case, academic children without minor payments above factorB
        // and that same non-academic group qualify.
        boolean result = 
                        notAboveAge &&
                            (neitherInEducation &&
                                    child.isResidenceCateringExternal() &&
                                    noZG
                            ||
                            !neitherInEducation &&
                                    isAcademic &&
                                    child.isResidenceCateringExternal() &&
                                    noZG &&
                                    isIncapacitated &&
                                    adultPaidAboveB
                            ||
                            !neitherInEducation &&
                                    isAcademic &&
                                    child.isResidenceCateringExternal() &&
                                    noZG &&
                                    isInCustody &&
                                    !minorPaidAboveB
                            ||
                            !neitherInEducation &&
                                    isAcademic &&
                                    child.isResidenceCateringExternal() &&
                                    noZG &&
                                    !isInCustody &&
                                    !isIncapacitated
                            ||
                            !neitherInEducation &&
                                    !isAcademic &&
                                    child.isResidenceCateringExternal() &&
                                    noZG &&
                                    isIncapacitated &&
                                    adultPaidAboveB
                            ||
                            !neitherInEducation &&
                                    isAcademic &&
                                    child.isResidenceCateringExternal() &&
                                    !noZG &&
                                    !minorPaidAboveB
                            ||
                            !neitherInEducation &&
                                    !isAcademic &&
                                    child.isResidenceCateringExternal() &&
                                    !noZG &&
                                    isIncapacitated &&
                                    adultPaidAboveB);
        if (result) {
            return FULL_FACTOR;
        } else {
            return null;
        }

    }

    @Override
    protected BigDecimal calculateExtra(CalcCase instance, ChildInfo child) {
        // Without a birth date, or when isBeforeLimit is false, there is no extra part.
        if (child.getBirthDate() == null ||
                !isBeforeLimit(instance, child)) {
            return null;
        } else {
            BigDecimal scholar = resolveWith(ModuleType.ZG, EducationDeductionCalculator.class)
                            .calculateEducationAmount(EducationCase.STANDARD, instance, child);
            // Any nonzero education amount, whatever its size or sign, counts the child in full;
            // null or zero gives null.
            if (scholar == null || scholar.signum() == 0) {
                return null;
            } else {
                return FULL_FACTOR;
            }
        }
    }

    @Override
    public CalcSettings getRuleData() {
        return this.getRule();
    }
}
