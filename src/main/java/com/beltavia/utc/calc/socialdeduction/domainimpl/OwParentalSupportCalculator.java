/*
 * Overrides the third-party share of OneWayInsuranceFactor so that a max-reduced child always gets
 * ONE. Every other child keeps the base-class third-party amount for the same case and child, and
 * no other share is changed.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionConfig;

import java.math.BigDecimal;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class OwParentalSupportCalculator extends OneWayInsuranceFactor {

    public OwParentalSupportCalculator(CalcEnvironment calcContext, DeductionConfig calcConfig) {
        super(calcContext, calcConfig);
    }

    @Override
    public BigDecimal thirdPartyAmount(CalcCase calcCase, ChildInfo childInfo) {
        // A max-reduced child always gets the full third-party share ONE, bypassing the base
        // calculation.
        if (childInfo.isMaxReduced()) {
            return ONE;
        }

        return super.thirdPartyAmount(calcCase, childInfo);
    }

}
