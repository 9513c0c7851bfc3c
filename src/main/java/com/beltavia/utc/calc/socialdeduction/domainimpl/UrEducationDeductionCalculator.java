/*
 * Applies UR limits to the standard education deduction. A child is above the threshold when
 * parents' income plus weighted own assets exceeds factor D, or when own assets alone exceed
 * factor C. The extra amount reuses the STANDARD one-case amount for eligible children.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.ExtendedContext;

import java.math.BigDecimal;

public class UrEducationDeductionCalculator extends StandardDeduction {

	public UrEducationDeductionCalculator(CalcEnvironment model,
			DeductionContext rules) {
		super(model, rules);
	}

	@Override
	public void reset() {
		// Only delegates, so reset behaves exactly as in the parent.
		super.reset();
	}

	/**
	 * Casts the rules passed to the constructor, which must be an ExtendedContext; getRuleBase
	 * below returns the same object.
	 */
	public ExtendedContext getLimits() {
		return (ExtendedContext) super.getRuleBase();
	}

	@Override
	protected boolean isAboveThreshold(CalcCase calcCase, ChildInfo state) {
		BigDecimal income = (state.getParentsIncome() != null ? state
				.getParentsIncome() : BigDecimal.ZERO);
		// Missing income or assets count as zero in the sum. Own assets enter the sum scaled by
		// DecimalOps.ASSET_RATE, but are compared unscaled against factor C.
		BigDecimal assets = (state.getOwnAssets() != null ? state
				.getOwnAssets().multiply(DecimalOps.ASSET_RATE) : BigDecimal.ZERO);
		// The comparison is done in double, not BigDecimal.
		return income.add(assets).doubleValue() > getLimits()
				.getFactorD()
				|| (state.getOwnAssets() != null && (state.getOwnAssets().doubleValue() > getLimits()
						.getFactorC()));
	}

	@Override
	protected BigDecimal calculateExtra(CalcCase calcCase, ChildInfo child) {
		// Returns ZERO rather than null when not eligible.
		if (isEligibleFor(calcCase, child))
			return calculateOne(EducationCase.STANDARD, calcCase, child);
		else
			return BigDecimal.ZERO;
	}
	

	@Override
	public CalcSettings getRuleBase() {
		return getLimits();
	}


	
}
