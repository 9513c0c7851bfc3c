/*
 * Describes one business income entry: its revenue, period, ownership flag, dual-income base, kind
 * and a collaboration flag. Two small enums give the period and the kind, and a third gives string
 * keys for five fields, which fromKey turns back into constants.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface BusinessInput {
    
    String BUSINESS_KEY = "businessIntf";
    
    enum BusinessKind {
        MAIN,
        SIDELINE
    }
    
    enum BusinessPeriod {
        P1,
        P2
    }
    
    enum BusinessField implements KeyedValue {
        Revenue("revenue"),
        Owner("owner"),
        DualIncomeBase("dualIncomeBase"),
        RelevantCollaboration("relevantCollaboration"),
        BusinessType("businessType");
        
        private final String m_key;
        
        private BusinessField(final String key) {
            m_key = key;
        }
        
        @Override
        public String getKey() {
            return m_key;
        }
        
        /**
         * Returns null for an unknown key; the key itself must not be null, since equals is called
         * on it.
         */
        public static BusinessField fromKey(String _key) {
            for (BusinessField type : values()) {
                if (_key.equals(type.getKey())) return type;
            }
            return null;
        }
    }

    BigDecimal getRevenue();
    BusinessPeriod getPeriod();
    boolean isOwner();
	BigDecimal getDualIncomeBase();
	BusinessKind getBusinessKind();

	/**
	 * The value behind the RelevantCollaboration key.
	 */
	boolean isRelevantCollaboration();
}
