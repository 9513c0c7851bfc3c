/*
 * Zug calculator built on BaseCalculator with canton ZG and module ZG. It fixes factor A at 6,000
 * and factor B at 15,000, and every other value comes from the base class.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.SimpleContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZugCalculator extends BaseCalculator implements SimpleContext {
  private static final Logger LOGGER = LoggerFactory.getLogger(ZugCalculator.class);

  public ZugCalculator(TaxData taxData, int year) {
    super(taxData, Canton.ZG, ModuleType.ZG, year);
  }

  @Override
  public double getFactorA() {
    return 6_000d;
  }

  @Override
  public double getFactorB() {
    return 15_000d;
  }
}
