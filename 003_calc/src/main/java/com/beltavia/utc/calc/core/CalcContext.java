package com.beltavia.utc.calc.core;

/**
 * GlobalsInput as the job-expense calculators take it per call. The caller implements it.
 */
public interface CalcContext extends GlobalsInput {

    /**
     * The period keys of GlobalField, with the same keys.
     */
    enum PeriodKey implements FactorKind {
        PeriodFrom,
        PeriodTo;

        @Override
        public String getKey() {
            return GlobalField.valueOf(name()).getKey();
        }
    }

}
