/*
 * Calculation context that adds a single double factor, A.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

public interface SingleFactorContext  extends CalculationContext  {
  double getFactorA();
}
