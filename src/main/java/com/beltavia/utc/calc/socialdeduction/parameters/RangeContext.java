package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * getValueAt takes both a child's age and its index instead of a single index.
 */
public interface RangeContext extends CalculationContext {
  double getValueAt( int ageOfChild, int childIndex  );
  double getFactorA();
  double getFactorB();
  double getFactorC();
}
