/*
 * Computes catering allowances for each CateringMode from the four configured expense limits
 * (subsidized, unsubsidized, and their shift variants). Day-based modes combine a limit with the
 * matching entered day count, MAX_ modes give the limit amount from rateAmount, and RATE_ modes
 * give the limit's base rate. Subclasses override calculate, accepts or the rate helpers and fall
 * back to this class for the modes they leave alone.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.CateringCalc;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput.JobExpenseKey;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class AwardCalculator extends BaseAllowance implements CateringCalc {

	@Override
	public boolean accepts(FactorKind kind) {
		// Only the eight catering keys are accepted among JobExpenseKeys; any other JobExpenseKey
		// returns false without asking the superclass, and only non-JobExpenseKey kinds are
		// delegated.
		if ( kind instanceof JobExpenseKey ) {
			switch ( (JobExpenseKey) kind ) {
			case CateringUnsubsidized:
			case CateringSubsidized:
			case CateringShiftUnsubsidized: 
			case CateringShiftSubsidized:
			case CateringDaysSubsidized:
			case CateringDaysUnsubsidized:
			case CateringShiftDaysSubsidized: 
			case CateringShiftDaysUnsubsidized:
				return true;
			default:
				return false;
			}
		} else {
			return super.accepts(kind);					
		}
	}


	public AwardCalculator(CalcEnvironment environment,
			JobExpenses expenses) {
		super(environment, expenses);
	}

	@Override
	public BigDecimal calculate(CateringMode mode, CalcContext c,
			PlanInput inp,  JobExpensesInput exp) {
		// MAXIMUM gives the same result as MAX_UNSUBSIDIZED.
		switch(mode) {
		case SHIFT_SUBSIDIZED:
			return combineWithRate(getConfiguration().getShiftSubsidizedLimit(), c, exp, exp.getShiftSubsidizedDays());
		case SHIFT_UNSUBSIDIZED:
			return combineWithRate(getConfiguration().getShiftUnsubsidizedLimit(), c, exp, exp.getShiftUnsubsidizedDays());
		case SUBSIDIZED:
			return combineWithRate(getConfiguration().getSubsidizedLimit(), c, exp, exp.getSubsidizedDays());
		case UNSUBSIDIZED:
			return combineWithRate(getConfiguration().getUnsubsidizedLimit(), c, exp, exp.getUnsubsidizedDays());
		case MAX_SHIFT_SUBSIDIZED:
			return rateAmount(getConfiguration().getShiftSubsidizedLimit(), c, exp);
		case MAX_SHIFT_UNSUBSIDIZED:
			return rateAmount(getConfiguration().getShiftUnsubsidizedLimit(), c, exp);
		case MAX_SUBSIDIZED:
			return rateAmount(getConfiguration().getSubsidizedLimit(), c, exp);
		case MAX_UNSUBSIDIZED:
			return rateAmount(getConfiguration().getUnsubsidizedLimit(), c, exp);
		case RATE_SHIFT_SUBSIDIZED:
			return baseRate(getConfiguration().getShiftSubsidizedLimit(), c);
		case RATE_SHIFT_UNSUBSIDIZED:
			return baseRate(getConfiguration().getShiftUnsubsidizedLimit(), c);
		case RATE_SUBSIDIZED:
			return baseRate(getConfiguration().getSubsidizedLimit(), c);
		case RATE_UNSUBSIDIZED:
			return baseRate(getConfiguration().getUnsubsidizedLimit(), c);
		case STANDARD:
			return calculateStandard(c,inp,exp);
		case MAXIMUM:
			return rateAmount(getConfiguration().getUnsubsidizedLimit(), c, exp);
		}
		// Reached only when the mode matches none of the cases above.
		return null;
	}

	/**
	 * Adds the entered subsidized, unsubsidized and shift amounts and caps the total by a limit
	 * amount. A non-null unsubsidized sum selects the unsubsidized limit; otherwise the subsidized
	 * limit is used. Example: 50 + 30 + 40 + 10 = 130, capped by an unsubsidized limit amount of
	 * 100, gives 100.
	 */
	protected BigDecimal calculateStandard(CalcContext c, PlanInput inp, JobExpensesInput exp) {
		BigDecimal subSum = DecimalMath.add(exp.getSubsidized(), exp.getShiftSubsidized());
		BigDecimal unsubSum = DecimalMath.add(exp.getUnsubsidized(), exp.getShiftUnsubsidized());
		BigDecimal sum = DecimalMath.add(subSum, unsubSum);
		BigDecimal ret;
		if ( unsubSum != null ) {
			ret =DecimalMath.min(sum, rateAmount(getConfiguration().getUnsubsidizedLimit(), c, exp));
		} else {
			ret =DecimalMath.min(sum, rateAmount(getConfiguration().getSubsidizedLimit(), c, exp));
		}
		return ret;
	}

}
