package com.beltavia.utc.calc.core;

/**
 * The per-call input as the securities calculators (004 TaxCalculator) take it; the caller
 * implements it.
 */
public interface TaxField extends GlobalsInput {
}
