/*
 * Computes donation relief and sums the parts the caller selects. Political relief is the
 * political donation bounded by a period-scaled cap chosen by couple status. Charity relief
 * subtracts D from the charity donation, tests the excess against zero and C, and bounds it by the
 * limit from the public computeDeduction overload. That limit multiplies the donations limit base
 * by A, raises the result to the period-scaled B and floors it at zero. Every call reads the six
 * rule values afresh from the base rule.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.add;
import static com.beltavia.core.math.DecimalOps.compare;
import static com.beltavia.core.math.DecimalOps.max;
import static com.beltavia.core.math.DecimalOps.min;
import static com.beltavia.core.math.DecimalOps.multiply;
import static com.beltavia.core.math.DecimalOps.subtract;

import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.DonationInput;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CapitalDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CapitalDeductionCalculator.CapitalDeductionType;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRules;
import com.beltavia.utc.calc.socialdeduction.parameters.SixValueProvider;
import com.beltavia.utc.calc.core.CalcEnvironment;

import java.math.BigDecimal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computes charity and political donation relief and sums them for the requested types.
 */
public class StandardCapitalDeductionCalculator extends AbstractCalculator<DeductionRules> implements CapitalDeductionCalculator {
  private static final Logger LOG = LoggerFactory.getLogger(StandardCapitalDeductionCalculator.class);


  public StandardCapitalDeductionCalculator(CalcEnvironment inputSource, DeductionRules ruleContext) {
    super(inputSource, ruleContext);
  }

  /**
   * Declares the inputs relief depends on: case globals, the donations limit base and the two
   * donation types. Any other field returns false.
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
    } else if (field instanceof RetentionContext.RetentionField) {
      switch ((RetentionContext.RetentionField) field) {
        case DonationsLimitBase:
          return true;
        default:
          return false;
      }
    } else if (field instanceof DonationInput.DonationType) {
      switch ((DonationInput.DonationType) field) {
        case CHARITY:
          return true;
        case POLITICAL:
          return true;
        default:
          return false;
      }
    }
    return false;
  }

  @Override
  public BigDecimal computeDeduction(Set<CapitalDeductionType> types, CalcCase sourceCase, RetentionContext retentionContext, DonationInput donationInput) {
    BigDecimal result = null;
    // Types are visited in enum declaration order. The result starts as null, so it stays null
    // when types contains neither CHARITY nor POLITICAL. types must not be null.
    for (CapitalDeductionType type : CapitalDeductionType.values()) {
      // A type in the set that is neither CHARITY nor POLITICAL adds nothing.
      if (types.contains(type)) {
        switch (type) {
          case CHARITY:
            result = add(result, calcCharityRelief(sourceCase, retentionContext, donationInput));
            break;
          case POLITICAL:
            result = add(result, calcPoliticalRelief(sourceCase, retentionContext, donationInput));
            break;
          default:
            break;
        }
      }
    }
    return result;
  }

  private BigDecimal calcPoliticalRelief(CalcCase sourceCase, RetentionContext retentionContext, DonationInput donationInput) {
    // Political relief is the donation capped at scaled F for couples or scaled E otherwise.
    // Without a cap the whole donation counts, and a negative result becomes zero. E.g. donation
    // 12000 with cap 10000 gives 10000.
    BigDecimal amount = getDonation(CapitalDeductionType.POLITICAL, donationInput);
    if (amount == null)
      return null;
    SixValueProvider rule = getBaseRule().getSixValues();
    // Couple status picks F, otherwise E, and scaleToPeriod scales the chosen value for the case
    // before it caps the donation.
    BigDecimal cap = scaleToPeriod(sourceCase, sourceCase.isCouple() ? rule.getValueF() : rule.getValueE());
    BigDecimal relief = (cap == null) ? amount : min(cap, amount);
    return (compare(relief, BigDecimal.ZERO) < 0) ? BigDecimal.ZERO : relief;
  }

  /**
   * Charity relief starts from the donation minus D. That excess counts only if it is positive
   * and, when C is set, at least C. If A and B are both null it counts in full; otherwise it is
   * limited by computeDeduction. E.g. donation 5000, D 100, limit 3000 gives 3000.
   */
  private BigDecimal calcCharityRelief(CalcCase sourceCase, RetentionContext retentionContext, DonationInput donationInput) {
    SixValueProvider rule = getBaseRule().getSixValues();
    BigDecimal relief;
    BigDecimal donation = getDonation(CapitalDeductionType.CHARITY, donationInput);
    // Inside this branch donation is non-null, so step2 starts at zero and stays zero when the
    // excess fails the tests below.
    if (donation != null) {
      //step 1
      BigDecimal step1 = subtract(donation, rule.getValueD());
      //step 2
      BigDecimal step2 = (donation == null) ? null: BigDecimal.ZERO;
      //counts only when positive and, if a threshold is set, at least the threshold
      if (compare(step1, BigDecimal.ZERO) > 0
          && (rule.getValueC() == null || compare(step1, rule.getValueC()) >= 0)) {
        if (rule.getValueA() == null && rule.getValueB() == null) {
          step2 = step1;
        } else {
          // The limit comes from the public computeDeduction overload. E.g. a limit base of 20000
          // with A 0.2 gives 4000, a scaled B of 5000 lifts it to 5000, and an excess of 6000 is
          // then cut to 5000.
          BigDecimal step3 = computeDeduction(sourceCase, retentionContext);
          // A null limit leaves the relief at zero.
          if (step3 != null) {
            step2 = min(step1, step3);
          }
        }
      }
      relief = step2;
      return (compare(relief, BigDecimal.ZERO) < 0) ? BigDecimal.ZERO : relief;
    }
    // Reached only when no charity donation is entered; the result is null, not zero.
    return null;
  }

  /**
   * Serves both as a public limit and as the charity cap above, so a change here alters charity
   * relief too. E.g. a base of 10000 with A 0.1 gives 1000, and a scaled B of 1500 raises it to
   * 1500. A negative product with B unset becomes zero. A null result stays null and is not
   * clamped.
   */
  @Override
  public BigDecimal computeDeduction(CalcCase sourceCase, RetentionContext retentionContext) {
    SixValueProvider rule = getBaseRule().getSixValues();
    BigDecimal deduction = multiply(retentionContext.getDonationsLimitBase(), rule.getValueA());
    if (rule.getValueB() != null)
      deduction = max(deduction, scaleToPeriod(sourceCase, rule.getValueB()));
    if (deduction != null && compare(deduction, BigDecimal.ZERO) < 0)
      deduction = BigDecimal.ZERO;
    return deduction;
  }


  /**
   * Maps each type to its DonationInput getter. donationInput is dereferenced for both supported
   * types, so it must not be null when they are requested.
   */
  protected BigDecimal getDonation(CapitalDeductionType type, DonationInput donationInput) {
    switch (type) {
      case CHARITY:
        return donationInput.getCharity();
      case POLITICAL:
        return donationInput.getPolitical();
      default:
        // Any other type logs a warning and contributes null.
        LOG.warn("unexpected", "unsupported type [" + type + "]");
        return null;
    }
  }
}
