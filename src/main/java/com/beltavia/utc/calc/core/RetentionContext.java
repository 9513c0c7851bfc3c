/*
 * Maps the generic getter names that the social-deduction calculators call onto RevenueInput's
 * retention, dual-income and contribution getters, so an implementor only supplies the
 * RevenueInput getters. Several aliases share one source: getBaseP1, getDualIncomeBaseP1 and
 * getAmountP1 all return getDualIncomeDependentBaseP1, and the P2 getters follow the same pattern.
 * Overriding one alias therefore leaves the others on the original value.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

/**
 * The revenue figures as the social-deduction calculators read them. The caller implements
 * it.
 */
public interface RetentionContext extends RevenueInput {

	default BigDecimal getRetentionBase() {
		return getDiseaseAndAccidentRetentionBase();
	}

	default BigDecimal getBaseP1() {
		return getDualIncomeDependentBaseP1();
	}

	default BigDecimal getBaseP2() {
		return getDualIncomeDependentBaseP2();
	}

	default BigDecimal getDualIncomeBaseP1() {
		return getDualIncomeDependentBaseP1();
	}

	default BigDecimal getDualIncomeBaseP2() {
		return getDualIncomeDependentBaseP2();
	}

	default BigDecimal getAmountP1() {
		return getDualIncomeDependentBaseP1();
	}

	default BigDecimal getAmountP2() {
		return getDualIncomeDependentBaseP2();
	}

	default BigDecimal getMaxP1() {
		return getDualIncomeDependentMaxP1();
	}

	default BigDecimal getMaxP2() {
		return getDualIncomeDependentMaxP2();
	}

	/**
	 * The flag is a Boolean object, so it is null whenever the underlying getter returns null, and
	 * callers must handle that as well as true and false.
	 */
	default Boolean getFlagP1() {
		return getDualIncomeDependentBaseContainsMainIncomeP1();
	}

	default Boolean getFlagP2() {
		return getDualIncomeDependentBaseContainsMainIncomeP2();
	}

	/**
	 * The partner's personal contributions, which CombinedBaseCalculation subtracts from the base.
	 */
	default BigDecimal getReductionP1() {
		return getPersonalContributionsP1();
	}

	default BigDecimal getReductionP2() {
		return getPersonalContributionsP2();
	}

}
