package com.beltavia.utc.calc.core;

/**
 * The per-call input as the securities calculators (TaxCalculator) take it; the caller
 * implements it.
 */
public interface TaxField extends GlobalsInput {
}
