/*
 * Binds BaseCalculator to canton VD and module VD. The VD-specific values come from the base class
 * branches for that canton, such as the fixed fee deductions.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VaudCalculator extends BaseCalculator {

  private static final Logger LOGGER = LoggerFactory.getLogger(VaudCalculator.class);

  public VaudCalculator(TaxData taxData, int year) {
    super(taxData, Canton.VD, ModuleType.VD, year);
  }

  // no special overrides
}
