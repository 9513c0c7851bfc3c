/*
 * Adjusts the THIRD_PARTY factor for each child. It takes the STANDARD education share from the CH
 * education service. When that share is neither null, zero nor one, it is replaced with ONE if the
 * CH child deduction amount is nonzero, and with null otherwise. Both services are fetched through
 * getService for role CH on each call, and every other support type is left to
 * ChildBenefitDeduction.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionSettings;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;

/**
 * Same flow as TgParentalSupportCalculator, but a null or ZERO child amount yields null instead of
 * ZERO. Callers that skip null factors then leave the child out.
 */
public class SoParentalSupportCalculator extends ChildBenefitDeduction {

    public SoParentalSupportCalculator(CalcEnvironment taxRegistry, SocialDeductionSettings cantonConfig) {
	super(taxRegistry, cantonConfig);
    }

    /**
     * Findet den Faktor anhand des Typen.
     * 
     * @param supportType
     *            Der Typ
     * @param calcCase
     *            Der Rechenfall
     * @param child
     *            Das Kind
     * @return Ein Faktor
     */
    @Override
    public BigDecimal getFactor(SupportType supportType, CalcCase calcCase, ChildInfo child) {

	if (supportType == SupportType.THIRD_PARTY) {

	    EducationDeductionCalculator educationRule = this.getService(
		    ModuleType.CH, EducationDeductionCalculator.class);
	    // Example: a share of 0.5 with a child amount of 1200 gives ONE, and with 0 gives null. A
	    // share of 1 or 0 is returned without asking the child deduction service.
	    BigDecimal factor = educationRule.calculateEducationAmount(EducationCase.STANDARD, calcCase, child);

	    // Null and the shared constants ZERO and ONE are returned as they are. Other education
	    // factors are decided by the child deduction amount.
	    if (factor == null || factor.signum() == 0 || factor.compareTo(BigDecimal.ONE) == 0)
		return factor;

	    ChildDeductionCalculator childDeductionRule = this.getService(ModuleType.CH,
		    ChildDeductionCalculator.class);
	    BigDecimal amount = childDeductionRule.calculateChildAmount(calcCase, child);
	    // The null check comes first, so a missing child amount gives null rather than ONE.
	    return amount != null && amount.signum() != 0 ? ONE : null;
	}

	// Other support types reach the base-class factor unchanged.
	return super.getFactor(supportType, calcCase, child);
    }

}
