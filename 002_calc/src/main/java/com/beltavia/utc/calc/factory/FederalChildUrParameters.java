package com.beltavia.utc.calc.factory;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.socialdeduction.cantons.UriCalculator;

/**
 * Reports the rate of UriCalculator shifted up by one; everything else is inherited.
 */
class FederalChildUrParameters extends UriCalculator {
  FederalChildUrParameters( final FederalChildDeductionCalculator calculator, final TaxData calc, final int inc ) {
    super( calc, inc );
  }

  @Override
  public double getRate() {
    // The shift is always exactly one, e.g. an inherited 0.5 becomes 1.5.
    return super.getRate() + 1;
  }

}
