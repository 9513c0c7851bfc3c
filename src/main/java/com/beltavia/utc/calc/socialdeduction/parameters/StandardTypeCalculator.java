/*
 * Computes a deduction variant as a BigDecimal from flags; only calculateVariant takes the percent
 * flag as well as freibetrag and the variant.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface StandardTypeCalculator {
  static enum DeductionVariant {
    Standard, InsuranceFees, SavingInterests, StandardForAdultChildren
  }

  BigDecimal calculateVariant( boolean percent, boolean freibetrag, DeductionVariant type );

  BigDecimal calculateVariantSimple( boolean freibetrag, DeductionVariant type );

  BigDecimal calculateVariantBase( boolean freibetrag, DeductionVariant type );
}
