package com.beltavia.utc.calc.core;

/**
 * A business entry as the 002 amount calculators take it. The caller implements it (or one of
 * the entry names below, which add the members under the names their calculators read).
 */
public interface CalcPerson extends BusinessInput {
}
