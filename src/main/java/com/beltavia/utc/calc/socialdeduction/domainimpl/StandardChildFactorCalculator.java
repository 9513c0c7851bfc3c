/*
 * Computes the children part of the deduction for the Standard variant from the factor factory's
 * per-child factors, and passes every other variant to the parent. Children passing isWithinYears
 * are summed and scaled by the Standard rate. Children passing isWithinOrEqualYears are summed and
 * scaled by the StandardForAdultChildren rate. The two products are then added.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import java.math.BigDecimal;

import com.beltavia.core.decimal.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.StandardTypeCalculator.DeductionVariant;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

/**
 * Same Standard split as the family variant, but the adult-children part uses each child's factory
 * factor with no overrides.
 */
public class StandardChildFactorCalculator extends InsuranceFactorCalculator {

	public StandardChildFactorCalculator(CalcEnvironment moduleContext, CalculationContext model) {
		super(moduleContext, model);
	}

	@Override
	protected BigDecimal childrenAmount(CalcCase calcCase, ChildInfo[] children, SupportedPerson[] otherSupportedPersons,
			DeductionVariant variant) {
		// Other variants are left to the parent calculation.
		if (variant == DeductionVariant.Standard) {
			BigDecimal resultC = null;
			BigDecimal resultD = null;
			// A child that passes both year tests adds its factor to both sums, once at each rate.
			resultC = sumChildFactors(calcCase, children);
			// The rate comes from the model's deduction variant, chosen by the case's couple flag
			// and the Standard variant.
			resultC = DecimalOps.multiply(getModel().getDeductionVariant().calculateVariantSimple(calcCase.isCouple(), DeductionVariant.Standard), resultC);
			resultD = sumChildFactorsOnly(calcCase, children);
			// The second rate uses the same couple flag with the adult-children variant, and its
			// product is added to the first.
			return DecimalOps.addNullable(resultC, DecimalOps.multiply(getModel().getDeductionVariant().calculateVariantSimple(calcCase.isCouple(), DeductionVariant.StandardForAdultChildren), resultD));
		}
		return super.childrenAmount(calcCase, children, otherSupportedPersons, variant);
	}

	/**
	 * Sums the factors of children passing isWithinYears. With an empty array, or when no child
	 * passes, the result stays null.
	 */
	private BigDecimal sumChildFactors(CalcCase calcCase, ChildInfo[] children) {
		BigDecimal result = null;
		for (ChildInfo child : children) {
			if (BaseDeductionCalculator.isWithinYears(calcCase, child, getModel())) {
				result = DecimalOps.addNullable(result, getFactorFactory().getChildFactor(calcCase, child));
			}
		}
		return result;
	}

	/**
	 * Each child within or equal to the day limit contributes its factory factor unchanged; null
	 * when no child matches.
	 */
	private BigDecimal sumChildFactorsOnly(CalcCase calcCase, ChildInfo[] children) {
		BigDecimal result = null;
		for (ChildInfo child : children) {
			if (BaseDeductionCalculator.isWithinOrEqualYears(calcCase, child, getModel())) {
				result = DecimalOps.addNullable(result, getFactorFactory().getChildFactor(calcCase, child));
			}
		}
		return result;
	}

}
