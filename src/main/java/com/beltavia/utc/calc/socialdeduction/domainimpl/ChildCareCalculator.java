/*
 * Supplies the child factor sum for an insurance-factor calculation by asking the CH-role
 * education calculator first and, for some education results, the CH-role child deduction
 * calculator. Both calculators are looked up through resolveWith on each call, so no result is
 * kept between calls.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;

/**
 * Insurance-factor calculator whose child sum comes from the CH-role education and child deduction
 * calculators.
 */
public class ChildCareCalculator extends InsuranceFactorCalculator {


    public ChildCareCalculator(CalcEnvironment clientContext, SocialDeductionContext calcContext) {
        super(clientContext, calcContext);
    }

    @Override
    protected BigDecimal childFactorSum(CalcCase calcCase, ChildInfo[] children, SupportedPerson[] supportedPersons) {
        // Certain education amounts make the child amount decide between FULL_FACTOR and null.
        // Otherwise the education amount is returned unchanged, including null.
        BigDecimal educationFactor =
                resolveWith(ModuleType.CH, EducationDeductionCalculator.class).calculateEducationAmount(EducationCase.STANDARD, calcCase, children);
        // signum and compareTo ignore scale, so 0.00 and 1.00 also skip the child lookup; a value
        // such as 0.5 or 2 goes on to it.
        if (educationFactor != null && educationFactor.signum() != 0 && educationFactor.compareTo(BigDecimal.ONE) != 0) {
            BigDecimal childFactor =
                    resolveWith(ModuleType.CH, ChildDeductionCalculator.class).calculateChildAmount(calcCase, children);
            // For example, a child amount of 300 gives FULL_FACTOR, while 0 or null gives null.
            return childFactor != null && childFactor.signum() != 0 ? FULL_FACTOR : null;
        }
        // Reached only for null, zero or one.
        return educationFactor;
    }
}
