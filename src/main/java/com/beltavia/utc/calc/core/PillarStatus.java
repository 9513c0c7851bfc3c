package com.beltavia.utc.calc.core;

/**
 * The taxable person as the threshold deduction reads it (hasPaidPillar2). The caller
 * implements it.
 */
public interface PillarStatus extends TaxablePersonInput {
}
