package com.beltavia.utc.calc.factory;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.socialdeduction.cantons.BeDeduction;

/**
 * Keeps all BeDeduction behaviour except the rate, which is pinned to one constant.
 */
class FederalChildBeParameters extends BeDeduction {
  FederalChildBeParameters( final FederalChildDeductionCalculator calculator, final TaxData calc, final int inc ) {
    super( calc, inc );
  }

  @Override
  public double getRate() {
    // This is the largest finite double, returned whatever calculation or income was passed in.
    // Multiplying it by anything above one gives infinity.
    return Double.MAX_VALUE;
  }

}
