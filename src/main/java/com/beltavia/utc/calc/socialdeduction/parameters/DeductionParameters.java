package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The settings under another name some calculators take them by; every BaseCalculator is one.
 */
public interface DeductionParameters extends DeductionSettings {
}
