package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The settings (a canton parameter object) under the name the parental-support calculators take
 * them; every BaseCalculator is one.
 */
public interface SocialDeductionSettings extends CalculationContext {
}
