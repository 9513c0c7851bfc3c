/*
 * Computes a sideline allowance from a positive base using the configured sideline rule, with the
 * minimum and maximum scaled by the entered activity factor. The result is null when the base is
 * missing, zero or negative, or when no sideline rule is configured. It also adds
 * ActivityFactorMain to the factor kinds accepted by BaseCalc.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;

public class ActivityFactorCalculator extends BaseCalc {

	public ActivityFactorCalculator(CalcEnvironment environment, JobExpenses expenses) {
		super(environment, expenses);
	}

	@Override
	protected BigDecimal sidelineAmount(CalcContext c, JobExpensesInput e, BigDecimal base) {
		BigDecimal ret = null;
		// Only a strictly positive base is calculated; otherwise ret stays null.
		if ( base != null && base.compareTo(BigDecimal.ZERO)>0 ) {
			JobExpenses.ExpenseAllowance allowance = sidelineRule();
			BigDecimal activityFactor = e.getActivityFactor();
			// A missing activity factor counts as 1, so minimum and maximum then pass through
			// unscaled.
			if ( activityFactor == null ) {
				activityFactor = BigDecimal.ONE;
			}
			// Example with rates and activity factor left unchanged: base 1000, base amount 100,
			// share 0.1, minimum 150 and maximum 180 give 200, then 200, then 180, then 180.
			if ( allowance != null ) {
				// Grundbetrag plus Anteil der Basis, mindestens Minimum, höchstens Maximum bzw. Basis
				ret = 				
			
						DecimalMath.min( 
							DecimalMath.min( 
									DecimalMath.max(
											DecimalMath.add(
													applyRate(c, e, allowance.getBaseAmount()),
												DecimalMath.multiply(base,allowance.getShare())),
											DecimalMath.multiply(applyRate(c, e, allowance.getMinimum()), activityFactor)),
									DecimalMath.multiply(applyRate(c, e, allowance.getMaximum()), activityFactor)),
							base);
			}



		}
		return ret;
	}

	@Override
	public boolean accepts(FactorKind key) {
		// ActivityFactorMain is accepted here; every other kind is decided by BaseCalc.
		if ( key instanceof JobExpensesInput.JobExpenseKey ) {
			switch(( JobExpensesInput.JobExpenseKey)key) {
			case ActivityFactorMain: return true;
			}
		}
		return super.accepts(key);
	}
	
}
