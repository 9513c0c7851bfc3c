/*
 * Computes a bracketed tax as a double from the model's bracket table: each bracket the amount
 * reaches adds its rate times the slice of the amount inside it, and the sum is capped by the
 * exemption amount.
 */
package com.beltavia.utc.calc.securities.floating;

import com.beltavia.utc.calc.core.AbstractCalculation;
import com.beltavia.utc.calc.core.TaxCalcRegistry;
import com.beltavia.utc.calc.core.TaxModel;
import com.beltavia.utc.calc.rules.RoundingCalculator;
import com.beltavia.utc.calc.rules.TaxBracket;
import com.beltavia.utc.calc.rules.TaxRules;

import java.math.BigDecimal;

public class DoubleBracketCalculator extends AbstractCalculation<TaxModel> implements RoundingCalculator {
	public DoubleBracketCalculator(TaxCalcRegistry context, TaxModel parameters) {
		super(context, parameters);
	}

	public TaxRules getSettings() {
		return (TaxRules) super.getModel();
	}

	@Override
	public void initialize() {
		super.initialize();
	}

	@Override
	public boolean isRoundingEnabled() {
		// Rounding is enabled only when the rules define at least one bracket.
		return getSettings().getBrackets(null).length > 0;
	}

	@Override
	public Double roundValue(Double amount) {
		if (amount == null)
			return null;

		double result = 0;
		boolean isUsed = false;
		double taxValueCash = amount.doubleValue();
		for (TaxBracket tb : getSettings().getBrackets(null)) {
			double limited = taxValueCash;
			// A bracket with no lower bound applies its rate to the whole amount.
			if (tb.getLowerBound() != null) {
				// Stops at the first bracket starting above the amount, so brackets must be in
				// ascending order; amount 150 with bracket 100 to 200 at rate 0.1 adds (150 - 100)
				// × 0.1 = 5.
				if (tb.getLowerBound().doubleValue() > taxValueCash)
					break;
				if (tb.getUpperBound() != null)
					limited = Math.min(limited, tb.getUpperBound().doubleValue());
				limited -= tb.getLowerBound().doubleValue();
			}
			result += limited * tb.getRate().doubleValue();
			isUsed = true;
		}

		BigDecimal cap = getSettings().getExemptionAmount();
		if (cap != null)
			result = Math.min(result, cap.doubleValue());

		// Null when no bracket contributed, as with an empty table.
		return (isUsed) ? Double.valueOf(result) : null;
	}

	@Override
	public TaxModel getModel() {
		return getSettings();
	}
}
