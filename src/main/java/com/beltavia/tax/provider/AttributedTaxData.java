package com.beltavia.tax.provider;

import com.beltavia.tax.common.TaxStatus;

/**
 * The canton data seen through its attribute lookups (TaxStatus).
 */
public interface AttributedTaxData extends TaxStatus {
}
