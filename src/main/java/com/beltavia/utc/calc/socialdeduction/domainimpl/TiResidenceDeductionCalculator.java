/*
 * Computes the limited deduction for a child under TI rules when the standard residence amount
 * does not apply. The child passes through the birth date, standard amount, exclusion and
 * qualifying checks in turn. A paid adult amount must then reach the insurance rate and is capped
 * by the level factor. Without a paid amount, the insurance rate itself is the result.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.compare;
import static com.beltavia.core.math.DecimalOps.min;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.LevelContext;

import java.math.BigDecimal;

/**
 * Reduced deduction for a child who is incapacitated or receives alimony, used only when the
 * standard amount does not apply.
 */
public class TiResidenceDeductionCalculator extends StandardResidenceDeductionCalculator {

  public TiResidenceDeductionCalculator(CalcEnvironment inputSource,
      LevelContext ruleContext) {
    super(inputSource, ruleContext);
  }

  /**
   * Casts the base rule given to the constructor, which must be a LevelContext.
   */
  public LevelContext getRule() {
    return (LevelContext) super.getBaseRule();
  }

  @Override
  protected BigDecimal calculateLimited(CalcCase sourceCase, ChildInfo childInfo) {
    // Without a birth date there is no amount.
    if (childInfo.getBirthDate() == null)
      return null;
    // The standard amount takes precedence, so this deduction then gives nothing.
    if (hasStandardAmount(sourceCase, childInfo))
      return null;
    //at least one of these conditions has to be met
    boolean thisCase = childInfo.isIncapacitated()
        || Boolean.TRUE.equals(childInfo.hasAlimonyFromTaxablePerson())
        || Boolean.TRUE.equals(childInfo.hasMinorAlimony());
    // An excluded child gets nothing even when a qualifying condition holds.
    if (isExcluded(sourceCase, childInfo) || !thisCase)
      return null;

    // The qualifying conditions were already enforced above, so a null paid amount always leads to
    // the flat minimum in the next branch.
    if (childInfo.getAdultPaidAmount() != null) { //paid amount has to reach the minimum
      BigDecimal paidAmount = childInfo.getAdultPaidAmount();
      // The minimum is the insurance rate, the figure the inherited calculateLimited reads here.
      BigDecimal minimum = BigDecimal.valueOf(getRule().getInsuranceRate());
      // The level factor is used as the upper cap on the paid amount, not as a multiplier.
      BigDecimal reductionFactor = getRule().getLevelFactor();

      // A paid amount below the minimum gives nothing; otherwise it is capped by the level factor,
      // e.g. paid 5000 with factor 3000 gives 3000.
      return (compare(paidAmount, minimum) >= 0) ?
          min(paidAmount, reductionFactor) : null;
    } else if (childInfo.isIncapacitated()
        || Boolean.TRUE.equals(childInfo.hasAlimonyFromTaxablePerson())
        || Boolean.TRUE.equals(childInfo.hasMinorAlimony())
        ) {
      // With no paid amount the flat minimum applies.
      return BigDecimal.valueOf(getRule().getInsuranceRate());
    } else {
      return null;
    }
  }

  /**
   * getRule reads super.getBaseRule(), so this override does not recurse.
   */
  @Override
  public CalcSettings getBaseRule() {
    return getRule();
  }
}
