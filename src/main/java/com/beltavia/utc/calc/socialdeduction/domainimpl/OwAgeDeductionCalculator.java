/*
 * Computes a childcare deduction for each child and sums it over all children. For each child
 * whose taxable person has no income, an eligibility share is multiplied by factor A after
 * per-item adjustment; other children add null. Eligibility comes from the CH education service
 * and falls back to the CH child-deduction service when that share is neither null, zero nor one.
 * accepts limits which inputs this calculation depends on.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.MixedValueContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Childcare deduction, given only for children whose taxable person has no income.
 */
public class OwAgeDeductionCalculator extends BaseDeductionCalculator<MixedValueContext> implements EducationCalculator {

	public OwAgeDeductionCalculator(CalcEnvironment context, MixedValueContext params) {
		super(context, params);
	}

	/**
	 * Reads the settings through super.getModel(). getModel below returns this method, so an
	 * unqualified call here would recurse.
	 */
	public MixedValueContext getParams() {
		return (MixedValueContext) super.getModel();
	}

	@Override
	public BigDecimal calculateEducationCases(Set<EducationCase> cases, CalcCase calcCase, ChildInfo... children) {
		// Starts at null, so an empty children array returns null.
		BigDecimal result = null;
		for (ChildInfo child : children) {
			result = DecimalOps.add(result, calcItem(calcCase, child));
		}
		// roundsTotal() is overridden to false below, so the total is returned as summed.
		// Adjustment happens only per item.
		return roundsTotal() ? adjustAmount(calcCase, result) : result;
	}

	@Override
	protected boolean roundsTotal() {
		return false;
	}

	private BigDecimal calcItem(CalcCase calcCase, ChildInfo child) {
		if (child.taxablePersonHasNoIncome()) {
			BigDecimal deductionWithAmount = BigDecimal.valueOf(getParams().getFactorA());
			// Eligibility here is always null, ZERO or ONE, so a child gets either the full
			// adjusted factor A or nothing. Example: ONE with an adjusted factor A of 3000 gives
			// an item of 3000.
			BigDecimal eligibility = calcEligibility(calcCase, child);
			// Eligibility times adjusted factor A. Otherwise the child contributes null.
			return DecimalOps.multiply(eligibility, adjustAmount(calcCase, deductionWithAmount));
		} else {
			return null;
		}
	}
	private BigDecimal calcEligibility(CalcCase calcCase, ChildInfo child) {
		// Both services are looked up in the CH role on every call.
		EducationDeductionCalculator calculator = getService(ModuleType.CH, EducationDeductionCalculator.class);
		// The STANDARD education share decides first. The child-deduction service is asked only
		// when that share is some other value, such as 0.5.
		BigDecimal val = calculator.calculateEducationAmount(EducationCase.STANDARD, calcCase, child);
		// Only null, zero and one are returned unchanged. Any other value is reduced to ONE or
		// ZERO by the child-deduction check.
		if (val == null || val.signum() == 0 || val.compareTo(BigDecimal.ONE) == 0) {
			return val;
		}
		ChildDeductionCalculator calcDed = getService(ModuleType.CH, ChildDeductionCalculator.class);
		// Any child amount other than zero or null gives ONE.
		return (DecimalOps.compare(calcDed.calculateChildAmount(calcCase, child), BigDecimal.ZERO) != 0) ? ONE : BigDecimal.ZERO;

	}

	/**
	 * Returns true for ModuleType, PeriodFrom, PeriodTo and TaxYear among calculation inputs, and
	 * for every child field except OwnIncome and IsLivingInSharedHousehold. Any other kind of
	 * field gives false.
	 */
	public boolean accepts(Field field) {
		if (field instanceof CalculationInputField) {
			switch ((CalculationInputField) field) {
			case ModuleType:
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
				break;
			default:
				return false;
			}
		} else if (field instanceof ChildField) {
			switch ((ChildField) field) {
			case OwnIncome:
			case IsLivingInSharedHousehold:
				return false;
			default:
				break;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * No default amount per child is supplied to the base class.
	 */
	@Override
	protected BigDecimal defaultAmount(CalcCase calcCase, ChildInfo child) {
		return null;
	}

	@Override
	public CalcSettings getModel() {
		return getParams();
	}

}
