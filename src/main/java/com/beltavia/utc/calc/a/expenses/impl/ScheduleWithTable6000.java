/*
 * Adjusts BaseJobExpenses through three overrides. They give a fixed amount for each tier from 0
 * to 8, an allowance rule built from the job-expense rule in the tax data, and a limit of 6000.
 */
package com.beltavia.utc.calc.a.expenses.impl;

import com.beltavia.tax.model.data.CalculationFields;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.rules.JobExpenseRule;
import com.beltavia.utc.calc.a.expenses.JobExpenses.ExpenseAllowance;
import com.beltavia.utc.calc.core.ModuleType;

import java.math.BigDecimal;

public class ScheduleWithTable6000 extends BaseJobExpenses
{

    public ScheduleWithTable6000(TaxData tax, int calculationYear)
    {
        super(tax, calculationYear);
    }

    public ScheduleWithTable6000(TaxData tax, CalculationFields cFields, ModuleType taxPayerProfile,
                                 int calculationYear)
    {
        super(tax, cFields, taxPayerProfile, calculationYear);
    }

    @Override
    protected double tierAmount(int tier)
    {
        // Amounts rise with the tier, from 0.0 at tier 0 to 12900.0 at tier 8; for example, tier 3
        // returns 8000.0.
        switch (tier)
        {
            case 0:
                return 0.0;
            case 1:
                return 5250.0;
            case 2:
                return 6700.0;
            case 3:
                return 8000.0;
            case 4:
                return 9150.0;
            case 5:
                return 10150.0;
            case 6:
                return 11000.0;
            case 7:
                return 12250.0;
            case 8:
                return 12900.0;
        }
        // Any tier outside 0 to 8, negative ones included, falls through to here and gets the same
        // 0 as tier 0.
        return 0;
    }

    @Override
    protected ExpenseAllowance getTaxRule()
    {
        JobExpenseRule taxRule = getTaxData().getJobExpenseRule();
        // The rule's allowance is passed in both the first and third positions, with 0.000 and
        // true fixed. The rule is read from the tax data again on every call.
        return new AllowanceLimits(taxRule.getAllowance(), taxRule.getMaxAllowance(),
                taxRule.getAllowance(), taxRule.getLimitation(), 0.000, true);
    }

    @Override
    protected BigDecimal getLimit()
    {
        return new BigDecimal("6000");
    }

}
