package com.beltavia.utc.calc.core;

/**
 * The name some social-deduction calculator interfaces give the Calculator marker.
 */
public interface CalcComponent extends Calculator {
}
