/*
 * Gives the standard residence deduction its own type, passing the input source and rule context
 * unchanged to StandardResidenceDeductionCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRules;

/**
 * Adds no behaviour of its own; all calculation is inherited from StandardResidenceDeductionCalculator.
 */
public class ZhResidenceDeductionCalculator extends StandardResidenceDeductionCalculator {

  public ZhResidenceDeductionCalculator(CalcEnvironment inputSource, DeductionRules ruleContext) {
    super(inputSource, ruleContext);
  }

}
