/*
 * Decides a default deduction for cases that are not single-parent cases, and only when at least
 * one child has a positive child deduction under role CH. The result is the larger of amountA plus
 * 0.2, floored at zero, and an indexed base of 4300, divided by an indexed 10000. The
 * child-deduction service is looked up through the registry for the current tax year on each call.
 * acceptsFactor names the inputs the result depends on: five calculation inputs and every child
 * field.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import java.math.BigDecimal;
import java.util.Set;

import com.beltavia.core.decimal.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.DefaultDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.DefaultDeductionCalculator.DefaultDeductionType;
import com.beltavia.utc.calc.socialdeduction.parameters.DisabilityDeductionCalculator;

public class OwDisabilityDeductionCalculator extends AbstractCalculator<CalculationContext> implements DefaultDeductionCalculator, DisabilityDeductionCalculator {

	public OwDisabilityDeductionCalculator(CalcEnvironment moduleContext, CalculationContext model) {
		super(moduleContext, model);

	}

	/**
	 * Every ChildField is accepted, since the switch has only a default branch.
	 */
	public boolean acceptsFactor(Field factor) {
	
		// Among calculation inputs only ModuleType, PeriodFrom, PeriodTo, TaxYear and IsCouple
		// count. A field that is neither a calculation input nor a child field gives false.
		if (factor instanceof CalculationInputField) {
			switch ((CalculationInputField) factor) {
			case ModuleType:
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
			case IsCouple:
				return true;
			default:
				return false;
			}
		} else if (factor instanceof ChildField) {
			switch ((ChildField) factor) {	
			default:
				return true;
			}
		}
		return false;
	}

	@Override
	public BigDecimal calculateDefaultDeduction(
			Set<DefaultDeductionType> types, CalcCase calcCase, ChildInfo[] childInfo,
			BigDecimal amountA, BigDecimal amountB) {
		// Continues only when the set is non-null and contains DEFAULT. In every other case, as
		// for single parents or when no child qualifies, the result is null.
		if (types == null || !types.contains(DefaultDeductionType.DEFAULT)) {
			return null;
		}

		boolean isDeductionAllowed = false;

		// Single parents get null even when DEFAULT is requested, before any child is examined.
		if (calcCase.isSingleParent()) {
			return null;
		}

		// When no service is found for role CH, deductionForChild stays null for every child.
		ChildDeductionCalculator childDeductionCalculator = getChildDeductionCalculator();

		// One child with a positive deduction is enough, so the loop stops at the first such
		// child.
		for (ChildInfo child : childInfo) {
			BigDecimal deductionForChild = null;
			
			if (childDeductionCalculator != null) {
				deductionForChild = childDeductionCalculator.calculateChildAmount(calcCase, child);
			}
			// A null or zero child amount does not enable the deduction; only a strictly positive
			// amount does.
			if (DecimalOps.compare(deductionForChild, BigDecimal.ZERO) > 0) {
				isDeductionAllowed = true;
				break;
			}	
			
		}

		if (isDeductionAllowed) {			
			BigDecimal  valueB = new BigDecimal("0.2");
			// Both fixed bases are indexed for the case before use; valueF is the divisor of the
			// final result.
			BigDecimal valueS = indexedAmount (calcCase, new BigDecimal("4300"));
			BigDecimal valueF = indexedAmount (calcCase, new BigDecimal("10000"));
			
			// Example, if indexing leaves both bases unchanged: amountA 5000 gives 5000.2, which
			// exceeds 4300, so the result is 5000.2 / 10000 = 0.50002. amountA 1000 gives 1000.2,
			// below 4300, so the result is 4300 / 10000 = 0.43.
			return DecimalOps.divide((DecimalOps.max(DecimalOps.max((DecimalOps.add(valueB, amountA )),BigDecimal.ZERO), valueS)), valueF );
		} 
		return null;
		
	}

	/**
	 * Resolves the ChildDeductionCalculator registered for ModuleType.CH in the current tax year.
	 * It is protected, so subclasses can replace the lookup.
	 */
	protected ChildDeductionCalculator getChildDeductionCalculator() {
		return getRegistry()
				.lookup(new ServiceQuery(getTaxYear(), ModuleType.CH))
				.getService(ChildDeductionCalculator.class);
	}
	
}
