/*
 * Aargau calculator built on BaseCalculator with canton AG. It fixes the adult count at 14, the
 * saving rate at 10,000 and the factor at 0.75, and adds an amount per index to the first rate.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.IndexedContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AargauCalculator extends BaseCalculator implements IndexedContext {
  private static final Logger LOGGER = LoggerFactory.getLogger(AargauCalculator.class);

  public AargauCalculator(TaxData taxData, int year) {
    super(taxData, Canton.AG, ModuleType.AG, year);
  }

  @Override
  public int getAdultCount() {
    return 14;
  }

  @Override
  public double getAmountAt(int index) {
    // Person count is checked before adult count. With 20 persons, index 20 gives 4000, index 16
    // gives 2000 and index 3 gives 0.
    if (index >= getPersonCount()) {
      return 4_000d;
    }
    if (index >= getAdultCount()) {
      return 2_000d;
    }
    return 0d;
  }

  @Override
  public double getValueAt(int index) {
    // Always adds to the rate at index 0, not to the rate at the given index.
    return getRateAt(0) + getAmountAt(index);
  }

  @Override
  public double getSavingRate() {
    return 10_000d;
  }

  @Override
  public double getFactor() {
    return 0.75d;
  }
}
