package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The settings under the name domainimpl.SocialDeductionCalculator takes them; every
 * BaseCalculator is one.
 */
public interface UTCCalculationContext extends SocialDeductionSettings {
}
