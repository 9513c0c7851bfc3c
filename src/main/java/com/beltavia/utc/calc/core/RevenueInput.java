/*
 * Declares the revenue figures a calculation reads: BigDecimal amounts plus two boxed Boolean
 * flags, several in P1 and P2 variants. RetentionField gives each figure a string key, and its
 * fromKey scans the constants in declaration order to turn a key back into a constant. The
 * interface holds no state and needs no call order.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public interface RevenueInput {

    String REVENUE_KEY = "revenueIntf";

    /**
     * Each key matches the getter of the same name, P1 and P2 variants included.
     */
    enum RetentionField implements KeyedValue {
        Gross("gross"), 
        Net("net"), 
        AdjustedNet("adjustedNet"),
        Taxable("taxable"), 
        DiseaseAndAccidentRetentionBase("diseaseAndAccidentRetentionBase"), 
        DonationsLimitBase("donationsLimitBase"), 
        DebtInterestsLimitBase("debtInterestsLimitBase"),
        DualIncomeDependentBaseP1("dualIncomeDependentBaseP1"),
        DualIncomeDependentBaseP2("dualIncomeDependentBaseP2"),
        DualIncomeDependentMaxP1("dualIncomeDependentMaxP1"),
        DualIncomeDependentMaxP2("dualIncomeDependentMaxP2"),
        PersonalContributionsP1("personalContributionsP1"),
        PersonalContributionsP2("personalContributionsP2"),
        DualIncomeDependentBaseContainsMainIncomeP1("dualIncomeDependentBaseContainsMainIncomeP1"),
        DualIncomeDependentBaseContainsMainIncomeP2("dualIncomeDependentBaseContainsMainIncomeP2");

        /**
         * Set once by the constructor and returned unchanged by getKey.
         */
        private final String m_key;

        private RetentionField(final String key) {
            m_key = key;
        }

        @Override
        public String getKey() {
            return m_key;
        }

        /**
         * Exact, case-sensitive match. An unknown key gives null and a null key throws
         * NullPointerException.
         */
        public static RetentionField fromKey(final String _key) {
            // Linear scan over the 15 constants. The keys are distinct, so at most one matches:
            // "net" gives Net, while "Net" or "netto" give null.
            for (final RetentionField type : values()) {
                if (_key.equals(type.getKey())) return type;
            }
            return null;
        }

    }

    /**
     * Amounts are BigDecimal, so compare them with compareTo, because equals also weighs scale and
     * treats 1.0 and 1.00 as different.
     */
    BigDecimal getGross();

    BigDecimal getNet();

    BigDecimal getAdjustedNet();

    BigDecimal getTaxable();

    BigDecimal getDiseaseAndAccidentRetentionBase();

    BigDecimal getDonationsLimitBase();

    BigDecimal getDebtInterestsLimitBase();

    BigDecimal getDualIncomeDependentBaseP1();

    BigDecimal getDualIncomeDependentBaseP2();

    BigDecimal getDualIncomeDependentMaxP1();

    BigDecimal getDualIncomeDependentMaxP2();

    BigDecimal getPersonalContributionsP1();

    BigDecimal getPersonalContributionsP2();

    /**
     * Declared as boxed Boolean, so a null result is possible and unboxing it throws
     * NullPointerException.
     */
    Boolean getDualIncomeDependentBaseContainsMainIncomeP1();

    /**
     * Boxed like the P1 flag, so the same null caveat applies when unboxing.
     */
    Boolean getDualIncomeDependentBaseContainsMainIncomeP2();

}
