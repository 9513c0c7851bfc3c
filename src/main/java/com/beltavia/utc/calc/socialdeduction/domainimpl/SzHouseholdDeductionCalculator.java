/*
 * Extends the standard household deduction with a single-household case. supports additionally
 * accepts the single-household flag, and the settings are seen as a SingleHouseholdContext.
 * singleAdjustedDeduction grants the configured minimum amount to a single household without
 * children. calculateHouseholdAmount first expands STANDARD to the default types. It then prices a
 * lone BASIC type by the basic amount, or counts children and supported persons before taking the
 * couple path or the single path.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleHouseholdContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Abzüge für Personen in eheähnlichen oder familienrtigen Gemeinschaften
 * 
 */
public class SzHouseholdDeductionCalculator extends StandardHouseholdDeductionCalculator {

	public SzHouseholdDeductionCalculator(CalcEnvironment context, CalculationContext params) {
		super(context, params);
	}

	@Override
	public boolean supports(Field field) {
		if (field instanceof CalculationInputField) {
			switch ((CalculationInputField) field) {
			case IsSingleHousehold:
				return true;
			default:
				// Uses break rather than return false, so every other input field is still judged
				// by the parent.
				break;
			}
		}

		return super.supports(field);
	}

	public SingleHouseholdContext getSingleHouseholdParams() {
		// This must call super.getSettings. The getSettings override below returns this method, so
		// a plain getSettings call here would recurse without end. The cast requires the
		// constructor's settings to be a SingleHouseholdContext.
		return (SingleHouseholdContext) super.getSettings();
	}

	@Override
	protected BigDecimal singleAdjustedDeduction(Set<HouseholdType> types, CalcCase calcCase, BigDecimal childCount,
			BigDecimal supportedCount) {
		BigDecimal result = null;
		// A null child count is treated as no children. For example, SINGLE with a
		// single-household case and a count of 0 or null gives the minimum amount, while a count
		// of 1 gives null.
		if (types.contains(HouseholdType.SINGLE) && calcCase.isSingleHousehold() 
				&& !(childCount != null && childCount.intValue() > 0)) {
			result = adjustToCase(calcCase, getSingleHouseholdParams().getMinAmount());
		}
		return result;

	}

	@Override
	public BigDecimal calculateHouseholdAmount(Set<HouseholdType> familyTypes, CalcCase calcCase, ChildInfo[] children,
			SupportedPerson[] supportedPersons) {
		Set<HouseholdType> types = familyTypes;
		if (types.contains(HouseholdType.STANDARD)) {
			// STANDARD replaces the whole set, so any other types passed alongside it are dropped.
			types = defaultFamilyTypes;
		}

		BigDecimal result = null;
		// Only a set holding exactly BASIC skips the counting; BASIC together with any other type
		// goes through the couple or single path.
		if (types.size() == 1 && types.contains(HouseholdType.BASIC)) {
			result = calculateBasicAmount(calcCase);
		} else {
			BigDecimal childCount = countChildren(calcCase, children);
			BigDecimal supportedCount = countSupportedPersons(calcCase, children, supportedPersons);
			// The couple flag alone decides the path. Both paths receive the same types and
			// counts.
			if (calcCase.isCouple()) {
				result = coupleDeduction(types, calcCase, childCount, supportedCount);
			} else {
				result = singleDeduction(types, calcCase, childCount, supportedCount);
			}
		}
		return result;
	}

	/**
	 * Every getSettings call on this instance, whether from this class or from inherited code,
	 * returns the single-household view.
	 */
	@Override
	public CalcSettings getSettings() {
		return getSingleHouseholdParams();
	}
}
