/*
 * Exposes personal revenue figures: dependent main and sideline income, lump-sum allowance, fire
 * service pay, compensations, and flat-rate bases for pillar 3a and for job, lump-sum and
 * qualification expenses. There is one getter for each of the eleven enum constants, each constant
 * carries the string key that addresses it, and fromKey maps a key back to its constant.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface PersonalRevenueInput {

    String PERSONAL_REVENUE_KEY = "personalRevenueIntf";

    enum PersonalRevenueType implements KeyedValue {
        DependentMain("dependentMain"),
        DependentSideline("dependentSideline"),
        LumpSumAllowance("lumpSumAllowance"),
        FireService("fireService"),
        Compensations("compensations"),
        Pillar3aBase("pillar3aBase"),
        JobExpensesFlatBase("jobExpensesFlatBase"),
        JobExpensesFlatBaseFederal("jobExpensesFlatBaseFederal"),
        JobExpensesSidelineFlatBase("jobExpensesSidelineFlatBase"),
        LumpSumExpensesFlatBase("lumpSumExpensesFlatBase"),
        QualificationExpensesFlatBase("qualificationExpensesFlatBase");

        private final String m_key;

        private PersonalRevenueType(final String key) {
            m_key = key;
        }

        @Override
        public String getKey() {
            return m_key;
        }

        /**
         * Linear scan over all eleven constants; returns null for an unknown key and must not be
         * given null.
         */
        public static PersonalRevenueType fromKey(final String _key) {
            for (final PersonalRevenueType type : values()) {
                if (_key.equals(type.getKey())) return type;
            }
            return null;
        }
    }

    BigDecimal getDependentMain();

    BigDecimal getDependentSideline();

    BigDecimal getLumpSumAllowance();

    BigDecimal getFireService();

    BigDecimal getCompensations();
    
    BigDecimal getPillar3aBase();

    BigDecimal getJobExpensesFlatBase();

    BigDecimal getJobExpensesFlatBaseFederal();

    BigDecimal getJobExpensesSidelineFlatBase();

    BigDecimal getLumpSumExpensesFlatBase();

    BigDecimal getQualificationExpensesFlatBase();
}
