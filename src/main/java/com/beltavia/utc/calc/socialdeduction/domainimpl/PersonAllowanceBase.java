/*
 * Computes per-person allowances. A person counts only with a non-blank name and a non-null own
 * income, which yields a unit factor of one; otherwise the factor is null. amountFor multiplies
 * that factor by the case-adjusted limit rate from the settings. One public method sums these
 * rated amounts over all given persons and the other sums the bare factors. Subclasses can
 * override the protected steps to change eligibility or the factor.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.core.util.StringOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.PersonData;
import com.beltavia.utc.calc.socialdeduction.parameters.PersonDeductionCalculator;

import java.math.BigDecimal;

public abstract class PersonAllowanceBase<T extends CalculationContext> extends AbstractCalculator<CalculationContext>
      implements PersonDeductionCalculator
{
  public PersonAllowanceBase(CalcEnvironment context, CalculationContext settings)
  {
    super(context, settings);
  }

  public boolean supports(Field field)
  {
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
          return false;
      }
     }
    else if( field instanceof PersonData.PersonField)
    {
      switch ((PersonData.PersonField) field)
      {
        case Name:
        case BirthYear:
        case Allowance:
          return true;
        default:
          return false;
      }
    }
    else
    {
      return false;
    }
  }
  
  @Override
  public BigDecimal calculatePersonDeduction(CalcCase calcCase, PersonData... persons)
  {
    // The sum starts from null and accumulates through DecimalOps.add, so an empty persons array
    // returns null.
    BigDecimal result = null;
    for (PersonData person : persons)
    {
      result = DecimalOps.add(result, amountFor(calcCase,person));
    }
    return result;
  }
  
  @Override
  public BigDecimal calculatePersonAmount(CalcCase calcCase, PersonData... persons)
  {
    // Example: if two of three persons are eligible, each eligible person contributes 1 and the
    // third contributes null to the sum.
    BigDecimal result = null;
    for (PersonData person : persons)
    {
      result = DecimalOps.add(result, deductionFor(calcCase,person));
    }
    return result;
  }
  
  /**
   * Example: an adjusted limit rate of 1500 for an eligible person gives 1500 times 1.
   */
  protected BigDecimal amountFor(CalcCase calcCase,PersonData person)
  {
    return DecimalOps.multiply(adjustForCase(calcCase,
            BigDecimal.valueOf(this.getSettings().getLimitRate())),
        deductionFor(calcCase,person));
  }
  
  protected BigDecimal deductionFor(CalcCase calcCase,PersonData person)
  {
    return isEligible(person) ? BigDecimal.ONE : null;
  }
  
  protected boolean isEligible(PersonData person)
  {
    // ohne Namen oder ohne eigenes Einkommen kein Anspruch.
    if (StringOps.isBlank(person.getName()))
      return false;
    if (person.getOwnIncome() == null)
      return false;
    return true;
  }

}
