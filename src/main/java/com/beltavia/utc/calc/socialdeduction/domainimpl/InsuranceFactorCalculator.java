/*
 * Filters which input fields the insurance factor calculation takes into account, and supplies the
 * factor factory for it. The constructor hands the environment and model to the base class, and
 * the overridden factory hook builds a DefaultInsuranceFactorFactory from that same pair.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.Adjustment.AdjustmentField;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson.SupportedPersonField;

public class InsuranceFactorCalculator extends AbstractFactorCalculator<CalculationContext> {

	public InsuranceFactorCalculator(CalcEnvironment moduleContext, CalculationContext model) {
		super(moduleContext, model);
	}

	@Override
	protected IInsuranceFactorFactory createFactorFactory(CalcEnvironment moduleContext, CalculationContext model) {
		return new DefaultInsuranceFactorFactory<>(moduleContext, model);
	}

	/**
	 * Accepts six global inputs, every child field except OwnAssets, only the Amount field of a
	 * supported person, and every adjustment field. Any other field type, including null, falls
	 * through to false.
	 */
	public boolean acceptsFactor(Field factor) {
		if (factor instanceof CalculationInputField) {
			switch ((CalculationInputField) factor) {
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
		} else if (factor instanceof ChildField) {
			switch ((ChildField) factor) {
			case OwnAssets:
				return false;
			default:
				return true;
			}
		} else if (factor instanceof SupportedPersonField) {
			switch ((SupportedPersonField) factor) {
			case Amount:
				return true;
			default:
				return false;
			}
		} else if (factor instanceof AdjustmentField) {
			return true;
		}
		return false;
	}

}
