/*
 * Exposes savings interest and insurance fee amounts, with an enum that gives the string key
 * addressing each; the enum has no lookup from key back to constant.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface InsuranceExpensesInput {

    String INSURANCE_EXPENSES_KEY = "insuranceExpensesIntf";

    enum InsuranceExpenseType implements KeyedValue {
        SavingsInterests("savingsInterests"),
        InsuranceFees("insuranceFees");

        private final String m_key;

        private InsuranceExpenseType(final String key) {
            m_key = key;
        }

        @Override
        public String getKey() {
            return m_key;
        }
    }

    BigDecimal getSavingsInterests();

    BigDecimal getInsuranceFees();

}
