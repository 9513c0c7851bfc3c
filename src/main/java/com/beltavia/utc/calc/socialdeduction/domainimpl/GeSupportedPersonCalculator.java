/*
 * Computes a deduction per supported person from a factor of ONE, HALF or null. The factor is
 * chosen from the person's amount, own assets against limit C, a half-deduction flag, and own
 * income against limits A and B. amountForItem caps the person's amount at the case-adjusted
 * education rate times that factor, while calculateExtra applies the same factor to the maximum
 * amount less own assets. All limits and amounts come from the AmountContext, so the settings must
 * be of that type.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.AmountContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abzug je unterstützter Person, voll oder hälftig je nach eigenem Einkommen (Grenzen A und B),
 * sofern das eigene Vermögen Grenze C nicht übersteigt.
 */
public class GeSupportedPersonCalculator extends StandardSupportedPersonCalculator
{
  private static final Logger LOG = LoggerFactory.getLogger(GeSupportedPersonCalculator.class);
  
  public GeSupportedPersonCalculator(CalcEnvironment context, CalculationContext settings)
  {
    super(context, settings);
  }
  
  /**
   * Throws ClassCastException when the settings are not an AmountContext; getSettings returns this
   * same object.
   */
  public AmountContext getAmountContext()
  {
    return (AmountContext) super.getSettings();
  }
  
  @Override
  public boolean supports(Field field)
  {
    // Every supported-person field is accepted; other field types fall back to the parent.
    if (field instanceof SupportedPerson.SupportedPersonField)
    {
      return true;
    }
    return super.supports(field);
  }
  
  @Override
  protected BigDecimal amountForItem(CalcCase calcCase, SupportedPerson person)
  {
    // Example: an adjusted rate of 6000 and a factor of 0.5 give 3000, the cap on the person's
    // amount (the education rate is an amount, as in the sibling calculators).
    BigDecimal baseAmount = adjustForCase(calcCase,BigDecimal.valueOf(getAmountContext().getEducationRate()));
    
    // compute relativ amount
    BigDecimal factor = isAboveLimit(calcCase, person);
    // A null factor, from any failed check in isAboveLimit, makes the item null instead of zero.
    if (factor != null)
    {
      return DecimalOps.adjust(person.getAmount(), DecimalOps.multiply(baseAmount, factor));
    }
    else
    {
      return null;
    }
  }
  
  /** Faktor 1 oder 0.5 je nach eigenem Einkommen; null ohne Betrag oder bei zu hohem Vermögen. */
  @Override
  protected BigDecimal isAboveLimit(CalcCase calcCase, SupportedPerson person)
  {
    // longValue truncates, so an amount of 0.75 counts as zero and is rejected. Assets above C
    // exclude the person whatever the income.
    if (person.getAmount() == null || person.getAmount().longValue() <= 0
        || DecimalOps.compare(person.getOwnAssets(), getAmountContext().getAmountC()) > 0)
      return null;
    // The flag is checked before income, so it yields half even for income above B.
    if (Boolean.TRUE.equals( person.getHalfDeductionFlag()))
    {
      // gesetztes Flag ergibt immer den hälftigen Faktor
      return DecimalOps.HALF;
    }
    else if (DecimalOps.compare(person.getOwnIncome(), getAmountContext().getAmountA()) <= 0)
    {
      // For example, with limit A at 10000 and limit B at 20000, an income of 10000 gives ONE,
      // 15000 gives HALF and 25000 gives null.
      return BigDecimal.ONE;
    }
    else if (DecimalOps.compare(person.getOwnIncome(), getAmountContext().getAmountB()) <= 0)
    {
      return DecimalOps.HALF;
    }
    // Income above B gets no deduction; if A exceeds B, the half tier is never reached.
    return null;
  }

  /**
   * Repeats the factor rules of isAboveLimit and supplies the factor for calculateExtra.
   */
  @Override
  protected BigDecimal calculateOther(CalcCase calcCase, SupportedPerson person)
  {
    // These checks match isAboveLimit one for one, so amountForItem and calculateExtra use the
    // same factor only while both stay identical.
    if (person.getAmount() == null || person.getAmount().longValue() <= 0
            || DecimalOps.compare(person.getOwnAssets(), getAmountContext().getAmountC()) > 0)
      {
          return null;
      }
      if (Boolean.TRUE.equals( person.getHalfDeductionFlag()))
      {
        // gesetztes Flag ergibt immer den hälftigen Faktor
        return DecimalOps.HALF;
      }
      else if (DecimalOps.compare(person.getOwnIncome(), getAmountContext().getAmountA()) <= 0)
      {
        return BigDecimal.ONE;
      }
      else if (DecimalOps.compare(person.getOwnIncome(), getAmountContext().getAmountB()) <= 0)
      {
        return DecimalOps.HALF;
      }
      else
      {
        return null;
      }
  }
  
  /** Verwendet nicht die EducationRate, sondern den Maximalbetrag abzüglich eigenem Vermögen. */
  @Override
  protected BigDecimal calculateExtra(CalcCase calcCase, SupportedPerson person)
  {
    // Example: maximum 10000, own assets 4000 and factor 0.5 give 3000. Assets above the maximum
    // give zero times the factor.
    return DecimalOps.multiply(
        DecimalOps.max(DecimalOps.subtract(getAmountContext().getMaxAmount(),person.getOwnAssets()),
            BigDecimal.ZERO), calculateOther(calcCase, person));
  }
  
  @Override
  public CalcSettings getSettings()
  {
    return this.getAmountContext();
  }
}
