/*
 * Adjusts third-party parental support for a child; every other support type is left to the parent
 * class. thirdPartyAmount substitutes HALF for an eligible scholar who has no share.
 * calcAmountForParty returns that share unchanged when ScholarAdultDeduction.matchesLimit holds.
 * Otherwise it turns a partial share into ONE or null, depending on the child share computed under
 * role CH_SZ.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionConfig;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;

public class SzParentalSupportCalculator extends ChildBenefitDeduction {

    public SzParentalSupportCalculator(CalcEnvironment calcContext, DeductionConfig calcConfig) {
        super(calcContext, calcConfig);
    }

    @Override
    public BigDecimal calcAmountForParty(SupportType supportType, CalcCase p, ChildInfo cContext) {
        if (supportType == SupportType.THIRD_PARTY) {
        	
            // Calls the override below, so an eligible scholar's HALF reaches the checks that
            // follow.
            final BigDecimal thirdPartAmount = thirdPartyAmount(p, cContext);

			// Cases within the scholar-adult limit keep the raw share and skip the child-share
			// check below.
			if (ScholarAdultDeduction.matchesLimit(cContext, p, (DeductionConfig) getSettings())) {
				// The settings are cast to DeductionConfig for this check, so they must be of that
				// type.
				return thirdPartAmount;
			}

            // A partial share becomes ONE when the child share under role CH_SZ is present and not
            // the ZERO instance. Otherwise it becomes null, not zero as in
            // SgParentalSupportCalculator.
            if (thirdPartAmount != null && thirdPartAmount.signum() != 0 && thirdPartAmount.compareTo(ONE) != 0) {
                // Bestimme Kind-Elternanteil
                BigDecimal kindElternAnteil =
                    resolveWith(ModuleType.CH_SZ, ChildDeductionCalculator.class)
                        .calculateChildAmount(p, cContext);

                // 1, wenn Kind-Elternanteil != 0, sonst null
                return (kindElternAnteil != null && (kindElternAnteil.signum() != 0)) ? ONE : null;
            }
            // Reached only for null, zero or a value equal to one, which pass through as they are.
            // A HALF, being partial, never gets here unless matchesLimit held.
            return thirdPartAmount;
        }
        // All other support types are handled entirely by the parent.
        return super.calcAmountForParty(supportType, p, cContext);
    }

    /**
	 * Liefert HALF für berechtigte Schüler, wenn sonst kein Anteil ermittelt wurde.
	 */
	@Override
	protected BigDecimal thirdPartyAmount(CalcCase p, ChildInfo cContext) {
		final BigDecimal amount = super.thirdPartyAmount(p, cContext);
		// Only a missing share is replaced by HALF; an explicit zero from the base class stays as
		// it is.
		if (amount == null && ScholarAdultDeduction.isScholarEligible(cContext, p)) {
			return HALF;
		}
		
		return amount;
	}
}
