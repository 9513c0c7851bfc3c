/*
 * Supplies the job-expense figures for one tax year and one canton, or the federal level, by
 * reading them from the caller's TaxData on every call. Each getter fetches the year's
 * CantonTaxData through getTaxData and turns raw values into BigDecimal amounts, ExpenseAllowance
 * rules, ExpenseLimit bands or ExpenseRate tables. Nothing is cached, so a change in the tax data
 * shows on the next call. Unset numbers become null, a missing threshold rule or limit band
 * becomes an object with no amounts, and a missing tier array becomes an empty table. Subclasses
 * change figures only through the four protected hooks, which the public getters call.
 */
package com.beltavia.utc.calc.a.expenses.impl;

import com.beltavia.tax.data.model.PeriodSettings;
import com.beltavia.tax.data.types.TaxDataKey;
import com.beltavia.tax.model.data.CalculationFields;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.rules.JobExpenseRule;
import com.beltavia.tax.provider.CantonTaxData;
import com.beltavia.tax.provider.YearTaxData;
import com.beltavia.tax.tariff.table.model.LimitStep;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.util.BasicTools;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The job-expense figures of a profile, read from the caller's tax data for the year and the canton
 * (the federal data without a canton). The canton classes override the hooks getLimit,
 * getRateTable, tierAmount and getTaxRule.
 */
public class BaseJobExpenses implements JobExpenses {

    private final TaxData tax;
    /**
     * Null means federal: getTaxData then reads the federal data, and getWorkDays passes null as
     * the canton.
     */
    private final Canton canton;
    private final ModuleType profile;
    private final int year;

    /**
     * The federal figures, with no canton and profile CH.
     */
    public BaseJobExpenses(TaxData tax, int calculationYear) {
        this(tax, null, ModuleType.CH, calculationYear);
    }

    /**
     * cFields must be a Canton or null, because any other CalculationFields fails this cast with a
     * ClassCastException at construction rather than later.
     */
    public BaseJobExpenses(TaxData tax, CalculationFields cFields, ModuleType taxPayerProfile, int calculationYear) {
        this.tax = tax;
        this.canton = (Canton) cFields;
        this.profile = taxPayerProfile;
        this.year = calculationYear;
    }

    /**
     * The year's data of the canton, or the federal data when there is no canton.
     */
    protected CantonTaxData getTaxData() {
        YearTaxData data = tax.getTaxData(year);
        return canton != null ? data.getCantonData(canton) : data.getFederalData();
    }

    // Hooks

    /**
     * The transport limit.
     */
    protected BigDecimal getLimit() {
        return amount(getTaxData().getTransportLimit());
    }

    /**
     * The car tiers: the tax data's bounds and rates, with the tier amounts of tierAmount.
     */
    protected ExpenseRate[] getRateTable() {
        LimitStep[] steps = getTaxData().getCarTiers();
        // A null tier array gives an empty table, so callers can loop over the result without a
        // null check.
        ExpenseRate[] table = new ExpenseRate[steps != null ? steps.length : 0];
        for (int tier = 0; tier < table.length; tier++) {
            // Only the tier amount goes through the hook, while bounds and rates come straight
            // from the steps. The double from tierAmount passes through BigDecimal.valueOf, so a
            // step amount of 120 appears as 120.0 and a missing one as 0.0, whereas table() keeps
            // null.
            table[tier] = new RateTier(steps[tier].getUpperBound(), BigDecimal.valueOf(tierAmount(tier)), steps[tier].getRate());
        }
        return table;
    }

    protected double tierAmount(int tier) {
        // Re-reads the tier array on each call, so the index must stay below the length
        // getRateTable saw; a missing step amount counts as 0.
        BigDecimal amount = getTaxData().getCarTiers()[tier].getStepAmount();
        return amount != null ? amount.doubleValue() : 0;
    }

    /**
     * The general allowance.
     */
    protected ExpenseAllowance getTaxRule() {
        return allowance(getTaxData().getJobExpenseRule());
    }

    @Override
    public int getWorkDays() {
        // Reads the NP value for the canton directly from the year's data instead of going through
        // getTaxData; getDaysInYear treats 0 or less as not set.
        return tax.getTaxData(year).getValue(canton, TaxDataKey.NP);
    }

    @Override
    public ExpenseRate[] getMotorRates() {
        return table(getTaxData().getMotorRates());
    }

    // The model

    @Override
    public ModuleType getModuleType() {
        return profile;
    }

    @Override
    public PeriodSettings getPeriodSettings() {
        // No period settings are kept, so this always returns null.
        return null;
    }

    @Override
    public int getTaxYear() {
        return year;
    }

    @Override
    public int getDaysInYear() {
        // For example, NP 240 gives 240 days, while NP 0 falls back to BasicTools.DAYS_PER_YEAR.
        int days = getWorkDays();
        // no days in the tax data: the 360-day year, as the social deductions' BaseCalculator
        return days > 0 ? days : BasicTools.DAYS_PER_YEAR;
    }

    @Override
    public int getDayCount(Date start, Date end) {
        // Passes the same year length that getDaysInYear returns, so the day counts and the year
        // length always agree.
        return BasicTools.countTaxDaysWithYearLength(start, end, getDaysInYear());
    }

    // The figures

    @Override
    public ExpenseAllowance allowance() {
        // Goes through the getTaxRule hook, so a canton class that overrides it changes only this
        // allowance and not the limited, sideline, qualification or threshold ones.
        return getTaxRule();
    }

    @Override
    public ExpenseAllowance limitedAllowance() {
        return allowance(getTaxData().getLimitedExpenseRule());
    }

    @Override
    public ExpenseAllowance sidelineAllowance() {
        return allowance(getTaxData().getSidelineExpenseRule());
    }

    @Override
    public ExpenseAllowance qualificationAllowance() {
        return allowance(getTaxData().getQualificationExpenseRule());
    }

    @Override
    public BigDecimal qualificationRate() {
        return amount(getTaxData().getQualificationLimit());
    }

    /**
     * Never null, since its callers read it without a check; a missing rule has no amounts.
     */
    @Override
    public ExpenseAllowance thresholdAllowance() {
        ExpenseAllowance rule = allowance(getTaxData().getThresholdExpenseRule());
        // The fallback has share 0 and the same true final flag that allowance() always passes.
        return rule != null ? rule : new AllowanceLimits(null, null, null, null, 0, true);
    }

    @Override
    public ExpenseRate[] transportTiers() {
        return table(getTaxData().getTransportTiers());
    }

    @Override
    public ExpenseRate[] carTiers() {
        // Unlike the other tier getters, this goes through the getRateTable hook, so a canton
        // override applies here.
        return getRateTable();
    }

    @Override
    public ExpenseRate[] motorbikeTiers() {
        return table(getTaxData().getMotorbikeTiers());
    }

    @Override
    public ExpenseRate[] publicTiers() {
        return table(getTaxData().getPublicTiers());
    }

    @Override
    public ExpenseLimit getSubsidizedLimit() {
        return limit(getTaxData().getSubsidizedLimit());
    }

    @Override
    public ExpenseLimit getUnsubsidizedLimit() {
        return limit(getTaxData().getUnsubsidizedLimit());
    }

    @Override
    public ExpenseLimit getShiftSubsidizedLimit() {
        return limit(getTaxData().getShiftSubsidizedLimit());
    }

    @Override
    public ExpenseLimit getShiftUnsubsidizedLimit() {
        return limit(getTaxData().getShiftUnsubsidizedLimit());
    }

    @Override
    public ExpenseLimit cateringSubsidized() {
        return limit(getTaxData().getWeekdayCateringSubsidized());
    }

    @Override
    public ExpenseLimit cateringUnsubsidized() {
        return limit(getTaxData().getWeekdayCateringUnsubsidized());
    }

    @Override
    public ExpenseLimit cateringDinner() {
        return limit(getTaxData().getWeekdayCateringDinner());
    }

    @Override
    public BigDecimal maximum() {
        return amount(getTaxData().getWeekdayStayMaximum());
    }

    @Override
    public BigDecimal weekdayStayLimit() {
        return amount(getTaxData().getWeekdayStayLimit());
    }

    @Override
    public BigDecimal transportLimitAmount() {
        // Goes through the getLimit hook, so a subclass such as Threshold6000 replaces the tax
        // data's limit here.
        return getLimit();
    }

    @Override
    public BigDecimal motorVehicleLimit() {
        return amount(getTaxData().getMotorVehicleLimit());
    }

    @Override
    public BigDecimal distanceDivisor() {
        return amount(getTaxData().getDistanceDivisor());
    }

    @Override
    public BigDecimal flatDivisor() {
        return amount(getTaxData().getFlatDivisor());
    }

    /**
     * A figure of the tax data; 0 or less is not set.
     */
    private static BigDecimal amount(double value) {
        // For example, 3000.0 gives 3000.0, while 0.0 or -1.0 gives null, so callers see null
        // rather than a zero amount.
        return value > 0 ? BigDecimal.valueOf(value) : null;
    }

    /**
     * A missing rule gives null. A present rule is wrapped with its allowance, maximum, minimum,
     * limitation and share, and the last argument is always true.
     */
    private static ExpenseAllowance allowance(JobExpenseRule rule) {
        if (rule == null) {
            return null;
        }
        return new AllowanceLimits(rule.getAllowance(), rule.getMaxAllowance(), rule.getMinAllowance(),
                rule.getLimitation(), rule.getShare(), true);
    }

    /**
     * Never null, since its callers read it without a check: the per-day amount up to the cap.
     */
    private static ExpenseLimit limit(LimitStep band) {
        // The band's step amount fills the second slot and its upper bound the third, with the
        // first left null; a missing band gives a RateTier of three nulls.
        return band != null ? new RateTier(null, band.getStepAmount(), band.getUpperBound())
                : new RateTier(null, null, null);
    }

    private static ExpenseRate[] table(LimitStep[] steps) {
        // Has the same shape as getRateTable, but the amounts are the steps' own BigDecimal
        // values, with null kept as null.
        ExpenseRate[] table = new ExpenseRate[steps != null ? steps.length : 0];
        for (int tier = 0; tier < table.length; tier++) {
            table[tier] = new RateTier(steps[tier].getUpperBound(), steps[tier].getStepAmount(), steps[tier].getRate());
        }
        return table;
    }

}
