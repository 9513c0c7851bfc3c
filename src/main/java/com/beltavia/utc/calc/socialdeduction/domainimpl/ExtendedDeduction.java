/*
 * Computes the social deduction with every component evaluated under the Standard variant, then
 * limits the result by the amounts actually claimed. calculateDeduction first gets the rounded
 * basic total from calculateDeductionBasic. Only when that total is non-null does it read
 * insurance fees and saving interests from the adjustments, add the supported-persons excess, and
 * keep the smaller of the two totals. It uses the default factor factory without overrides.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.Adjustment;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator.DeductionKind;
import com.beltavia.utc.calc.socialdeduction.parameters.StandardTypeCalculator.DeductionVariant;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.util.Set;

public class ExtendedDeduction extends InsuranceAndSavingsDeduction
{

	public ExtendedDeduction(CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		super(taxCtx, calculationContext);
	}

	@Override
	protected IInsuranceFactorFactory createFactorFactory(
			CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		return new DefaultInsuranceFactorFactory<>(taxCtx, calculationContext);
	}

	/**
	 * This works the same as the parent version, except that the excess per person is capped by
	 * the Standard rate instead of the variant's base rate.
	 */
	@Override
	protected BigDecimal supportedPersonsAmount(CalcCase calculationCase,
			ChildInfo[] childInfos, SupportedPerson[] supportedPersons,
			DeductionVariant variant)
	{
		BigDecimal result = null;

		// The limit is prorated once per call, and every person in the loop is compared against
		// it.
		BigDecimal limit = proratedByDays(calculationCase, BigDecimal.valueOf(getParameters().getEducationRate()));
		for (SupportedPerson person : supportedPersons)
		{
			BigDecimal amount = person.getAmount();
			BigDecimal factorAmount = null;

			if (amount != null && amount.compareTo(limit) > 0)
			{
				// The variant argument is not used here: a person with amount 7500 over a limit of
				// 6000 adds min(1500, Standard base).
				factorAmount = DecimalOps.min(DecimalOps.subtract(amount, limit), getParameters().getDeductionVariant().calculateVariantBase(calculationCase.isSmallBasic(), DeductionVariant.Standard));
			}

			result = DecimalOps.add(result, factorAmount);
		}

		return result;
	}

	@Override
	public BigDecimal calculateDeductionBasic(Set<DeductionKind> deductionKinds,
			CalcCase calculationCase, ChildInfo[] childInfos,
			SupportedPerson[] supportedPersons)
	{
		BigDecimal result = null;

		// When BASIC is selected, BASIC_SMALL and BASIC_EXTRA are skipped, so neither is added on
		// top of the full basic factor.
		if (containsOrStandard(deductionKinds, DeductionKind.BASIC))
		{
			result = DecimalOps.add(result, childFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard));
		}
		else
		{
			if (containsOrStandard(deductionKinds, DeductionKind.BASIC_SMALL))
			{
				result = DecimalOps.add(result, supportedPersonFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard));
			}
			if (containsOrStandard(deductionKinds, DeductionKind.BASIC_EXTRA))
			{
				result = DecimalOps.add(result, extraBasicFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard));
			}
		}
		// Children and supported persons are added independently of which basic branch ran.
		if (containsOrStandard(deductionKinds, DeductionKind.CHILDREN))
		{
			result = DecimalOps.add(result, childrenAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard));
		}
		if (containsOrStandard(deductionKinds, DeductionKind.SUPPORTED_PERSONS))
		{
			result = DecimalOps.add(result, supportedPersonsAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard));
		}

		// Rounding happens once on the summed total, not per component.
		return roundResult(calculationCase, result);
	}

	@Override
	public BigDecimal calculateDeduction(Set<DeductionKind> deductionKinds,
			CalcCase calculationCase, ChildInfo[] childInfos,
			SupportedPerson[] supportedPersons, Adjustment adjustments)
	{
		BigDecimal baseResult = null;
		BigDecimal adjustResult = null;

		baseResult = calculateDeductionBasic(deductionKinds, calculationCase, childInfos, supportedPersons);
		// A null basic total leaves the result null without reading the adjustments.
		if (baseResult != null)
		{
			BigDecimal adjustE = adjustments.getInsuranceFees();
			BigDecimal adjustD = adjustments.getSavingInterests();

			// actual amounts, capped by the standard deduction
			adjustResult = DecimalOps.add(adjustE, supportedPersonsAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard));
			adjustResult = DecimalOps.add(adjustResult, adjustD);

			// Example: a basic total of 3000 against fees 1200, excess 500 and interests 800 (2500
			// in all) gives 2500; claimed totals above 3000 are cut to 3000.
			adjustResult = DecimalOps.min(baseResult, adjustResult);
		}

		return adjustResult;
	}
}
