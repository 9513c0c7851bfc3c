/*
 * Default allowance calculator: it picks an amount for each accommodation mode, and for flat
 * amounts it first tries the limited allowance from the expense rules before falling back to the
 * parent's sideline computation. The sideline rule and rate come from the general allowance in
 * JobExpenses, which SidelineBase reads through sidelineRule and sidelineRate. Subclasses mostly
 * override calculate, sidelineAmount, roundAmount or accepts. The applyRate override here lets a
 * reduction factor in the input replace the parent's rate scaling for every caller that goes
 * through it.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.AccommodationCalc;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpenses.ExpenseAllowance;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

import static com.beltavia.core.math.Decimals.add;
import static com.beltavia.core.math.Decimals.compare;
import static com.beltavia.core.math.Decimals.max;
import static com.beltavia.core.math.Decimals.min;
import static com.beltavia.core.math.Decimals.multiply;
import static com.beltavia.core.math.Decimals.sum;
import static java.math.BigDecimal.ZERO;

/**
 * Default allowance calculator; the other allowance calculators extend it.
 */
public class BaseCalc extends SidelineBase implements AccommodationCalc {
    public BaseCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    /**
     * Gives SidelineBase the general allowance as its rule; it can be null, and the sideline code
     * checks for that before using it.
     */
    @Override
    protected JobExpenses.ExpenseAllowance sidelineRule() {
        return getExpenses().allowance();
    }

    /**
     * The limit is read only after the null check, so expense rules without an allowance yield a
     * null rate instead of failing.
     */
    @Override
    protected BigDecimal sidelineRate() {
        return getExpenses().allowance() != null ? getExpenses().allowance().limit() : null;
    }

    /**
     * Plan factors and job expense keys are answered entirely here and never reach SidelineBase;
     * only other factor kinds are delegated to it.
     */
    @Override
    public boolean accepts(FactorKind kind) {
        if (kind instanceof PlanInput.PlanFactor) {
            switch ((PlanInput.PlanFactor) kind) {
            case JobExpensesFlatBase:
                return true;
            default:
                return false;
            }
        }
        if (kind instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) kind) {
            case FurtherEffective:
            case FurtherExpenses:
            case AssociationFeeExpenses:
            case FurtherFlat:
            case FurtherReductionFactor:
                return true;
            default:
                return false;
            }
        }
        return super.accepts(kind);
    }

    /**
     * STANDARD sums days and rate, EFFECTIVE passes days plus rate through applyBaseRate, and FLAT
     * sends the plan's flat amount to sidelineAmount; any other mode yields null.
     */
    @Override
    public BigDecimal calculate(AccommodationMode caz, CalcContext cc, PlanInput in, JobExpensesInput ein) {
        switch (caz) {
        case STANDARD:
            return sum(ein.standardDays(), ein.standardRate());
        case EFFECTIVE:
            return applyBaseRate(cc, ein, add(ein.effectiveDays(), ein.effectiveRate()));
        case FLAT:
            return sidelineAmount(cc, ein, in.flatAmount());
        default:
            return null;
        }
    }

    @Override
    protected BigDecimal sidelineAmount(CalcContext cc, JobExpensesInput ein, BigDecimal base) {
        // Only a positive base is handled; a null, zero or negative base returns null without
        // reading the rules.
        if (base != null && base.compareTo(ZERO) > 0) {
            ExpenseAllowance furtherAllowance = getExpenses().limitedAllowance();
            BigDecimal value;
            // The limited allowance is used only while the base does not exceed its limit. With a
            // limit of 1000, a base of 800 takes this branch and a base of 1200 falls to
            // SidelineBase.
            if (furtherAllowance != null && compare(base, furtherAllowance.limit()) <= 0) {
                // Apply the Rate
                value = applyRateOnly(cc, base);
                // The rated value is capped at the limit before it enters the formula below.
                value = min(value, furtherAllowance.limit());
                // The larger of baseAmount plus value times rate and the rated secondAmount is
                // capped by the rated thirdAmount and by value, then rounded. With a reduction
                // factor of 1: baseAmount 100, rate 0.5 and value 800 give 500; max with 300 stays
                // 500; min with 700 and with 800 leaves 500.
                value = roundAmount(min(min(max( // No workload
                        add(furtherAllowance.baseAmount(), multiply(value, furtherAllowance.rate())),
                        applyRate(cc, ein, furtherAllowance.secondAmount())),
                        applyRate(cc, ein, furtherAllowance.thirdAmount())), value));
                // applyRate runs again, now on the rounded and capped result.
                value = applyRate(cc, ein, value);
            } else {
                value = super.sidelineAmount(cc, ein, base);
            }
            return (value);
        }
        return null;
    }

    /**
     * Override this method for rounding behaviour.
     * @param amount to round
     * @return input or rounded amount
     */
    protected BigDecimal roundAmount(BigDecimal amount) {
        return amount;
    }

    @Override
    protected BigDecimal applyRate(CalcContext cc, JobExpensesInput ein, BigDecimal in) {
        // A non-null reduction factor replaces the parent's scaling: the amount is only multiplied
        // by it, so 600 with a factor of 0.5 gives 300. Without a factor, SidelineBase decides.
        if (ein.reductionFactor() != null) {
            in = multiply(in, ein.reductionFactor());
        } else {
            in = super.applyRate(cc, ein, in);
        }
        return (in);
    }
}
