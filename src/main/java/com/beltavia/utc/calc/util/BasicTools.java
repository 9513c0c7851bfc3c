package com.beltavia.utc.calc.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for the 30/360 tax day count, calendar fields, string cuts and value spreading.
 * All Calendar work uses the JVM's default time zone and locale.
 */
public class BasicTools {

    private final static Logger LOG = LoggerFactory.getLogger(BasicTools.class);

    /**
     * Month and year lengths of the 30/360 basis, used when no other basis is passed to
     * countTaxDaysWithBasis.
     */
    public final static int DAYS_PER_MONTH = 30;
    public final static int DAYS_PER_YEAR  = 360;

    public static int getYear(Date d) {
        if (d == null) {
            throw new IllegalArgumentException("BasicTools.getYear() may not be called on null Date object");
        }
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(d);
        return c.get(Calendar.YEAR);
    }
    
    /**
     * Returns the zero-based Calendar month, so January is 0 and December is 11.
     */
    public static int getMonth(Date d) {
        if (d == null) {
            throw new IllegalArgumentException("BasicTools.getMonth() may not be called on null Date object");
        }
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(d);
        return c.get(Calendar.MONTH);
    }
    
    /**
     * Returns the year fraction of the time between start and end<br>
     * Example1: start=1.1.X, end=31.12.X => 1<br>
     * Example2: start=1.1.X, end=1.1.X => 1/360<br>
     * Day count is calculated with monthDays = 30 and yearDays = 360<br>
     * 
     * @param start
     * @param end
     * 
     * @return the time between start and end in years
     */
    public static double getYearFraction(Date start, Date end) {
        // Both ends count, e.g. 1.1.X to 30.6.X gives 180 days and so 0.5.
        return countTaxDays(start, end) / (double)DAYS_PER_YEAR;
    }

    public static int countTaxDaysScaled(Date start, Date end, int scalingValue) {
        // Multiplying before dividing means only the final integer division truncates, e.g. 45
        // days scaled by 12 gives 540 / 360 = 1.
        return countTaxDays(start, end) * scalingValue / DAYS_PER_YEAR;
    }
    
    public static Date startOfYear(int year) {
        GregorianCalendar g = new GregorianCalendar(year, 0, 1);
        return g.getTime();
    }
    
    public static Date endOfYear(int year) {
        // Month 11 is December, and the result is midnight at the start of 31.12, not the end of
        // that day.
        GregorianCalendar g = new GregorianCalendar(year, 11, 31);
        return g.getTime();
    }
    
    /**
     * Returns the number of months between start and end<br>
     * The calculation is based on full months<br>
     * Remaining Days are ignored<br>
     * Example1: start=1.1.X, end=31.12.X => 12<br>
     * Example2: start=15.1.X, end=14.3.X => 2<br>
     * Example3: start=1.1.X, end=1.1.X => 1<br>
     * Example4: start=1.1.X, end=2.1.X => 1<br>
     * 
     * @param start
     * @param end
     * 
     * @return the number months between start and end
     */
    public static int countTaxMonths(Date start, Date end) {

        if ( (start == null) || (end == null) ) {
            String msg = "BasicTools.countTaxMonths(): start/end must no be null.";
            LOG.warn(msg);
            throw new IllegalArgumentException(msg); 
        }
        
        // A start after the end yields 0 rather than a negative count.
        if (start.after(end)) return 0;

        GregorianCalendar startCalendar = new GregorianCalendar();
        GregorianCalendar endCalendar = new GregorianCalendar();
        
        startCalendar.setTime(start);
        endCalendar.setTime(end);
        
        int countTaxMonths = 0;

        // Each pass adds one month to the start, so a month that has only begun still counts;
        // 15.1.X to 14.3.X stops at 15.3.X with 2. From the 31st, a step lands on the last day of
        // a shorter month, and later steps keep that day. Time of day also affects before().
        while (startCalendar.before(endCalendar)) {
            countTaxMonths++;  
            startCalendar.add(Calendar.MONTH, 1);
        }
        
        // Equal start and end run no step, yet count as one month.
        if (countTaxMonths == 0) countTaxMonths = 1;

        return countTaxMonths;
        
    }

    /**
     * Returns number of days between start and end with default Tax Days Params<br>
     * 
     * @param start
     * @param end
     * 
     * @return number of taxable days between start and end
     */
    public static int countTaxDays(Date start, Date end) {
        return countTaxDaysWithBasis(start, end, DAYS_PER_YEAR, DAYS_PER_MONTH);
    }
    
    /**
     * Returns number of days between start and end, if a year has yearDays
     * 
     * @param start
     * @param end
     * @param yearDays The number of days a year has
     * 
     * @return number of taxable days between start and end
     */
    public static int countTaxDaysWithYearLength(Date start, Date end, int yearDays) {
        return countTaxDaysWithBasis(start, end, yearDays, DAYS_PER_MONTH);
    }
    
    /**
     * Calculates the tax days between start and end<br>
     * start and end are included<br>
     * the last day of a month (e.g. Jan. 31 or Feb. 28/29) doesn't count as 31st but as 30th<br>
     * Example1: start=1.1.X, end=31.1.X => 30<br>
     * Example2: start 1.1.X, end: 28.2.X (X not a leap year); monthDays=30, yearDays=360 => 60<br>
     * Example3: start=1.1.X, end=1.1.X => 1<br>
     * Example4: start=15.1.X, end=14.3.X => 60<br>
     * <br>
     * @param start
     * @param end
     * @param tyd DEFAULT is {@link #DAYS_PER_YEAR}
     * @param tmd DEFAULT is {@link #DAYS_PER_MONTH}
     * @return number of days
     */
    public static int countTaxDaysWithBasis(Date start, Date end, int tyd, int tmd) {
        
        if ( (start == null) || (end == null) ) {
            String msg = "BasicTools.countTaxDays(): start/end must no be null.";
            LOG.warn(msg);
            throw new IllegalArgumentException(msg); 
        }


        if (start.after(end)) return 0;
        
        GregorianCalendar c = new GregorianCalendar();
        GregorianCalendar endCalendar = new GregorianCalendar();

        c.setTime(start);
        int startDay = c.get(Calendar.DAY_OF_MONTH);
        int startMonth = c.get(Calendar.MONTH);
        int startYear = c.get(Calendar.YEAR);
        
        endCalendar.setTime(end);
        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int endMonth = endCalendar.get(Calendar.MONTH);
        int endYear = endCalendar.get(Calendar.YEAR);

        // February's limit is its real length, 28 or 29, so its last day counts as day 30. Other
        // months cap at 30, which turns the 31st into the 30th.
        int startMonthLimit = DAYS_PER_MONTH; 
        if (Calendar.FEBRUARY == startMonth) {
            startMonthLimit = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        int endMonthLimit = DAYS_PER_MONTH;
        if (Calendar.FEBRUARY == endMonth) {
            endMonthLimit = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        
        if (startDay >= startMonthLimit) {
            startDay = DAYS_PER_MONTH;
        }
        if (endDay >= endMonthLimit) {
            endDay = DAYS_PER_MONTH;
        }

        // Months are zero-based, so with tmd 30, 1.1 maps to 0 * 30 + 1 = 1 and 31.12 maps to 11 *
        // 30 + 30 = 360.
        int totalStartDays = (startMonth * tmd) + startDay;
        int totalEndDays = (endMonth * tmd) + endDay;
        
        //fix for last day of year
        if ( (totalEndDays == DAYS_PER_YEAR) && ((tyd - totalEndDays) > 0) ) {
            // This applies only to bases longer than 360: an end on 30.12 or 31.12 is lifted to
            // tyd, so 1.1 to 31.12 with tyd 365 gives 365.
            totalEndDays = tyd;  
        }
    

        // Both ends are included: 15.1.X to 14.3.X gives 74 - 15 + 1 = 60, and 1.1.X to 1.1.X+1
        // gives 360 + 0 + 1 = 361.
        return ((endYear - startYear) * tyd) + (totalEndDays - totalStartDays) + 1;
    }

    public static int countDaysBetween(Date b, Date c) {
    	//number of days from b to c with both days counted, negative if b lies after c
		int count = 0;
		int opp = 1;
		Calendar bCal = Calendar.getInstance();
		Calendar cCal = Calendar.getInstance();
		bCal.setTime(b);
		cCal.setTime(c);
		// Both are set to noon so that only the calendar date takes part in the stepping.
		for (Calendar cal : new Calendar[]{bCal, cCal}) {
			cal.set(Calendar.HOUR_OF_DAY, 12);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		// Direction is decided on the calendar dates, after the times are reset.
		if (bCal.after(cCal)) {
			opp = -1;
		}
		// Starting at plus or minus one counts the first day, so equal dates give 1 and 3.1 back
		// to 1.1 gives -3.
		count += opp;
		int bDay = bCal.get(Calendar.DAY_OF_MONTH), bMonth = bCal.get(Calendar.MONTH), bYear = bCal.get(Calendar.YEAR);
		int cDay = cCal.get(Calendar.DAY_OF_MONTH), cMonth = cCal.get(Calendar.MONTH), cYear = cCal.get(Calendar.YEAR);
		// Steps one day at a time, so run time grows with the distance between the dates.
		while ((bDay != cDay || bMonth != cMonth || bYear != cYear)) {
			bCal.add(Calendar.DAY_OF_MONTH, opp);
			count += opp;
			bDay = bCal.get(Calendar.DAY_OF_MONTH);
			bMonth = bCal.get(Calendar.MONTH);
			bYear = bCal.get(Calendar.YEAR);
		}
		return count;
    	
    }
	
	public static int daysInYear(int year) {
		GregorianCalendar dateTmp = new GregorianCalendar(year, Calendar.JANUARY, 1);
		// GregorianCalendar applies Julian leap rules before its Gregorian cutover.
		boolean leap = dateTmp.isLeapYear(year);
		int tmpNrDaysOfYear = 0;
		if (leap) {
			tmpNrDaysOfYear = 366;
		} else {
			tmpNrDaysOfYear = 365;
		}
		return tmpNrDaysOfYear;
	}
	    
    public static double clampedRatio(int count, int total) {
        // With total 0, a positive count gives Infinity, clamped to 1, and a negative one gives 0.
        // A 0 / 0 gives NaN, which passes both checks unchanged.
        double ratio = (double)count / total;
        if (ratio < 0d) ratio = 0d;
        if (ratio > 1d) ratio = 1d;
        return ratio;
    }
    
    /**
     * Spread one positive value into slices.
     * The sum of all slices should be the given value.
     * Each slice should not exceed the corresponding border.
     * If value is larger than all borders then the last slice containes the leftover.
     * @param value
     * @param borders
     * @return the slices, one more than there are borders
     */
    public static double[] spreadPositiveValue(double value, final double[] borders) {

    	// Only null is rejected; an empty array yields one slice holding the whole value.
    	if (borders == null) throw new IllegalArgumentException("BasicTools::spreadPositiveValue() may not be called with empty borders array");

    	int n = borders.length + 1;
    	double[] slices = new double[n];
    	for (int i=0; i<n; i++) {
    		if (i < borders.length) {
    			// A value equal to the border fills this slice exactly and leaves zeros after it.
    			// For example, 250 over {100, 100} gives {100, 100, 50} and 150 gives {100, 50,
    			// 0}. A negative value lands whole in the first slice.
    			if (value > borders[i]) {
        			slices[i] = borders[i];
    				value -= borders[i];
    			}
    			else {
        			slices[i] = value;
    				value = 0d;
    			}
    		} else {
    			slices[i] = value;
    			value = 0d;
    		}
    	}
    	return slices;
    }
    
    /**
     * Only Double and Integer convert; null and any other type, Long or Float included, give null.
     */
    public static Double toDouble(Object o) {
        if (o instanceof Double) return (Double)o;
        if (o instanceof Integer) return new Double(((Integer)o).doubleValue()); 
        return null;
    }
    
    public static String prefix(String s, int n) {
        if (s == null) return null;
        // A negative length gives an empty string, and a length at or past the end returns s
        // itself. For example, prefix("abcdef", 3) is "abc" and suffix gives "def".
        if (n < 0) return "";
        if (s.length() <= n) return s;
        return s.substring(0, n);
    }

    public static String suffix(String s, int n) {
        if (s == null) return null;
        if (n < 0) return "";
        if (s.length() <= n) return s;
        return s.substring( s.length() - n );
    }

    public static Date incrementYear(Date d) {
        if (d == null) {
            throw new IllegalArgumentException("BasicTools.incrementYear() may not be called on null Date object");
        }
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(d);
        // Adding a year to 29.2 lands on 28.2 of the next year.
        c.add(Calendar.YEAR, +1);
        return c.getTime();
    }
    
    /**
     * calculate a percentual share from base value. like percentOf(1000, 22) = 220.
     * @param base
     * @param percent
     * @return
     */
    public static double percentOf(double base, double percent) {
        return base * percent / 100d;
    }

    public static Date normalizeTwoDigitYear(Date date) {
        try {
            GregorianCalendar c = new GregorianCalendar();
            c.setTime(date);
            // Years 25 to 99 become 19xx, e.g. 85 becomes 1985.
            if ((c.get(Calendar.YEAR) >= 25) && (c.get(Calendar.YEAR) <= 99)) {
                c.add(Calendar.YEAR, +1900);
                return c.getTime();
            }
            // This if governs only the next return. Years 100 and up come back unchanged; lower
            // years get 2000 added, e.g. 7 becomes 2007.
            if (c.get(Calendar.YEAR) >= 25) 
            return date;
            c.add(Calendar.YEAR, +2000);
            return c.getTime();
        } catch(Exception e) {
            // Any failure, such as a null date, is logged and the input is returned as given.
            LOG.warn(e.getMessage());
        }
        return date;
    }
    
    /**
     * Count the amount of full years between start and end date.
     */
    public static int countFullYears(int beginYear, int beginMonth, int beginDay, int endYear, int endMonth, int endDay) {
        // An end before the begin gives 0. Otherwise the year difference drops by one when the
        // end's month and day fall before the begin's, so 15.3.2000 to 14.3.2010 gives 9.
        if (endYear < beginYear || (endYear == beginYear && endMonth < beginMonth) || (endYear == beginYear && endMonth == beginMonth && endDay < beginDay)) {
            return 0;
        }
        int result = endYear - beginYear;
        if (beginMonth > endMonth) {
            result--;
        } else if ((beginMonth == endMonth) && (beginDay > endDay)) {
            result--;
        }
        return result;
    }
    
}
