/*
 * Implements the residence deduction interface with answers that never depend on input. isRelevant
 * refuses every field, and total, base, adjustments and other all return null for any case and any
 * children. The only state is what the constructor forwards to AbstractCalculator, and nothing
 * here reads it.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ResidenceDeductionCalculator;

import java.math.BigDecimal;

/**
 * Residence deduction that never yields an amount: every total, base, adjustment and other sum is
 * null. No input field is reported as relevant, so no input affects it.
 */
public class ArSgResidenceDeductionCalculator extends AbstractCalculator<CalculationContext> implements ResidenceDeductionCalculator
{

	public boolean isRelevant(Field field)
	{
		return false;
	}

	/**
	 * Environment and context are only handed to the base class, and no field of this class is
	 * set.
	 */
	public ArSgResidenceDeductionCalculator(CalcEnvironment context, CalculationContext state)
	{
		super(context, state);
	}

	/**
	 * Null rather than zero, also for an empty or null children array, since the array is never
	 * touched.
	 */
	@Override
	public BigDecimal calculateTotal(CalcCase request, ChildInfo... children)
	{
		return null;
	}

	@Override
	public BigDecimal sumBase(CalcCase request, ChildInfo... children)
	{
		return null;
	}

	@Override
	public BigDecimal sumAdjustments(CalcCase request, ChildInfo... children)
	{
		return null;
	}

	@Override
	public BigDecimal calculateOther(CalcCase request, ChildInfo... children)
	{
		return null;
	}

}
