package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * getRateFor2, like getRateFor in CalculationContext, takes the half flag.
 */
public interface FlagContext  extends CalculationContext  {
  double getFactorA();
  double getRateFor2( boolean half );
  int getCountA();
  double getFactorB();

  /**
   * The count below which a child is a scholar (ScholarAdultDeduction); SzDeduction holds none, so
   * the age limit, from which that class counts a child as adult.
   */
  default int getCountB() {
    return getPersonCount();
  }
}
