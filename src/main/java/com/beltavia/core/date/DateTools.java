/*
 * Bridges date spans to BigDecimal by wrapping the double year fraction of BasicTools.
 */
package com.beltavia.core.date;

import com.beltavia.utc.calc.util.BasicTools;

import java.math.BigDecimal;
import java.util.Date;

public class DateTools {

	/**
	 * The share of a year from start to end, both days counted, on the 30/360 basis of
	 * BasicTools.getYearFraction: 1.1 to 30.6 gives 0.5.
	 */
	public static BigDecimal yearFraction(Date start, Date end) {
		// BigDecimal.valueOf goes through the double's shortest text, so 0.5 stays exactly 0.5.
		return BigDecimal.valueOf(BasicTools.getYearFraction(start, end));
	}

}
