/*
 * Narrows the inherited residence deduction for adult children in scholar-adult cases.
 * calculateBase starts from the parent's base and, for a child who is not exempt, may replace it
 * through ScholarAdultDeduction's primary and secondary eligibility. The primary path also
 * consults the overridden meetsIncomeThreshold, which compares the child's adult received amount
 * with a monthly figure derived from getThreshold.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deduction calculator that adds an income threshold and primary/secondary scholar-adult rules on
 * top of the inherited base.
 */
public class ChSzResidenceDeductionCalculator extends StandardResidenceDeductionCalculator {
    private static final Logger logger = LoggerFactory.getLogger(ChSzResidenceDeductionCalculator.class);

    /**
     * Both contexts go unchanged to the parent constructor, and this class keeps no fields of its
     * own besides the logger.
     */
    public ChSzResidenceDeductionCalculator(CalcEnvironment clientContext, SocialDeductionContext calcContext) {
        super(clientContext, calcContext);
    }


    @Override
    protected boolean meetsIncomeThreshold(CalcCase calcCase, ChildInfo child) {
        // requiresIncomeCheck decides this per child; when it is false every child passes, so
        // primary eligibility alone decides in calculateBase.
        if (requiresIncomeCheck(child)) {
            // The annual threshold becomes a monthly one rounded up: 10000 / 12 = 833.33, so 834.
            // A null adult received amount fails the check.
            return child.getAdultReceivedAmount() != null && child.getAdultReceivedAmount().doubleValue() >= Math.ceil(getThreshold() / 12.0);
        } else {
            return true; // do not enforce the check on the income
        }
    }

    @Override
    public BigDecimal calculateBase(CalcCase calcCase, ChildInfo child) {
        // The inherited base is computed first, so exempt children and children matching neither
        // eligibility path keep it unchanged.
        BigDecimal deduction = super.calculateBase(calcCase, child);
        // Exempt children keep the inherited base. Primary eligibility with the threshold met
        // gives null. Otherwise secondary eligibility gives ONE only when the upper threshold is
        // met, and null when it is not.
        if (!isExempt(calcCase, child)) {
            // Primary eligibility without the income threshold falls through to the secondary
            // test, so a primary-eligible child can still get ONE.
            if (ScholarAdultDeduction.isPrimaryEligible(child, calcCase) && meetsIncomeThreshold(calcCase, child))
                deduction = null;
            else if (ScholarAdultDeduction.isSecondaryEligible(child, calcCase))
                deduction = meetsUpperThreshold(child) ? ONE : null;
        }
        return deduction;
    }


}
