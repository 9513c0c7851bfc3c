/*
 * Computes the BL basic social deduction as the sum of up to three parts inherited from
 * InsuranceFactorCalculator, each included when containsOrStandard accepts its kind for the given
 * set. The parts are combined with DecimalOps.add from a null start in a fixed order: child
 * factor, children amount, then supported-persons amount.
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
import java.util.Set;

/**
 * Adds the BASIC, CHILDREN and SUPPORTED_PERSONS parts, all with the Standard variant, and applies
 * no rounding or proration here.
 */
public class BlSocialDeductionCalculator extends InsuranceFactorCalculator
{

	/**
	 * Environment and context pass unchanged to InsuranceFactorCalculator.
	 */
	public BlSocialDeductionCalculator(CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		super(taxCtx, calculationContext);
	}

	@Override
	public BigDecimal calculateDeductionBasic(Set<DeductionKind> deductionKinds,
			CalcCase calculationCase, ChildInfo[] childInfos,
			SupportedPerson[] supportedPersons)
	{
		// This stays null when no kind is selected, so the method then returns null rather than
		// zero.
		BigDecimal result = null;

		// BASIC is served by childFactor rather than by a separate basic amount.
		if (containsOrStandard(deductionKinds, DeductionKind.BASIC))
		{
			// All three parts receive the same case, children and supported persons, so each part
			// is computed independently of the others.
			result = DecimalOps.add(result, childFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard));
		}
		if (containsOrStandard(deductionKinds, DeductionKind.CHILDREN))
		{
			result = DecimalOps.add(result, childrenAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard));
		}
		if (containsOrStandard(deductionKinds, DeductionKind.SUPPORTED_PERSONS))
		{
			result = DecimalOps.add(result, supportedPersonsAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.Standard));
		}
		return result;
	}

}
