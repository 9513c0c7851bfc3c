/*
 * Lets a canton parameter object satisfy TaxModel by implementing only getYear and getCalcRole.
 * The defaults map getTaxYear and getModuleType onto those two and add further aliases for the
 * role, day counts and year length.
 */
package com.beltavia.utc.calc.core;

import com.beltavia.tax.data.model.PeriodSettings;

import java.util.Date;

/**
 * The model of the social-deduction calculators: the TaxModel under the names its
 * implementations (the canton parameter objects) answer, the year as getYear and the role as
 * getCalcRole.
 */
public interface CalcSettings extends TaxModel {

	int getYear();

	ModuleType getCalcRole();

	@Override
	default int getTaxYear() {
		return getYear();
	}

	@Override
	default ModuleType getModuleType() {
		return getCalcRole();
	}

	// The members under the names some social-deduction calculators call

	default ModuleType getRegion() {
		return getCalcRole();
	}

	default ModuleType getModelRole() {
		return getCalcRole();
	}

	/**
	 * The day-count aliases pass start and end to getDayCount in the same order.
	 */
	default int countTaxDays(final Date start, final Date end) {
		return getDayCount(start, end);
	}

	default int countDays(final Date start, final Date end) {
		return getDayCount(start, end);
	}

	default int getFullTaxDays() {
		return getDaysInYear();
	}

	default int getDaysDivisor() {
		return getDaysInYear();
	}

	/**
	 * No social-deduction parameter object holds period settings, and nothing reads them.
	 */
	@Override
	default PeriodSettings getPeriodSettings() {
		return null;
	}

}
