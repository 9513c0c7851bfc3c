/*
 * Exposes disease-and-accident and handicap cost amounts, with an enum that gives the string key
 * for each of the two.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface HealthCostsInput {

    String HEALTH_COSTS_KEY = "healthCostsIntf";

    enum HealthCostType implements KeyedValue {
        DISEASEANDACCIDENT("diseaseAndAccident"), 
        HANDICAP("handicap");

        private final String m_key;

        private HealthCostType(final String key) {
            m_key = key;
        }

        @Override
        public String getKey() {
            return m_key;
        }
    }

    BigDecimal getDiseaseAndAccident();

    BigDecimal getHandicap();
}
