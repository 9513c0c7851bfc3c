/*
 * Reads the year, month and day fields of a Calendar in that calendar's own time zone.
 */
package com.beltavia.core.util;

import java.util.Calendar;

public class CalendarUtil {

	public static int getYear(Calendar c) {
		return c.get(Calendar.YEAR);
	}

	/** Zero-based, as Calendar: January is 0. */
	public static int getMonth(Calendar c) {
		return c.get(Calendar.MONTH);
	}

	public static int getDay(Calendar c) {
		// The day of month starts at 1, unlike the month.
		return c.get(Calendar.DAY_OF_MONTH);
	}

}
