/*
 * Computes a child allowance scaled to the case's period, and for the DEFAULT mode a deduction
 * derived from it. The four-argument computeDeduction adds a fixed step for each child that the CH
 * rule from the registry accepts. It then adds a base chosen by couple and single-parent status
 * and scales the annual total. The five-argument overload calls it and limits the given value by
 * that allowance. It then subtracts a share of the non-negative net and clamps the result between
 * zero and the scaled floor. isApplicable lists the inputs whose changes affect these results.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.add;
import static com.beltavia.core.math.DecimalOps.atLeast;
import static com.beltavia.core.math.DecimalOps.atMost;
import static com.beltavia.core.math.DecimalOps.multiply;
import static com.beltavia.core.math.DecimalOps.subtract;

import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildAllowanceCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionCalculator.DeductionMode;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRules;

import java.math.BigDecimal;
import java.util.Set;

public class AllowanceCalculation extends AbstractCalculator<DeductionRules> implements ChildAllowanceCalculator {

  /**
   * MID and MID_ALT hold the same value, so couples and single parents get the same base. All
   * amounts are annual and go through scaleToPeriod before use.
   */
  public static final BigDecimal DEFAULT_CAP_HIGH = new BigDecimal("10500");
  public static final BigDecimal DEFAULT_CAP_MID = new BigDecimal("12900");
  public static final BigDecimal DEFAULT_CAP_MID_ALT = new BigDecimal("12900");
  public static final BigDecimal DEFAULT_STEP = new BigDecimal("3500");
  public static final BigDecimal DEFAULT_RATE = new BigDecimal("0.2");
  /**
   * In the deduction this scaled value is the upper bound of the result, not a lower one.
   */
  public static final BigDecimal DEFAULT_FLOOR = new BigDecimal("6400");

  public AllowanceCalculation(CalcEnvironment inputSource, DeductionRules ruleContext) {
    super(inputSource, ruleContext);
  }

  /**
   * Depends on the period and type inputs, the couple flag, every child field and, of the
   * retention fields, only the net figure.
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
    } else if (field instanceof ChildInfo.ChildField) {
      switch ((ChildInfo.ChildField) field) {
        default:
          return true;
      }
    }  else if (field instanceof RetentionContext.RetentionField) {
      switch ((RetentionContext.RetentionField) field) {
        case Net:
          return true;
        default:
          return false;
      }
    }
    return false;
  }

  @Override
  public BigDecimal computeDeduction(Set<DeductionMode> mode, CalcCase sourceCase, ChildInfo[] childInfo, RetentionContext retentionContext, BigDecimal value) {
    // A null mode set, or one without DEFAULT, yields null before any rule lookup or scaling.
    if (mode!= null && mode.contains(DeductionMode.DEFAULT)) {
      BigDecimal floor = scaleToPeriod(sourceCase, DEFAULT_FLOOR);
      BigDecimal deductibleAmount = computeDeduction(mode, sourceCase, childInfo, retentionContext);
      // The value is capped at the scaled allowance, which the overload builds by resolving the CH
      // rule again.
      BigDecimal valueOverFloor = atMost(value, deductibleAmount);
      // A negative net counts as zero, so it can never raise the result. Otherwise 20% of the net
      // is taken off.
      BigDecimal valueRate = subtract(valueOverFloor, multiply(atLeast(retentionContext.getNet(), BigDecimal.ZERO), DEFAULT_RATE));
      // E.g. scaled allowance 16400, value 20000, net 10000 and scaled floor 6400 give min(20000,
      // 16400) = 16400, then 16400 - 2000 = 14400, then capped at 6400.
      return atLeast(atMost(valueRate, floor), BigDecimal.ZERO);
    }
    return null;
  }

  @Override
  public BigDecimal computeDeduction(Set<DeductionMode> modes, CalcCase sourceCase, ChildInfo[] childInfo, RetentionContext retentionContext) {
    BigDecimal allowance = null;
    if (modes!= null && modes.contains(DeductionMode.DEFAULT)) {
      // The rule is resolved once before the loop, so every child is checked against the same
      // tax-year rule.
      ChildDeductionCalculator allowanceRule = resolveAllowanceRule();
      //one step per qualifying child
      for (ChildInfo info : childInfo) {
        // Only whether the rule returns null matters; any non-null amount adds the same fixed
        // step. An empty array adds nothing and leaves allowance null.
        BigDecimal childAmount = allowanceRule.calculateChildAmount(sourceCase, info);
        if (childAmount != null)
          allowance = add(allowance, DEFAULT_STEP);
      }
      // Couples always add 12900, even without qualifying children. E.g. two qualifying children
      // give 2 * 3500 + 12900 = 19900 before scaling.
      if (sourceCase.isCouple()) {
        allowance = add(allowance, DEFAULT_CAP_MID_ALT);
      } else {
        // Null here means no child qualified. A single person with qualifying children who is not
        // a single parent gets the 10500 base plus the steps.
        if (allowance != null) {
          if (sourceCase.isSingleParent()) {
            allowance = add(allowance, DEFAULT_CAP_MID);
          } else {
            allowance = add(allowance, DEFAULT_CAP_HIGH);
          }
        } else {
          // A single person with no qualifying child gets 10500 alone.
          allowance = DEFAULT_CAP_HIGH;
        }
      }
    }

    // The annual total is scaled once here, so the steps and the base are scaled together.
    return scaleToPeriod(sourceCase, allowance);
  }

  /**
   * The CH rule is looked up in the registry on every call.
   */
  protected ChildDeductionCalculator resolveAllowanceRule() {
    // The rule is chosen by getTaxYear() and the CH module type, not by the case passed to
    // computeDeduction.
    return getRegistry().select(new ServiceQuery(getTaxYear(), ModuleType.CH)).getAs(ChildDeductionCalculator.class);
  }
}
