/*
 * Supplies UriCalculator behaviour for the federal child deduction with the inherited rate shifted
 * up by one. The calculator argument is never stored or read; only taxData and taxYear reach the
 * parent.
 */
package com.beltavia.utc.calc.factory;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.socialdeduction.cantons.UriCalculator;

/**
 * Has the same override as OffsetRateFactor: the inherited rate plus one.
 */
class FederalChildUrParameters extends UriCalculator {
  FederalChildUrParameters( final FederalChildDeductionCalculator calculator, final TaxData taxData, final int taxYear ) {
    super( taxData, taxYear );
  }

  @Override
  public double getRate() {
    // For example, an inherited 0.25 becomes 1.25.
    return super.getRate() + 1;
  }

}
