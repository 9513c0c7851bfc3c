/*
 * Household deduction whose single override first widens STANDARD to the default family types. It
 * then returns either the basic amount alone or a couple or single deduction built from counted
 * children and supported persons. The counting, basic, couple and single helpers all come from
 * StandardHouseholdDeductionCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Variant without a single-parent branch: every non-couple case gets the single deduction.
 */
public class JuHouseholdDeductionCalculator extends StandardHouseholdDeductionCalculator {
	
	private static final Logger logger = LoggerFactory.getLogger(JuHouseholdDeductionCalculator.class);
	public JuHouseholdDeductionCalculator(CalcEnvironment context, CalculationContext config) {
		super(context, config);
	}

	@Override
	public BigDecimal calculateHouseholdAmount(Set<HouseholdType> type, CalcCase baseCase, ChildInfo[] children,
			SupportedPerson[] sps) {
		// STANDARD is widened to the default family types before the BASIC-only check.
		if (type.contains(HouseholdType.STANDARD)) {
			// The caller's set is replaced by the shared defaultFamilyTypes, not merged, so any
			// other types passed along with STANDARD are dropped.
			type = defaultFamilyTypes;
		}
		BigDecimal result = null;

		// Only a set holding BASIC alone skips child and supported-person counting.
		if (type.size() == 1 && type.contains(HouseholdType.BASIC)) {
			result = calculateBasicAmount(baseCase);
		} else {
			BigDecimal childCount = countChildren(baseCase, children);
			BigDecimal other = countSupportedPersons(baseCase, children, sps);
			// Both branches get the same type set and counts; only the couple flag of the case
			// chooses between them.
			if (baseCase.isCouple()) {
				result = coupleDeduction(type, baseCase, childCount, other);
			} else {
				result = singleDeduction(type, baseCase, childCount, other);
			}
		}
		return result;
	}
}
