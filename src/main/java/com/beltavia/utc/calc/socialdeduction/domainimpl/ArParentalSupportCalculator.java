/*
 * A distinct class for ChildBenefitDeduction with no overrides, so any change to the parent
 * changes its results as well.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionConfig;

/**
 * Klasse ohne eigenes Verhalten
 */
public class ArParentalSupportCalculator extends ChildBenefitDeduction {

    /**
     * Adds no behaviour; all calculation comes from ChildBenefitDeduction with the given
     * settings.
     */
    public ArParentalSupportCalculator(CalcEnvironment calcContext, DeductionConfig calcConfig) {
        super(calcContext, calcConfig);
    }
}
