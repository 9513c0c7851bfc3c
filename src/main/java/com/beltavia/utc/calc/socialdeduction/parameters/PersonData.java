/*
 * Describes a person's data through getters, and maps five of those fields to string keys through
 * PersonField. The other income getter has no PersonField entry.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.Field;

import java.math.BigDecimal;

public interface PersonData {

    String IN_CARE_PERSON_KEY = "inCarePerson";

    enum PersonField implements Field {
        Name("name"),
        BirthYear("birthYear"),
        Address("address"),
        OwnIncome("ownIncome"),
        Allowance("allowance");

        private final String m_key;
        /**
         * Each constant stores the key given here, and getKey returns that key unchanged.
         */
        PersonField(String key) {
            m_key = key;
        }

        @Override
        public String getKey() {
            return m_key;
        }
    }

    int getBirthYear();

    String getName();
    BigDecimal getOwnIncome();

    String getAddress();
    BigDecimal getOtherIncome();
    BigDecimal getAllowance();
}
