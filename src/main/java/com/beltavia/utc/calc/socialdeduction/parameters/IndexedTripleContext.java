/*
 * Calculation context with values looked up by index and three double factors, A to C.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

public interface IndexedTripleContext extends CalculationContext {
  double getValueAt( int index );

  double getFactorA();

  double getFactorB();

  double getFactorC();
}
