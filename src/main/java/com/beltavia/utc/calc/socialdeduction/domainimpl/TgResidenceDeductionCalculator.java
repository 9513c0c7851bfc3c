/*
 * Overrides the residence deduction so that calculateBase always yields null. calculateLimited
 * returns the insurance rate from the CalculationContext state only in narrow cases. The child
 * needs a birth date and no standard amount, must be past the limit, and must be incapacitated or
 * have alimony. A known adult paid amount must reach the rate to earn it; without such an amount,
 * the rate is given only for incapacity or minor alimony.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;

import java.math.BigDecimal;

/**
 * With calculateBase always null, the inherited calculateFor and sumBase give null for every
 * child.
 */
public class TgResidenceDeductionCalculator extends StandardResidenceDeductionCalculator
{
	public TgResidenceDeductionCalculator(CalcEnvironment context, CalculationContext model)
	{
		super(context, model);
	}

	@Override
	protected BigDecimal calculateLimited(CalcCase request, ChildInfo child)
	{
		if (child.getBirthDate() == null)
		{
			return null;
		}
		else if (hasStandardAmount(request, child))
		{
			return null;
		}
		else
		{
			BigDecimal result = null;
			boolean invalid = child.isIncapacitated();
			boolean taxablePersonAlimony = Boolean.TRUE.equals(child.hasAlimonyFromTaxablePerson());
			boolean minorAlimony = Boolean.TRUE.equals(child.hasMinorAlimony());
			// A child still before the limit gets null, even when incapacitated or receiving
			// alimony.
			if (isBeforeLimit(request, child))
				return result;
			// Unlike the parent, only the adult paid amount is checked, always and with no role ZH
			// addition. Without it, alimony from the taxable person alone yields null.
			if (invalid || taxablePersonAlimony || minorAlimony)
			{
				if (child.getAdultPaidAmount() != null)
				{
					BigDecimal value = child.getAdultPaidAmount();
					// For example, with a rate of 1000, a paid amount of 1200 gives 1000, exactly
					// 1000 gives 1000, and 800 gives null.
					BigDecimal max = BigDecimal.valueOf(((CalculationContext) getState()).getInsuranceRate());
					return DecimalOps.compare(value, max) >= 0 ? max : null;
				}
				else
				{
					if (invalid || minorAlimony)
					{
						result = BigDecimal.valueOf(((CalculationContext) getState()).getInsuranceRate());
					}
				}
			}

			return result;
		}
	}

	@Override
	public BigDecimal calculateBase(CalcCase request, ChildInfo child)
	{
		return null;
	}

}
