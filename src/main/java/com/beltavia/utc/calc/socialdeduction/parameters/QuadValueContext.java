/*
 * Calculation context that adds four double factors, A to D.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

public interface QuadValueContext  extends CalculationContext  {
  double getFactorA();
  double getFactorB();
  double getFactorC();
  double getFactorD();
}
