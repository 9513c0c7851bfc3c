/*
 * Extends the insurance input with four BigDecimal values, each bound to a string key through
 * AdjustmentField. It also adds getSavingInterests as another name for getSavingsInterests.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * The caller's corrections to a social deduction: limits and increases or decreases, with
 * the insurance fees and savings interests of InsuranceExpensesInput. The caller implements it.
 */
public interface Adjustment extends InsuranceExpensesInput {

	/**
	 * Keys of the values this input adds to InsuranceExpensesInput.
	 */
	enum AdjustmentField implements KeyedValue {
		/**
		 * Each constant's key is the stored string rather than name(), so renaming a constant
		 * leaves its key unchanged.
		 */
		Limit("limit"),
		AdditionalLimit("additionalLimit"),
		Increase("increase"),
		Decrease("decrease");

		private final String m_key;

		private AdjustmentField(final String key) {
			m_key = key;
		}

		@Override
		public String getKey() {
			return m_key;
		}
	}

	BigDecimal getLimit();

	BigDecimal getAdditionalLimit();

	BigDecimal getIncrease();

	BigDecimal getDecrease();

	default BigDecimal getSavingInterests() {
		return getSavingsInterests();
	}

}
