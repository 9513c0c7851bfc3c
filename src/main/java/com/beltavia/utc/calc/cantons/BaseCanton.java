/*
 * Supplies the default canton tax parameters behind the TaxRules interface, and the canton rule
 * classes extend it, overriding only what differs. Rates, the threshold and the limit are shared
 * immutable BigDecimal constants, so each call returns the same instance. The tax year is the only
 * per-instance state and is fixed by the constructor. Unless a subclass overrides them, callers
 * receive null for exemption, surcharge and period settings, and an empty bracket array.
 */
package com.beltavia.utc.calc.cantons;

import com.beltavia.core.math.DecimalConstants;
import com.beltavia.tax.model.config.TaxConfig;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.rules.TaxBracket;
import com.beltavia.utc.calc.rules.TaxRules;
import com.beltavia.utc.calc.util.BasicTools;

import java.math.BigDecimal;
import java.util.Date;

public class BaseCanton implements TaxRules {

    /**
     * Default threshold of 5000 and upper limit of 1,000,000, returned by getThresholdAmount and
     * getUpperLimit unless a subclass overrides them.
     */
    private static final BigDecimal defaultThreshold = new BigDecimal("5000");
    private static final BigDecimal defaultLimit = new BigDecimal("1000000");

    /**
     * Protected so subclasses return these same instances from their rate getters; built from
     * strings so the scale is exact, for example 0.3 has scale 1.
     */
    protected static final BigDecimal topRate = new BigDecimal("0.6");
    protected static final BigDecimal halfRate = new BigDecimal("0.5");
    protected static final BigDecimal fortyRate = new BigDecimal("0.4");
    protected static final BigDecimal thirtyRate = new BigDecimal("0.3");
    protected static final BigDecimal twentyRate = new BigDecimal("0.2");

    private final int taxYear;

    public BaseCanton(int taxYear) {
        this.taxYear = taxYear;
    }

    /**
     * Always CH, whatever canton the rules are for.
     */
    public ModuleType getModuleType() {
        return ModuleType.CH;
    }

    public TaxConfig getPeriodSettings() {
        return null;
    }

    /**
     * The tax year of the scope, as the factory passes it in.
     */
    public int getTaxYear() {
        return taxYear;
    }

    /**
     * A fixed 360-day year, independent of whatever dates getDayCount is given.
     */
    public int getDaysInYear() {
        return 360;
    }

    /**
     * Counting is left entirely to BasicTools.countTaxDays; no value from this class is passed in.
     */
    public int getDayCount(final Date start, final Date end) {
        return BasicTools.countTaxDays(start, end);
    }

    @Override
    public BigDecimal getExemptionAmount() {
        return null;
    }

    @Override
    public TaxBracket[] getBrackets(String securityIntfKey) {
        // A new empty array on each call, so by default there are no brackets and a loop over the
        // result does nothing.
        return new TaxBracket[]{};
    }

    @Override
    public BigDecimal getSurcharge() {
        return null;
    }

    @Override
    public BigDecimal getMaxDeduction() {
        // Both deduction bounds come from DecimalConstants; ThreeKFortyRules replaces them with
        // null.
        return DecimalConstants.MAX_DEDUCTION;
    }

    @Override
    public BigDecimal getMinDeduction() {
        return DecimalConstants.MIN_DEDUCTION;
    }

    @Override
    public BigDecimal getThresholdAmount() {
        return defaultThreshold;
    }

    @Override
    public BigDecimal getUpperLimit() {
        return defaultLimit;
    }

    @Override
    public BigDecimal getPrimaryRate() {
        return thirtyRate;
    }

    @Override
    public BigDecimal getSecondaryRate() {
        return thirtyRate;
    }

}
