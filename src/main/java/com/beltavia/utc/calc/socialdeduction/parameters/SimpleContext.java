/*
 * Calculation context that adds two double factors, A and B.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

public interface SimpleContext extends CalculationContext  {
  double getFactorA();
  double getFactorB();
}
