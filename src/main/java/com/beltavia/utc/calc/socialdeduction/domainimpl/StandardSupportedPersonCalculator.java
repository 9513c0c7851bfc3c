/*
 * Totals per-person values over a varargs array of supported persons, four ways: a money amount, a
 * count of qualifying persons, and two sums built from per-person hooks. A person qualifies when
 * their amount reaches the education rate from the model, converted to the case period by
 * toPeriodAmount. amountForItem multiplies the rounded rate by the ONE-or-null result of
 * isAboveLimit, so the amount and the count always agree on who qualifies. supports lists the
 * inputs the calculation reads: the module type, the period bounds, the tax year and, of the
 * person fields, only the amount.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPersonCalculator;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sum of all eligible recipient amounts (they must be above the threshold rate
 * present in the configuration)
 *
 */
public class StandardSupportedPersonCalculator extends AbstractCalculator<CalcSettings> implements SupportedPersonCalculator {
	public StandardSupportedPersonCalculator(CalcEnvironment calcContext, CalculationContext context) {
		super(calcContext, context);
	}

	/**
	 * Of the person fields, only the amount takes part.
	 */
	public boolean supports(Field field) {
		if (field instanceof com.beltavia.utc.calc.core.CalcCase.CalculationInputField) {
			switch ((com.beltavia.utc.calc.core.CalcCase.CalculationInputField) field) {
			case ModuleType:
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
				return true;
			default:
				return false;
			}
		} else if (field instanceof SupportedPerson.SupportedPersonField) {
			switch ((SupportedPerson.SupportedPersonField) field) {
			case Amount:
				return true;
			default:
				return false;
			}
		}
		// A null field, or a field of any other kind, falls through to false.
		return false;
	}

	/**
	 * Calculates the sum over all supported persons, only if it is over a limit
	 * 
	 * @param calcCase information about the calculation case
	 * @param items   information items to check and summarise
	 * @return calculated amount to be used by other calculators
	 */
	@Override
	public BigDecimal calculateSupportedPersons(com.beltavia.utc.calc.core.CalcCase calcCase, SupportedPerson... items) {
		// With no persons the result is null, not zero.
		BigDecimal result = null;
		for (SupportedPerson item : items) {
			// Each person is passed through toPeriodAmount twice: once for the rounded amount and
			// once inside isAboveLimit for the unrounded comparison.
			result = DecimalOps.add(result, amountForItem(calcCase, item));
		}
		return result;
	}

	/**
	 * Adds isAboveLimit directly, so the sum is a head count rather than money. For example, three
	 * persons of whom two reach the limit give 2.
	 */
	@Override
	public BigDecimal calculateSupportedPersonsBasic(com.beltavia.utc.calc.core.CalcCase calcCase, SupportedPerson... items) {

		BigDecimal result = null;
		for (SupportedPerson item : items) {
			// Each qualifying person adds ONE, so this returns the number of persons at or above
			// the limit.
			result = DecimalOps.add(result, isAboveLimit(calcCase, item));
		}
		return result;
	}

	@Override
	public BigDecimal calculateSupportedPersonsExtra(com.beltavia.utc.calc.core.CalcCase calcCase, SupportedPerson... items) {
		// Extra and limit sums stay null unless the per-person hooks below are overridden.
		BigDecimal result = null;
		for (SupportedPerson item : items) {
			result = DecimalOps.add(result, calculateExtra(calcCase, item));
		}
		return result;
	}

	/**
	 * Uses the same loop as calculateSupportedPersonsExtra but calls calculateOther. A subclass
	 * that overrides only one of the two hooks changes only the matching sum.
	 */
	@Override
	public BigDecimal calculateSupportedPersonsLimit(com.beltavia.utc.calc.core.CalcCase calcCase, SupportedPerson... items) {
		BigDecimal result = null;
		for (SupportedPerson item : items) {
			result = DecimalOps.add(result, calculateOther(calcCase, item));
		}
		return result;
	}

	/**
	 * Round and check for eligibility
	 * 
	 * @param calcCase information about the calculation case
	 * @param item     information for the calculation record
	 * @return the rounded rate when above the limit
	 */

	protected BigDecimal amountForItem(com.beltavia.utc.calc.core.CalcCase calcCase, SupportedPerson item) {
		// A qualifying person adds the period-converted, half-up rounded education rate, not their
		// own amount. For example, with a period rate of 3000, two qualifying persons give 6000.
		return DecimalOps.multiply(DecimalOps.round(toPeriodAmount(calcCase,
				(BigDecimal.valueOf(((CalculationContext) getModel()).getEducationRate()))), RoundingMode.HALF_UP, null),
				isAboveLimit(calcCase, item));
	}

	/**
	 * Check the threshold rate
	 * 
	 * @param calcCase information about the calculation case
	 * @param item     information for the calculation record
	 * @return one when the amount is equal or above the limit, otherwise null
	 */
	protected BigDecimal isAboveLimit(com.beltavia.utc.calc.core.CalcCase calcCase, SupportedPerson item) {
		// A missing amount never qualifies. An amount equal to the unrounded period rate does.
		if (item.getAmount() != null
				&& item.getAmount().compareTo(toPeriodAmount(calcCase,(BigDecimal.valueOf(((CalculationContext) getModel()).getEducationRate())))) >= 0) {
			// Returning ONE rather than a boolean lets amountForItem multiply by the result and
			// lets calculateSupportedPersonsBasic add it.
			return BigDecimal.ONE;
		} else {
			return null;
		}
	}

	/**
	 * The sum methods call these per-person hooks once for each person, in array order.
	 */
	protected BigDecimal calculateExtra(com.beltavia.utc.calc.core.CalcCase calcCase, SupportedPerson item) {
		return null;
	}

	/**
	 * Feeds calculateSupportedPersonsLimit only; it plays no part in the threshold check in
	 * isAboveLimit.
	 */
	protected BigDecimal calculateOther(com.beltavia.utc.calc.core.CalcCase calcCase, SupportedPerson item) {
		return null;
	}
}
