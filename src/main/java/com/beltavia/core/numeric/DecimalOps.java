package com.beltavia.core.numeric;

/**
 * com.beltavia.core.math.DecimalOps under the package some social deductions import it from.
 */
public class DecimalOps extends com.beltavia.core.math.DecimalOps {
}
