/*
 * Computes a couple's deduction from a combined base. Each partner's earned income is added both
 * to their dependent base and to their dependent maximum from the retention context, with
 * relevant-collaboration revenue split equally between the partners. The sum of the two bases is
 * multiplied by valueA and capped by the period-scaled valueC. It is then limited by the smaller
 * of the two maxima. Non-couples and non-positive bases give null.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.add;
import static com.beltavia.core.math.DecimalOps.atMost;
import static com.beltavia.core.math.DecimalOps.max;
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

public class DependentBaseCalculation extends AbstractCalculator<DeductionRules> implements SimpleAmountCalculator {

  private static final BigDecimal HALF_RATE = new BigDecimal("0.5");

  public DependentBaseCalculation(CalcEnvironment inputSource, DeductionRules ruleContext) {
    super(inputSource, ruleContext);
  }

  /**
   * Returns true only for the listed input, income and retention fields; any other field, and
   * null, which fails every instanceof check, gives false. These include the two dependent maxima,
   * which SharedBaseCalculation does not list.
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
        case DualIncomeDependentMaxP1:
          return true;
        case DualIncomeDependentMaxP2:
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
    //earned income per partner
    BigDecimal paidEarnedIncome1 = null;
    // Both sums start as null rather than zero and stay null until an entry adds to them.
    BigDecimal paidEarnedIncome2 = null;
    if (incomeInfo != null) {
      for (IncomeEntry income : incomeInfo) {
        //add income or half of relevant
        if (income.isRelevantCollaboration()) {
          // Example: a relevant entry with revenue 8000 adds 4000 to each partner, while a
          // non-relevant P1 entry of 8000 adds all of it to partner one.
          BigDecimal halfRelevantIncome = multiply(income.getRevenue(), HALF_RATE);
          paidEarnedIncome1 = add(paidEarnedIncome1, halfRelevantIncome);
          paidEarnedIncome2 = add(paidEarnedIncome2, halfRelevantIncome);
        } else {
          // A non-relevant entry with a slot other than P1 or P2 adds to neither partner.
          switch (income.getSlot()) {
            case P1:
              paidEarnedIncome1 = add(paidEarnedIncome1, income.getRevenue());
              break;
            case P2:
              paidEarnedIncome2 = add(paidEarnedIncome2, income.getRevenue());
              break;
          }
        }
      }
    }
    //dependent bases plus earned income
    BigDecimal baseP1 = add(retentionContext.getDualIncomeDependentBaseP1(), paidEarnedIncome1);
    BigDecimal baseP2 = add(retentionContext.getDualIncomeDependentBaseP2(), paidEarnedIncome2);

    //maximums plus earned income
    BigDecimal maxP1 = add(retentionContext.getDualIncomeDependentMaxP1(), paidEarnedIncome1);
    BigDecimal maxP2 = add(retentionContext.getDualIncomeDependentMaxP2(), paidEarnedIncome2);

    // Each base must be positive on its own even though the amount uses their sum: bases 5000 and
    // 0 give null, not 5000.
    if (baseP1 == null || baseP1.signum() <= 0)
      return null;
    if (baseP2 == null || baseP2.signum() <= 0)
      return null;

    //base
    BigDecimal amount = add(baseP1, baseP2);

    ThreeValueProvider rule = getBaseRule().getThreeValues();
    // Example: bases 40000 and 25000 sum to 65000, and with valueA 0.2 that gives 13000, the
    // figure the smaller-maximum limit below then applies to.
    amount = multiply(amount, rule.getValueA());

    // valueC is optional; when set, it is scaled by scaleToPeriod for the case before capping.
    if (rule.getValueC() != null)
      amount = atMost(amount, scaleToPeriod(sourceCase, rule.getValueC()));

    // The result is limited by the smaller maximum; with maxima 9000 and 15000 the 13000 becomes
    // 9000; a person without a maximum does not limit it. A negative smaller maximum yields zero.
    return atMost(amount, max(BigDecimal.ZERO, maxP1 == null ? maxP2 : min(maxP1, maxP2)));
  }
}
