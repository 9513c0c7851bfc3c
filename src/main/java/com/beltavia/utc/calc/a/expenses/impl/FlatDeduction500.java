/*
 * Supplies BaseJobExpenses with a rate table holding one RateTier built from 500, 0 and 0. The
 * constructors pass their arguments to the base class unchanged.
 */
package com.beltavia.utc.calc.a.expenses.impl;

import com.beltavia.tax.model.data.CalculationFields;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.a.expenses.JobExpenses.ExpenseRate;
import com.beltavia.utc.calc.core.ModuleType;

public class FlatDeduction500 extends BaseJobExpenses {

    public FlatDeduction500(TaxData tax, int calculationYear) {
        super(tax, calculationYear);
    }

    public FlatDeduction500(TaxData tax, CalculationFields cFields, ModuleType taxPayerProfile, int calculationYear) {
        super(tax, cFields, taxPayerProfile, calculationYear);
    }

    @Override
    protected ExpenseRate[] getRateTable() {

        // A fresh single-entry array is built on every call, so no two callers share the same
        // array.
        return new ExpenseRate[] {

                new RateTier(500, 0, 0)

        };
    }

}
