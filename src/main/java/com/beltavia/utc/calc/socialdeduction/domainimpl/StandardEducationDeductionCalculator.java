/*
 * Provides the education deduction by reusing StandardDeduction as it is; the constructor forwards
 * only the environment and the DeductionSettings rule, so every result comes from the base class.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionSettings;

/**
 * Uses StandardDeduction behaviour unchanged, with DeductionSettings as its rule data.
 */
public class StandardEducationDeductionCalculator extends StandardDeduction {
    
    
    public StandardEducationDeductionCalculator(CalcEnvironment context,
            DeductionSettings rule) {
        super(context, rule);
    }

}
