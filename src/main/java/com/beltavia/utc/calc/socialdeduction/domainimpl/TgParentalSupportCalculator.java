/*
 * For the third-party support type, derives the factor from the CH education calculator's STANDARD
 * amount. When that factor is partial, it is replaced by ONE or ZERO, depending on whether the CH
 * child deduction amount for the child is non-zero. The parent class supplies the factor for every
 * other support type and also provides the getService lookup used to fetch both calculators.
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
 * Child deduction variant whose third-party factor falls back to the child deduction amount. Every
 * other support type is handled by the parent class.
 */
public class TgParentalSupportCalculator extends ChildBenefitDeduction {

    public TgParentalSupportCalculator(CalcEnvironment taxRegistry, SocialDeductionSettings cantonConfig) {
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

	    // Both rules are fetched under the CH role on each call, not kept between calls.
	    EducationDeductionCalculator educationRule = this.getService(
		    ModuleType.CH, EducationDeductionCalculator.class);
	    // For example, an education factor of 0.5 goes on to the child deduction check, while 0 or
	    // 1 is returned at once.
	    BigDecimal factor = educationRule.calculateEducationAmount(EducationCase.STANDARD, calcCase, child);

	    // Null and the shared constants ZERO and ONE are passed through unchanged. Any other
	    // education factor is replaced by the child deduction check below.
	    if (factor == null || factor.signum() == 0 || factor.compareTo(BigDecimal.ONE) == 0)
		return factor;

	    // Looked up only when the education factor is partial, so no child deduction is computed
	    // in the other cases.
	    ChildDeductionCalculator childDeductionRule = this.getService(ModuleType.CH,
		    ChildDeductionCalculator.class);
	    BigDecimal amount = childDeductionRule.calculateChildAmount(calcCase, child);
	    // Any child amount other than zero or null gives the full factor. Unlike the checked
	    // and dependent variants, this one returns ZERO rather than null otherwise.
	    return amount != null && amount.signum() != 0 ? ONE : BigDecimal.ZERO;
	}

	// Every other support type gets the parent's factor unchanged.
	return super.getFactor(supportType, calcCase, child);
    }

}
