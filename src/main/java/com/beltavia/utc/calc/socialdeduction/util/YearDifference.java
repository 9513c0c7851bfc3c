/*
 * Counts whole years between two dates from their year, month and day, counting any pair within
 * one calendar year as zero and never returning a negative count.
 */
package com.beltavia.utc.calc.socialdeduction.util;

import com.beltavia.core.util.CalendarUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Berechnet die Differenz in ganzen Jahren zwischen zwei Daten.
 */
public class YearDifference {

    private static final Logger log = LoggerFactory.getLogger(YearDifference.class);

    /**
     * Determines the (non-negative) number of whole years between "start" and "end".
     */
    public static int yearsBetween(Date start, Date end) {
        // GregorianCalendar uses the default time zone, so both dates are split into year, month
        // and day in that zone; a null date fails in setTime.
        Calendar cStart = new GregorianCalendar();
        cStart.setTime(start);
        Calendar cEnd = new GregorianCalendar();
        cEnd.setTime(end);
        // Dates in the same calendar year always count as zero whole years, even when start lies
        // after end.
        if (CalendarUtil.getYear(cStart) == CalendarUtil.getYear(cEnd)) {
            // Same year
            return 0;
        }

        // Both dates become running month counts, so diff / 12 truncates to whole years. E.g.
        // 2010-05-20 to 2015-05-10 gives 60 months, so 5, then 4 after the day check below.
        int startMonth = CalendarUtil.getYear(cStart) * 12 + CalendarUtil.getMonth(cStart);
        int endMonth = CalendarUtil.getYear(cEnd) * 12 + CalendarUtil.getMonth(cEnd);
        int diff = endMonth - startMonth;
        // Ganze Jahre
        int years = diff / 12;
        // E.g. 2010-05-20 to 2011-05-19 is 12 months, so one year, then zero because day 20 lies
        // after day 19; when the months differ, the month count has already rounded down.
        if ((CalendarUtil.getMonth(cStart) == CalendarUtil.getMonth(cEnd))
                && (CalendarUtil.getDay(cStart) > CalendarUtil.getDay(cEnd))) {
            // Wenn "start" und "end" im gleichen Monat liegen und der Starttag groesser ist als der Endtag.
            years--;
        }
        // An end before start never yields a negative count.
        return Math.max(0, years);
    }
}
