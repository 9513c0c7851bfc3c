/*
 * Implements the supported-person interface so that it contributes nothing. supports refuses every
 * field, and the total, basic, extra and limit calculations return null without looking at the
 * case or the persons. The only state is what the constructor passes to AbstractCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPersonCalculator;

import java.math.BigDecimal;

/** Unterstützt keine Felder und liefert für jede Berechnung null. */
public class ArSgSupportedPersonCalculator extends AbstractCalculator<CalculationContext> implements
    SupportedPersonCalculator
{
  /**
   * Environment and settings are forwarded unchanged, and no method of this class reads them
   * afterwards.
   */
  public ArSgSupportedPersonCalculator(CalcEnvironment context, CalculationContext settings)
  {
    super(context, settings);
  }
  
  /**
   * Rejects every field.
   */
  public boolean supports(Field field)
  {
    return false;
  }
  
  /**
   * All four calculations return null for any case and any persons, including an empty array.
   */
  @Override
  public BigDecimal calculateSupportedPersons(CalcCase calcCase, SupportedPerson... persons)
  {
    return null;
  }
  
  @Override
  public BigDecimal calculateSupportedPersonsBasic(CalcCase calcCase, SupportedPerson... persons)
  {
    return null;
  }
  
  @Override
  public BigDecimal calculateSupportedPersonsExtra(CalcCase calcCase, SupportedPerson... persons)
  {
    return null;
  }
  
  @Override
  public BigDecimal calculateSupportedPersonsLimit(CalcCase calcCase, SupportedPerson... persons)
  {
    return null;
  }
}
