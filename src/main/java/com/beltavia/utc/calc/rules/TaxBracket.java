/*
 * Holds a bracket rate with optional lower and upper bounds as an immutable value; the rule
 * classes build one per tier.
 */
package com.beltavia.utc.calc.rules;

import java.math.BigDecimal;

public class TaxBracket {

    private final BigDecimal rate;
    private final BigDecimal lowerBound;
    private final BigDecimal upperBound;

    /**
     * Leaves both bounds null; the rule classes use this form for their single flat bracket.
     */
    public TaxBracket(BigDecimal rate) {
        this(rate,null, null);
    }

    /**
     * Values are stored as given; nothing here compares the bounds or rejects null.
     */
    public TaxBracket(BigDecimal rate, BigDecimal lowerBound, BigDecimal upperBound) {
        this.rate = rate;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public BigDecimal getLowerBound() {
        return lowerBound;
    }

    public BigDecimal getUpperBound() {
        return upperBound;
    }

}
