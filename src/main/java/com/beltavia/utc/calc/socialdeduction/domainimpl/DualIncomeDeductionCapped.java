package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEntry;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ThreeValueProvider;

import java.math.BigDecimal;

/**
 * Variante von {@link DualIncomeDeductionWithCouple}, die direkt den kleineren Saldo beider Partner ohne
 * Abzug eines Maximums verwendet und Wert B unverändert abzieht.
 */
public class DualIncomeDeductionCapped extends DualIncomeDeductionWithCouple
{
  public DualIncomeDeductionCapped(CalcEnvironment context, CalculationContext settings)
  {
    super(context, settings);
  }
  
  @Override
  public BigDecimal computeAmount(CalcCase calcCase, RetentionContext retentionInfo, CalcPerson[] input)
  {
    // Returns null when the case is inactive or when either balance is not strictly positive.
    if (calcCase.isActive())
    {
      ThreeValueProvider values = getSettings().getThreeValues();
      
      // Verwende Base wenn gesetzt:
      BigDecimal baseP1 = retentionInfo.getBaseP1();
      BigDecimal baseP2 = retentionInfo.getBaseP2();
      if (input != null)
      {
        for (CalcEntry e : input)
        {
          // The alternative amount, when present, replaces the regular amount. HALF is the exact
          // one half from the parent class.
          BigDecimal altAmount = e.getAltAmount() != null ? e.getAltAmount() : e.getAmount();
          if (e.isCollaborative())
          {
            // kollaborative Einträge hälftig auf beide Partner verteilen
            BigDecimal halfAmount = DecimalOps.multiply(altAmount, HALF);
            baseP1 = DecimalOps.add(baseP1, halfAmount);
            baseP2 = DecimalOps.add(baseP2, halfAmount);
          }
          else
          {
            // Any entry not marked P2, including one with no part, counts for P1.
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
      // No maximum is subtracted and collaborative entries do not relax the check, so both raw
      // balances must be above zero.
      if (baseP1 == null || baseP1.signum() <= 0)
      {
        return null;
      }
      if (baseP2 == null || baseP2.signum() <= 0)
      {
        return null;
      }
      
      // now compute
      BigDecimal result = DecimalOps.multiply(DecimalOps.min(baseP1, baseP2), values.getValueA());
      if (values.getValueC() != null)
        result = DecimalOps.adjust(result, adjustForCase(calcCase, values.getValueC()));
      // B is adjusted for the case and deducted as a fixed amount, not capped by the balance as in
      // the parent.
      if (values.getValueB() != null)
        result = DecimalOps.deduct(result, adjustForCase(calcCase, values.getValueB()));
      return result;
    }
    else
    {
      return null;
    }
  }
}
