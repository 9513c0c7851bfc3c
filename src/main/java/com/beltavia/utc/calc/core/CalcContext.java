/*
 * Adds only PeriodKey. Each constant's key is looked up by name in CalculationInputField, so a
 * constant with no same-named counterpart throws IllegalArgumentException from getKey.
 */
package com.beltavia.utc.calc.core;

/**
 * GlobalsInput as the job-expense calculators take it per call. The caller implements it.
 */
public interface CalcContext extends GlobalsInput {

    /**
     * The period keys of CalculationInputField, with the same keys.
     */
    enum PeriodKey implements FactorKind {
        PeriodFrom,
        PeriodTo;

        @Override
        public String getKey() {
            return CalculationInputField.valueOf(name()).getKey();
        }
    }

}
