package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.RangeContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValaisCalculator extends BaseCalculator implements RangeContext {
  private static final Logger LOGGER = LoggerFactory.getLogger(ValaisCalculator.class);
  public ValaisCalculator(TaxData taxData, int year) {
    super(taxData, Canton.VS, ModuleType.VS, year);
  }


  @Override
  public double getFactorA() {
    return 3_000d;
  }

  @Override
  public double getFactorB() {
    return 5_000d;
  }

  @Override
  public double getFactorC() {
    return 5_470d;
  }

  @Override
  public double getSavingRate() {
    return 3_000d;
  }

  /**
   * Adds age steps to the rate for the child index, and the steps add up. For example, age 16
   * gives rate + 1050 + 2850 = rate + 3900, while age 5 gives the rate alone.
   */
  @Override
  public double getValueAt(int ageOfChild, int childIndex) {
    double res = getRateAt(childIndex);
    if (ageOfChild >= 6) {
      res += 1_050d;
    }
    if (ageOfChild >= 16) {
      res += 2_850d;
    }
    return res;
  }

  @Override
  public double getAlimonyRate() {
    return 300d;
  }

  /**
   * The deduction base is the assets value, which is null when the gross amount does not exceed
   * income.
   */
  @Override
  public BigDecimal getDeductionBase() {
    return getAssets();
  }
}
