/*
 * Declares the same single getFactorA as SingleFactorContext, but as a separate type.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

public interface SingleValueContext  extends CalculationContext  {
  double getFactorA();
}
