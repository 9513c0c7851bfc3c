package com.beltavia.tax.data.model;

/**
 * Settings of a tax model's period; nothing reads a member yet.
 */
public interface PeriodSettings {
}
