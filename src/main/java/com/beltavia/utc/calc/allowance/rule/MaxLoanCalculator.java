/*
 * Catering calculator whose four non-shift modes come from one limit computation. calculateLimits
 * derives subsidized and unsubsidized amounts and their maxima from the configured limits and the
 * entered day counts. When the combined amount exceeds the allowed total, both amounts and both
 * maxima are scaled down per effective day. The other modes are left to AwardCalculator.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MaxLoanCalculator extends AwardCalculator {

	public MaxLoanCalculator(CalcEnvironment environment, JobExpenses expenses) {
		super(environment, expenses);
	}

	@Override
	public BigDecimal calculate(CateringMode mode, CalcContext c,
			PlanInput inp,  JobExpensesInput is) {
		// Each case recomputes the whole map and returns one entry of it.
		switch(mode) {
		case SUBSIDIZED:
			return calculateLimits(c,is).get(SUBSIDIZED_KEY);
		case UNSUBSIDIZED:
			return calculateLimits(c,is).get(UNSUBSIDIZED_KEY);
		case MAX_SUBSIDIZED:
			return calculateLimits(c,is).get(SUBSIDIZED_MAX_KEY);
		case MAX_UNSUBSIDIZED:
			return calculateLimits(c,is).get(UNSUBSIDIZED_MAX_KEY);
		}
		return super.calculate(mode, c, inp, is);
	}
	
	private static final String SUBSIDIZED_MAX_KEY = "subsidizedMax";
	private static final String UNSUBSIDIZED_MAX_KEY = "unsubsidizedMax";
	private static final String SUBSIDIZED_KEY = "subsidized";
	private static final String UNSUBSIDIZED_KEY = "unsubsidized";
	
	/**
	 * Returns a map with four entries: subsidized, unsubsidized, and the two maxima.
	 */
	Map<String,BigDecimal> calculateLimits(CalcContext c, JobExpensesInput is) {
		Map<String,BigDecimal> ret = new HashMap<String,BigDecimal>();
		
		BigDecimal unsubsLimit = rateAmount(getConfiguration().getUnsubsidizedLimit(), c, is);
		BigDecimal subsLimit = rateAmount(getConfiguration().getSubsidizedLimit(), c, is);
		
		// Negative day counts are raised to zero before they are used as effective days.
		BigDecimal effUnsubsidized = DecimalMath.max(is.getUnsubsidizedDays(), BigDecimal.ZERO);
		BigDecimal effSubsidized = DecimalMath.max(is.getSubsidizedDays(), BigDecimal.ZERO);
		BigDecimal effSum = DecimalMath.add(effUnsubsidized, effSubsidized);

		BigDecimal unsubs = combineWithRate(getConfiguration().getUnsubsidizedLimit(), c, is, is.getUnsubsidizedDays());
		BigDecimal subs = combineWithRate(getConfiguration().getSubsidizedLimit(), c, is, is.getSubsidizedDays());
		BigDecimal sum = DecimalMath.add(unsubs, subs);
		
		// Without effective days, the unsubsidized limit amount alone is the allowed total.
		BigDecimal maxLimitSum = unsubsLimit;
		// The unsubsidized limit is spread over all effective days, and subsidized days count with
		// DecimalMath.SUBSIDIZED_FACTOR. Example: limit 300 over 20 + 10 days gives 10 per day, so
		// the total is 10 × (20 + 10 × SUBSIDIZED_FACTOR).
		if ( effSum != null && effSum.compareTo(BigDecimal.ZERO)!=0) {
			// effektive Subsidies:
			BigDecimal effSubsDistributed = DecimalMath.multiply(effSubsidized, DecimalMath.SUBSIDIZED_FACTOR);
			BigDecimal twoEffSubs = DecimalMath.add(effUnsubsidized, effSubsDistributed);
			// Fall 1: verteilt auf alle Effektiv-Tage
			maxLimitSum = DecimalMath.multiply(DecimalMath.divide(unsubsLimit, effSum),twoEffSubs);
		}
		// When triggered, each limit is divided per effective day and multiplied by its own day
		// count. The chained assignment makes the amount equal its maximum. Example: limits 300
		// and 150 with 20 unsubsidized and 10 subsidized days give 200 and 50.
		if (  sum != null &&  DecimalMath.compare(sum, maxLimitSum) > 0 ) {
			// Fall 2: über Maximal, auf Effektiv herunterrechnen,
			// unabhängig, ob Effektival angegeben wurde
			unsubsLimit = unsubs = DecimalMath.multiply(DecimalMath.divide(unsubsLimit, effSum),effUnsubsidized);
			subsLimit = subs = DecimalMath.multiply(DecimalMath.divide(subsLimit, effSum),effSubsidized);
		}
		ret.put(UNSUBSIDIZED_KEY, unsubs);
		ret.put(SUBSIDIZED_KEY, subs);
		ret.put(UNSUBSIDIZED_MAX_KEY, unsubsLimit);
		ret.put(SUBSIDIZED_MAX_KEY, subsLimit);
		return ret;
	}
	
}
