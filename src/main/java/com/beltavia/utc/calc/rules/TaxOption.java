/*
 * Describes the security-specific options a tax calculation can receive: gross revenue, year-end
 * and flat-base tax values, and three Boolean flags, plus enums for the calculation mode and
 * result keys.
 */
package com.beltavia.utc.calc.rules;

import com.beltavia.utc.calc.core.KeyedValue;

import java.math.BigDecimal;

public interface TaxOption {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant.
     */
    String securityIntfKey = "securityIntf";

    enum CalcMode {
        Flat, Effective, None
    }

    /**
     * Each constant carries a lower camel case string key, returned by getKey.
     */
    enum ResultKey implements KeyedValue {
        TaxValueEndOfYear("taxValueEndOfYear"),
        Taxable("taxable"),
        Qualified("qualified"),
        Lottery("lottery"),
        GrossRevenue("grossRevenue"),
        TaxValueFlatBase("taxValueFlatBase");

        private final String _key;

        ResultKey(final String aKey) {
            _key = aKey;
        }

        public String getKey() {
            return _key;
        }
    }

    BigDecimal getGrossRevenue();

    Boolean isQualified();

    Boolean isLottery();

    Boolean isTaxable();


    BigDecimal getTaxValueEndOfYear();


    BigDecimal getTaxValueFlatBase();
}
