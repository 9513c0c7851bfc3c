package com.beltavia.tax.provider;

import com.beltavia.tax.model.data.Canton;

/**
 * One canton's figures for a year, or the federal figures (isFederal, with no canton). Values of 0
 * or less stand for "not set".
 */
public interface CantonTaxData {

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

}
