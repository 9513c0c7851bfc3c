package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The settings under the name some education calculators take them by (not the class
 * domainimpl.DeductionRule); every BaseCalculator is one.
 */
public interface DeductionRule extends CalculationContext {
}
