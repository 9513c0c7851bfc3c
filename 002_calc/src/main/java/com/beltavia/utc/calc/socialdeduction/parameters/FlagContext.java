package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * getRateFor2, like getRateFor in CalculationContext, takes the half flag.
 */
public interface FlagContext  extends CalculationContext  {
  double getFactorA();
  double getRateFor2( boolean half );
  int getCountA();
  double getFactorB();
}
