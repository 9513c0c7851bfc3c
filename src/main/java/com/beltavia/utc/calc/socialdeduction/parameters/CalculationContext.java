/*
 * Base parameter set shared by calculators: it adds to the calculation settings the person, child
 * and adult counts, rates as doubles, amounts as BigDecimal, lookups by index, value providers,
 * tax tables, the tariff model and the tax status. Each of the other context interfaces in this
 * package extends it and adds only its own factors or amounts. A calculator that is handed any of
 * those contexts can therefore still read these common values.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.tax.model.TariffModel;
import com.beltavia.tax.model.calc.tables.TaxTable;
import com.beltavia.utc.calc.core.CalcSettings;
import java.math.BigDecimal;

public interface CalculationContext extends CalcSettings {

  int getPersonCount();

  int getChildCount();

  int getAdultCount();

  double getRate();

  double getRateAt( int index );

  double getAmountAt( int index );

  BigDecimal getIncome();

  BigDecimal getAssets();

  BigDecimal getDeductionBase();

  BigDecimal getMaxAmount();

  BigDecimal getMinAmount();

  BigDecimal getThreshold();

  BigDecimal getSupportAmount();

  int getYearIndex();

  double getSavingRate();

  double getInsuranceRate();

  double getAlimonyRate();

  /**
   * Returns one of two rates, chosen by the half flag.
   */
  double getRateFor( boolean half );

  double getEducationRate();

  double getCareRate();

  double getReductionRate();

  double getLimitRate();

  StandardTypeCalculator getDeductionVariant();

  ThreeValueProvider getThreeValues();

  SixValueProvider getSixValues();

  FlagValueProvider getFlagValues();

  ValueTriple getValueTriple();

  EightValueProvider getEightValues();

  BigDecimal getBaseAmount();

  TaxTable getTaxTable();

  TaxTable getRateTable();

  TaxTable getSocialTable();

  /**
   * The income limits of the tariff (basic amount and increments), which
   * VdSingleParentDeductionCalculator reads.
   */
  TariffModel getTariffModel();

  com.beltavia.tax.common.TaxStatus getTaxStatus();
}
