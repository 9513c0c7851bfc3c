package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.ServiceComponent;

/**
 * Binds ServiceComponent to CalculationContext and declares nothing of its own.
 */
public interface CalculatorBase extends ServiceComponent<CalculationContext> {

}
