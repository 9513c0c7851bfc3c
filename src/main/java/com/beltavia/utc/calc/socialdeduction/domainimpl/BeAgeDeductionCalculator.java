/*
 * Computes a dependant deduction for each child and sums it over the children.
 * calculateEducationCases passes each child to calcItem, which multiplies factor A from
 * TwoValueContext, adjusted to the case, by the eligibility share from resolveAmount and then
 * applies the child's deduction index. resolveAmount chooses between calculateLimitedAmount and
 * calculateAmount through isBeforeLimit. calculateAmount is overridden here for the education-end
 * year and for alimony, using isDateInPeriod and isAboveThreshold. The education service field
 * follows the reset and onDetach lifecycle of the base class.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.util.BasicTools;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationCalculator.EducationMode;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.TwoValueContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Dependant deduction per child: adjusted factor A, times an eligibility share, scaled by the
 * child's deduction index.
 */
public class BeAgeDeductionCalculator extends BaseDeductionCalculator<TwoValueContext> implements EducationCalculator {

	public BeAgeDeductionCalculator(CalcEnvironment context, TwoValueContext params) {
		super(context, params);
	}

	/**
	 * Calls super.getModel() because getModel is overridden below to return this method's result,
	 * so calling the override would recurse without end. A model that is not a TwoValueContext
	 * throws ClassCastException.
	 */
	public TwoValueContext getParams() {
		return (TwoValueContext) super.getModel();
	}

	protected EducationDeductionCalculator calculator;

	@Override
	public void reset() {
		super.reset();
		// The education service is looked up again on every reset and cleared on detach, so it is
		// only set between reset and onDetach.
		calculator = getService(EducationDeductionCalculator.class);
	}
	
	@Override
	public void onDetach() {
		calculator = null;
		super.onDetach();
	}

	/**
	 * Returns null when the child has no deduction basis. Otherwise isBeforeLimit picks the
	 * limited or the normal amount. The mode argument is not consulted.
	 */
	protected BigDecimal resolveAmount(EducationMode mode, CalcCase calcCase, ChildInfo child) {

		BigDecimal amount = null;
			if (child.getDeductionBasis() == null) {
				return null;
			}
			if (isBeforeLimit(calcCase, child)) {
				amount = calculateLimitedAmount(child, calcCase);
			} else {
				amount = calculateAmount(child, calcCase);
			}
		
		return amount;
	
	}

	/**
	 * In the education-end year a non-null minor received amount is compared with the rate.
	 * Otherwise own income is compared, and this includes a null minor amount in that year. Both
	 * tests are strictly greater, so an amount equal to the rate is not above, and a child with
	 * neither amount is never above.
	 */
	@Override
	protected boolean isAboveThreshold(CalcCase calcCase, ChildInfo child) {
		if (isDateInPeriod(calcCase, child) && child.getMinorReceivedAmount() != null) {
			return (child.getMinorReceivedAmount().doubleValue() > getParams().getRate());
		}
		// default check
		if (child.getOwnIncome() != null) {
			return child.getOwnIncome().doubleValue() > getParams().getRate();
		}
		return false;
	}

	@Override
	public BigDecimal calculateAmount(ChildInfo child, CalcCase calcCase) {
		boolean disabled = child.isIncapacitated();
		boolean anyAlimony = Boolean.TRUE.equals(child.hasAlimonyFromTaxablePerson())
				|| Boolean.TRUE.equals(child.hasMinorAlimony());
		boolean disabledOrAlimony = disabled || anyAlimony;

		// In the education-end year eligibility is all or nothing: null above the threshold, ONE
		// otherwise. Alimony outside that year gives HALF. Everything else uses the base rule.
		if (isDateInPeriod(calcCase, child)) {
			return isAboveThreshold(calcCase, child) ? null : ONE;
		} else if (anyAlimony) {
			return HALF;
		} else {
			return super.calculateAmount(child, calcCase);
		}

	}

	/**
	 * True only when an end date is set and its year equals the case's tax year.
	 */
	private boolean isDateInPeriod(CalcCase calcCase, ChildInfo child) {
		if (child.getEstimatedEducationEnd() == null) {
			return false;
		}
		// Only the year is compared, so any end date within the case's tax year puts the child in
		// the end-year branch.
		return (BasicTools.getYear(child.getEstimatedEducationEnd()) == calcCase.getTaxYear());
	}

	@Override
	public BigDecimal calculateEducationCases(Set<EducationCase> cases, CalcCase calcCase, ChildInfo... children) {
		BigDecimal result = null;
		for (ChildInfo child : children) {
			// Starts from null, so with no children the result is null.
			result = DecimalOps.add(result, calcItem(calcCase, child));
		}
		// Factor A is already adjusted per item. When roundsTotal() holds, the summed result is
		// adjusted again.
		return roundsTotal() ? adjustAmount(calcCase, result) : result; 
	}
	private BigDecimal calcItem(CalcCase calcCase, ChildInfo child) {
		// Children without a deduction index contribute nothing.
		if (child.getDeductionIndex() == null) {
			return null;
		}
		BigDecimal eligibility = resolveAmount(EducationMode.STANDARD, calcCase, child);
		// Factor A is read as a double through BigDecimal.valueOf and adjusted before the share is
		// applied, so each child's amount is already adjusted to the case.
		BigDecimal amount = DecimalOps.multiply(adjustAmount(calcCase, BigDecimal.valueOf(getParams().getFactorA())), eligibility);
		// A null eligibility gives null whatever the multiplication returned.
		return eligibility != null ? DecimalOps.applyFactor(child.getDeductionIndex(), amount) : null;
	}
	

	/**
	 * Accepts only the four listed calculation inputs and every child field. Any other field type
	 * is rejected.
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
			// This switch has only a default branch, so every child field falls through to the
			// final true.
			switch ((ChildField) field) {
			default:
				break;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Supplies no default amount to the base class.
	 */
	@Override
	protected BigDecimal defaultAmount(CalcCase calcCase, ChildInfo child) {
		return null;
	}

	/**
	 * Returns the same TwoValueContext as getParams.
	 */
	@Override
	public CalcSettings getModel() {
		return getParams();
	}

}
