/*
 * Turns a child's circumstances into a residence benefit in two steps. calculateBase yields null
 * without a birth date, and otherwise zero or ONE, chosen by the path from resolvePath, the
 * child's exemption status and the income band the parents' income lies in. calculateFor then
 * turns a positive base into the insurance rate rounded by roundAmount. That amount is granted in
 * full when no paid amount is entered, and otherwise only when paid amount times base reaches it.
 * Both limits are read again on every band check, so the band methods and acceptsAmount work from
 * the current rates.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.compare;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationPath;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionContext;

import java.math.BigDecimal;

/**
 * Child benefit whose base depends on the resolved calculation path and on where parents' income
 * falls. The first limit comes from the context rate and the last limit from the cached "CH" rate.
 */
public class SoResidenceDeductionCalculator extends StandardResidenceDeductionCalculator {


    public SoResidenceDeductionCalculator(CalcEnvironment clientContext, SocialDeductionContext calcContext) {
        super(clientContext, calcContext);
    }

    /**
     * Accepts exactly the incomes in the lower two bands, the ones where isBelowLimit or
     * isBetweenLimits holds. With a last limit of 80000, an income of 80000 is accepted and
     * 80000.01 is not.
     */
    @Override
    public boolean acceptsAmount(CalcCase calcCase, BigDecimal parentsIncome) {
        getCalcContext().getRate();
        double lastLimit = getCached("CH").getRate();
        // Null income is accepted. Income is compared as a double, and the limit itself is
        // inclusive.
        return parentsIncome == null || parentsIncome.doubleValue() <= lastLimit;
    }

    /**
     * Income falls into three bands: at or below the first limit, above the first up to the last,
     * and above the last. Null income counts as below the first limit, never between or above.
     */
    public boolean isBelowLimit(CalcCase calcCase, BigDecimal parentsIncome) {
        double firstLimit = getCalcContext().getRate();
        return parentsIncome == null || parentsIncome.doubleValue() <= firstLimit;
    }

    /**
     * The band is open below and closed above: with limits 50000 and 80000, income 50000 gives
     * false, while 50000.01 and 80000 give true. If the first limit is not below the last, this is
     * false for every income.
     */
    public boolean isBetweenLimits(CalcCase calcCase, BigDecimal parentsIncome) {
        double firstLimit = getCalcContext().getRate();
        double lastLimit = getCached("CH").getRate();
        return parentsIncome != null && parentsIncome.doubleValue() > firstLimit && parentsIncome.doubleValue() <= lastLimit;
    }

    /**
     * For every income, null included, exactly one of this and acceptsAmount is true.
     */
    public boolean isAboveCeiling(CalcCase calcCase, BigDecimal parentsIncome) {
        double lastLimit = getCached("CH").getRate();
        return parentsIncome != null && parentsIncome.doubleValue() > lastLimit;
    }


    @Override
    public BigDecimal calculateBase(CalcCase calcCase, ChildInfo child) {
        // No birth date means no base (null), which is distinct from a zero base.
        if (child.getBirthDate() != null) {
            CalculationPath path = resolvePath(calcCase, child);
            // An unresolved path yields zero.
            if (path == CalculationPath.Path_NOT_FOUND)
                return BigDecimal.ZERO;
            // Both flags come from the same income, so they are never both true; null income sets
            // only isBelowLimit.
            boolean isBelowLimit = this.isBelowLimit(calcCase, child.getParentsIncome());
            boolean isBetweenLimits = this.isBetweenLimits(calcCase, child.getParentsIncome());
            // For exempt children the listed paths never get a base; any other path gets ONE only
            // when income is between the limits.
            if (isExempt(calcCase, child)) {
                // E.g. with limits 50000 and 80000, an exempt child on Path_7 gets zero at any
                // income. On a path not listed, an income of 60000 gets ONE and 40000 gets zero.
                switch (path) {
                    case Path_7:
                    case Path_11:
                    case Path_12:
                    case Path_18:
                    case Path_19:
                    case Path_23:
                        return BigDecimal.ZERO;
                    default:
                        return isBetweenLimits ? ONE : BigDecimal.ZERO;
                }
            } else if (isPartiallyExempt(calcCase, child)) {
                // For partially exempt children, the first group needs income between the limits.
                // The second group gets ONE unless income is neither below nor between, so null
                // income gets ONE.
                switch (path) {
                    case Path_24:
                    case Path_26:
                    case Path_28:
                    case Path_31:
                    case Path_36:
                    case Path_38:
                    case Path_41:
                        return isBetweenLimits ? ONE : BigDecimal.ZERO;
                    case Path_29:
                    case Path_32:
                    case Path_37:
                    case Path_39:
                    case Path_42:
                        // With limits 50000 and 80000, incomes of 40000 and 60000 both give ONE
                        // and 90000 gives zero.
                        return !isBelowLimit && !isBetweenLimits ? BigDecimal.ZERO : ONE;
                    default:
                        return BigDecimal.ZERO;
                }
            } else {
                // A child neither exempt nor partially exempt gets zero whatever the path and
                // income.
                return BigDecimal.ZERO;
            }
        } else {
            return null;
        }
    }

    @Override
    public BigDecimal calculateFor(CalcCase calcCase, ChildInfo child) {
        BigDecimal base = calculateBase(calcCase, child);
        // A null or non-positive base yields null, not zero.
        if (base == null || compare(base, BigDecimal.ZERO) <= 0)
            return null;

        BigDecimal paidAmount = null;
        BigDecimal adultPaidAmount = child.getAdultPaidAmount();
        BigDecimal minorPaidAmount = child.getMinorPaidAmount();
        // The adult paid amount takes precedence over the minor paid amount.
        if (adultPaidAmount != null) {
            paidAmount = adultPaidAmount;
        } else if (minorPaidAmount != null) {
            paidAmount = minorPaidAmount;
        }

        // Both branches use the same context insurance rate rounded for the case. The paid amount
        // therefore only decides whether that fixed amount is granted, never its size.
        if (paidAmount != null) {
            BigDecimal resultFactor = paidAmount.multiply(base);
            BigDecimal insuranceFactor = roundAmount(calcCase,
                    BigDecimal.valueOf(getCalcContext().getInsuranceRate()));

            // All or nothing: if paid * base reaches the rounded rate, the rounded rate is
            // returned; otherwise zero. With base 1, a paid amount of 300 against a limit of 250
            // gives 250, and 200 gives 0.
            return resultFactor.compareTo(insuranceFactor) >= 0 ? insuranceFactor : BigDecimal.ZERO;

        } else {
            // With no paid amount, the rounded insurance rate is granted in full.
            return roundAmount(calcCase,
                    BigDecimal.valueOf(getCalcContext().getInsuranceRate()));
        }
    }

    /**
     * Either child flag alone is enough for this variant.
     */
    @Override
    protected boolean hasFlag(ChildInfo child) {
        return child.isResidenceCateringExternal() || child.isEducationZone();
    }
}
