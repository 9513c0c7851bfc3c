/*
 * Provides the standard social deduction by forwarding the CalcEnvironment and CalculationContext
 * unchanged to InsuranceFactorCalculator at construction, so every result comes from its inherited
 * methods.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;

/**
 * Adds no behaviour of its own. All calculation comes from InsuranceFactorCalculator.
 */
public class StandardSocialDeductionCalculator extends InsuranceFactorCalculator
{

	private static final Logger log = LoggerFactory.getLogger(StandardSocialDeductionCalculator.class);

	public StandardSocialDeductionCalculator(CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		super(taxCtx, calculationContext);
	}
}
