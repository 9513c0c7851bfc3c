/*
 * Supplies Appenzell Innerrhoden constants on top of BaseCalculator: the constructor binds canton
 * AI and role AI, and the inherited getters read the AI tax data or BaseCalculator's own defaults.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.PairContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fixed Appenzell Innerrhoden factors. The saving rate here replaces the tax-data value
 * BaseCalculator would return.
 */
public class AppenzellCalculator extends BaseCalculator implements PairContext {
  private static final Logger LOGGER = LoggerFactory.getLogger(AppenzellCalculator.class);

  public AppenzellCalculator(TaxData taxData, int year) {
    // Canton AI also selects the AI case in ScheduleRates, so its value C gives the standard value
    // here.
    super(taxData, Canton.AI, ModuleType.AI, year);
  }

  @Override
  public double getFactorA() {
    return 8_000d;
  }

  @Override
  public double getSavingRate() {
    return 18_000d;
  }

  @Override
  public double getFactorB() {
    return 20_000d;
  }
}
