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

  // The names TgEducationDeductionCalculator reads these under

  /**
   * The count from which the categories split, the adult count (its comment: start 16 = TG's 16).
   */
  default int getCountStart() {
    return getAdultCount();
  }

  default double getFactor( int index ) {
    return getValueAt( index );
  }

  /**
   * The count below which TAX_REDUCTION applies; no figure in the code, so no limit.
   */
  default int getReductionLimit() {
    return Integer.MAX_VALUE;
  }
}
