package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The name the amount calculators implement; the factory registers them as AmountCalculator.
 */
public interface SimpleAmountCalculator extends AmountCalculator {
}
