/*
 * Computes a simplified couple deduction from the two partners' balances, starting from the
 * retention-context bases. Collaborative entries are halved onto both partners, P1 and P2 entries
 * go to their own side, and entries of any other part are ignored. Only the plain amount is used,
 * never the alternative one. Without collaboration both balances must be positive and the smaller
 * one is the base; with collaboration no sign check is made and the sum of both balances is the
 * base. The case-adjusted value C and the base itself are then applied through DecimalOps.adjust.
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

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vereinfachte Berechnung: ohne kollaborative Einträge dient der kleinere Saldo beider Partner als Basis,
 * mit kollaborativen Einträgen die Summe beider Salden.
 */
public class SimpleDualIncomeDeduction extends AbstractCalculator<CalculationContext> implements SimpleAmountCalculator
{
  private static final Logger LOG = LoggerFactory.getLogger(SimpleDualIncomeDeduction.class);
  
  /**
   * Private here, unlike the protected copies in the sibling calculators.
   */
  private static final BigDecimal HALF = new BigDecimal("0.5");
  
  public SimpleDualIncomeDeduction(CalcEnvironment context, CalculationContext settings)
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
    // An inactive case returns null.
    if (calcCase.isActive())
    {
      boolean isCollab = false;
      
      // Verwende Base wenn gesetzt:
      BigDecimal baseP1 = retentionInfo.getBaseP1();
      BigDecimal baseP2 = retentionInfo.getBaseP2();
      
      if (input != null)
      {
        for (CalcEntry e : input)
        {
          if (e.isCollaborative())
          {
            // The flag is set once and never reset, so one collaborative entry changes both the
            // sign check and the base for the whole input.
            isCollab = true;
            // kollaborative Einträge hälftig auf beide Partner verteilen
            BigDecimal halfAmount = DecimalOps.multiply(e.getAmount(), HALF);
            baseP1 = DecimalOps.add(baseP1, halfAmount);
            baseP2 = DecimalOps.add(baseP2, halfAmount);
          }
          else
          {
            switch (e.getPart())
            {
              case P1:
                baseP1 = DecimalOps.add(baseP1, e.getAmount());
                break;
              case P2:
                baseP2 = DecimalOps.add(baseP2, e.getAmount());
                break;
              default:
                break;
            }
          }
        }
      }
      // With collaboration, a zero or negative balance still reaches the sum below instead of
      // returning null.
      if (!isCollab)
      {
        if (baseP1 == null || baseP1.signum() <= 0)
          return null;
        if (baseP2 == null || baseP2.signum() <= 0)
          return null;
      }
      
      // Example: bases 500 and 300 with a collaborative 200 become 600 and 400 and sum to 1000;
      // without that entry the base would be min(500, 300) = 300.
      BigDecimal useAmount = isCollab ? DecimalOps.add(baseP1, baseP2) : DecimalOps.min(baseP1, baseP2);
      
      // Value C, prorated, caps the base here, and the base caps the result; values A and B are
      // not used by this calculator.
      BigDecimal result = DecimalOps.adjust(useAmount, 
          adjustForCase(calcCase,getSettings().getThreeValues().getValueC()));
      result = DecimalOps.adjust(result, useAmount);
      return result;
    }
    else
    {
      return null;
    }
  }
}
