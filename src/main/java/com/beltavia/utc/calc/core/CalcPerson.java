package com.beltavia.utc.calc.core;

/**
 * A business entry as the amount calculators take it. The caller implements it; it is each of
 * the entry names below, which give the members under the names their calculators read.
 */
public interface CalcPerson extends CalcEntry, CalcValue, IncomeEntry, DeductionEntry {
}
