/*
 * Checks BasicTools' date arithmetic, which covers 30/360 tax days and months, signed calendar-day
 * counts and year helpers, and checks that FluentCondition chains by changing and returning one
 * shared object. Dates fall at midnight in the default time zone unless an hour is given.
 */
package com.beltavia.utc.calc.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class BasicToolsTest {

	/**
	 * GregorianCalendar counts months from zero, hence month - 1.
	 */
	static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	static Date date(int year, int month, int day, int hour) {
		return new GregorianCalendar(year, month - 1, day, hour, 0).getTime();
	}

	@Test
	void taxDaysCountBothEndsOnThe30By360Basis() {
		// Both ends count and every month has 30 days, so 1 to 31 January is 30.
		assertEquals(30, BasicTools.countTaxDays(date(2021, 1, 1), date(2021, 1, 31)));
		// 28 February, as a month end, counts as day 30: 30 + 30 = 60.
		assertEquals(60, BasicTools.countTaxDays(date(2021, 1, 1), date(2021, 2, 28)));
		assertEquals(60, BasicTools.countTaxDays(date(2021, 1, 15), date(2021, 3, 14)));
		// A reversed range gives 0, not a negative count.
		assertEquals(0, BasicTools.countTaxDays(date(2021, 3, 1), date(2021, 1, 1)));
		assertEquals(365, BasicTools.countTaxDaysWithYearLength(date(2021, 1, 1), date(2021, 12, 31), 365));
		// 1 January to 30 June is 180 of 360 days.
		assertEquals(0.5, BasicTools.getYearFraction(date(2021, 1, 1), date(2021, 6, 30)));
		assertEquals(2, BasicTools.countTaxMonths(date(2021, 1, 15), date(2021, 3, 14)));
		// A single day inside one month counts as one month.
		assertEquals(1, BasicTools.countTaxMonths(date(2021, 1, 1), date(2021, 1, 1)));
		assertThrows(IllegalArgumentException.class, () -> BasicTools.countTaxDays(null, date(2021, 1, 1)));
	}

	@Test
	void calendarDaysAreSignedAndIgnoreTheTimeOfDay() {
		// Calendar days count both ends, so leap year 2020 gives 366.
		assertEquals(366, BasicTools.countDaysBetween(date(2020, 1, 1), date(2020, 12, 31)));
		assertEquals(-3, BasicTools.countDaysBetween(date(2020, 1, 3), date(2020, 1, 1)));
		// Hours 15 and 9 of the same day still count as 1.
		assertEquals(1, BasicTools.countDaysBetween(date(2020, 1, 1, 15), date(2020, 1, 1, 9)));
		assertEquals(366, BasicTools.daysInYear(2000));
		assertEquals(365, BasicTools.daysInYear(1900));
		// 29 February moves to 28 February in a common year.
		assertEquals(date(2021, 2, 28), BasicTools.incrementYear(date(2020, 2, 29)));
		// One day short of the tenth anniversary gives 9.
		assertEquals(9, BasicTools.countFullYears(2000, 3, 15, 2010, 3, 14));
		// Years 85 and 7 become 1985 and 2007.
		assertEquals(date(1985, 1, 1), BasicTools.normalizeTwoDigitYear(date(85, 1, 1)));
		assertEquals(date(2007, 1, 1), BasicTools.normalizeTwoDigitYear(date(7, 1, 1)));
	}

	@Test
	void conditionsChainOnOneObject() {
		FluentCondition f = new FluentCondition(true);
		// and returns the same object, which is now false.
		FluentCondition g = f.and(false);
		assertSame(f, g);
		assertFalse(f.evaluate());
		assertTrue(f.or(new FluentCondition(true)).getValue());
		assertFalse(new FluentCondition(f).not().evaluate());
		// not on the wrapper leaves f, which or had set to true, unchanged.
		assertTrue(f.evaluate());
	}
}
