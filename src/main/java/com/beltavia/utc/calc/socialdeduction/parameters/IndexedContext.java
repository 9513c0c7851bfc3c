/*
 * Calculation context with values looked up by index, plus one factor.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

public interface  IndexedContext extends CalculationContext  {
  double getValueAt( int index );
  double getFactor();
}
