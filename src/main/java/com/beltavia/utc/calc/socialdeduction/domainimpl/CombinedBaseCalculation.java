/*
 * Computes a couple's deduction from each partner's dependent base in the retention context plus
 * their income entries, minus that partner's reduction. If any entry is a relevant collaboration,
 * the two bases are summed. Otherwise both must be positive and the smaller one is used. That base
 * is multiplied by valueA, capped by valueC and floored by valueB, both scaled to the case's
 * period. Non-couples and non-positive bases give null.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.add;
import static com.beltavia.core.math.DecimalOps.atLeast;
import static com.beltavia.core.math.DecimalOps.atMost;
import static com.beltavia.core.math.DecimalOps.min;
import static com.beltavia.core.math.DecimalOps.multiply;
import static com.beltavia.core.math.DecimalOps.subtract;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.IncomeEntry;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRules;
import com.beltavia.utc.calc.socialdeduction.parameters.ThreeValueProvider;

import java.math.BigDecimal;

public class CombinedBaseCalculation extends DualIncomeDeductionWithCouple {

  public CombinedBaseCalculation(CalcEnvironment inputSource, DeductionRules ruleContext) {
    super(inputSource, ruleContext);
  }

  @Override
  public BigDecimal computeAmount(CalcCase sourceCase, RetentionContext retentionContext, CalcPerson[] incomeInfo) {
    // Non-couples get null, the same result as the non-positive bases below.
    if (!sourceCase.isCouple())
      return null;
    ThreeValueProvider rule = getBaseRule().getThreeValues();
    BigDecimal baseP1;
    BigDecimal baseP2;
    boolean isRelevant = false;

    baseP1 = retentionContext.getDualIncomeDependentBaseP1();
    baseP2 = retentionContext.getDualIncomeDependentBaseP2();
    if (incomeInfo != null) {
      for (IncomeEntry income : incomeInfo) {
        // Each entry uses its base amount when set and its revenue otherwise.
        BigDecimal value = (income.getBaseAmount() != null) ? income.getBaseAmount() : income.getRevenue(); //prefer baseAmount if available
        // Unlike the other calculators, relevant entries are not split in half; they go wholly to
        // their slot, and one of them switches the whole case to the summed base.
        isRelevant |= income.isRelevantCollaboration();
        // Slot P2 goes to partner two; every other slot, including null, goes to partner one.
        if (income.getSlot() == IncomeEntry.BusinessPeriod.P2) {
          baseP2 = add(baseP2, value);
        } else {
          baseP1 = add(baseP1, value);
        }
      }
    }

    baseP1 = subtract(baseP1, retentionContext.getReductionP1());
    baseP2 = subtract(baseP2, retentionContext.getReductionP2());

    BigDecimal combinedBase;
    // Example: bases 30000 and 20000 after reductions give 50000 with a relevant entry and 20000
    // without one.
    if (isRelevant) {

      combinedBase = add(baseP1, baseP2);
      if (combinedBase == null || combinedBase.signum() <=0)
        return null;
    } else {
      if (baseP1 == null || baseP1.signum() <= 0)
        return null;
      if (baseP2 == null || baseP2.signum() <= 0)
        return null;
      combinedBase = min(baseP1, baseP2);
    }

    BigDecimal amount = multiply(combinedBase, rule.getValueA());
    if (rule.getValueC() != null)
      amount = atMost(amount, scaleToPeriod(sourceCase, rule.getValueC()));

    // This floor runs after the valueC cap, so it can lift the amount above that cap, but it never
    // exceeds the combined base: base 3000, scaled valueB 5000 and product 300 give 3000.
    if (rule.getValueB() != null)
      amount = atLeast(amount, atMost(combinedBase, scaleToPeriod(sourceCase, rule.getValueB())));
    return amount;
  }
}
