/*
 * Overrides calcAmountForParty of ChildBenefitDeduction so that third-party support shares are
 * recalculated, while every other type keeps the parent's rule. The education share comes from a
 * calculator of module CH obtained through resolveWith on each call. For a child living at home
 * with a partial share, the child share also comes from such a calculator. The result is therefore
 * null, ONE or the education share itself.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionConfig;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;

/**
 * Changes only the THIRD_PARTY share, starting from the education share under role CH.
 */
public class BlParentalSupportCalculator extends ChildBenefitDeduction {

    public BlParentalSupportCalculator(CalcEnvironment calcContext, DeductionConfig calcConfig) {
        super(calcContext, calcConfig);
    }

    /**
     * Example: a child living at home with an education share of 0.5 gets ONE when the CH child
     * share is nonzero, and null when that share is zero or null.
     */
    @Override
    public BigDecimal calcAmountForParty(SupportType supportType, CalcCase p, ChildInfo cContext) {
        // resolveWith must return a calculator for CH, since its result is called without a null
        // check. The same holds for the child calculator below.
        if (supportType == SupportType.THIRD_PARTY) {
            // For a child not living externally, a partial share becomes ONE if a child share
            // exists, else null. External residence keeps the education share unchanged.
            final BigDecimal elterAmount =
                resolveWith(ModuleType.CH, EducationDeductionCalculator.class)
                    .calculateEducationAmount(EducationCase.STANDARD, p,
                        cContext);

            // Wenn wohnt nicht Auswärtig, muss überprüft werden, ob das Kind mindestens einen Haushaltselternteil hat
            if (!cContext.isResidenceExternal() && elterAmount != null && elterAmount.signum() != 0 &&
                elterAmount.compareTo(ONE) != 0) {

                // Bestimme Kind-Elternanteil
                final BigDecimal kindAmount = resolveWith(ModuleType.CH,
                    ChildDeductionCalculator.class)
                    .calculateChildAmount(p, cContext);

                // kein  Abzug, wenn das Kind keine Haushalts-Eltern-Pat hat
                return kindAmount != null && kindAmount.signum() != 0 ? ONE : null;
            }
            // null, ZERO, ONE, and every external-residence share are returned as they are.
            return elterAmount;
        }

        return super.calcAmountForParty(supportType, p, cContext);
    }
}
