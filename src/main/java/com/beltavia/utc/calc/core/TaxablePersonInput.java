/*
 * Exposes the taxpayer's gender, age and whether pillar 2 contributions were paid, with an enum
 * mapping each of the three to its string key.
 */
package com.beltavia.utc.calc.core;

public interface TaxablePersonInput {

    String TAXABLE_PERSON_KEY = "taxablePersonIntf";

    enum Gender {
        Male, Female
    };

    enum TaxablePersonField implements KeyedValue {
        Gender("gender"), Age("age"), HasPaidPillar2("hasPaidPillar2");

        private final String m_key;

        private TaxablePersonField(final String key) {
            m_key = key;
        }

        @Override
        public String getKey() {
            return m_key;
        }

	/**
	 * Returns null for an unknown key; a null key is not allowed.
	 */
	public static TaxablePersonField fromKey(final String _key) {
		for (final TaxablePersonField type : values()) {
			if (_key.equals(type.getKey())) return type;
		}
		return null;
	}
    }

    Gender getGender();

    int getAge();
    
    boolean hasPaidPillar2();

}
