/*
 * Replaces the supported-person factor of the default factor factory. Each call looks up the
 * SupportedPersonCalculator service registered for this calculator's tax year and qualifier and
 * delegates to its calculateSupportedPersonsBasic. All other factors are inherited from the
 * default factory.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPersonCalculator;

import java.math.BigDecimal;

public class SupportedPersonDeduction extends InsuranceFactorCalculator
{

	public SupportedPersonDeduction(CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		super(taxCtx, calculationContext);
	}

	@Override
	protected IInsuranceFactorFactory createFactorFactory(
			CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		return new DefaultInsuranceFactorFactory<CalculationContext>(taxCtx, calculationContext)
		{

			@Override
			public BigDecimal getSupportedPersonFactor(CalcCase calculationCase,
					SupportedPerson supportedPerson)
			{
				// The lookup runs on every call, and the outer instance, not the factory, supplies
				// the tax year and qualifier.
				SupportedPersonCalculator spdProvider = getTaxRegistry()
						.lookup(SupportedPersonDeduction.this.getTaxYear(), SupportedPersonDeduction.this.getQualifier())
						.getService(SupportedPersonCalculator.class);

				if (spdProvider != null)
				{
					return spdProvider.calculateSupportedPersonsBasic(calculationCase, supportedPerson);
				} else
				{
					// With no service registered, the factor is null.
					return null;
				}
			}
		};
	}
}
