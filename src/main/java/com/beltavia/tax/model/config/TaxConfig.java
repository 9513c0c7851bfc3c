package com.beltavia.tax.model.config;

import com.beltavia.tax.data.model.PeriodSettings;

/**
 * The settings a securities rules object (BaseCanton) gives as its model's period settings.
 */
public interface TaxConfig extends PeriodSettings {
}
