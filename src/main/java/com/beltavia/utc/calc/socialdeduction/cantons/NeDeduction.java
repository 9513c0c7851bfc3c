/*
 * Maps a date to one of three fixed amounts for the NE module, using two December 31 cutoffs fixed
 * at construction from the tax year.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.DateContext;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NeDeduction extends BaseCalculator implements DateContext {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(NeDeduction.class);
	
	/** December 31st, 14 years before the tax year. */
	private final Date earlyCutoff;
	
	/** December 31st, 4 years before the tax year. */
	private final Date lateCutoff;
	
	/**
	 * Dedicated c'tor 
	 * @param taxData the taxData
	 * @param taxYear the taxYear
	 */
	public NeDeduction(TaxData taxData, int taxYear) {
		super(taxData, Canton.NE, ModuleType.NE, taxYear);
		// Month 11 is December because GregorianCalendar months start at 0; the time is midnight
		// in the default time zone.
		this.earlyCutoff = new GregorianCalendar(taxYear - 14, 11, 31).getTime();
		this.lateCutoff = new GregorianCalendar(taxYear - 4, 11, 31).getTime();
	}

	@Override
	public BigDecimal getAmountOn(Date date) {
		// A null date returns null. Dates up to and including earlyCutoff give 8000, dates after
		// it up to and including lateCutoff give 6500, and later dates give 6000. Because each
		// cutoff is midnight, any later time on that same December 31 already falls into the next
		// band.
		if (date != null) {
			if (date.compareTo(earlyCutoff) <= 0) {
				return new BigDecimal(8000);
			}
			else if (date.after(earlyCutoff) && date.compareTo(lateCutoff) <= 0) {
				return new BigDecimal(6500);
			}
			else if (date.after(lateCutoff)) {
				return new BigDecimal(6000);
			}
		}
		return null;
	}
}
