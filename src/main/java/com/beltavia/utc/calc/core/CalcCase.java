/*
 * Adds ten case flags, an override amount and a canton code to GlobalsInput. Default methods map
 * the global members to the names the calculators call, and they only delegate: the year, the
 * period start and end, and the module type key.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The per-call case of the social-deduction calculators: the GlobalsInput plus the flags the
 * caller sets for the case. The caller implements it.
 */
public interface CalcCase extends GlobalsInput {

	boolean isSingleParent();

	boolean isMainCase();

	boolean isSmallBasic();

	boolean isActive();

	boolean isStandard();

	boolean isSpecialCase();

	boolean hasSpecialRule();

	boolean isExcluded();

	boolean hasOverride();

	BigDecimal getOverride();

	/**
	 * The canton code of the case (e.g. "ZG").
	 */
	String getCanton();

	// The GlobalsInput members under the names the social-deduction calculators call

	default int getYear() {
		return getTaxYear();
	}

	default Date getPeriodStart() {
		return getPeriodFrom();
	}

	default Date getStartDate() {
		return getPeriodFrom();
	}

	/**
	 * The calculation date is the period start, the same value as getPeriodStart and getStartDate;
	 * a case has no separate date.
	 */
	default Date getCalculationDate() {
		return getPeriodFrom();
	}

	default Date getEndDate() {
		return getPeriodTo();
	}

	/**
	 * The module type's key, which the calculators compare with ModuleType.X.name().
	 */
	default String getRoleName() {
		return getModuleTypeKey();
	}

	default String getRoleCode() {
		return getModuleTypeKey();
	}

}
