/*
 * Two constructors forward unchanged to BaseJobExpenses, one for the federal figures and one for a
 * canton and profile. No hook is overridden, so results equal the base class's for the same
 * TaxData and year.
 */
package com.beltavia.utc.calc.a.expenses.impl;

import com.beltavia.tax.model.data.CalculationFields;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.core.ModuleType;

/**
 * Nothing in the code tells what this canton's set changes, so it reads every figure from the tax
 * data, as BaseJobExpenses does.
 */
public class HighLimitExpenses extends BaseJobExpenses {

    public HighLimitExpenses(TaxData tax, int calculationYear) {
        super(tax, calculationYear);
    }

    public HighLimitExpenses(TaxData tax, CalculationFields cFields, ModuleType taxPayerProfile, int calculationYear) {
        super(tax, cFields, taxPayerProfile, calculationYear);
    }

}
