package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The counts are ints, while the factors and indexed values are doubles.
 */
public interface IndexedCountContext  extends CalculationContext  {
  double getValueAt( int index );
  double getFactorA();
  double getFactorB();
  int getCountA();
  double getFactorC();
  int getCountB();
}
