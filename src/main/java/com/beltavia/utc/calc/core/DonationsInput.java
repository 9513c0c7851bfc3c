/*
 * Exposes charitable and political donation amounts, with an enum tying each to the string key
 * that addresses it; this enum has no lookup from key back to constant.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface DonationsInput {
    
    String DONATIONS_KEY = "donationsIntf";
    
    enum DonationType implements KeyedValue {
        CHARITY("charityDonations"),
        POLITICAL("politicalDonations");
        
        private final String m_key;
        
        private DonationType(final String key) {
            m_key = key;
        }
        
        @Override
        public String getKey() {
            return m_key;
        }
    }

    BigDecimal getCharityDonations();
    BigDecimal getPoliticalDonations();
}
