/*
 * Exposes gross, net and taxable asset amounts, with an enum that maps each of the three to the
 * string key that addresses it.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface AssetInput {
    
    String ASSET_KEY = "assetIntf";
    
    enum AssetType implements KeyedValue {
        Gross("gross"),
        Net("net"),
        Taxable("taxable");
        
        private final String m_key;
        
        private AssetType(final String key) {
            m_key = key;
        }
        
        @Override
        public String getKey() {
            return m_key;
        }
        
        /**
         * Scans the constants in declaration order and returns the first whose key equals the
         * argument, or null when none matches; the argument must not be null.
         */
        public static AssetType fromKey(String _key) {
            for (AssetType type : values()) {
                if (_key.equals(type.getKey())) return type;
            }
            return null;
        }
    }

    BigDecimal getGross();
    BigDecimal getNet();
    BigDecimal getTaxable();
}
