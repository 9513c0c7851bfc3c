/*
 * Computes securities tax from TaxRules settings. computeTaxForKey totals the options through
 * computeTaxWithOptions and passes that total through three steps: the key's bracket table, the
 * exemption cap, and proration by days for the field's period. Each of the other methods applies
 * one setting to an amount, such as the primary or secondary rate, a gross-up by one minus a rate,
 * or the threshold split of year-end values. Settings are read afresh through getSettings() on
 * every call, so nothing is cached between calls.
 */
package com.beltavia.utc.calc.securities.decimal;

import com.beltavia.core.util.DecimalMath;
import com.beltavia.utc.calc.core.AbstractCalculation;
import com.beltavia.utc.calc.core.GlobalsInput;
import com.beltavia.utc.calc.core.KeyedValue;
import com.beltavia.utc.calc.core.TaxCalcRegistry;
import com.beltavia.utc.calc.core.TaxField;
import com.beltavia.utc.calc.core.TaxModel;
import com.beltavia.utc.calc.rules.TaxBracket;
import com.beltavia.utc.calc.rules.TaxCalculator;
import com.beltavia.utc.calc.rules.TaxOption;
import com.beltavia.utc.calc.rules.TaxRules;

import java.math.BigDecimal;

/**
 * Bracket-based securities tax calculator using BigDecimal through DecimalMath. The parameters
 * must be a TaxRules, because every rule lookup goes through getSettings().
 */
public class DecimalCalculator extends AbstractCalculation<TaxModel> implements TaxCalculator {
	/**
	 * The parameters are stored as the model and are only cast to TaxRules later, when
	 * getSettings() is first called.
	 */
	public DecimalCalculator(TaxCalcRegistry context, TaxModel parameters) {
		super(context, parameters);
	}

	/**
	 * Accepts four GlobalsInput.CalculationInputField values and six TaxOption.ResultKey values. Any other key,
	 * including null, falls through to false.
	 */
	public boolean supportsField(KeyedValue fieldKey) {
		if (fieldKey instanceof GlobalsInput.CalculationInputField) {
			switch ((GlobalsInput.CalculationInputField) fieldKey) {
			case ModuleType:
			case TaxYear:
			case PeriodFrom:
			case PeriodTo:
				return true;

			default:
				return false;
			}
		} else if (fieldKey instanceof TaxOption.ResultKey) {
			switch ((TaxOption.ResultKey) fieldKey) {
			case Taxable:
			case Qualified:
			case Lottery:
			case TaxValueEndOfYear:
			case TaxValueFlatBase:
			case GrossRevenue:
				return true;

			default:
				return false;
			}
		}
		return false;
	}

	/**
	 * The cast throws ClassCastException when the parameters passed to the constructor are not a
	 * TaxRules.
	 */
	public TaxRules getSettings() {
		return (TaxRules) super.getModel();
	}

	@Override
	public BigDecimal computeTaxForKey(TaxField field, String key, TaxOption... options) {
		// Totals the options first, then taxes that total with the brackets stored under key. When
		// no option is counted, the total is null, so the tax is null too.
		return computeTaxForAmountKey(field, computeTaxWithOptions(field, options), key);
	}

	@Override
	public BigDecimal computeTaxForAmountKey(TaxField field, BigDecimal taxValueBaseCash, String key) {
		// A missing base returns null, not zero, before any setting is read.
		if (taxValueBaseCash == null)
			return null;

		// A negative base yields zero tax before any bracket is read. A base of exactly zero still
		// goes through the brackets.
		if (DecimalMath.compare(taxValueBaseCash, BigDecimal.ZERO) < 0)
			return BigDecimal.ZERO;

		// Sum the rated share of the amount that falls into each bracket
		BigDecimal result = null;
		// Brackets must come in ascending lower-bound order. For example, brackets 0–1000 at 0.1
		// and 1000–open at 0.2, with a base of 1500, give 1000×0.1 + 500×0.2 = 200.
		for (TaxBracket tb : getSettings().getBrackets(key)) {
			// Each bracket starts from the full base, and the bounds below cut it down to the
			// slice that lies in this bracket.
			BigDecimal limited = taxValueBaseCash;
			// A bracket without a lower bound taxes the whole base at its rate, with no ceiling.
			if (tb.getLowerBound() != null) {
				// Stops at the first bracket starting above the base, so any later bracket is
				// never reached.
				if (DecimalMath.compare(tb.getLowerBound(), taxValueBaseCash) > 0)
					break;

				// A bracket with no upper bound taxes everything above its lower bound; with
				// bracket 1000–open and a base of 1500, the slice is 500.
				if (tb.getUpperBound() != null)
					limited = DecimalMath.min(limited, tb.getUpperBound());

				// When the base sits exactly on a lower bound, say 1000 against brackets 0–1000
				// and 1000–open, the second bracket is still entered and adds (1000 − 1000)×0.2 =
				// 0.
				limited = DecimalMath.subtract(limited, tb.getLowerBound());
			}

			// Bracket shares add into result, which starts as null, so an empty bracket array
			// hands null to applyCap.
			result = DecimalMath.add(result, DecimalMath.multiply(limited, tb.getRate()));
		}
		// The cap is applied to the year's tax before it is prorated to the period of the field.
		return proratedByDays(field, applyCap(result, key));
	}

	/**
	 * The exemption amount acts as a ceiling on the computed tax. The key is unused here but is
	 * passed on to overrides.
	 */
	protected BigDecimal applyCap(BigDecimal result, String key) {
		BigDecimal cap = getSettings().getExemptionAmount();
		// A null exemption amount leaves the tax uncapped.
		if (cap != null)
			result = DecimalMath.min(result, cap);
		return result;
	}

	@Override
	public BigDecimal computeTaxWithOptions(TaxField field, TaxOption... options) {
		// result and lotteryBase both start as null, so with no options, or with only qualified
		// ones, the method returns null rather than zero.
		BigDecimal result = null;
		BigDecimal lotteryBase = null;
		for (TaxOption o : options) {
			// Options whose qualified flag is false or null are counted. Only an explicit TRUE
			// excludes an option.
			if (!Boolean.TRUE.equals(o.isQualified())) {
				result = DecimalMath.add(result, o.getTaxValueFlatBase());
				// A lottery option's flat base enters both the full total and lotteryBase; only
				// lotteryBase drives the surcharge reduction below.
				if (Boolean.TRUE.equals(o.isLottery()))
					lotteryBase = DecimalMath.add(lotteryBase, o.getTaxValueFlatBase());
			}
		}

		// Lottery amounts reduce the total by their surcharge share
		if (lotteryBase != null) {
			// With flat bases 1000 plus a lottery base of 400, and a surcharge of 0.25, the result
			// is 1400 − 400×0.25 = 1300.
			BigDecimal surcharge = getSettings().getSurcharge();
			// Without a surcharge, lottery amounts stay in the total at full value.
			if (surcharge != null)
				result = DecimalMath.subtract(result, DecimalMath.multiply(lotteryBase, surcharge));
		}
		return result;
	}

	@Override
	public boolean isTaxable() {
		// Reads the brackets stored under a null key; an empty array means the settings are not
		// taxable.
		return getSettings().getBrackets(null).length > 0;
	}

	/**
	 * This and withinThreshold split taxable options that have a year-end value. With a threshold
	 * of 5000, a value of 5000 goes to withinThreshold and 5001 goes here. With no threshold,
	 * every such value lands here.
	 */
	protected BigDecimal aboveThreshold(TaxOption option) {
		BigDecimal threshold = getSettings().getThresholdAmount();

		// Options that are not explicitly taxable, or that have no year-end value, give null here
		// and in withinThreshold.
		if (Boolean.TRUE.equals(option.isTaxable()) && option.getTaxValueEndOfYear() != null)
			if (threshold == null || DecimalMath.compare(option.getTaxValueEndOfYear(), threshold) > 0)
				return option.getTaxValueEndOfYear();

		return null;
	}

	/**
	 * Returns the year-end value only when a threshold exists and the value does not exceed it, so
	 * each qualifying value lands in exactly one of the two methods.
	 */
	protected BigDecimal withinThreshold(TaxOption option) {
		BigDecimal threshold = getSettings().getThresholdAmount();

		if (Boolean.TRUE.equals(option.isTaxable()) && option.getTaxValueEndOfYear() != null)
			if (threshold != null && DecimalMath.compare(option.getTaxValueEndOfYear(), threshold) <= 0)
				return option.getTaxValueEndOfYear();

		return null;
	}

	@Override
	public BigDecimal computeBaseWithOptions(TaxField field, TaxOption... options) {
		// Without a minimum deduction, no option is looked at and the result is null.
		BigDecimal deduction = getSettings().getMinDeduction();
		// The maximum deduction is optional and is passed to DecimalMath.adjust only when it is
		// present.
		BigDecimal maxDeduction = getSettings().getMaxDeduction();
		if (deduction == null)
			return null;

		BigDecimal result = null;
		for (TaxOption o : options) {
			// Only values above the threshold count here; values at or under it are summed by
			// computeResultWithOptions instead.
			BigDecimal value = aboveThreshold(o);
			if (value != null) {
				// The year-end value is multiplied by the minimum deduction before the maximum is
				// applied, for example 8000 × 0.1 = 800.
				value = DecimalMath.multiply(value, deduction);
				if (maxDeduction != null)
					value = DecimalMath.adjust(value, maxDeduction);
				// Each option's share is clamped at zero before summing, so one option cannot
				// reduce another's.
				result = DecimalMath.add(result, DecimalMath.max(value, BigDecimal.ZERO));
			}
		}
		// Null when no option lies above the threshold.
		return result;

	}

	@Override
	public BigDecimal computeResultWithOptions(TaxField field, TaxOption... options) {
		// Sums withinThreshold over the options; the sum is null when no option is at or under the
		// threshold, or when no threshold is set.
		BigDecimal result = null;
		for (TaxOption o : options)
			result = DecimalMath.add(result, withinThreshold(o));
		return result;
	}

	@Override
	public BigDecimal computeValueWithOptions(TaxField field, TaxOption... options) {
		// The options are ignored; the value is taken from the settings alone.
		return getSettings().getUpperLimit();
	}

	@Override
	public BigDecimal computeTax(TaxField field, BigDecimal taxOnAmount) {
		// Multiplies the amount by the primary rate, for example 1000 × 0.35 = 350.
		return DecimalMath.multiply(taxOnAmount, getSettings().getPrimaryRate());
	}

	@Override
	public BigDecimal computeBase(TaxField field, BigDecimal taxOnAmount) {
		// computeValue divides by this same secondary rate, for example 1000 × 0.3 = 300 and 300 /
		// 0.3 = 1000.
		return DecimalMath.multiply(taxOnAmount, getSettings().getSecondaryRate());
	}

	@Override
	public BigDecimal computeTaxOnAmount(TaxField field, BigDecimal amount) {
		// Grosses the amount up, for example 700 / (1 − 0.3) = 1000. A secondary rate of one makes
		// the divisor zero.
		BigDecimal secondary = getSettings().getSecondaryRate();
		if (secondary != null)
			return DecimalMath.divide(amount, DecimalMath.subtract(BigDecimal.ONE, secondary));
		else
			return amount;
	}

	@Override
	public BigDecimal computeValue(TaxField field, BigDecimal amount) {
		BigDecimal secondary = getSettings().getSecondaryRate();
		// Inverse of computeBase. It returns null rather than the amount when there is no
		// secondary rate.
		if (secondary != null)
			return DecimalMath.divide(amount, secondary);
		else
			return null;
	}

	@Override
	public BigDecimal computeFee(TaxField field, BigDecimal amount) {
		// The same gross-up as computeTaxOnAmount, but using the surcharge.
		BigDecimal surcharge = getSettings().getSurcharge();
		// With a surcharge of 0.25, an amount of 750 becomes 750 / 0.75 = 1000.
		if (surcharge != null)
			return DecimalMath.divide(amount, DecimalMath.subtract(BigDecimal.ONE, surcharge));
		else
			return amount;
	}

	@Override
	public TaxModel getModel() {
		// Returns the same object as getSettings(), typed as TaxModel, so the cast there applies
		// here too.
		return getSettings();
	}

}
