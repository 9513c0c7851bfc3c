package com.beltavia.tax.data.model.attribute;

import com.beltavia.tax.model.calc.tables.TaxTable;

/**
 * A deduction table held as an attribute of the canton data.
 */
public interface LimitAttribute extends TaxTable {
}
