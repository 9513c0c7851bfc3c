package com.beltavia.utc.calc.core;

/**
 * Marks a job-expense rule (PeriodBase); nothing is called on it.
 */
public interface AllowanceRule {
}
