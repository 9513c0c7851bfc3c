/*
 * Sets the limit BaseJobExpenses works with to 10000 and keeps every other step of the base
 * calculation. Both constructors forward their arguments to the base class unchanged.
 */
package com.beltavia.utc.calc.a.expenses.impl;

import com.beltavia.tax.model.data.CalculationFields;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;

import java.math.BigDecimal;

public class Threshold10000 extends BaseJobExpenses {

    public Threshold10000(TaxData tax, int calculationYear) {
        super(tax, calculationYear);
    }

    public Threshold10000(TaxData tax, CalculationFields cFields, ModuleType taxPayerProfile, int calculationYear) {
        super(tax, cFields, taxPayerProfile, calculationYear);
    }

    @Override
    protected BigDecimal getLimit() {
        // Built from a string, so the value is exactly 10000 with scale zero.
        return new BigDecimal("10000");
    }

}
