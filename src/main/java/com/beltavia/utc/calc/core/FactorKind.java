package com.beltavia.utc.calc.core;

/**
 * A key of a per-call input as the job-expense calculators filter them (accepts): KeyedValue under
 * the name they use.
 */
public interface FactorKind extends KeyedValue {
}
