package com.beltavia.utc.calc.core;

/**
 * Marks a calculator interface of a part.
 */
public interface Calculator {
}
