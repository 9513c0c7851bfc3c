/*
 * Declares the per-year job-expense model that calculator modules are bound to, together with the
 * small types carrying its figures. ExpenseLimit holds a per-day amount and cap, ExpenseRate adds
 * a limit to form a tier, and ExpenseAllowance holds an allowance rule. RateTier and FixedRateTier
 * are immutable tiers, and AllowanceLimits is the record form of an allowance. Many default
 * methods only forward to one accessor, so an implementation supplies that accessor and every
 * alias follows it.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.TaxModel;

import java.math.BigDecimal;

/**
 * The job-expense figures of one profile and canton for a year: the model every job-expense
 * calculator is bound to. Unset figures are null and unset tables empty.
 */
public interface JobExpenses extends TaxModel {

    /**
     * A per-day amount with its cap (the rate).
     */
    interface ExpenseLimit {

        BigDecimal amount();

        BigDecimal rate();

        /**
         * getDailyAmount and getRate are the getter-style names; they return the same values as
         * amount and rate.
         */
        default BigDecimal getDailyAmount() {
            return amount();
        }

        default BigDecimal getRate() {
            return rate();
        }
    }

    /**
     * A tier of a table: its limit (null: none), amount and rate. The tiered-width rules read the
     * limit as the threshold.
     */
    interface ExpenseRate extends ExpenseLimit {

        BigDecimal limit();

        /**
         * Tiered-width rules read threshold, which returns exactly the tier's limit.
         */
        default BigDecimal threshold() {
            return limit();
        }
    }

    /**
     * An allowance: the base amount plus the base times the share (rate, a fraction), at least the
     * second amount, at most the third amount; the limit caps effective costs. The other names are
     * those its callers use.
     */
    interface ExpenseAllowance {

        BigDecimal baseAmount();

        BigDecimal rate();

        BigDecimal secondAmount();

        BigDecimal thirdAmount();

        BigDecimal limit();

        boolean enabled();

        /**
         * amount and getBaseAmount both return the base amount, and getShare the share as a
         * BigDecimal.
         */
        default BigDecimal amount() {
            return baseAmount();
        }

        default BigDecimal getBaseAmount() {
            return baseAmount();
        }

        default BigDecimal getShare() {
            return rate();
        }

        /**
         * firstRate and getMinimum both return secondAmount; secondRate and getMaximum return
         * thirdAmount; baseRate returns the limit on effective costs.
         */
        default BigDecimal firstRate() {
            return secondAmount();
        }

        default BigDecimal getMinimum() {
            return secondAmount();
        }

        default BigDecimal secondRate() {
            return thirdAmount();
        }

        default BigDecimal getMaximum() {
            return thirdAmount();
        }

        default BigDecimal baseRate() {
            return limit();
        }
    }

    class RateTier implements ExpenseRate {

        private final BigDecimal limit;
        private final BigDecimal amount;
        private final BigDecimal rate;

        public RateTier(BigDecimal limit, BigDecimal amount, BigDecimal rate) {
            this.limit = limit;
            this.amount = amount;
            this.rate = rate;
        }

        public RateTier(double limit, double amount, double rate) {
            // BigDecimal.valueOf uses the double's shortest text, so 0.7 becomes exactly 0.7
            // rather than its binary expansion.
            this(BigDecimal.valueOf(limit), BigDecimal.valueOf(amount), BigDecimal.valueOf(rate));
        }

        @Override
        public BigDecimal limit() {
            return limit;
        }

        @Override
        public BigDecimal amount() {
            return amount;
        }

        @Override
        public BigDecimal rate() {
            return rate;
        }
    }

    /**
     * A row of a table written out in the code (RateTable50); a row written with limit 0 has no
     * limit.
     */
    class FixedRateTier extends RateTier {

        public FixedRateTier(double limit, double amount, double rate) {
            // For example, FixedRateTier(0, 30, 0.7) has a null limit, so a row cannot state a
            // real limit of 0.
            super(limit == 0 ? null : BigDecimal.valueOf(limit), BigDecimal.valueOf(amount), BigDecimal.valueOf(rate));
        }
    }

    /**
     * The allowance with its four amounts in the order of the tax data's rule (allowance, maximum
     * allowance, minimum allowance, limitation), the share and whether the period scaling applies.
     */
    record AllowanceLimits(BigDecimal baseAmount, BigDecimal thirdAmount, BigDecimal secondAmount, BigDecimal limit,
                           double share, boolean enabled) implements ExpenseAllowance {

        @Override
        public BigDecimal rate() {
            // The record's component order is base amount, third (maximum), second (minimum),
            // limit, so new AllowanceLimits(2000, 4000, 1000, …) gives a minimum of 1000 and a
            // maximum of 4000. The double share converts through BigDecimal.valueOf, so 0.03 stays
            // 0.03.
            return BigDecimal.valueOf(share);
        }
    }

    ExpenseAllowance allowance();

    ExpenseAllowance limitedAllowance();

    ExpenseAllowance sidelineAllowance();

    ExpenseAllowance qualificationAllowance();

    /**
     * The cap of the qualification costs.
     */
    BigDecimal qualificationRate();

    /**
     * The threshold rule: the amount subtracted (first rate) and the tolerance (limit).
     */
    ExpenseAllowance thresholdAllowance();

    /**
     * Returns the same object as thresholdAllowance.
     */
    default ExpenseAllowance thresholdRate() {
        return thresholdAllowance();
    }

    ExpenseRate[] transportTiers();

    ExpenseRate[] carTiers();

    ExpenseRate[] motorbikeTiers();

    ExpenseRate[] publicTiers();

    ExpenseRate[] getMotorRates();

    /**
     * The tiered car rates are the motor rates.
     */
    default ExpenseRate[] rates() {
        // An implementation supplies only getMotorRates; rates follows it.
        return getMotorRates();
    }

    ExpenseLimit getSubsidizedLimit();

    ExpenseLimit getUnsubsidizedLimit();

    ExpenseLimit getShiftSubsidizedLimit();

    ExpenseLimit getShiftUnsubsidizedLimit();

    ExpenseLimit cateringSubsidized();

    ExpenseLimit cateringUnsubsidized();

    ExpenseLimit cateringDinner();

    /**
     * The annual maximum of the weekday stay.
     */
    BigDecimal maximum();

    BigDecimal weekdayStayLimit();

    BigDecimal transportLimitAmount();

    BigDecimal motorVehicleLimit();

    BigDecimal distanceDivisor();

    BigDecimal flatDivisor();

    /**
     * The days of the year the period tools count with (getDaysInYear).
     */
    int getWorkDays();

}
