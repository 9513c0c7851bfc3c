/*
 * Computes the BE parental allowance from a deduction basis and an insurance basis.
 * calculateParentalDeduction combines both into a relevant income and asks the education deduction
 * service from findPersonalProvider for the child share. It then builds a lump sum from couple
 * status and that share, subtracts a correction for each started 2000 above the threshold, floors
 * the result at zero and prorates it by days. The provider is looked up in the registry on each
 * call with the tax year and qualifier.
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
import java.math.RoundingMode;
import java.util.Set;

/**
 * Parental allowance: a lump sum per household and child, reduced as relevant income rises above a
 * threshold, never below zero, then prorated.
 */
public class BeSingleParentDeductionCalculator extends AbstractCalculator<CalculationContext> implements SingleParentDeductionCalculator
{

	public BeSingleParentDeductionCalculator(CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		super(taxCtx, calculationContext);
	}

	/**
	 * Every child field counts. Supported persons and adjustments never do.
	 */
	public boolean isRelevantInput(Field field)
	{
		// IsCouple is included because it selects the lump sum, the threshold and the correction
		// step below.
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
		// INSURANCE_BASE_WEIGHT scales the insurance basis before it is added to the deduction
		// basis.
		BigDecimal relevantIncome = DecimalOps.add(deductionBasic, DecimalOps.multiply(insuranceBasic, DecimalOps.INSURANCE_BASE_WEIGHT));
		BigDecimal amountPerChild = null;
		EducationDeductionCalculator educationDeductionCalculator = findPersonalProvider();
		// Without an education provider, amountPerChild stays null and no per-child part is added.
		if (educationDeductionCalculator != null)
		{
			// One education amount covers all children together and serves as the multiplier for
			// 500.
			amountPerChild = educationDeductionCalculator.calculateEducationAmount(EducationCase.STANDARD, calculationCase, childInfos);
		}
		// Example: a couple with an amountPerChild of 2 gives pauschale 2000 + 2 × 500 = 3000.
		BigDecimal pauschale = DecimalOps.add(new BigDecimal(calculationCase.isCouple() ? 2000 : 1000), DecimalOps.multiply(amountPerChild, new BigDecimal(500)));
		if (relevantIncome != null && pauschale != null)
		{
			// the lump sum shrinks per started 2000 of income above the threshold
			BigDecimal incomeAboveThreshold = DecimalOps.max(BigDecimal.ZERO, DecimalOps.subtract(relevantIncome, new BigDecimal(calculationCase.isCouple() ? 20000 : 15000)));
			BigDecimal beiZiffer = new BigDecimal(calculationCase.isCouple() ? 300 : 150);
			// Example: a couple with relevantIncome 25000 is 5000 above 20000. Dividing by 2000
			// gives 2.5, rounded up to 3, so taxCorrection is 3 × 300 = 900.
			BigDecimal taxCorrection = DecimalOps.multiply(DecimalOps.round(DecimalOps.divide(incomeAboveThreshold, new BigDecimal(2000)), RoundingMode.CEILING, null), beiZiffer);
			// Never below zero, so income far above the threshold gives zero, not a negative
			// allowance.
			BigDecimal beitrag = DecimalOps.atLeast(DecimalOps.subtract(pauschale, taxCorrection), BigDecimal.ZERO);
			// Proration by days comes after the floor, so a partial period scales the clamped
			// amount.
			beitrag = proratedByDays(calculationCase, beitrag);
			return beitrag;
		}
		else
		{
			// Null, not zero, when the relevant income or the lump sum is null.
			return null;
		}
	}
	
	protected EducationDeductionCalculator findPersonalProvider()
	{
		return getRegistry().resolve(new ServiceQuery(getTaxYear(), getQualifier())).getService(EducationDeductionCalculator.class);
	}

}
