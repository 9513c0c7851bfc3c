/*
 * Sets the limit BaseJobExpenses works with to 4460 and replaces its allowance rule with one built
 * from the job-expense rule in the tax data. The constructors only forward their arguments to the
 * base class.
 */
package com.beltavia.utc.calc.a.expenses.impl;

import com.beltavia.tax.model.data.CalculationFields;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.rules.JobExpenseRule;
import com.beltavia.utc.calc.a.expenses.JobExpenses.ExpenseAllowance;
import com.beltavia.utc.calc.core.ModuleType;

import java.math.BigDecimal;

public class Threshold4460 extends BaseJobExpenses {

    public Threshold4460(TaxData tax, int calculationYear) {
        super(tax, calculationYear);
    }

    public Threshold4460(TaxData tax, CalculationFields cFields, ModuleType taxPayerProfile, int calculationYear) {
        super(tax, cFields, taxPayerProfile, calculationYear);
    }

    @Override
    protected ExpenseAllowance getTaxRule() {
        JobExpenseRule taxRule = getTaxData().getJobExpenseRule();
        // The rule's allowance fills both the first and third positions of AllowanceLimits, with
        // 0.000 and true fixed. The rule is fetched anew on each call, so later changes to the tax
        // data are picked up.
        return new AllowanceLimits(taxRule.getAllowance(), taxRule.getMaxAllowance(), taxRule.getAllowance(), taxRule.getLimitation(), 0.000, true);
    }

    @Override
    protected BigDecimal getLimit() {
        // Built from a string, so the limit is exactly 4460 with scale zero.
        return new BigDecimal("4460");
    }

}
