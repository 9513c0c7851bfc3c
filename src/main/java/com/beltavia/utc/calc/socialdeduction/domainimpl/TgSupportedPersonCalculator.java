/*
 * Makes the above-limit test of the standard supported-person calculation stricter. A person
 * counts only when the amount reaches both the care rate and the education rate from the
 * CalculationContext, and each rate is adjusted for the case before the comparison. The result is
 * a factor of one or null, which the inherited calculation uses.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;

/**
 * Abzug für Personen, deren Betrag sowohl den Betreuungs- als auch den Ausbildungsansatz erreicht.
 */
public class TgSupportedPersonCalculator extends StandardSupportedPersonCalculator
{
  public TgSupportedPersonCalculator(CalcEnvironment context, CalculationContext settings)
  {
    super(context, settings);
  }
  
  /** Faktor 1, wenn der Betrag beide angepassten Ansätze erreicht, sonst null. */
  @Override
  protected BigDecimal isAboveLimit(CalcCase calcCase, SupportedPerson item)
  {
    // A null amount skips both comparisons and gives null.
    BigDecimal amount = item.getAmount();
    // Both comparisons are inclusive, so the amount must reach the larger of the two rates. For
    // example, rates 2000 and 3000 reject 2500 and accept 3000.
    if (amount != null
        && amount.compareTo(adjustForCase(
            calcCase,BigDecimal.valueOf(((CalculationContext) getSettings()).getCareRate()))) >= 0
        && amount.compareTo(adjustForCase(calcCase,BigDecimal.valueOf(((CalculationContext) getSettings()).getEducationRate()))) >= 0)
    {
      return BigDecimal.ONE;
    }
    else
    {
      return null;
    }
  }
}
