package com.beltavia.tax.model.calc.tables;

import com.beltavia.tax.tariff.table.model.DeductionTable;

/**
 * The rate, social and tax tables of a canton: deduction tables.
 */
public interface TaxTable extends DeductionTable {
}
