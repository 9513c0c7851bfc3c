/*
 * Contract for a threshold deduction: one method works from pillar status and amount objects, the
 * other from a BigDecimal and a boxed Boolean that can be null.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import com.beltavia.utc.calc.core.PillarAmount;
import com.beltavia.utc.calc.core.PillarStatus;
import java.math.BigDecimal;

public interface ThresholdCalculator extends Calculator, CalculatorBase {
  BigDecimal calculateThresholdDeduction( CalcCase calcCase, PillarStatus parameter, PillarAmount freiLimit );

  BigDecimal calculateThresholdAmount( CalcCase calcCase, BigDecimal parameter, Boolean existingCombined );
}
