/*
 * Computes a child benefit deduction from two case tables and a total. parentalChildAmount and
 * thirdPartyAmount map a child's education, residence, custody, household and concubinate flags to
 * ONE, HALF or null, and differ only in the age passed to isWithinYears. calcTotalAmount reads the
 * PARENTAL and THIRD_PARTY shares through calcAmountForParty. It turns the parental share into
 * factorB times the share and uses the third-party share to bound the net external care costs,
 * then adds both parts. getConfig and getSettings require LuDeduction settings.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.max;
import static com.beltavia.core.math.DecimalOps.min;
import static com.beltavia.core.math.DecimalOps.minus;
import static com.beltavia.core.math.DecimalOps.multiply;
import static com.beltavia.core.math.DecimalOps.plus;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.cantons.LuDeduction;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionConfig;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Calculator whose child share comes from a case table yielding ONE or HALF. Its third-party part
 * is capped by the saving rate times the third-party share, unless external care is uncapped.
 */
public class LuParentalSupportCalculator extends ChildBenefitDeduction {

    /**
     * @param calcContext Die Kalkulations Context
     * @param calcConfig  Die konkrete (mögl. Kantons-spezifische) Konfiguration
     */
    public LuParentalSupportCalculator(CalcEnvironment calcContext, DeductionConfig calcConfig) {
        super(calcContext, calcConfig);
    }

    /**
     * Expects the settings to be a LuDeduction; any other settings type makes this cast throw
     * ClassCastException.
     */
    public LuDeduction getConfig() {
        return (LuDeduction) super.getSettings();
    }

    /**
     * C3: Über Kinder mit Kindern im Haushalt (intern oder extern, Ausbildung, beide Eltern Pat, lebend)
     * C4-C7: über Kinder mit alleiniger Pat / JS / in - oder ausserhalb HH, Ausbildung
     * Kind dh alle Pat-Typen im HH, keine Ausbildung
     */
    @Override
    protected BigDecimal parentalChildAmount(CalcCase calcCase, ChildInfo childInfo) {
        // null means no share. It stays null when the age check fails, when neither academic
        // education nor external residence applies, or when no branch of the table matches.
        BigDecimal result = null;
        // The whole table is gated by the age check with 14; the third-party table uses 15
        // instead.
        if (isWithinYears(calcCase, childInfo, 14)) {
            // These two flags form the gate below and reappear in the branches: isExternalPerson
            // splits internal from external children, and hasEducation is used again only in C6a.
            final boolean isExternalPerson = childInfo.isResidenceExternal();
            final boolean hasEducation = childInfo.isEducationAcademic();
            if (hasEducation || isExternalPerson) {  // C3, C5b, C6b, C7b
                // True when the child is not in education; that case
                // always yields ONE.
                final boolean notInEducation = !childInfo.isInEducation();
                // isInEducation is a separate flag from isEducationAcademic. A child with the
                // academic flag set but isInEducation false still lands here and gets ONE.
                if (notInEducation) {  // C3
                    result = ONE;
                } else {  // C4-C7
                    final boolean concubinate = childInfo.hasParentsConcubinate();
                    final boolean jointCustody = childInfo.isInJointCustody();
                    // Only sole custody counts here; joint custody always clears this flag.
                    final boolean hasTaxPerson = childInfo.isInTaxablePersonCustody() && !jointCustody;
                    // inHousehold and inCustody do not affect the first two branches. For a child
                    // with neither concubinate nor joint custody, only residence and hasTaxPerson
                    // decide.
                    final boolean inHousehold = childInfo.isLivingInHousehold();
                    final boolean inCustody = childInfo.isInCustody();

                    // Branches are tested in order and the first match decides, so reordering
                    // changes results wherever conditions overlap.
                    if (!concubinate && !jointCustody && !isExternalPerson && hasTaxPerson) {  // C4a
                        result = ONE;
                    } else if (!concubinate && !jointCustody && isExternalPerson) {  // C4b
                        result = HALF;
                    } else if (!concubinate && jointCustody && !isExternalPerson && inCustody) {  // C5a
                        result = ONE;
                    } else if (!concubinate && jointCustody && isExternalPerson && (inHousehold || inCustody)) {  // C5b
                        result = HALF;
                    } else if (!concubinate && jointCustody && !isExternalPerson && !inHousehold && !inCustody && hasEducation) {  // C6a
                        result = ONE;
                    } else if (!concubinate && jointCustody && isExternalPerson && !inHousehold && !inCustody) {  // C6b
                        result = HALF;
                    } else if (concubinate && !jointCustody && (inHousehold || inCustody)) {  // C7a
                        result = HALF;
                    } else if (concubinate && !jointCustody && !inHousehold && !inCustody && hasTaxPerson) { // C7b
                        result = ONE;
                    } else if (concubinate && jointCustody && (inHousehold || inCustody)) {  // C7a
                        result = HALF;
                    } else if (concubinate && jointCustody && !inHousehold && !inCustody) {  // C7b
                        result = HALF;
                    }
                }
            }
        }
        return result;
    }

    /**
     * D3: Über Kdr mit Kindern im HH (Ausb, beide Eltern Pat, leben (noch))
     * D4 bis D7  über Kdr mit alleiniger Pat / JS / in - oder ausserhalb HH / Ausb !?!, Kind dh alle Pat-Typen im HH, keine Ausbildung
     */
    @Override
    protected BigDecimal thirdPartyAmount(CalcCase calcCase, ChildInfo childInfo) {
        // Same table as parentalChildAmount, gated by the age check with 15; keep both tables in
        // step when changing a branch.
        BigDecimal result = null;
        // Only this age argument differs from parentalChildAmount, so every outcome traced there,
        // including the combinations that stay null, holds here for children that pass this check.
        if (isWithinYears(calcCase, childInfo, 15)) {
            final boolean isExternalPerson = childInfo.isResidenceExternal();
            final boolean hasEducation = childInfo.isEducationAcademic();

            if (hasEducation || isExternalPerson) { // D3, D5b, D6b, D7b
                final boolean notInEducation = !childInfo.isInEducation();
                if (notInEducation) { // D3
                    result = ONE;
                } else { // D4-D7
                    final boolean concubinate = childInfo.hasParentsConcubinate();
                    final boolean jointCustody = childInfo.isInJointCustody();
                    final boolean hasTaxPerson = childInfo.isInTaxablePersonCustody() && !jointCustody;
                    final boolean inHousehold = childInfo.isLivingInHousehold();
                    final boolean inCustody = childInfo.isInCustody();

                    if (!concubinate && !jointCustody && !isExternalPerson && hasTaxPerson) { // D4a
                        result = ONE;
                    } else if (!concubinate && !jointCustody && isExternalPerson) { // D4b
                        result = HALF;
                    } else if (!concubinate && jointCustody && !isExternalPerson && inCustody) { // D5a
                        result = ONE;
                    } else if (!concubinate && jointCustody && isExternalPerson && (inHousehold || inCustody)) { // D5b
                        result = HALF;
                    } else if (!concubinate && jointCustody && !isExternalPerson && !inHousehold && !inCustody && hasEducation) { // D6a
                        result = ONE;
                    } else if (!concubinate && jointCustody && isExternalPerson && !inHousehold && !inCustody) { // D6b
                        result = HALF;
                    } else if (concubinate && !jointCustody && (inHousehold || inCustody)) { // D7a
                        result = HALF;
                    } else if (concubinate && !jointCustody && !inHousehold && !inCustody && hasTaxPerson) { // D7b
                        result = ONE;
                    } else if (concubinate && jointCustody && (inHousehold || inCustody)) { // D7a
                        result = HALF;
                    } else if (concubinate && jointCustody && !inHousehold && !inCustody) { // D7b
                        result = HALF;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Berechne den Elternanteil über alle Phasen hinweg
     */
    @Override
    public BigDecimal calcTotalAmount(Set<SupportType> forSupportTypes,
                                      CalcCase calcCase, ChildInfo childInfo) {
        // Each applicable part is added to this accumulator with plus. A set with neither PARENTAL
        // nor THIRD_PARTY returns it as it started.
        BigDecimal result = null;

        if (hasPeriodType(forSupportTypes, SupportType.PARENTAL)) { // Über Kinder mit Kindern im Haushalt
            final BigDecimal elternteilAmount = calcAmountForParty(SupportType.PARENTAL, calcCase, childInfo);

            // Parental part is factorB times the parental share, rounded per case; e.g. factorB
            // 6000 with a share of 0.5 gives 3000 before rounding.
            final BigDecimal childAmount = roundResult(calcCase,
                multiply(BigDecimal.valueOf(getConfig().getFactorB()),
                    elternteilAmount));

            // The parental part ignores the year index that gates the third-party part below, and
            // a THIRD_PARTY-only set never computes the factorB product.
            result = plus(result, childAmount);
        }

        //   °°   Über Drittbetreuungskosten   °°
        if (isWithinYears(calcCase, childInfo, getConfig().getYearIndex()) &&
            hasPeriodType(forSupportTypes, SupportType.THIRD_PARTY)) {
            // Net costs are costs minus received minus paid by others, e.g. 10000 - 2000 - 1000 =
            // 7000. The max at the end lifts a negative net to zero.
            BigDecimal externalAmount = minus(minus(childInfo.getExternalCareCosts(), childInfo.getExternalCareReceived()), childInfo.getExternalCarePaidByOther());
            // Uncapped care keeps the full net costs, but only while a nonzero third-party share
            // exists; otherwise the part is dropped.
            if (childInfo.isExternalCareUncapped()) {
                // In the uncapped case the share serves only as a gate: its size never scales the
                // net costs, so a HALF share still keeps the full 7000 from the example above.
                final BigDecimal thirdPartyAmount = calcAmountForParty(SupportType.THIRD_PARTY, calcCase, childInfo);
                // A zero share is treated the same as a missing one.
                if (thirdPartyAmount == null || thirdPartyAmount.signum() == 0) {
                    externalAmount = null;
                }
            } else {
                // Here the same share serves both as the gate and as the multiplier of the
                // saving-rate ceiling.
                final BigDecimal thirdPartyAmount = calcAmountForParty(SupportType.THIRD_PARTY, calcCase, childInfo);
                if (thirdPartyAmount != null && thirdPartyAmount.signum() != 0) {
                    // Capped care limits the net costs to the rounded saving rate times the share;
                    // e.g. rate 10000, share 0.5 and net 7000 give min(7000, 5000) = 5000.
                    externalAmount = min(
                        externalAmount,
                        roundResult(calcCase,
                            multiply(BigDecimal.valueOf(getConfig().getSavingRate()),
                                thirdPartyAmount)));
                } else {
                    // Without a share, the net costs are discarded rather than left uncapped.
                    externalAmount = null;
                }
            }
            // The max runs after the cap. A net below zero, for example costs of 1000 with 1500
            // received, therefore adds zero in both branches instead of reducing the parental
            // part.
            result = plus(result, max(externalAmount, BigDecimal.ZERO));
        }
        return result;
    }

    @Override
    public CalcSettings getSettings() {
        // getConfig reads super.getSettings, so this override does not call itself.
        return this.getConfig();
    }
}
