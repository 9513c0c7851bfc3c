/*
 * Decides which input fields this insurance-factor calculator reacts to by overriding
 * acceptsFactor. A field passes if it is one of the listed calculation inputs, any child field,
 * the Amount of a supported person, or any adjustment field.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.Adjustment;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson.SupportedPersonField;

public class DeductionInputFilter extends InsuranceFactorCalculator
{

	public DeductionInputFilter(CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		super(taxCtx, calculationContext);
	}
	
	@Override
	public boolean acceptsFactor(Field field)
	{
		if (field instanceof CalcCase.CalculationInputField)
		{
			// Only these six case inputs are accepted; every other calculation input field returns
			// false.
			switch ((CalcCase.CalculationInputField) field)
			{
			case ModuleType:
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
			case IsCouple:
			case HasPaidPillar2or3a:
				return true;
			default:
				return false;
			}
		} else if (field instanceof ChildField)
		{
			// every child field is relevant
			switch ((ChildField)field)
			{
			default:
				return true;
			}
		} else if (field instanceof SupportedPersonField)
		{
			// Amount is the only supported-person field accepted.
			switch ((SupportedPersonField)field)
			{
			case Amount:
				return true;
			default:
				return false;
			}
		} else if (field instanceof Adjustment.AdjustmentField)
		{
			return true;
		} else
		{
			// Fields of any other type are rejected.
			return false;
		}
	}

}
