package com.beltavia.utc.calc.core;

/**
 * A key of a per-call input as the job-expense calculators filter them (accepts): KeyedValue under
 * the name 001 uses.
 */
public interface FactorKind extends KeyedValue {
}
