/*
 * Adjusts one support share for each child. For THIRD_PARTY it takes the STANDARD education share
 * from the CH education service. When that share is neither null, zero nor one, it is replaced
 * with ONE if the CH child deduction amount is nonzero, and with ZERO otherwise. Both services are
 * resolved through resolveWith for role CH on every call, and other support types go to
 * ChildBenefitDeduction unchanged.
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
 * Changes only the THIRD_PARTY share, which is derived from the education share under role CH; all
 * other types use the base class.
 */
public class SgParentalSupportCalculator extends ChildBenefitDeduction {

    /**
     * @param calcContext Die Kalkulations Context
     * @param calcConfig  Die konkrete (mögl. Kantons-spezifische) Konfiguration
     */
    public SgParentalSupportCalculator(CalcEnvironment calcContext, DeductionConfig calcConfig) {
        super(calcContext, calcConfig);
    }

    @Override
    public BigDecimal calcAmountForParty(SupportType supportType, CalcCase p, ChildInfo childInfo) {
        if (supportType == SupportType.THIRD_PARTY) {
            EducationDeductionCalculator edCalc = resolveWith(ModuleType.CH, EducationDeductionCalculator.class);
            // Example: a STANDARD share of 0.5 becomes ONE when the CH child amount is 3000, and
            // ZERO when that amount is 0 or null. A share of 1 is returned as is, without asking
            // the child deduction service.
            final BigDecimal elterAmount = edCalc.calculateEducationAmount(EducationCase.STANDARD, p, childInfo);

            // A share that is neither null nor the ZERO or ONE instance becomes ONE when the child
            // share under CH is not the ZERO instance, and ZERO otherwise.
            if (elterAmount != null && elterAmount.signum() != 0 && elterAmount.compareTo(ONE) != 0) {
                // Bestimme Kind-Elternanteil
                BigDecimal kindElternAnteil = resolveWith(ModuleType.CH, ChildDeductionCalculator.class)
                    .calculateChildAmount(p, childInfo);

                // 1, wenn Kind-Elternanteil != 0, sonst 0
                return kindElternAnteil != null && kindElternAnteil.signum() != 0 ? ONE : BigDecimal.ZERO;
            }
            // null, ZERO and ONE pass through unchanged.
            return elterAmount;
        }
        return super.calcAmountForParty(supportType, p, childInfo);
    }

}
