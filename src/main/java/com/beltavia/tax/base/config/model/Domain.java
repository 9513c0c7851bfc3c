/*
 * Names the domain under which TaxStatus.getParameterSet looks up a parameter set.
 */
package com.beltavia.tax.base.config.model;

public enum Domain {
	FamilyIncome
}
