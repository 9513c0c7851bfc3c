/*
 * Computes a parental deduction equal to a tenth of how far the basic deduction amount lies below
 * a threshold, prorated by days. The family types are checked in a fixed order. PARENTS applies
 * when the highest STANDARD education amount over all children is positive, while COUPLE and
 * SINGLE apply only when no child gives a positive amount. The education service is resolved for
 * the current tax year and this calculator's qualifier. isRelevantInput names five calculation
 * inputs and every child field.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalDeductionCalculator.FamilyType;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleParentDeductionCalculator;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Allowance of a tenth of the income gap below a threshold: 100000 for parents, 75000 for couples
 * and 50000 for singles without children.
 */
public class OwSingleParentDeductionCalculator extends AbstractCalculator<CalculationContext> implements SingleParentDeductionCalculator
{

	public OwSingleParentDeductionCalculator(CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		super(taxCtx, calculationContext);
	}

	/**
	 * A field that is neither a calculation input nor a child field gives false.
	 */
	public boolean isRelevantInput(Field field)
	{
		if (field instanceof CalcCase.CalculationInputField)
		{
			switch ((CalcCase.CalculationInputField) field)
			{
			case ModuleType:
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
			case IsCouple:
				return true;
			default:
				return false;
			}
		}
		else if (field instanceof ChildField)
		{
			switch ((ChildField) field)
			{
			default:
				return true;
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public BigDecimal calculateParentalDeduction(Set<FamilyType> familyType,
			CalcCase calculationCase, ChildInfo[] childInfos,
			BigDecimal deductionBasic, BigDecimal insuranceBasic)
	{
		// A null familyType always gives null.
		if (familyType != null)
		{
			// Starts at null, so an empty children array leaves it null and the PARENTS branch
			// cannot apply.
			BigDecimal amountPerChild = null;
			EducationDeductionCalculator educationDeductionCalculator = findPersonalProvider();
			if (educationDeductionCalculator != null)
			{
				// The highest per-child amount across all children is kept. It stays null if there
				// is no provider or no child.
				for (ChildInfo child : childInfos)
				{
					amountPerChild = DecimalOps.max(amountPerChild, educationDeductionCalculator.calculateEducationAmount(EducationCase.STANDARD, calculationCase, child)
							);
				}
			}
			// Only the first matching type is checked, in the order PARENTS, COUPLE, SINGLE. If
			// PARENTS is in the set without a positive amount, the result is null even when COUPLE
			// is also in the set.
			if (familyType.contains(FamilyType.PARENTS))
			{
				if (amountPerChild != null && amountPerChild.compareTo(BigDecimal.ZERO) > 0)
				{
					// The threshold amount is already prorated by days before it is scaled by the
					// per-child amount.
					BigDecimal result = applyThresholdDeduction(calculationCase, BigDecimal.valueOf(100000L), deductionBasic);
					// Example: deductionBasic 80000 gives (100000 − 80000) / 10 = 2000, and with
					// an amountPerChild of 2 the result is 4000.
					result = DecimalOps.multiply(amountPerChild, result);
					return result;
				}
			} else if (familyType.contains(FamilyType.COUPLE))
			{
				// Couples and singles qualify only when no child gives a positive amount.
				if (calculationCase.isCouple() && (amountPerChild == null || amountPerChild.compareTo(BigDecimal.ZERO) <= 0))
				{
					return applyThresholdDeduction(calculationCase, BigDecimal.valueOf(75000L), deductionBasic);
				}		
			} else if (familyType.contains(FamilyType.SINGLE))
			{
				// SINGLE applies only to non-couple cases; a couple case that reaches this branch
				// gets null.
				if (!calculationCase.isCouple() && (amountPerChild == null || amountPerChild.compareTo(BigDecimal.ZERO) <= 0))
				{
					return applyThresholdDeduction(calculationCase, BigDecimal.valueOf(50000L), deductionBasic);
				}
			}
		}
		return null;
	}

	/**
	 * Resolves the EducationDeductionCalculator for the current tax year and getQualifier(), not
	 * for a fixed CH role. It is protected, so subclasses can replace it.
	 */
	protected EducationDeductionCalculator findPersonalProvider()
	{
		return getRegistry().resolve(new ServiceQuery(getTaxYear(), getQualifier())).getService(EducationDeductionCalculator.class);
	}

	// a tenth of the amount by which the income stays below the threshold
	private BigDecimal applyThresholdDeduction(CalcCase calculationCase, BigDecimal threshold, BigDecimal taxableIncome)
	{
		BigDecimal reduction = BigDecimal.ZERO;
		// Income at or above the threshold gives zero, not null. Example: threshold 50000 and
		// income 30000 give 2000.
		if (DecimalOps.compare(taxableIncome, threshold) < 0)
		{
			// atLeast floors the gap at zero before it is divided by ten.
			reduction = DecimalOps.atLeast(DecimalOps.subtract(threshold, taxableIncome), BigDecimal.ZERO);
			reduction = DecimalOps.divide(reduction, BigDecimal.TEN);
			// The tenth of the gap is passed through proratedByDays with the case, and that value
			// is returned.
			reduction = proratedByDays(calculationCase, reduction);
		}
		return reduction;
	}

}
