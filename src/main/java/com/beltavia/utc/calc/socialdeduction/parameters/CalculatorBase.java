package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.ServiceComponent;

/**
 * Binds ServiceComponent to CalcSettings, the model of every social-deduction calculator (AbstractCalculator),
 * and declares nothing of its own.
 */
public interface CalculatorBase extends ServiceComponent<CalcSettings> {

}
