/*
 * Sums one amount per child. Factor A from the SingleFactorContext is adjusted for the case and
 * then applied through the child's deduction index by DecimalOps.applyFactor.
 * calculateEducationCases walks the children and delegates each one to calcItem. accepts names the
 * input fields the calculation reads, and getParams and getModel both expose the context held by
 * super.getModel.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleFactorContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Income cap per child: adjusted factor A scaled by the child's deduction index.
 */
public class JuAgeDeductionCalculator extends BaseDeductionCalculator<SingleFactorContext> implements EducationCalculator {

	public JuAgeDeductionCalculator(CalcEnvironment context, SingleFactorContext params) {
		super(context, params);
	}

	/**
	 * Casts super.getModel rather than this.getModel, which is overridden below to return this, so
	 * the two methods do not call each other. A model of another type throws ClassCastException.
	 */
	public SingleFactorContext getParams() {
		return (SingleFactorContext) super.getModel();
	}

	@Override
	public BigDecimal calculateEducationCases(Set<EducationCase> cases, CalcCase calcCase, ChildInfo... children) {
		BigDecimal result = null;
		for (ChildInfo child : children) {
			result = DecimalOps.add(result, calcItem(cases, calcCase, child));
		}
		// Each item is adjusted on its own and the sum is not adjusted again. With no children it
		// stays null.
		return result;
	}

	private BigDecimal calcItem(Set<EducationCase> cases, CalcCase calcCase, ChildInfo child) {
		// A missing, zero or negative deduction index gives null, so such children add nothing.
		if (child.getDeductionIndex() == null || BigDecimal.ZERO.compareTo(child.getDeductionIndex()) >= 0) {
			return null;
		}
		// adjustAmount receives only the case and factor A, so every child in one call starts from
		// the same cap, which is then scaled by its own index.
		BigDecimal incomeCap = adjustAmount(calcCase, BigDecimal.valueOf(getParams().getFactorA()));
		return DecimalOps.applyFactor(child.getDeductionIndex(), incomeCap);
	}

	/**
	 * Own income and shared household are not inputs here, and neither is any calculation input
	 * outside the four listed.
	 */
	public boolean accepts(Field field) {
		// Each of the four listed case inputs breaks out to the final return true. Child fields
		// other than the two named reach it the same way.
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
	 * Returns null for every child, so this calculator supplies no default amount.
	 */
	@Override
	protected BigDecimal defaultAmount(CalcCase calcCase, ChildInfo child) {
		return null;
	}

	/**
	 * Returns the same SingleFactorContext as getParams.
	 */
	@Override
	public CalcSettings getModel() {
		return getParams();
	}

}
