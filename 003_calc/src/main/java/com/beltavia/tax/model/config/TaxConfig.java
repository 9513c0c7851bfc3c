package com.beltavia.tax.model.config;

public interface TaxConfig {
}
