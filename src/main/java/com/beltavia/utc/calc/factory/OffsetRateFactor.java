/*
 * Wraps the UriCalculator so that its rate is one higher for the same tax data and tax year; the
 * calculator argument is not passed on.
 */
package com.beltavia.utc.calc.factory;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.socialdeduction.cantons.UriCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;

class OffsetRateFactor extends UriCalculator {
  OffsetRateFactor( final EducationDeductionCalculator calculator, final TaxData taxData, final int taxYear ) {
    super( taxData, taxYear );
  }

  @Override
  public double getRate() {
    // Adds exactly one to the inherited rate, so an inherited 0.25 becomes 1.25.
    return super.getRate() + 1;
  }

}
