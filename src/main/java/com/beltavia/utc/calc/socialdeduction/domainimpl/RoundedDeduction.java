/*
 * Builds a Standard-variant deduction total from the kinds in the set, each tested through
 * containsOrStandard, with every part taken from the inherited calculators. Parts are added in a
 * fixed order: the basic part or its small and extra parts, then children, then supported persons.
 * Only calculateDeductionBasic is overridden here, so calculateDeduction keeps the inherited
 * behaviour.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator.DeductionKind;
import com.beltavia.utc.calc.socialdeduction.parameters.StandardTypeCalculator.DeductionVariant;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Set;

/**
 * Rounds each part with roundResult, then rounds the running total up after every addition.
 * Rounding only once at the end could give a smaller total.
 */
public class RoundedDeduction extends InsuranceFactorCalculator
{

	public RoundedDeduction(CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		super(taxCtx, calculationContext);
	}

	/**
	 * Every part is computed with DeductionVariant.Standard, whatever variant the caller might use
	 * elsewhere.
	 */
	@Override
	public BigDecimal calculateDeductionBasic(Set<DeductionKind> deductionKinds,
			CalcCase calculationCase, ChildInfo[] childInfos,
			SupportedPerson[] supportedPersons)
	{
		BigDecimal result = null;

		// BASIC excludes BASIC_SMALL and BASIC_EXTRA, so the basic part is never counted twice.
		if (containsOrStandard(deductionKinds, DeductionKind.BASIC))
		{
			result = DecimalOps.add(result, roundResult(calculationCase, childFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard)));
			result = DecimalOps.round(result, RoundingMode.CEILING, null);
		}
		else
		{
			// The small and extra basic parts can both apply, and each is rounded and added on its
			// own.
			if (containsOrStandard(deductionKinds, DeductionKind.BASIC_SMALL))
			{
				result = DecimalOps.add(result, roundResult(calculationCase, supportedPersonFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard)));
				result = DecimalOps.round(result, RoundingMode.CEILING, null);
			}
			if (containsOrStandard(deductionKinds, DeductionKind.BASIC_EXTRA))
			{
				result = DecimalOps.add(result, roundResult(calculationCase, extraBasicFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard)));
				result = DecimalOps.round(result, RoundingMode.CEILING, null);
			}
		}
		// The children part is added whichever basic branch ran above.
		if (containsOrStandard(deductionKinds, DeductionKind.CHILDREN))
		{
			result = DecimalOps.add(result, roundResult(calculationCase, childrenAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard)));
			result = DecimalOps.round(result, RoundingMode.CEILING, null);
		}
		if (containsOrStandard(deductionKinds, DeductionKind.SUPPORTED_PERSONS))
		{
			// This calls the inherited supportedPersonsAmount, because this class extends
			// InsuranceFactorCalculator directly; the overrides in InsuranceAndSavingsDeduction
			// and ExtendedDeduction do not apply here.
			result = DecimalOps.add(result, roundResult(calculationCase, supportedPersonsAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard)));
			// This is the last upward rounding, so the returned value needs no further
			// roundResult.
			result = DecimalOps.round(result, RoundingMode.CEILING, null);
		}
		// If no kind is selected, the result is null.
		return result;
	}

}
