/*
 * Keys that TaxStatus.getAmount and getAttribute look attributes up by.
 */
package com.beltavia.tax.data.model.attribute;

public enum AttributeKey {
	DefaultAsset,
	DefaultIncome,
	FireServiceExempt,
	ModestIncome,
	// the tariff's income limits, a TariffModel (VdSingleParentDeductionCalculator)
	SocialLimits
}
