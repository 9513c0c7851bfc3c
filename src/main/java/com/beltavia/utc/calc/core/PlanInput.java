/*
 * Adds renamed getters over PersonalRevenueInput, two abstract sideline values, and PlanFactor,
 * the keys the job-expense calculators accept. Every default method only forwards, so any capping
 * or summing belongs to the calculators that read these values.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * PersonalRevenueInput as the job-expense calculators take it per call, with their names for its
 * values. The caller implements it.
 */
public interface PlanInput extends PersonalRevenueInput {

    /**
     * The PersonalRevenueType constants the job-expense calculators accept, with the same keys.
     */
    enum PlanFactor implements FactorKind {
        DependentMain,
        DependentSideline,
        LumpSumAllowance,
        JobExpensesFlatBase,
        JobExpensesFlatBaseFederal,
        JobExpensesSidelineFlatBase,
        LumpSumExpensesFlatBase,
        QualificationExpensesFlatBase;

        @Override
        public String getKey() {
            // Looks the constant up by name in PersonalRevenueType and returns that constant's
            // key. Each PlanFactor must therefore share its name with a PersonalRevenueType
            // constant, or getKey throws IllegalArgumentException.
            return PersonalRevenueType.valueOf(name()).getKey();
        }
    }

    /**
     * These are the cantonal, federal and qualification flat bases, each returned unchanged.
     */
    default BigDecimal flatAmount() {
        return getJobExpensesFlatBase();
    }

    default BigDecimal flatAmountFederal() {
        return getJobExpensesFlatBaseFederal();
    }

    default BigDecimal qualificationFlatAmount() {
        return getQualificationExpensesFlatBase();
    }

    /**
     * FlatExpensesCalc adds these two and accepts exactly DependentMain and DependentSideline.
     */
    default BigDecimal amount() {
        return getDependentMain();
    }

    default BigDecimal count() {
        return getDependentSideline();
    }

    /**
     * LumpSumCalc caps its two parts at the base (the lump-sum allowance) and computes them on the
     * extra value, the flat base of the lump-sum expenses.
     */
    default BigDecimal lumpSumBase() {
        return getLumpSumAllowance();
    }

    default BigDecimal lumpSumExtra() {
        return getLumpSumExpensesFlatBase();
    }

    /**
     * The amount and hours of the sideline flat (SidelineDeduction: amount times hours, the hours
     * capped at the flat divisor); no PersonalRevenueType names them.
     */
    BigDecimal planAmount();

    /**
     * Unlike the other members, planAmount and planHours have no default, so every implementation
     * must supply both.
     */
    BigDecimal planHours();

}
