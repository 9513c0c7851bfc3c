package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * getValueAt takes both a from and a to index instead of a single one.
 */
public interface RangeContext extends CalculationContext {
  double getValueAt( int from, int to  );
  double getFactorA();
  double getFactorB();
  double getFactorC();
}
