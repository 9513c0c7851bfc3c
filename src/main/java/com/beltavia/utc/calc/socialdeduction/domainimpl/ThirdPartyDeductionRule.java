/*
 * Changes the beneficiary amount only for third-party support. It uses the ZH module's standard
 * education amount, returned only when it is non-null, not zero and the rule is relevant for the
 * case and child; otherwise zero. All other support types keep the inherited calculation.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;
import com.beltavia.utc.calc.socialdeduction.parameters.RuleContext;

import java.math.BigDecimal;

/**
 * Overrides the default calculation for third party children.
 */
public class ThirdPartyDeductionRule extends ChildBenefitDeduction {

	public ThirdPartyDeductionRule(CalcEnvironment root, RuleContext parent) {
		super(root, parent);
	}

	@Override
	public BigDecimal calculateForBeneficiary(SupportType type, CalcCase calcCase, ChildInfo child) {
		if (type == SupportType.THIRD_PARTY) {
			BigDecimal amount = resolveWith(ModuleType.ZH,
					EducationDeductionCalculator.class).calculateEducationAmount(
							EducationDeductionCalculator.EducationCase.STANDARD, calcCase, child);
			// A missing amount becomes zero rather than null.
			if (amount == null)
				return BigDecimal.ZERO;
			// BigDecimal.equals also compares scale, so 0.00 does not match here and goes on to
			// the relevance check, where it is returned unchanged if relevant.
			if (BigDecimal.ZERO.equals(amount))
				return BigDecimal.ZERO;
			if (!isRelevantFor(calcCase, child))
				return BigDecimal.ZERO;
			return amount;
		} else {
			// Non-third-party types go straight to ChildBenefitDeduction's calculation.
			return super.calculateForBeneficiary(type, calcCase, child);
		}
	}

}
