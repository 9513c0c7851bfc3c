/*
 * Computes the couple deduction for household calculations as adjusted net income times amount B,
 * optionally raised by a basic supplement. It then clamps that amount between the rounded
 * configured amount A and the rounded maximum amount. The deduction settings are read as
 * OwDeduction. AdjustedNet is added to the supported inputs because the couple amount depends on
 * it, and single-parent eligibility is always reported as false to the base class.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.RevenueInput.RetentionField;
import com.beltavia.utc.calc.socialdeduction.cantons.OwDeduction;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Couple deduction derived from adjusted net income, clamped between two configured bounds.
 * Single-parent treatment never applies here.
 */
public class OwHouseholdDeductionCalculator extends StandardHouseholdDeductionCalculator {
	public OwHouseholdDeductionCalculator(CalcEnvironment context, CalculationContext config) {
		super(context, config);
	}

	@Override
	protected BigDecimal coupleAdjustedDeduction(Set<HouseholdType> types,
			CalcCase baseCase, BigDecimal standardCount,
			BigDecimal additionalCount, RetentionContext retentionContext) {
		// Cases whose types lack COUPLE get null from this step.
		if (types.contains(HouseholdType.COUPLE)) {
			// The income-based amount itself is not rounded; only the lower and upper bounds are.
			BigDecimal income = DecimalOps.multiply(retentionContext.getAdjustedNet(), getCoupleConfig().getAmountB());
			BigDecimal a = getCoupleConfig().getAmountA();
			BigDecimal b = getCoupleConfig().getMaximumAmount();

			// BASIC adds the basic supplement to all three amounts
			if (types.contains(HouseholdType.BASIC)) {
				// Example: a supplement of 500 turns an income amount of 3000 and bounds of 2000
				// and 4000 into 3500, 2500 and 4500.
				income = DecimalOps.add(income, getCoupleConfig().getBasicSupplement());
				a = DecimalOps.add(a, getCoupleConfig().getBasicSupplement());
				b = DecimalOps.add(b, getCoupleConfig().getBasicSupplement());
			}

			BigDecimal lowerBound = roundAmount(baseCase, a);
			BigDecimal upperBound = roundAmount(baseCase, b);

			// Clamps the income amount between the rounded lower and upper bound. Example: net
			// 50000 × B 0.1 = 5000 with bounds 2000 and 4000 gives 4000. If the lower bound
			// exceeds the upper, the upper bound wins.
			BigDecimal extra = DecimalOps.max(income, lowerBound);
			extra = DecimalOps.min(extra, upperBound);
			return extra;
		} else {
			return null;
		}
	}

	public OwDeduction getCoupleConfig() {
		// Must call super; getDeductionConfig below delegates here, so calling it unqualified
		// would recurse.
		return (OwDeduction) super.getDeductionConfig();
	}

	@Override
	public boolean supports(Field field) {
		// Only AdjustedNet is added here. Every other field, including other retention fields, is
		// decided by the base class.
		if (field instanceof RetentionField) {
			switch ((RetentionField) field) {
			case AdjustedNet:
				return true;
			}
		}
		return super.supports(field);
	}

	@Override
	protected boolean isSingleParentEligible(CalcCase baseCase, BigDecimal val) {
		// Always false, so no case is treated as single-parent eligible here.
		return false;
	}

	@Override
	public CalcSettings getDeductionConfig() {
		return getCoupleConfig();
	}
}
