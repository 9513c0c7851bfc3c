/*
 * Model behind a calculation module: its module type, tax year, period settings and day-count
 * rules.
 */
package com.beltavia.utc.calc.core;

import com.beltavia.tax.data.model.PeriodSettings;

import java.util.Date;

public interface TaxModel {

	ModuleType getModuleType();
	
	PeriodSettings getPeriodSettings();
    
    int getTaxYear();
    
    int getDaysInYear();

    int getDayCount(Date start, Date end);
  
}
