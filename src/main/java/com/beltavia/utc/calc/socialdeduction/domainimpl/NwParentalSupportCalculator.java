/*
 * Parental support deduction that computes the parental part itself and leaves the rest of the
 * total to OneWayInsuranceFactor. parentalChildAmount supplies the child's share from the STANDARD
 * education amount of the calculator resolved under ModuleType.CH. parentalAmount multiplies
 * factorB by the share that calcAmountForParty returns for PARENTAL. Both return null for a child
 * that fails isWithinYears with 14. calcTotalAmount adds parentalAmount to the base total whenever
 * PARENTAL is requested, and getConfig and getSettings require NwDeduction settings.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.multiply;
import static com.beltavia.core.math.DecimalOps.plus;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.cantons.NwDeduction;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionConfig;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;
import java.util.Set;

public class NwParentalSupportCalculator extends OneWayInsuranceFactor {

    public NwParentalSupportCalculator(CalcEnvironment calcContext, DeductionConfig calcConfig) {
        super(calcContext, calcConfig);
    }

    /**
     * Expects NwDeduction settings; any other type makes this cast throw ClassCastException.
     */
    public NwDeduction getConfig() {
        return (NwDeduction) super.getSettings();
    }

    @Override
    protected BigDecimal parentalChildAmount(CalcCase calcCase, ChildInfo childInfo) {
        //   °°   Über Kinder mit Kindern im Haushalt   °°
        if (isWithinYears(calcCase, childInfo, 14)) {
            // The child share is delegated to the EducationDeductionCalculator resolved under role
            // CH, using the STANDARD case.
            EducationDeductionCalculator edCalc = resolveWith(ModuleType.CH, EducationDeductionCalculator.class);

            return edCalc.calculateEducationAmount(EducationCase.STANDARD, calcCase, childInfo);
        }
        return null;
    }

    @Override
    protected BigDecimal parentalAmount(CalcCase calcCase, ChildInfo childInfo) {
        //   °°   Über Kinder mit Kindern im Haushalt   °°
        BigDecimal result = null;

        if (isWithinYears(calcCase, childInfo, 14)) {
            // Only academic education or external residence gives an amount: factorB times the
            // parental share. Unlike LuParentalSupportCalculator, it is not rounded here.
            if (childInfo.isEducationAcademic() || childInfo.isResidenceExternal()) {
                // For example, factorB 6000 and a parental share of 0.5 give 3000. A child without
                // academic education or external residence gets null even when its share is
                // nonzero.
                result = plus(result, multiply(BigDecimal.valueOf(getConfig().getFactorB()),
                                                    calcAmountForParty(SupportType.PARENTAL, calcCase, childInfo)));
            }
        }

        return result;
    }

    @Override
    public BigDecimal calcTotalAmount(Set<SupportType> forSupportTypes, CalcCase calcCase, ChildInfo childInfo) {
        // The parental amount comes from here, the third-party amount from the base total; STANDARD
        // selects both, and the two are added.
        if (hasPeriodType(forSupportTypes, SupportType.PARENTAL)) { // Über Kinder mit Kindern im Haushalt
            // super.calcTotalAmount receives the same support-type set in both branches, so the
            // only difference between them is the added parentalAmount.
            return plus(parentalAmount(calcCase, childInfo), super.calcTotalAmount(forSupportTypes, calcCase, childInfo));
        }
        return super.calcTotalAmount(forSupportTypes, calcCase, childInfo);
    }

    /**
     * Callers of getSettings get the NwDeduction cast, so a wrong settings type fails here as
     * well.
     */
    @Override
    public CalcSettings getSettings() {
        // getConfig reads super.getSettings, so this does not recurse.
        return this.getConfig();
    }
}
