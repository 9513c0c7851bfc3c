/*
 * Uri calculator built on BaseCalculator with canton UR and module UR. It adds fixed values for
 * the extended context: factors A to E and amounts A and B are constants, and every other value
 * comes from the base class.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.ExtendedContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UriCalculator extends BaseCalculator implements ExtendedContext {
  private static final Logger LOGGER = LoggerFactory.getLogger(UriCalculator.class);

  public UriCalculator(TaxData taxData, int year) {
    super(taxData, Canton.UR, ModuleType.UR, year);
  }

  @Override
  public double getFactorA() {
    return 12_900d;
  }

  @Override
  public double getFactorB() {
    return 4_300d;
  }

  @Override
  public double getFactorC() {
    return 100_000d;
  }

  @Override
  public double getFactorE() {
    return 30_200d;
  }

  @Override
  public double getFactorD() {
    return 20_000d;
  }

  @Override
  public BigDecimal getAmountA() {
    // Built from an int, so the amount has a scale of 0.
    return new BigDecimal(15000);
  }

  @Override
  public BigDecimal getAmountB() {
    return new BigDecimal(14500);
  }
}
