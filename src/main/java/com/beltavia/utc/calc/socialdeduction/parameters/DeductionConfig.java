package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The settings under the name some parental-support calculators take them; they hand them on as
 * SocialDeductionSettings. Every BaseCalculator is one.
 */
public interface DeductionConfig extends SocialDeductionSettings {
}
