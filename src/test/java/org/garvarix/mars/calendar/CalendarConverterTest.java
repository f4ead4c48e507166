/*
 * Checks CalendarConverter's day numbers against fixed points across the Julian-to-Gregorian
 * switch and the BC/AD boundary. It also checks that toCalendar gives back the exact time and era
 * that toJulianDay took in.
 */
package org.garvarix.mars.calendar;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class CalendarConverterTest
{
    private static Calendar date(int era, int year, int month, int day, int hour, int minute)
    {
        Calendar c = GregorianCalendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the day fraction comes from hour and minute
        // alone.
        c.clear();
        c.set(Calendar.ERA, era);
        c.set(year, month, day, hour, minute);
        return c;
    }

    @Test
    public void julianDaysRunOnAcrossTheCalendarAndEraChanges()
    {
        // Midnight on 1 January 2000 counts as 2451545.0 here, so 13:30 adds 13.5 / 24 = 0.5625.
        assertEquals(2451545.5625, CalendarConverter.toJulianDay(
            date(GregorianCalendar.AD, 2000, Calendar.JANUARY, 1, 13, 30)), 1e-9);
        assertEquals(2299161.0, CalendarConverter.toJulianDay(
            date(GregorianCalendar.AD, 1582, Calendar.OCTOBER, 15, 0, 0)), 1e-9);
        // 4 and 15 October 1582 are one apart, so the days skipped at the calendar switch are not
        // counted.
        assertEquals(2299160.0, CalendarConverter.toJulianDay(
            date(GregorianCalendar.AD, 1582, Calendar.OCTOBER, 4, 0, 0)), 1e-9);
        // With no year zero, 31 December 1 BC is just one day before 1 January AD 1.
        assertEquals(1.0, CalendarConverter.toJulianDay(date(GregorianCalendar.AD, 1, Calendar.JANUARY, 1, 0, 0))
                     - CalendarConverter.toJulianDay(date(GregorianCalendar.BC, 1, Calendar.DECEMBER, 31, 0, 0)), 1e-9);
    }

    @Test
    public void toCalendarGivesBackTheDateAndTime()
    {
        Calendar[] dates =
        {
            date(GregorianCalendar.BC, 44, Calendar.MARCH, 15, 6, 0),
            date(GregorianCalendar.BC, 1, Calendar.FEBRUARY, 29, 18, 0),
            date(GregorianCalendar.AD, 1000, Calendar.JULY, 4, 13, 30),
            date(GregorianCalendar.AD, 2024, Calendar.FEBRUARY, 29, 6, 0)
        };

        for (Calendar c : dates)
        {
            // The round trip must match to the millisecond and keep the era, including the BC leap
            // day.
            Calendar back = CalendarConverter.toCalendar(CalendarConverter.toJulianDay(c));
            assertEquals(c.getTime().toString(), c.getTimeInMillis(), back.getTimeInMillis());
            assertEquals(c.get(Calendar.ERA), back.get(Calendar.ERA));
        }
    }
}
