/*
 * Base for rules that look values up in tier tables: each tier has a limit, an amount and a rate,
 * and the first tier in array order whose limit covers the distance supplies the value.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;

import java.math.BigDecimal;

public abstract class TierBase extends PeriodBase {

    public TierBase(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    protected BigDecimal tierAmount(CalcContext context, JobExpenses.ExpenseRate[] rates, BigDecimal distance) {
        // A null, zero or negative distance gives null, as does a distance above every limit when
        // no tier has a null limit, which matches any distance. For example, limits 10, 30 and
        // null with distance 25 select the second tier, and distance 40 selects the third.
        if ((distance != null) && (distance.compareTo(BigDecimal.ZERO) > 0)) {
            for (JobExpenses.ExpenseRate rate : rates) {
                BigDecimal limit = rate.limit();
                if ((limit == null) || (limit.compareTo(distance) >= 0)) {
                    return rate.amount();
                }
            }
        }
        return null;
    }


    protected BigDecimal tierRate(CalcContext context, JobExpenses.ExpenseRate[] rates, BigDecimal distance) {
        if ((distance != null) && (distance.compareTo(BigDecimal.ZERO) > 0)) {
            for (JobExpenses.ExpenseRate rate : rates) {
                BigDecimal limit = rate.limit();
                if ((limit == null) || (limit.compareTo(distance) >= 0)) {
                    return rate.rate();
                }
            }
        }
        return null;
    }

    protected BigDecimal lastTier(CalcContext context, JobExpenses.ExpenseRate[] rates) {
        // This returns the last tier's limit, which may itself be null; an empty array gives null.
        if (rates.length > 0) {
            return rates[rates.length - 1].limit();
        } else {
            return null;
        }
    }

}
