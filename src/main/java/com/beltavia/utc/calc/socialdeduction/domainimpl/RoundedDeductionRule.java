/*
 * Pays a per-child amount equal to the CH module's standard education amount, rounded up to a
 * whole number, for children eligible under this rule. Ineligible children get null. A positive
 * amount is also withheld as null when the higher-support flag is false, or when it is unset and
 * adult support is not true.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.PlainContext;
import com.beltavia.utc.calc.core.ModuleType;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * A simple payout rule based on the education amount. The payout is rounded up.
 *
 */
public class RoundedDeductionRule extends StandardDeduction {

	private final static Logger LOG = LoggerFactory.getLogger(RoundedDeductionRule.class);

	public RoundedDeductionRule(CalcEnvironment root, PlainContext parent) {
		super(root, parent);
	}

	public PlainContext getParams() {
		return (PlainContext) super.getDefinition();
	}

	@Override
	protected BigDecimal calculateExtra(CalcCase calcCase, ChildInfo child) {
		if (isEligibleFor(calcCase, child)) {
			BigDecimal amount = resolveWith(ModuleType.CH, EducationDeductionCalculator.class)
					.calculateEducationAmount(EducationCase.STANDARD, calcCase, child);
			if (amount != null) {
				// CEILING rounds toward positive infinity, so 120.10 becomes 121 and -3.5 becomes
				// -3.
				amount = amount.setScale(0, RoundingMode.CEILING);
			}
			// An unset adult-support flag is treated as false.
			boolean adultSupport = child.hasAdultSupport() == null ? false : child.hasAdultSupport();

			// Zero and negative amounts skip the support checks and are returned as they are.
			if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
				// An explicit false for higher support always suppresses the payout, whatever the
				// adult-support flag says.
				if (child.hasHigherSupport() != null && !child.hasHigherSupport()) {
					return null;
				}
				// With higher support unset, only a true adult-support flag lets the amount
				// through.
				if (!adultSupport && child.hasHigherSupport() == null) {
					return null;
				}
			}
			return amount;
		} else {
			return null;
		}
	}

	@Override
	public boolean isRelevant(Field field) {
		return super.isRelevant(field);
	}

	@Override
	public CalcSettings getDefinition() {
		return getParams();
	}
}
