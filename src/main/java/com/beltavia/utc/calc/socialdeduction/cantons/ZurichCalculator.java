/*
 * Binds BaseCalculator to canton ZH and module ZH with no overrides, so every value comes from the
 * base class and its ZH branches.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZurichCalculator extends BaseCalculator {
  private static final Logger LOGGER = LoggerFactory.getLogger(ZurichCalculator.class);

  public ZurichCalculator(TaxData taxData, int year) {
    super(taxData, Canton.ZH, ModuleType.ZH, year);
  }

}
