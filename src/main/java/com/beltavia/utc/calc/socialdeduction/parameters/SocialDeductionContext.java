package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The settings under the name some residence, care and insurance-factor calculators take them;
 * they hand them on as DeductionConfig or SocialDeductionSettings. Every BaseCalculator is one.
 */
public interface SocialDeductionContext extends DeductionConfig {
}
