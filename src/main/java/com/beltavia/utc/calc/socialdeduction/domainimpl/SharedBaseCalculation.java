/*
 * Computes a couple's shared base without applying a rate. Each partner's dependent base from the
 * retention context gets their own revenue plus half of every relevant-collaboration revenue. With
 * any relevant entry the two bases are summed; otherwise both must be positive and the smaller one
 * counts. The result is capped at valueC scaled to the case's period. Non-couples give null.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.add;
import static com.beltavia.core.math.DecimalOps.atMost;
import static com.beltavia.core.math.DecimalOps.min;
import static com.beltavia.core.math.DecimalOps.multiply;

import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.IncomeEntry;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRules;
import com.beltavia.utc.calc.socialdeduction.parameters.SimpleAmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ThreeValueProvider;

import java.math.BigDecimal;

public class SharedBaseCalculation extends AbstractCalculator<DeductionRules> implements SimpleAmountCalculator {

  private static final BigDecimal HALF_RATE = new BigDecimal("0.5");
  public SharedBaseCalculation(CalcEnvironment inputSource, DeductionRules ruleContext) {
    super(inputSource, ruleContext);
  }


  /**
   * Uses the same fields as DependentBaseCalculation except the two dependent maxima, which this
   * calculation never reads.
   */
  public boolean isApplicable(Field field) {
    if (field instanceof CalculationInputField) {
      switch ((CalculationInputField) field) {
        case ModuleType:
        case PeriodFrom:
        case PeriodTo:
        case TaxYear:
        case IsCouple:
          return true;

        default:
          return false;
      }
    } else if (field instanceof IncomeEntry.BusinessField) {
      switch ((IncomeEntry.BusinessField) field) {
        case Revenue:
        case RelevantCollaboration:
          return true;
        default:
          return false;
      }
    } else if (field instanceof RetentionContext.RetentionField) {
      switch ((RetentionContext.RetentionField) field) {
        case DualIncomeDependentBaseP1:
          return true;
        case DualIncomeDependentBaseP2:
          return true;
        default:
          return false;
      }
    }
    return false;
  }

  @Override
  public BigDecimal computeAmount(CalcCase sourceCase, RetentionContext retentionContext, CalcPerson[] incomeInfo) {
    if (!sourceCase.isCouple())
      return null;
    BigDecimal baseP1;
    BigDecimal baseP2;
    // Set by the first relevant-collaboration entry and never cleared; it chooses both whether the
    // sign check runs and whether the bases are summed.
    boolean isRelevant = false;


    baseP1 = retentionContext.getDualIncomeDependentBaseP1();
    baseP2 = retentionContext.getDualIncomeDependentBaseP2();
    if (incomeInfo != null) {
      for (IncomeEntry income : incomeInfo) {
        // Example: revenue 6000 on a relevant entry adds 3000 to each base, so the summed base
        // grows by the full 6000.
        if (income.isRelevantCollaboration()) { //split half to each partner
          isRelevant = true;
          BigDecimal halfRelevantIncome = multiply(income.getRevenue(), HALF_RATE);
          baseP1 = add(baseP1, halfRelevantIncome);
          baseP2 = add(baseP2, halfRelevantIncome);
        } else {
          // A non-relevant entry with any other slot adds to neither base.
          switch (income.getSlot()) {
            case P1:
              baseP1 = add(baseP1, income.getRevenue());
              break;
            case P2:
              baseP2 = add(baseP2, income.getRevenue());
              break;
          }
        }
      }
    }

    // Only the path without relevant entries checks signs: bases 10000 and -2000 give null there,
    // while with a relevant entry their sum of 8000 is used.
    if (!isRelevant) {
      if (baseP1 == null || baseP1.signum() <= 0)
        return null;
      if (baseP2 == null || baseP2.signum() <= 0)
        return null;
    }

    //base
    BigDecimal amount;
    if (isRelevant) {
      amount = add(baseP1, baseP2);
    } else {
      // Example: bases 18000 and 12000 give 12000 here and 30000 on the relevant path.
      amount = min(baseP1, baseP2);
    }
    ThreeValueProvider rule = getBaseRule().getThreeValues();
    // Unlike the other calculators, no valueA rate is applied, so the base itself is capped: 30000
    // with a scaled valueC of 20000 becomes 20000.
    BigDecimal cappedAmount = atMost(amount, scaleToPeriod(sourceCase, rule.getValueC()));

    return atMost(cappedAmount, amount);
  }
}
