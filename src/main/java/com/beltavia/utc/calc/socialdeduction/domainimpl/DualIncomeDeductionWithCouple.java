/*
 * Computes a couple deduction like the sibling calculator, but changes how maxima are subtracted
 * once any collaborative entry appears. Balances start from the retention-context bases;
 * non-collaborative entries go to P2 or otherwise to P1, and collaborative ones are split in half
 * across both partners. Without collaboration each partner's own maximum is subtracted, and with
 * collaboration the mean of both maxima is subtracted from each side. A missing or non-positive
 * remainder on either side returns null; otherwise the smaller remainder times value A is adjusted
 * by C and reduced by B. The capped subclass reuses HALF and supports but replaces computeAmount.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEntry;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SimpleAmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ThreeValueProvider;

import java.math.BigDecimal;

/**
 * Anders als {@link DualIncomeDeduction} wird bei kollaborativen Einträgen das gemittelte Maximum
 * beider Partner von jedem Saldo abgezogen.
 */
public class DualIncomeDeductionWithCouple extends AbstractCalculator<CalculationContext> implements SimpleAmountCalculator
{
  /**
   * Shared with subclasses, which split collaborative entries with the same factor.
   */
  protected static final BigDecimal HALF = new BigDecimal("0.5");
  
  public DualIncomeDeductionWithCouple(CalcEnvironment context, CalculationContext settings)
  {
    super(context, settings);
  }
  
  /**
   * Unlike the sibling calculator, this accepts the dual-income base entry field and the
   * personal-contribution retention fields, and it does not accept the maximum retention fields.
   */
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
        case IsCouple:
          return true;
        default:
          return false;
      }
    }
    else if (field instanceof CalcEntry.BusinessField)
    {
      switch ((CalcEntry.BusinessField) field)
      {
        case Revenue:
        case DualIncomeBase:
        case RelevantCollaboration:
          return true;
        default:
          return false;
      }
    }
    else if (field instanceof RetentionContext.RetentionField)
    {
      switch ((RetentionContext.RetentionField) field)
      {
        case DualIncomeDependentBaseP1:
        case DualIncomeDependentBaseP2:
        case PersonalContributionsP1:
        case PersonalContributionsP2:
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
  public BigDecimal computeAmount(CalcCase calcCase, RetentionContext retentionInfo, CalcPerson[] input)
  {
    // An inactive case yields null, not a zero amount.
    if (calcCase.isActive())
    {
      ThreeValueProvider values = getSettings().getThreeValues();
      
      // Verwende Base wenn gesetzt:
      BigDecimal baseP1 = retentionInfo.getBaseP1();
      BigDecimal baseP2 = retentionInfo.getBaseP2();
      boolean isCollab = false;
      if (input != null)
      {
        for (CalcEntry e : input)
        {
          BigDecimal altAmount = e.getAltAmount() != null ? e.getAltAmount() : e.getAmount();
          // A single collaborative entry anywhere in the input is enough to switch to the averaged
          // maximum below.
          isCollab |= e.isCollaborative();
          if (e.isCollaborative())
          {
            // kollaborative Einträge hälftig auf beide Partner verteilen
            BigDecimal halfAmount = DecimalOps.multiply(altAmount, HALF);
            baseP1 = DecimalOps.add(baseP1, halfAmount);
            baseP2 = DecimalOps.add(baseP2, halfAmount);
          }
          else
          {
            if (e.getPart() == CalcEntry.BusinessPeriod.P2)
            {
              baseP2 = DecimalOps.add(baseP2, altAmount);
            }
            else
            { // also P1
              baseP1 = DecimalOps.add(baseP1, altAmount);
            }
          }
        }
      }
      
      BigDecimal deductedP1, deductedP2;
      // Example: maxima 300 and 500 average to 400, so balances 1200 and 1100 leave remainders of
      // 800 and 700, where separate maxima would leave 900 and 600.
      if (isCollab)
      {
        // bei kollaborativen Einträgen gilt das gemittelte Maximum für beide Partner
        BigDecimal maxOverAll = DecimalOps.multiply(
            DecimalOps.add(retentionInfo.getMaxP1(), retentionInfo.getMaxP2()), HALF);
        deductedP1 = DecimalOps.subtract(baseP1, maxOverAll);
        deductedP2 = DecimalOps.subtract(baseP2, maxOverAll);
        
      }
      else
      {
        deductedP1 = DecimalOps.subtract(baseP1, retentionInfo.getMaxP1());
        deductedP2 = DecimalOps.subtract(baseP2, retentionInfo.getMaxP2());
      }
      // A remainder that is missing, or at or below zero, on either side ends the calculation with
      // null.
      if (deductedP1 == null || deductedP1.signum() <= 0)
      {
        return null;
      }
      if (deductedP2 == null || deductedP2.signum() <= 0)
      {
        return null;
      }
      
      // now compute
      BigDecimal useAmount = DecimalOps.min(deductedP1, deductedP2);
      
      // Basis = kleinere Deduzierte.
      BigDecimal result = DecimalOps.multiply(useAmount, values.getValueA());
      // C caps the product with value A. B is capped by the smaller remainder, not by the
      // result after C.
      if (values.getValueC() != null)
        result = DecimalOps.adjust(result, adjustForCase(calcCase, values.getValueC()));
      // B is applied after C, so the deduction comes off the value that C has already limited.
      if (values.getValueB() != null)
        result =
            DecimalOps.deduct(result,
                              DecimalOps.adjust(useAmount,
                                               adjustForCase(calcCase, values.getValueB())));
      return result;
    }
    else
    {
      return null;
    }
  }
}
