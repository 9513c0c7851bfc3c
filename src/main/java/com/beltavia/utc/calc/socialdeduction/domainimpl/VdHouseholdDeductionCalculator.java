/*
 * Computes household deductions for couples, singles and single parents from two tables of the
 * CalculationContext. Plain deductions come from the social table. Rate-based "adjusted"
 * deductions come from the rate table and are rounded through roundAmount. Each variant adds the
 * household amount, the child count times ChildIncrement, and the basic amount when BASIC is among
 * the types, and returns null when its own household type is absent. adjustResult then lowers the
 * deduction by stepped amounts taken from the rate table's Limit bands, driven by the scaled net
 * income. The child count is the sum from countStandardChildren.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.tax.tariff.table.model.DeductionTable;
import com.beltavia.tax.tariff.table.model.LimitStep;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.RevenueInput.RetentionField;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Set;

/**
 * Adjusted deductions come from the rate table and are reduced by its stepped
 * limits; the plain deductions come from the social table.
 */
public class VdHouseholdDeductionCalculator extends StandardHouseholdDeductionCalculator {
	public VdHouseholdDeductionCalculator(CalcEnvironment context,
			CalculationContext config) {
		super(context, config);
	}

	/**
	 * Each field listed here is reported as supported on top of the fields of the superclass.
	 * Every other field falls through to super.supports.
	 */
	@Override
	public boolean supports(Field field) {
		// IsSingleHousehold is read by isSingleParentEligible, and Net by adjustResult.
		if (field instanceof CalculationInputField) {
			switch ((CalculationInputField) field) {
			case IsSingleHousehold:
				return true;
			}
		}
		if (field instanceof RetentionField) {
			switch ((RetentionField) field) {
			case Net:
				return true;
			}
		}
		return super.supports(field);
	}

	/**
	 * Both table accessors cast the deduction config to CalculationContext and read the table
	 * again on every call, so each deduction sees the current config.
	 */
	DeductionTable tbl() {
		return ((CalculationContext) getDeductionConfig()).getRateTable();
	}

	DeductionTable social() {
		return ((CalculationContext) getDeductionConfig()).getSocialTable();
	}

	@Override
	protected BigDecimal coupleAdjustedDeduction(Set<HouseholdType> types,
			CalcCase context, BigDecimal count, BigDecimal d,
			RetentionContext retentionContext) {
		if (types.contains(HouseholdType.COUPLE)) {
			DeductionTable tbl = tbl();
			// Adjusted amount = rate-table couple amount + child count × child increment, plus the
			// basic amount for BASIC, then rounded. The plain variants below use the social table
			// and are not rounded.
			BigDecimal amt = DecimalOps.add(tbl.getCoupleAmount(), 
					DecimalOps.multiply(count, tbl.getValue(DeductionTable.Key.ChildIncrement)));
			if (types.contains(HouseholdType.BASIC)) {
				amt = DecimalOps.add(amt, tbl.getBasicAmount());
			}
			return roundAmount(context, amt);
		} else {
			return null;
		}
	}

	/**
	 * This has the same shape as the couple variant but uses the single amount. For example, a
	 * single amount of 1300, a count of 2, an increment of 300 and a basic amount of 1000 give
	 * 1300 + 600 + 1000 = 2900 before rounding.
	 */
	@Override
	protected BigDecimal singleAdjustedDeduction(Set<HouseholdType> types,
			CalcCase context, BigDecimal count, BigDecimal d) {
		if (types.contains(HouseholdType.SINGLE)) {
			DeductionTable tbl = tbl();
			BigDecimal amt = DecimalOps.add(tbl.getSingleAmount(), 
					DecimalOps.multiply(count, tbl.getValue(DeductionTable.Key.ChildIncrement)));
			if (types.contains(HouseholdType.BASIC)) {
				amt = DecimalOps.add(amt, tbl.getBasicAmount());
			}
			return roundAmount(context, amt);
		} else {
			return null;
		}
	}

	/**
	 * This has the same shape again, using the single parent amount from the rate table. It
	 * returns null unless SINGLE_PARENT is in the set.
	 */
	@Override
	protected BigDecimal singleParentAdjustedDeduction(
			Set<HouseholdType> types, CalcCase context, BigDecimal count,
			BigDecimal d) {
		if (types.contains(HouseholdType.SINGLE_PARENT)) {
			DeductionTable tbl = tbl();
			BigDecimal amt = DecimalOps.add(tbl.getSingleParentAmount(), 
					DecimalOps.multiply(count, tbl.getValue(DeductionTable.Key.ChildIncrement)));
			if (types.contains(HouseholdType.BASIC)) {
				amt = DecimalOps.add(amt,tbl.getBasicAmount());
			}
			return roundAmount(context, amt);
		} else {
			return null;
		}
	}

	@Override
	protected BigDecimal adjustResult(CalcCase baseCase,
			RetentionContext retentionContext, BigDecimal result) {
		// With a null deduction, no limit band is read and no reduction is computed.
		if (result != null) {
			// The limit bands always come from the rate table, whichever table produced the
			// deduction.
			LimitStep[] limits = tbl().getEntries(
					DeductionTable.Key.Limit, LimitStep[].class);
			
			BigDecimal sum = null;
			BigDecimal lower = null;
			BigDecimal upper = null;
			
			// The reduction is driven by the scaled net income.
			BigDecimal base = scaleAmount(baseCase, retentionContext.getNet());
			
			BigDecimal pct;

			// sum the whole steps of each limit band up to the base amount
			for (LimitStep entry : limits) {
				// Bands are read in table order, and each band's lower edge is the previous band's
				// upper edge. The first band starts with lower == null.
				upper = entry.getUpperBound();
				// A band is the last one when it has no upper bound or the base lies below it; its
				// width is then cut off at the base.
				boolean last = upper == null || DecimalOps.compare(base, upper) < 0;

				if (last) {
					upper = base;
				}
				// For a band whose lower edge is 10000 and which is cut off at a base of 13000,
				// the width is 3000. With rate 500 and step 100, that band adds floor(3000 / 500)
				// × 100 = 600.
				BigDecimal delta = DecimalOps.subtract(upper, lower);
				// The rate is used as the step width: the band width is divided by it, not
				// multiplied.
				pct = entry.getRate();
				// Only whole steps count: floor(width / rate) × step amount. Example: width 7250,
				// rate 1000 and step 50 give 7 × 50 = 350.
				BigDecimal r = DecimalOps.multiply(DecimalOps.round(
						DecimalOps.divide(delta, pct),
						RoundingMode.FLOOR, BigDecimal.ZERO), entry.getStepAmount());
 				// If the base is at or above every finite upper bound, the loop ends without a
 				// cut-off band, and income above the top bound adds nothing.
 				sum = DecimalOps.add(sum, r);
				if (last) {
				  break;
				}
				lower = upper;
			}
			
			// The summed reduction is rounded once, after all bands, and not band by band.
			BigDecimal amt = roundAmount(baseCase, sum);
			// For example, a deduction of 2900 less a reduction of 350 gives 2550. A reduction of
			// 3000 would give -100, which the final max turns into 0.
			result = DecimalOps.subtract(result, amt);
		}
		// The reduction can bring the deduction down to zero but never below it.
		return DecimalOps.max(result, BigDecimal.ZERO);
	}

	@Override
	protected boolean isSingleParentEligible(CalcCase baseCase, BigDecimal val) {
		// Single parents must also form a single household.
		return super.isSingleParentEligible(baseCase, val)
				&& baseCase.isSingleHousehold();
	}

	// uses social section
	@Override
	protected BigDecimal coupleDeduction(Set<HouseholdType> type,
			CalcCase baseCase, BigDecimal count, BigDecimal d) {
		// The plain variants share the adjusted formula but read the social table and skip
		// rounding. This means the same inputs can give different plain and adjusted amounts.
		if (type.contains(HouseholdType.COUPLE)) {
			DeductionTable tbl = social();
			BigDecimal amt = DecimalOps.add(tbl.getCoupleAmount(), 
					DecimalOps.multiply(count, tbl.getValue(DeductionTable.Key.ChildIncrement)));
			if (type.contains(HouseholdType.BASIC)) {
				amt = DecimalOps.add(amt, tbl.getBasicAmount());
			}
			return amt;
		} else {
			return null;
		}
	}

	@Override
	protected BigDecimal singleDeduction(Set<HouseholdType> type, CalcCase baseCase,
			BigDecimal count, BigDecimal d) {
		if (type.contains(HouseholdType.SINGLE)) {
			DeductionTable tbl = social();
			BigDecimal amt = DecimalOps.add(tbl.getSingleAmount(), 
					DecimalOps.multiply(count, tbl.getValue(DeductionTable.Key.ChildIncrement)));
			if (type.contains(HouseholdType.BASIC)) {
				amt = DecimalOps.add(amt, tbl.getBasicAmount());
			}
			return amt;
		} else {
			return null;
		}
	}

	@Override
	protected BigDecimal singleParentDeduction(Set<HouseholdType> type,
			CalcCase baseCase, BigDecimal count, BigDecimal d) {
		if (type.contains(HouseholdType.SINGLE_PARENT)) {
			DeductionTable tbl = social();
			BigDecimal amt = DecimalOps.add(tbl.getSingleParentAmount(), 
					DecimalOps.multiply(count, tbl.getValue(DeductionTable.Key.ChildIncrement)));
			if (type.contains(HouseholdType.BASIC)) {
				amt = DecimalOps.add(amt, tbl.getBasicAmount());
			}
			return amt;
		} else {
			return null;
		}
	}

	@Override
	protected BigDecimal calculateBasicAmount(CalcCase caze) {
		// The plain basic amount comes from the social table and is not rounded.
		return social().getBasicAmount();
	}

	@Override
	protected BigDecimal calculateBasicWithRate(CalcCase caze) {
		// The rate-based basic amount comes from the rate table and is rounded.
		return roundAmount(caze, tbl().getBasicAmount());
	}
	

	@Override
	protected BigDecimal countChildren(CalcCase baseCase, ChildInfo[] r) {
		// Children are counted by the standard-qualification rule.
		return countStandardChildren(baseCase, r);
	}
}
