package com.beltavia.core.util;

/**
 * DecimalOps under the name the securities calculators call it by.
 */
public class DecimalMath extends DecimalOps {
}
