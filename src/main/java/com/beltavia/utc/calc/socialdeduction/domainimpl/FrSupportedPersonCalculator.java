/*
 * Gives each supported person a factor of ONE or null by comparing the person's amount with a
 * single case-adjusted threshold from the settings. getSettings and getSingleAmountContext return
 * the same settings object, so the settings passed to the constructor must be a
 * SingleAmountContext for either method to work.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleAmountContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrSupportedPersonCalculator extends StandardSupportedPersonCalculator
{
  
  private static final Logger LOG = LoggerFactory.getLogger(FrSupportedPersonCalculator.class);
  
  /**
   * The settings are narrowed only in getSingleAmountContext, so settings of the wrong type fail
   * at the first call, not here.
   */
  public FrSupportedPersonCalculator(CalcEnvironment context, CalculationContext settings)
  {
    super(context, settings);
  }
  
  /**
   * Throws ClassCastException when the settings are not a SingleAmountContext.
   */
  public SingleAmountContext getSingleAmountContext()
  {
    return (SingleAmountContext) super.getSettings();
  }
  
  /**
   * The limit is inclusive: an amount equal to the case-adjusted threshold gives factor one. A
   * null amount gives null.
   */
  @Override
  protected BigDecimal isAboveLimit(CalcCase calcCase, SupportedPerson item)
  {
    // For example, with an adjusted threshold of 5000, an amount of 5000 or 7000 gives ONE and
    // 4999 gives null.
    BigDecimal amount = item.getAmount();
    if (amount != null
        && amount.compareTo(adjustForCase(calcCase,getSingleAmountContext().getAmount())) >= 0)
    {
      return BigDecimal.ONE;
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Returns the same settings object, narrowed through getSingleAmountContext.
   */
  @Override
  public CalcSettings getSettings()
  {
    return this.getSingleAmountContext();
  }
  
}
