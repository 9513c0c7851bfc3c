/*
 * Declares the read-only view of one year's figures for a canton or for the federal level: its
 * identity, scalar rates and amounts as doubles, and the job-expense rules, bands and tier tables.
 * Because 0 or less stands for "not set", a caller tests the double getters for a non-positive
 * value, while the object getters give null instead. Instances come from YearTaxData.getCantonData
 * or getFederalData.
 */
package com.beltavia.tax.provider;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.rules.JobExpenseRule;
import com.beltavia.tax.tariff.table.model.LimitStep;

/**
 * One canton's figures for a year, or the federal figures (isFederal, with no canton). Values of 0
 * or less stand for "not set".
 */
public interface CantonTaxData {

	/**
	 * True together with a null getCanton, as for the federal data.
	 */
	boolean isFederal();

	Canton getCanton();

	int getPersonCount();

	int getYearIndex();

	double getRate();

	double getRateAt(int index);

	double getSavingRate();

	double getAlimonyRate();

	double getRateFor(boolean secondary);

	double getReductionRate();

	double getEducationRate();

	double getLimitRate();

	double getMaxAmount();

	double getIncome();

	double getGrossAmount();

	double getMinAmount();

	double getThresholdTotal();

	double getSupportTotal();

	double getStandardAmountBasic();

	double getStandardAmountChildren();

	double getStandardAmountThirdTax();

	double getStandardAmountChildrenThirdTax();

	double getRateDeductionPercent();

	double getRateDeductionCap();

	double getRateDeductionAmount();

	double getBonusDeductionPercent();

	double getBonusDeductionAmount();

	double getBonusDeductionCap();

	double getBaseAmount();

	double getLevelValue(int level, int index);

	// Job expenses (BaseJobExpenses). A rule is an allowance, a band a per-day amount (step
	// amount) up to a cap (upper bound), a table the tiers of a distance or zone; null where not set.

	JobExpenseRule getJobExpenseRule();

	JobExpenseRule getLimitedExpenseRule();

	JobExpenseRule getSidelineExpenseRule();

	JobExpenseRule getQualificationExpenseRule();

	JobExpenseRule getThresholdExpenseRule();

	LimitStep getSubsidizedLimit();

	LimitStep getUnsubsidizedLimit();

	LimitStep getShiftSubsidizedLimit();

	LimitStep getShiftUnsubsidizedLimit();

	LimitStep getWeekdayCateringSubsidized();

	LimitStep getWeekdayCateringUnsubsidized();

	LimitStep getWeekdayCateringDinner();

	/**
	 * Each element is a LimitStep band, whose null upper bound marks an open band.
	 */
	LimitStep[] getTransportTiers();

	LimitStep[] getCarTiers();

	LimitStep[] getMotorbikeTiers();

	LimitStep[] getPublicTiers();

	LimitStep[] getMotorRates();

	double getTransportLimit();

	double getMotorVehicleLimit();

	double getDistanceDivisor();

	double getFlatDivisor();

	double getQualificationLimit();

	double getWeekdayStayMaximum();

	double getWeekdayStayLimit();

}
