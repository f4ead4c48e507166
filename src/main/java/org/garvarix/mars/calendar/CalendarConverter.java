/*
 * Converts between java.util.Calendar values and continuous Julian day counts. It uses the
 * Gregorian integer formula on or after 15 October 1582 and the Julian-calendar formula before it,
 * in line with the default switch in GregorianCalendar. toJulianDay picks its branch by comparing
 * against a static Calendar marking that cutover, while toCalendar compares against the cutover's
 * day count, 2299161. In both directions the time of day travels as the fractional part of the day
 * count.
 */
package org.garvarix.mars.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * CalendarConverter is a class for doing calendrical arithmetics analogous to
 * that of java.util.Calendar.
 *
 */
final public class CalendarConverter
{
    /**
     * Last millisecond of 4 October 1582 in the default time zone; Calendar.MONTH is zero-based,
     * so 9 is October.
     */
    static Calendar julianCutover = GregorianCalendar.getInstance();
    static Calendar gregorianCutover;

    static
    {
        julianCutover.set(Calendar.YEAR, 1582);
        julianCutover.set(Calendar.MONTH, 9);
        julianCutover.set(Calendar.DAY_OF_MONTH, 4);
        julianCutover.set(Calendar.HOUR_OF_DAY, 23);
        julianCutover.set(Calendar.MINUTE, 59);
        julianCutover.set(Calendar.SECOND, 59);
        julianCutover.set(Calendar.MILLISECOND, 999);

        // First instant of 15 October 1582. toJulianDay uses it to choose between the two
        // formulas.
        gregorianCutover = GregorianCalendar.getInstance();
        gregorianCutover.set(Calendar.YEAR, 1582);
        gregorianCutover.set(Calendar.MONTH, 9);
        gregorianCutover.set(Calendar.DAY_OF_MONTH, 15);
        gregorianCutover.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCutover.set(Calendar.MINUTE, 0);
        gregorianCutover.set(Calendar.SECOND, 0);
        gregorianCutover.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Determine the Julian date of the <code>Calendar</code> passed in.
     *
     * @param calendar A <code>Calendar</code> to use to get the components.
     *
     * @return The Julian date of the <code>Calendar</code> passed in.
     */
    public static double toJulianDay(Calendar calendar)
    {
        double julianDay = Double.NaN;

        // Gregorian dates
        if (
            calendar.equals(gregorianCutover) || calendar.after(gregorianCutover)
        )
        {
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DATE);

            // a is 1 for January and February and 0 otherwise, so years are counted from March and
            // the leap day falls at their end. For example, 1 January 2000 gives 2451545 at
            // midnight.
            int a = (14 - m) / 12;
            int yCorrected = y + 4800 - a;

            julianDay = d + ( ( (153 * (m + (12 * a) - 3)) + 2) / 5) +
                        (365 * yCorrected) + (yCorrected / 4) -
                        (yCorrected / 100) + (yCorrected / 400) - 32045;
        }

        // Julian calendar dates before the cutover
        if (calendar.before(gregorianCutover))
        {
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DATE);

            // BC years become astronomical numbers (1 BC to 0, 2 BC to -1), so the year arithmetic
            // runs continuously across the era change.
            if (calendar.get(Calendar.ERA) == GregorianCalendar.BC)
            {
                y = 1 - y;
            }

            int a = (14 - m) / 12;
            int yCorrected = y + 4800 - a;

            // Uses the same March-based count with the Julian rule of a leap day every 4 years, so
            // the 100- and 400-year terms are absent and the constant differs.
            julianDay = d + ( ( (153 * (m + (12 * a) - 3)) + 2) / 5) +
                        (365 * yCorrected) + (yCorrected / 4) - 32083;
        }

        // Time of day is added as a fraction of a day, taken from the calendar's own fields.
        double hours = calendar.get(Calendar.HOUR_OF_DAY) / 24.0;
        double minutes = calendar.get(Calendar.MINUTE) / 1440.0;
        double seconds = calendar.get(Calendar.SECOND) / 86400.0;
        double millis = calendar.get(Calendar.MILLISECOND) /
                        1000.0 / 86400.0;
        julianDay += (hours + minutes + seconds + millis);

        return julianDay;
    }

    /**
     * Determines the displayCalendar from the Julian date passed.
     *
     * @param julianDate The fixed-point (Julian) date to be converted.
     *
     * @return A <code>Calendar</code> representing the Julian date passed in.
     */
    public static Calendar toCalendar(double julianDate)
    {
        // Fraction of the day, kept before the integer part is split into a date; the (long) cast
        // truncates toward zero.
        double hourMinSecOnly = julianDate - ( (long) julianDate);
        Calendar calendar = GregorianCalendar.getInstance();
        double gregorianCutoverDay = 2299161L;
        long z = 0L;
        long year = 0L;
        long month = 0L;
        long day = 0L;

        if (julianDate >= gregorianCutoverDay)
        {
            // Gregorian calendar, counted in 400-, 100-, 4- and 1-year cycles
            z = ( (long) Math.floor(julianDate));

            // Inverts the Gregorian formula by peeling off 400-, 100-, 4- and 1-year cycles of a
            // March-based year, then turning the day of that year into month and day. For example,
            // 2451545 gives marchYear 6799, marchMonth 10 and day index 0, which is 1 January
            // 2000.
            long shifted = z + 32044L;
            long cycles400 = shifted / 146097L;
            long rem400 = shifted % 146097L;
            long cycles100 = ( (rem400 / 36524L) + 1L) * 3L / 4L;
            long rem100 = rem400 - (cycles100 * 36524L);
            long cycles4 = rem100 / 1461L;
            long rem4 = rem100 % 1461L;
            long cycles1 = ( (rem4 / 365L) + 1L) * 3L / 4L;
            long dayOfYear = rem4 - (cycles1 * 365L);
            long marchYear = (cycles400 * 400L) + (cycles100 * 100L) +
                             (cycles4 * 4L) + cycles1;
            long marchMonth = ( (dayOfYear * 5L) + 308L) / 153L - 2L;
            long dayIndex = dayOfYear - ( (marchMonth + 4L) * 153L / 5L) + 122L;

            // Months 10 and 11 of the March-based count are January and February of the next year,
            // hence the carry into year.
            year = marchYear - 4800L + ( (marchMonth + 2L) / 12L);
            month = ( (marchMonth + 2L) % 12L) + 1L;
            day = dayIndex + 1L;
        }
        else
        {
            // Julian calendar
            z = ( (long) Math.floor(julianDate - 1721117.0));

            long fraction = (long) (julianDate - 1721117.0 - z);

            year = Math.floorDiv( (100L * z) - 25L, 36525L);

            long dayOfYear = z - (365L * year) - Math.floorDiv(year, 4L);

            month = ( (5L * dayOfYear) + 456L) / 153L;
            day = dayOfYear - ( ( (153L * month) - 457L) / 5L) + fraction;

            // Month numbers above 12 are January and February of the following year.
            if (month > 12L)
            {
                year += 1L;
                month -= 12L;
            }
        }

        // Year 0 and below are astronomical numbers; subtracting one before taking the absolute
        // value turns 0 into 1 BC.
        if (year <= 0)
        {
            --year;
        }

        // Calendar.MONTH is zero-based.
        month -= 1;

        if (year > 0)
        {
            calendar.set(Calendar.YEAR, (int) year);
            calendar.set(Calendar.ERA, GregorianCalendar.AD);
        }
        else
        {
            calendar.set(Calendar.YEAR, (int) Math.abs(year));
            calendar.set(Calendar.ERA, GregorianCalendar.BC);
        }

        calendar.set(Calendar.MONTH, (int) month);
        calendar.set(Calendar.DATE, (int) day);

        // The time is split by truncating and carrying the remainder, so 0.5625 gives
        // 13:30:00.000; the milliseconds are rounded, and a rounded 1000 carries into the second.
        // Every date and time field is set here, so no part of the current time from getInstance
        // remains in them.
        int hour = (int) (hourMinSecOnly * 24);
        double total = hourMinSecOnly * 24;
        total = total - hour;

        int minute = (int) (total * 60);
        total = (total * 60) - minute;

        int second = (int) (total * 60);
        total = (total * 60) - second;

        int millis = (int) Math.round(total * 1000.0);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millis);

        return calendar;
    }
}
