/*
 * Returns the amount a tariff gives for one limit-table entry.
 */
package com.beltavia.tax.model;

import com.beltavia.tax.tables.social.limits.LimitTable;

import java.math.BigDecimal;

public interface TariffModel {

	BigDecimal getAmount(LimitTable.Entry entry);

}
