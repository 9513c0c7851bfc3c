/*
 * Narrows the inherited residence deduction base to fixed child and household combinations, and
 * limits which input fields count as relevant. calculateBase first drops children with no birth
 * date or excluded by isExcluded. It then builds the combination from the child's flags, its paid
 * amounts against factor B and the couple flag, and only on a match asks the parent for the
 * amount. getRule and getBaseRule expose one rule object as a SimpleContext.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRules;
import com.beltavia.utc.calc.socialdeduction.parameters.SimpleContext;

import java.math.BigDecimal;

/**
 * Grants the inherited base amount only for the child and household combinations listed in
 * calculateBase.
 */
public class ZgResidenceDeductionCalculator extends StandardResidenceDeductionCalculator {

  public ZgResidenceDeductionCalculator(CalcEnvironment inputSource,
      DeductionRules ruleContext) {
    super(inputSource, ruleContext);
  }

  /**
   * Reads super.getBaseRule, not the override below, so the two methods do not call each other
   * endlessly; the parent's rule must be a SimpleContext or the cast throws ClassCastException.
   */
  public SimpleContext getRule() {
    return (SimpleContext) super.getBaseRule();
  }

  @Override
  public BigDecimal calculateBase(CalcCase sourceCase, ChildInfo childInfo) {
    // The result is null here, and also when no combination matches below; it is never zero.
    if (childInfo.getBirthDate() == null)
      return null;
    if (isExcluded(sourceCase, childInfo))
      return null;
    boolean notInEducation = !childInfo.isInEducation();
    boolean incapacitated = childInfo.isIncapacitated();
    boolean study = childInfo.isEducationAcademic();
    boolean differentResidence = childInfo.isResidenceCateringExternal();
    // The household comes from the case, not the child: a couple case can match only the first
    // three branches, a single case only the last two.
    boolean liveTogether = sourceCase.isCouple();
    // Paid amounts are compared with factor B as doubles; a null paid amount never counts as
    // unexpected.
    boolean unexpectedAmountAdult =
        childInfo.getAdultPaidAmount() != null && childInfo.getAdultPaidAmount().doubleValue() > getRule().getFactorB();
    boolean unexpectedAmountMinor =
        childInfo.getMinorPaidAmount() != null && childInfo.getMinorPaidAmount().doubleValue() > getRule().getFactorB();

    // Every branch requires the child to be in education. The couple and single branches mirror
    // each other, except the study branch, which exists only for couples and needs the minor paid
    // amount above factor B.
    boolean expected =
        (!notInEducation && !study && differentResidence && incapacitated && liveTogether && !unexpectedAmountAdult) ||
        (!notInEducation && study && differentResidence && liveTogether && unexpectedAmountMinor) ||
        (!notInEducation && !differentResidence && liveTogether && incapacitated) ||
        (!notInEducation && !study && differentResidence && !liveTogether && incapacitated && !unexpectedAmountAdult) ||
        (!notInEducation && !differentResidence && !liveTogether && incapacitated);
    // E.g. an incapacitated child in education living at home qualifies in a couple and in a
    // single case, whatever the paid amounts; a child not in education never qualifies, so the
    // parent's base is reached only after a match.
    return expected ? super.calculateBase(sourceCase, childInfo) : null;
  }

  @Override
  public boolean isRelevant(Field field) {
    // Every CalculationInputField reaches the final return true, since each case only breaks;
    // among child fields only OwnIncome and OwnAssets are irrelevant, and any other kind of Field
    // is not relevant.
    if (field instanceof CalculationInputField) {
      switch ((CalculationInputField) field) {
        case ModuleType:
          break;
        case PeriodFrom:
          break;
        case PeriodTo:
          break;
        case TaxYear:
          break;
        default:
          break;
      }
    } else if (field instanceof ChildInfo.ChildField) {
      switch ((ChildInfo.ChildField) field) {
        case OwnIncome:
          return false;
        case OwnAssets:
          return false;
      }
    } else {
      return false;
    }

    return true;
  }

  @Override
  public CalcSettings getBaseRule() {
    return getRule();
  }
}
