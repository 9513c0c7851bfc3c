package com.beltavia.utc.calc.factory;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.socialdeduction.cantons.BeDeduction;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;

/**
 * Keeps all BeDeduction behaviour except the rate, which is pinned to one constant.
 */
class UnboundedRateFactor extends BeDeduction {
  UnboundedRateFactor( final EducationDeductionCalculator calculator, final TaxData taxData, final int taxYear ) {
    super( taxData, taxYear );
  }

  @Override
  public double getRate() {
    // This is the largest finite double, returned whatever tax data or tax year was passed in.
    // Multiplying it by anything above one gives infinity.
    return Double.MAX_VALUE;
  }

}
