package com.beltavia.utc.calc.core;

/**
 * The name some 002 calculator interfaces give the Calculator marker.
 */
public interface CalcComponent extends Calculator {
}
