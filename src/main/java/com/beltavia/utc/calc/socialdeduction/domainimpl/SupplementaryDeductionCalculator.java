/*
 * Computes a supplementary child deduction for cases without a single parent and reports which
 * inputs matter to it. For every child, it asks the EducationDeductionCalculator found in the
 * registry for a standard education amount and decides whether that child makes the case eligible.
 * It also sums each child's net external care costs. If at least one child qualified, the result
 * is the indexed base amount divided by amountA, minus the summed care costs, floored at zero;
 * otherwise the result is null.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

import com.beltavia.core.decimal.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.DefaultDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.DefaultDeductionCalculator.DefaultDeductionType;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.util.YearDifference;

public class SupplementaryDeductionCalculator extends AbstractCalculator<CalculationContext> implements DefaultDeductionCalculator {

	public SupplementaryDeductionCalculator(CalcEnvironment moduleContext, CalculationContext model) {
		super(moduleContext, model);
	}

	/**
	 * Accepts five global inputs and every child field; any other field type, or null, yields
	 * false.
	 */
	public boolean acceptsFactor(Field factor) {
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
	public BigDecimal calculateDefaultDeduction(Set<DefaultDeductionType> types, CalcCase calcCase,
			ChildInfo[] childInfo, BigDecimal amountA, BigDecimal amountB) {
		// Null means no deduction. It is returned when the DEFAULT type is not requested, for
		// single parents, and when amountA is missing.
		if (types == null || !types.contains(DefaultDeductionType.DEFAULT)) {
			return null;
		}
		if (calcCase.isSingleParent() || amountA == null) {
			return null;
		}
		
		boolean isDeductionAllowed = false;
		
		BigDecimal total = null;
		// Looked up once before the loop and reused for every child.
		EducationDeductionCalculator educationDeductionCalculator = getEducationDeductionCalculator();

		
		for (ChildInfo child : childInfo) {
			// Each child is tested with its own education amount.
			BigDecimal deductionForChild = educationDeductionCalculator.calculateEducationAmount(EducationCase.STANDARD, calcCase, child);
			
			// The flag is OR-accumulated: once a child has met every condition, later children
			// cannot clear it. getYearsBetween yields the age in whole years, and only the range 0 to 13
			// qualifies.
			isDeductionAllowed |= child.isEducationAcademic() && 
					getYearsBetween(calcCase, child) < 14 && 
						getYearsBetween(calcCase, child) >= 0 && 
							DecimalOps.compare(deductionForChild, BigDecimal.ZERO) > 0;
			
			BigDecimal valueQ = child.getExternalCareCosts();
			BigDecimal valueR = child.getExternalCareReceived();
			BigDecimal valueS = child.getExternalCarePaidByOther();
			
			// Adds max(max(Q - R, 0) - S, 0) for each child. With Q 1000, R 300 and S 200 the
			// child adds 500; with Q 100, R 300 and S 200 it adds 0, because both floors clamp the
			// result.
			total = DecimalOps.addNullable(total, DecimalOps.max(DecimalOps.subtract(DecimalOps.max(DecimalOps.subtract(valueQ, valueR), BigDecimal.ZERO), valueS), BigDecimal.ZERO));
		}		
		
		if (isDeductionAllowed) {	
			
			BigDecimal valueA = DecimalOps.orDefault(amountA, BigDecimal.ZERO);
			BigDecimal valueH = indexedAmount (calcCase, new BigDecimal("3200"));
			
			// With amountA 2, an indexed value of 3200 and care costs of 500, the result is 3200 /
			// 2 - 500 = 1100. Care costs above the quotient give zero. amountA is non-null at this
			// point, so its default never applies.
			return DecimalOps.orDefault(DecimalOps.max((DecimalOps.subtract(DecimalOps.divide(valueH, valueA), total)),BigDecimal.ZERO) , BigDecimal.ZERO);	
		} 
		// No child qualified, so the summed care costs are discarded.
		return null;
	}

	private static int getYearsBetween(CalcCase calcCase, ChildInfo child) {
		Date birthDay = child.getBirthDate();
		Date periodFrom = calcCase.getPeriodFrom();

		// The value -1 fails the >= 0 check, so a child without a birth date, or a case without a
		// period start, cannot enable the deduction.
		if (birthDay == null || periodFrom == null) {
			return -1;
		}

		return YearDifference.yearsBetween(birthDay, periodFrom);
	}

	protected EducationDeductionCalculator getEducationDeductionCalculator() {
		return getRegistry().lookup(new ServiceQuery(getTaxYear(), getRole()))
				.getService(EducationDeductionCalculator.class);
	}
}
