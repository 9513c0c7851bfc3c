/*
 * Supplies BeDeduction behaviour for the federal child deduction with a fixed rate. The calculator
 * argument is accepted but never stored or read.
 */
package com.beltavia.utc.calc.factory;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.socialdeduction.cantons.BeDeduction;

/**
 * Ignores its constructor arguments when reporting the rate.
 */
class FederalChildBeParameters extends BeDeduction {
  FederalChildBeParameters( final FederalChildDeductionCalculator calculator, final TaxData taxData, final int taxYear ) {
    super( taxData, taxYear );
  }

  @Override
  public double getRate() {
    // This is the largest finite double, so multiplying it by more than one overflows to infinity.
    return Double.MAX_VALUE;
  }

}
