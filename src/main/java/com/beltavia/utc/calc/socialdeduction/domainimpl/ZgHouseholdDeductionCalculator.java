/*
 * Computes the household deduction. A request for BASIC alone uses calculateBasicWithRate. Any
 * other set counts standard children and extra persons and then picks the couple, single-parent or
 * single variant, with hasExcessChildren choosing between the last two. Every path ends in
 * adjustResult. getConfig and getDeductionConfig expose the settings as a SimpleContext, so the
 * constructor's context must be one.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;
import com.beltavia.utc.calc.socialdeduction.parameters.SimpleContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;

import java.math.BigDecimal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses only the adjusted deductions, always passed through adjustResult.
 */
public class ZgHouseholdDeductionCalculator extends StandardHouseholdDeductionCalculator {

  private static final Logger logger = LoggerFactory.getLogger(ZgHouseholdDeductionCalculator.class);
  
	public ZgHouseholdDeductionCalculator(CalcEnvironment context,
			CalculationContext config) {
		super(context, config);
	}

	public SimpleContext getConfig() {
		// Must call super; getDeductionConfig below delegates here, so calling it unqualified
		// would recurse.
		return (SimpleContext) super.getDeductionConfig();
	}

	@Override
	public BigDecimal calculateHouseholdDeduction(Set<HouseholdType> type,
			CalcCase baseCase, RetentionContext retentionContext,
			ChildInfo[] children, SupportedPerson[] sps) {
		if (type.contains(HouseholdType.STANDARD)) {
			// A STANDARD request replaces the whole set with defaultFamilyTypes, dropping any
			// other types it held.
			type = defaultFamilyTypes;
		}
		BigDecimal result = null;

		// Only the exact set {BASIC} takes this path; BASIC together with any other type goes to
		// the counting branch.
		if (type.size() == 1 && type.contains(HouseholdType.BASIC)) {
			// Even a basic-only result still goes through adjustResult at the end.
			result = calculateBasicWithRate(baseCase);
		} else {

			BigDecimal childCount = countStandardChildren(baseCase, children);
			BigDecimal other = countExtraPersons(baseCase, children, sps);

			if (baseCase.isCouple()) {
				result = coupleAdjustedDeduction(type, baseCase, childCount, other, retentionContext);
			} else if (hasExcessChildren(baseCase, childCount, children)) {
				result = singleParentAdjustedDeduction(type, baseCase, childCount, other);
			} else {
				// Singles with a null or zero child count, or with no count left after the
				// subtraction, fall here.
				result = singleAdjustedDeduction(type, baseCase, childCount, other);
			}
		}
		return adjustResult(baseCase, retentionContext, result);
	}

	// true if the count still exceeds zero after removing countable children not in education
	private boolean hasExcessChildren(CalcCase baseCase, BigDecimal childCount, ChildInfo[] children) {
		boolean result = false;
		// Couples and a null or non-positive count never qualify.
		if (!(baseCase.isCouple()) && childCount != null && childCount.compareTo(BigDecimal.ZERO) > 0) {
			// A double is used so fractional counts survive; 0.5 left over still counts as excess.
			double val = childCount.doubleValue();
			for (final ChildInfo child : children) {
				// Countability is decided by BaseDeductionCalculator against this class's
				// SimpleContext.
				boolean counted = BaseDeductionCalculator.isCountableChild(baseCase, child, getConfig());
				if (counted) {
					if (!(child.isInEducation())) {
						// Example: count 2 with one countable child not in education leaves 1, so
						// the result is true.
						val--;
					} 
				} 
			}
			// A child that is not countable, or is in education, leaves val unchanged; e.g. count
			// 1 with one countable child in education stays 1, giving true.
			result = val > 0.0;
		}
		return result;
	}

	@Override
	public CalcSettings getDeductionConfig() {
		return getConfig();
	}


}
