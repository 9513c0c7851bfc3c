/*
 * Supported-person deduction that adds one fixed, case-adjusted education rate for each qualifying
 * person and applies no threshold factor. supports accepts four case fields and every
 * supported-person field. calculateSupportedPersons checks each person on its own and casts
 * getSettings to CalculationContext, so other settings types throw ClassCastException.
 * isAboveLimit returns null for every person.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fester Abzug je unterstützter Person mit gesetztem Wohn-Flag und einem Betrag von mindestens 3000.
 */
public class NeSupportedPersonCalculator extends StandardSupportedPersonCalculator
{
  private static final Logger LOG = LoggerFactory.getLogger(NeSupportedPersonCalculator.class);
  
  public NeSupportedPersonCalculator(CalcEnvironment context, CalculationContext settings)
  {
    super(context, settings);
  }
  
  @Override
  public boolean supports(Field field)
  {
    // Only the listed case fields and all supported-person fields are accepted; other case fields
    // fall through to false.
    if (field instanceof CalcCase.CalculationInputField)
    {
      switch ((CalcCase.CalculationInputField) field)
      {
        case ModuleType:
        case PeriodFrom:
        case PeriodTo:
        case TaxYear:
          return true;
        default:
          break;
      }
    }
    else if (field instanceof SupportedPerson.SupportedPersonField)
    {
      return true;
    }
    return false;
  }
  
  /** Summiert den angepassten Ansatz für jede Person, welche die Bedingungen erfüllt. */
  @Override
  public BigDecimal calculateSupportedPersons(CalcCase calcCase, SupportedPerson... supportedPersons)
  {
    BigDecimal amount = null;
    // The person's amount only gates the deduction and never changes what is added: 3000 and 50000
    // both add exactly one adjusted rate. Two qualifying persons add it twice.
    for (SupportedPerson item : supportedPersons)
    {
      // Any non-null living flag qualifies, whatever its value. longValue truncates, so 2999.99
      // fails and 3000 passes.
      if (item.getLivingFlag() != null
          && item.getAmount() != null
          && item.getAmount().longValue() >= 3000)
      {
        // Each qualifying person adds the same case-adjusted education rate. If nobody qualifies,
        // the result stays null.
        amount =
            DecimalOps.add(amount,
                           adjustForCase(calcCase,BigDecimal.valueOf(((CalculationContext) getSettings()).getEducationRate())));
      }
    }
    return amount;
  }
  
  /** Kein Schwellenwert-Faktor. */
  @Override
  protected BigDecimal isAboveLimit(CalcCase calcCase, SupportedPerson item)
  {
    return null;
  }
  
}
