/*
 * Calculation context that adds three double factors, A to C.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

public interface TripleContext   extends CalculationContext  {
  double getFactorA();
  double getFactorB();
  double getFactorC();
}
