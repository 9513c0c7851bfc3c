/*
 * Gives the same job-expense figures as BaseJobExpenses except the transport limit, which stays
 * 6000 whatever the tax data holds for the year or canton.
 */
package com.beltavia.utc.calc.a.expenses.impl;

import com.beltavia.tax.model.data.CalculationFields;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;

import java.math.BigDecimal;

/**
 * Overrides only the limit; every other step is inherited from BaseJobExpenses.
 */
public class Threshold6000 extends BaseJobExpenses
{

    public Threshold6000(TaxData tax, int calculationYear)
    {
        super(tax, calculationYear);
    }

    public Threshold6000(TaxData tax, CalculationFields cFields, ModuleType taxPayerProfile, int calculationYear)
    {
        super(tax, cFields, taxPayerProfile, calculationYear);
    }

    @Override
    protected BigDecimal getLimit()
    {
        // Builds a new BigDecimal of 6000 with scale 0 on each call; transportLimitAmount returns
        // it, and the tax data's transport limit is not read.
        return new BigDecimal("6000");
    }
}
