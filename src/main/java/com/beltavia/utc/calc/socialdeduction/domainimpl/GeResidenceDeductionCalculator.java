/*
 * Residence deduction variant whose base share is always null, while it widens the relevant child
 * fields to include own income and assets. getModel and getState narrow the inherited model to
 * GeDeduction, so the model passed to the constructor must be of that type.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.cantons.GeDeduction;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;

import java.math.BigDecimal;

public class GeResidenceDeductionCalculator extends StandardResidenceDeductionCalculator
{
	public GeResidenceDeductionCalculator(CalcEnvironment context, CalculationContext model)
	{
		super(context, model);
	}

	/**
	 * Throws ClassCastException unless the state is a GeDeduction; getState returns this same
	 * object.
	 */
	public GeDeduction getModel()
	{
		return (GeDeduction) super.getModel();
	}

	@Override
	public boolean isRelevant(Field field)
	{
		// Own income and assets count here, although the parent excludes OwnAssets.
		if (field instanceof ChildField)
		{
			switch ((ChildField) field)
			{
			case OwnIncome:
			case OwnAssets:
				// All other child fields, and all fields that are not child fields, are decided by
				// the parent.
				return true;
			}
		}
		return super.isRelevant(field);
	}

	/**
	 * A null base share makes the inherited calculateFor return null for every child.
	 */
	@Override
	public BigDecimal calculateBase(CalcCase request, ChildInfo child)
	{
		// The request and the child are not read, so every input gives the same null.
		return null;
	}

	@Override
	public CalcSettings getState()
	{
		return getModel();
	}
}
