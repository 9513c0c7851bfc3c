/*
 * Computes a deduction for a couple from the smaller of the two partners' remainders. Each
 * partner's balance starts from the base in the retention context. Entries are then added to P2 or
 * to P1, or split in half between both partners when collaborative. The per-partner maximum from
 * the retention context is subtracted, and a missing or non-positive remainder on either side
 * yields null. Otherwise the smaller remainder is multiplied by value A from the settings before
 * values C and B are applied, while supports reports the case, entry and retention fields this
 * calculator accepts.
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
 * Abzug auf Basis des kleineren Saldos beider Partner nach Abzug des jeweiligen Maximums.
 * Kollaborative Einträge werden hälftig auf beide Partner aufgeteilt.
 */
public class DualIncomeDeduction extends AbstractCalculator<CalculationContext> implements SimpleAmountCalculator
{
  /**
   * Factor for splitting a collaborative entry equally; it is protected so subclasses can share
   * it.
   */
  protected static final BigDecimal HALF = new BigDecimal("0.5");
  
  public DualIncomeDeduction(CalcEnvironment context, CalculationContext settings)
  {
    super(context, settings);
  }

  /**
   * An inactive case returns null, so callers get no amount at all rather than a zero.
   */
  @Override
  public BigDecimal computeAmount(CalcCase calcCase, RetentionContext retentionInfo, CalcPerson[] input)
  {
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
          // The alternative amount, when set, takes precedence over the plain amount for every
          // entry.
          BigDecimal altAmount = e.getAltAmount() != null ? e.getAltAmount() : e.getAmount();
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
            // Any part other than P2, including a missing one, is booked to P1.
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
      
      // Example: bases 1000 and 800 plus a collaborative 400 and a P2 entry of 100 give balances
      // 1200 and 1100; with maxima 300 and 500 the remainders are 900 and 600, so 600 becomes the
      // base.
      BigDecimal deductedP1 = DecimalOps.subtract(baseP1, retentionInfo.getMaxP1());
      BigDecimal deductedP2 = DecimalOps.subtract(baseP2, retentionInfo.getMaxP2());
      // Both remainders must be strictly positive, so a remainder of exactly zero also ends with
      // null before value A is used.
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
      // Value C caps the product of the base and value A. Value B, at most the smaller remainder
      // itself, is then deducted, so C does not change the part that is deducted.
      if (values.getValueC() != null)
        result = DecimalOps.adjust(result, adjustForCase(calcCase, values.getValueC()));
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

  /**
   * Returns true only for the listed case inputs, the revenue and collaboration entry fields, and
   * the P1/P2 base and maximum retention fields; any other field type returns false.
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
        case DualIncomeDependentMaxP1:
        case DualIncomeDependentMaxP2:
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
}
