/*
 * Holds one point on a Martian calendar as a continuous sol count (martianDate) and keeps a
 * broken-down copy of it in era, year, month, sol of month, weekday and time of sol. Every change
 * of martianDate goes through setMartianDate, which rederives all broken-down fields through
 * yearOf, dayOfYear, monthForSol and solOfYearMonth. refresh runs the other way, turning the
 * broken-down fields back into a date through toJulianDay, monthStart and startOfYear. add and
 * step move the date by converting a field amount into sols and calling setMartianDate again. Year
 * and month lengths come from isLeapYear, while the static tables built at class load give month
 * order, names and sol ranges.
 */
package org.garvarix.mars.calendar;

import java.util.Hashtable;
import java.util.Vector;

/**
 * MarsCalendar is a class for doing Martian-calendar arithmetics analogous to
 * that in java.util.Calendar.
 *
 */
public final class MarsCalendar
{
    /**
     * Broken-down fields, rewritten as a set by setMartianDate. year is kept unsigned and its sign
     * lives in era: 11 for positive years and 10 for negative ones, as setComponent(1, ...)
     * assigns them.
     */
    private int    era;
    private int    year;
    private int    month;
    private int    solOfMonth;
    private int    weekday;
    /**
     * hours, minutes, seconds and millis split the fractional part of martianDate, at 24 hours, 60
     * minutes, 60 seconds and 1000 millis to a sol.
     */
    private int    hours;
    private int    minutes;
    private int    seconds;
    private int    millis;
    /**
     * Continuous count in sols. The integer part picks the sol and the fraction the time within
     * it, and it is the one value every other field is derived from.
     */
    private double martianDate;

    /**
     * Martian Time Scale: Mars seconds / Earth seconds.
     */
    public static double marsTimeScale = 1.02749125;

    /**
     * Inverse Martian Time Scale: Earth seconds / Mars seconds.
     */
    public static double earthTimeScale = 1.0 / marsTimeScale;

    /**
     *  Fields for determining month and associated properties.
     */
    private static final Hashtable monthNamesById = new Hashtable();

    /**
     * Retrieves the ID of a month, given its name as a string.
     */
    public static final Hashtable monthIdsByName = new Hashtable();

    /**
     * Month ids 200..223 in calendar order. A month's position in this list is what monthStart,
     * monthForSol and solOfYearMonth rely on, so the order must match the name and length tables.
     */
    private static Vector  monthIds;

    /**
     * All the names of Martian months.
     */
    public static String[] monthNames;
    /**
     * Sol counts per month: 27 for ids 205, 211, 217 and 223 and 28 for the rest, so 4 × 27 + 20 ×
     * 28 = 668 sols. The sol-range tables below are built from these counts.
     */
    private static Hashtable monthLengths;
    /**
     * Running sol ranges built from monthLengths. For example, month 200 spans sols 1..28, month
     * 201 spans sols 29..56, and the last month ends at 668.
     */
    private static Hashtable firstSolByMonth;
    private static Hashtable lastSolByMonth;

    /**
     * Builds all month tables at class load. The range loops at the end depend on monthIds and
     * monthLengths being filled before they run.
     */
    static
    {
        monthNamesById.put(new Integer(200), "Mars");

        monthNamesById.put(new Integer(201), "Aprilia");
        monthNamesById.put(new Integer(202), "Aprilus");
        monthNamesById.put(new Integer(203), "Maia");
        monthNamesById.put(new Integer(204), "Maius");
        monthNamesById.put(new Integer(205), "Juno");
        monthNamesById.put(new Integer(206), "Junus");
        monthNamesById.put(new Integer(207), "Julia");
        monthNamesById.put(new Integer(208), "Julius");
        monthNamesById.put(new Integer(209), "Augusta");
        monthNamesById.put(new Integer(210), "Augustus");
        monthNamesById.put(new Integer(211), "Septima");
        monthNamesById.put(new Integer(212), "Septimus");
        monthNamesById.put(new Integer(213), "Octavia");
        monthNamesById.put(new Integer(214), "Octavius");
        monthNamesById.put(new Integer(215), "Nona");
        monthNamesById.put(new Integer(216), "Nonus");
        monthNamesById.put(new Integer(217), "Decana");
        monthNamesById.put(new Integer(218), "Decanus");
        monthNamesById.put(new Integer(219), "Januaria");
        monthNamesById.put(new Integer(220), "Januarius");
        monthNamesById.put(new Integer(221), "Februaria");
        monthNamesById.put(new Integer(222), "Februarius");
        monthNamesById.put(new Integer(223), "Martia");

        monthIdsByName.put("Mars", new Integer(200));

        monthIdsByName.put("Aprilia", new Integer(201));
        monthIdsByName.put("Aprilus", new Integer(202));
        monthIdsByName.put("Maia", new Integer(203));
        monthIdsByName.put("Maius", new Integer(204));
        monthIdsByName.put("Juno", new Integer(205));
        monthIdsByName.put("Junus", new Integer(206));
        monthIdsByName.put("Julia", new Integer(207));
        monthIdsByName.put("Julius", new Integer(208));
        monthIdsByName.put("Augusta", new Integer(209));
        monthIdsByName.put("Augustus", new Integer(210));
        monthIdsByName.put("Septima", new Integer(211));
        monthIdsByName.put("Septimus", new Integer(212));
        monthIdsByName.put("Octavia", new Integer(213));
        monthIdsByName.put("Octavius", new Integer(214));
        monthIdsByName.put("Nona", new Integer(215));
        monthIdsByName.put("Nonus", new Integer(216));
        monthIdsByName.put("Decana", new Integer(217));
        monthIdsByName.put("Decanus", new Integer(218));
        monthIdsByName.put("Januaria", new Integer(219));
        monthIdsByName.put("Januarius", new Integer(220));
        monthIdsByName.put("Februaria", new Integer(221));
        monthIdsByName.put("Februarius", new Integer(222));
        monthIdsByName.put("Martia", new Integer(223));

        monthIds = new Vector();

        monthIds.add(new Integer(200));

        monthIds.add(new Integer(201));
        monthIds.add(new Integer(202));
        monthIds.add(new Integer(203));
        monthIds.add(new Integer(204));
        monthIds.add(new Integer(205));
        monthIds.add(new Integer(206));
        monthIds.add(new Integer(207));
        monthIds.add(new Integer(208));
        monthIds.add(new Integer(209));
        monthIds.add(new Integer(210));
        monthIds.add(new Integer(211));
        monthIds.add(new Integer(212));
        monthIds.add(new Integer(213));
        monthIds.add(new Integer(214));
        monthIds.add(new Integer(215));
        monthIds.add(new Integer(216));
        monthIds.add(new Integer(217));
        monthIds.add(new Integer(218));
        monthIds.add(new Integer(219));
        monthIds.add(new Integer(220));
        monthIds.add(new Integer(221));
        monthIds.add(new Integer(222));
        monthIds.add(new Integer(223));

        // monthNames follows monthIds order, so monthNames[0] is the name of id 200.
        monthNames = new String[monthIds.size()];

        for (int j = 0; j < monthIds.size(); j++)
        {
            monthNames[j] = (String) monthNamesById.get(monthIds.get(j));
        }

        monthLengths = new Hashtable();

        monthLengths.put(new Integer(200), new Integer(28));

        monthLengths.put(new Integer(201), new Integer(28));
        monthLengths.put(new Integer(202), new Integer(28));
        monthLengths.put(new Integer(203), new Integer(28));
        monthLengths.put(new Integer(204), new Integer(28));
        monthLengths.put(new Integer(205), new Integer(27));
        monthLengths.put(new Integer(206), new Integer(28));
        monthLengths.put(new Integer(207), new Integer(28));
        monthLengths.put(new Integer(208), new Integer(28));
        monthLengths.put(new Integer(209), new Integer(28));
        monthLengths.put(new Integer(210), new Integer(28));
        monthLengths.put(new Integer(211), new Integer(27));
        monthLengths.put(new Integer(212), new Integer(28));
        monthLengths.put(new Integer(213), new Integer(28));
        monthLengths.put(new Integer(214), new Integer(28));
        monthLengths.put(new Integer(215), new Integer(28));
        monthLengths.put(new Integer(216), new Integer(28));
        monthLengths.put(new Integer(217), new Integer(27));
        monthLengths.put(new Integer(218), new Integer(28));
        monthLengths.put(new Integer(219), new Integer(28));
        monthLengths.put(new Integer(220), new Integer(28));
        monthLengths.put(new Integer(221), new Integer(28));
        monthLengths.put(new Integer(222), new Integer(28));
        monthLengths.put(new Integer(223), new Integer(27));

        firstSolByMonth = new Hashtable();

        // Each month's first sol is one past the previous month's last sol, starting at sol 1.
        int firstSolOfMonth = 1;

        for (int j = 0; j < monthIds.size(); j++)
        {
            firstSolByMonth.put(monthIds.get(j), new Integer(firstSolOfMonth));
            firstSolOfMonth += ((Integer) monthLengths.get(monthIds.get(j)))
                               .intValue();
        }

        lastSolByMonth = new Hashtable();

        // Cumulative sum, so each entry is the last sol of its month. After the loop it equals the
        // length of the whole year.
        int lastSolOfMonth = 0;

        for (int j = 0; j < monthIds.size(); j++)
        {
            lastSolOfMonth += ((Integer) monthLengths.get(monthIds.get(j)))
                              .intValue();
            lastSolByMonth.put(monthIds.get(j), new Integer(lastSolOfMonth));
        }
    }

    /**
     * Fields for determining weekday and associated properties.
     */
    private static final Hashtable weekdayNames = new Hashtable();
    /**
     * Weekday ids 300..306 in order. setMartianDate indexes this list by the sol number modulo 7.
     */
    private static final Vector    weekdayIds;

    static
    {
        weekdayNames.put(new Integer(300), "Sunday");
        weekdayNames.put(new Integer(301), "Monday");
        weekdayNames.put(new Integer(302), "Erday");
        weekdayNames.put(new Integer(303), "Wednesday");
        weekdayNames.put(new Integer(304), "Thursday");
        weekdayNames.put(new Integer(305), "Friday");
        weekdayNames.put(new Integer(306), "Saturday");
        weekdayIds = new Vector();
        weekdayIds.add(new Integer(300));
        weekdayIds.add(new Integer(301));
        weekdayIds.add(new Integer(302));
        weekdayIds.add(new Integer(303));
        weekdayIds.add(new Integer(304));
        weekdayIds.add(new Integer(305));
        weekdayIds.add(new Integer(306));
    }

    /**
     * Gets the value of the field with the given fieldId.
     *
     * <p>
     * Field ids: 0 era, 1 year, 2 month, 4 sol of month, 5 weekday,
     * 8 whole Martian date, 20 hour, 21 minute, 22 second, 23 millisecond.
     * </p>
     *
     * @param fieldId Id of the calendar field to get.
     */
    public final int getComponent(int fieldId)
    {
        // Ids without a field, including 3, fall through to Integer.MIN_VALUE.
        if (fieldId == 0)
        {
            return era;
        }

        if (fieldId == 1)
        {
            return year;
        }

        if (fieldId == 2)
        {
            return month;
        }

        if (fieldId == 4)
        {
            return solOfMonth;
        }

        if (fieldId == 5)
        {
            return weekday;
        }

        if (fieldId == 8)
        {
            // The cast truncates toward zero, so a date of -2.5 gives -2 rather than its floor.
            return (int) martianDate;
        }

        if (fieldId == 20)
        {
            return hours;
        }

        if (fieldId == 21)
        {
            return minutes;
        }

        if (fieldId == 22)
        {
            return seconds;
        }

        if (fieldId == 23)
        {
            return millis;
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Adds the given amount to the field with the given fieldId.
     *
     * <p>
     * Time amount to be added might be negative.
     * </p>
     *
     * @param fieldId Id of the calendar field to change.
     * @param value   The amount to add to the calendar field.
     */
    public final void add(int fieldId, int value)
    {
        // Era cannot be added to, and a zero amount returns early without rederiving the fields.
        if ((fieldId == 0) || (value == 0))
        {
            return;
        }

        // millisecond
        if (fieldId == 23)
        {
            // Time units and sols are applied in one call as a fraction of a sol. The rates are
            // 1/86400000, 1/86400, 1/1440 and 1/24, the same divisors step uses, so adding 90
            // minutes moves the date by 0.0625 sol.
            double rate = 1.1574074074074074e-08;

            setMartianDate(martianDate + (value * rate));

            return;
        }

        // second
        if (fieldId == 22)
        {
            double rate = 1.1574074074074073e-05;

            setMartianDate(martianDate + (value * rate));

            return;
        }

        // minute
        if (fieldId == 21)
        {
            double rate = 0.0006944444444444445;

            setMartianDate(martianDate + (value * rate));

            return;
        }

        // hour
        if (fieldId == 20)
        {
            double rate = 0.041666666666666664;

            setMartianDate(martianDate + (value * rate));

            return;
        }

        // sol of month
        if (fieldId == 4)
        {
            // One sol is one unit of martianDate, so sol of month moves across month and year
            // boundaries without clamping.
            setMartianDate(martianDate + value);

            return;
        }

        // Year, month, whole date (8) and any other id are walked one unit at a time through step,
        // because their size in sols depends on where the walk currently stands. Ids that step
        // does not handle leave the date unchanged.
        boolean up = true;

        if (value <= 0)
        {
            up = false;
        }

        int rounds = Math.abs(value);

        for (int j = 0; j < rounds; j++)
        {
            step(fieldId, up);
        }
    }

    /**
     * Advances the time forward one time step of the field in the direction
     * specifed by towardFuture.
     *
     * <p>
     * This function is used by the add() method.
     * </p>
     *
     * @param field        Field to step the time.
     * @param towardFuture The direction to step time by.
     */
    private void step(int field, boolean towardFuture)
    {
        // Each call reads martianDate once, computes the new date from it and the current
        // broken-down fields, and makes at most one setMartianDate call, so each step reads the
        // fields left by the one before.
        int direction = towardFuture ? 1 : -1;

        int     origYear;
        int     origMonthId;

        double cursor = martianDate;

        // year
        if (field == 1)
        {
            // Signed year from the unsigned year and era; for example, year 3 in era 10 is -3.
            // isLeapYear and yearLength work on signed years.
            int eraFactor = (era == 11) ? 1 : -1;

            origYear = year * eraFactor;

            int origYearLen = yearLength(origYear);

            int nextYear = origYear;

            if (direction > 0)
            {
                nextYear++;
            }
            else
            {
                nextYear--;
            }

            // there is no year 0
            if ((nextYear == 0) && (direction == 1))
            {
                // Stepping skips year 0: forward from -1 lands on 1, and backward from 1 lands on
                // -1.
                nextYear = 1;
            }

            if ((nextYear == 0) && (direction == -1))
            {
                nextYear = -1;
            }

            int nextYearLen = yearLength(nextYear);

            // Forward moves by the length of the year being left and backward by the length of the
            // year being entered, so the sol of year is kept. From year 1 (669 sols, leap) forward
            // adds 669; backward into year -1 (668 sols) subtracts 668.
            if (direction == 1)
            {
                cursor += origYearLen;
            }
            else if (direction == -1)
            {
                cursor -= nextYearLen;
            }

            setMartianDate(cursor);

            return;
        }

        // month
        if (field == 2)
        {
            // Month stepping keeps the sol of month, clamping to the last sol when the target
            // month is shorter. Lengths come from monthLength for the signed year.
            int eraFactor = (era == 11) ? 1 : -1;

            origYear = year * eraFactor;

            origMonthId = month;

            int origSolOfOrigMonth = solOfMonth;
            int origMonthLen       = monthLength(origYear, origMonthId);
            int origEra            = era;

            int nextYear    = origYear;
            int nextMonthId = (origMonthId + direction);

            if (direction == 1)
            {
                // Past id 223 the step wraps to id 200 of the next year. From year -1 in era 10,
                // that next year becomes 1, skipping 0.
                if (nextMonthId > 223)
                {
                    nextYear++;
                    nextMonthId = 200;

                    if ((nextYear == 0) && (origEra == 10))
                    {
                        nextYear = 1;
                    }
                }

                int nextMonthLen = monthLength(nextYear, nextMonthId);
                // Adding the length of the month being left keeps the sol number. From sol 28 of a
                // 28-sol month into a 27-sol month, one sol less lands on sol 27; for example, sol
                // 28 of id 204 into id 205 adds 27 instead of 28.
                int offset       = origMonthLen;

                if ((origMonthLen == 28) && (origSolOfOrigMonth == 28) &&
                        (nextMonthLen == 27))
                {
                    offset--;
                }

                setMartianDate(cursor + offset);

                return;
            }
            else if (direction == -1)
            {
                // Before id 200 the step wraps to id 223 of the previous year, skipping year 0
                // when leaving year 1 in era 11.
                if (nextMonthId < 200)
                {
                    nextYear--;
                    nextMonthId = 223;

                    if ((nextYear == 0) &&
                            (origEra == 11))
                    {
                        nextYear = -1;
                    }
                }

                int nextMonthLen = monthLength(nextYear, nextMonthId);
                // Going back needs the length of the month being entered. The two adjustments
                // below turn the current month's length into that length, 27 to 28 or 28 to 27.
                int offset       = origMonthLen;

                if ((origMonthLen == 27) && (nextMonthLen == 28))
                {
                    offset++;
                }

                if ((origMonthLen == 28) && (nextMonthLen == 27))
                {
                    offset--;
                }

                // From sol 28 into a 27-sol month, moving back 28 sols instead of 27 lands on that
                // month's last sol, sol 27.
                if ((origMonthLen == 28) && (origSolOfOrigMonth == 28) &&
                        (nextMonthLen == 27))
                {
                    offset++;
                }

                setMartianDate(cursor - offset);

                return;
            }
        }

        // Whole-date steps (8) and sol steps (4) both move by one sol. The time fields below move
        // by the fraction of a sol in one unit.
        if (
        (field == 4) ||
                (field == 8))
        {
            setMartianDate(cursor + direction);
        }

        if (field == 20)
        {
            setMartianDate(cursor + (direction / 24.0));
        }

        if (field == 21)
        {
            setMartianDate(cursor + (direction / 1440.0));
        }

        if (field == 22)
        {
            setMartianDate(cursor + (direction / 86400.0));
        }

        if (field == 23)
        {
            setMartianDate(cursor + (direction / 8.64E07));
        }
    }

    /**
     * Gets the Martian date.
     *
     * @return Returns the Martian date.
     */
    public final double getMartianDate()
    {
        return martianDate;
    }

    /**
     * Returns the name of the month (fieldId 2) or of the weekday (fieldId 5).
     *
     * @param fieldId The field to get the name of.
     *
     * @return The name of the field's current value, or null for other
     *         fields.
     */
    public final String getName(int fieldId)
    {
        // Lookups use the boxed id. An id with no entry, as on a calendar never set, returns null.
        if (fieldId == 2)
        {
            return (String) MarsCalendar.monthNamesById
                   .get(new Integer(month));
        }

        if (fieldId == 5)
        {
            return (String) MarsCalendar.weekdayNames.get(new Integer(weekday));
        }

        return null;
    }

    /**
     * Sets the field coded to the fieldId to the value.
     *
     * @param fieldId The field to set.
     * @param value   The value to set the field to.
     */
    public final void setComponent(int fieldId, int value)
    throws ArrayIndexOutOfBoundsException
    {
        // year: negative values are years before the era (10), positive after it (11)
        if (fieldId == 1)
        {
            // Year 0 is rejected with ArrayIndexOutOfBoundsException, leaving year and era
            // unchanged. A value of -5 stores year 5 with era 10.
            if (value == 0)
            {
                throw new ArrayIndexOutOfBoundsException();
            }

            year  = Math.abs(value);
            era   = (value > 0) ? (11)
                    : (10);
        }

        if (fieldId == 0)
        {
            // Only 10 and 11 are accepted as eras; any other value is ignored without error.
            if (value == 10)
            {
                era = 10;
            }

            if (value == 11)
            {
                era = 11;
            }
        }

        if (fieldId == 2)
        {
            // Month ids outside 200..223 throw. This is how setMartianDate's guarded call rejects
            // the Integer.MIN_VALUE that monthForSol returns for an unmatched sol.
            if ((value < 200) || (value > 223))
            {
                throw new ArrayIndexOutOfBoundsException();
            }

            month = value;
        }

        if (fieldId == 4)
        {
            // Sol of month and weekday are stored unchecked, and no setter here touches
            // martianDate. Call refresh afterwards to bring the date in line with the fields.
            solOfMonth = value;
        }

        if (fieldId == 5)
        {
            weekday = value;
        }
    }

    /**
     * Returns the length in sols of the current month (fieldId 4) or of the
     * current year (fieldId 3). For any other field -1 is returned.
     *
     * @param fieldId The field whose length is to be calculated.
     *
     * @return The length of the field, or -1.
     */
    public final int getLength(int fieldId)
    {
        // monthLength throws ArrayIndexOutOfBoundsException when the year is 0 or the month lies
        // outside 200..223, as on a calendar whose fields were never set.
        if (fieldId == 4)
        {
            return monthLength(((era == 11) ? 1 : -1) * year, month);
        }

        if (fieldId == 3)
        {
            return yearLength(((era == 11) ? 1 : -1) * year);
        }

        return -1;
    }

    /**
     * Returns the TRUE if the given year is a leap year in the Martian
     * calendar.
     *
     * @param year Martian year.
     *
     * @return Returns true if the given year is a leap year in the Martian
     *         calendar; false otherwise.
     */

    private static boolean isLeapYear(int year)
    {
        // Negative years are first shifted up by one, so -1 is tested as 0 (common) and -2 as -1.
        // The rules then run in order: multiples of 500 are leap, other multiples of 100 are
        // common, other multiples of 10 are leap, and otherwise odd years are leap. So 1, 3, 10
        // and 500 are leap, while 2 and 100 are common.
        if (year < 0)
        {
            year++;
        }

        if (((year % 500) == 0) && (year != 0))
        {
            return true;
        }

        if (((year % 100) == 0) && (year != 0))
        {
            return false;
        }

        if (((year % 10) == 0) && (year != 0))
        {
            return true;
        }

        if (year == 0)
        {
            return false;
        }

        if (((year - 1) % 2) == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns the number of days in the given month.
     *
     * @param year    The year in which the month-length should be found.
     * @param monthId The ID of the Martian month.
     *
     * @return The number of days in the given month, given the ID of the
     *         month.
     */
    private static int monthLength(int year, int monthId)
    throws ArrayIndexOutOfBoundsException
    {
        // Ids 205, 211, 217 and 223 have 27 sols and the rest have 28, except that id 223 gets 28
        // in a leap year. That gives 668 or 669 sols a year, in line with yearLength.
        int len = 28;

        // Year 0 and ids outside 200..223 throw before any length is chosen.
        if (year == 0)
        {
            throw new ArrayIndexOutOfBoundsException();
        }

        if ((monthId < 200) || (monthId > 223))
        {
            throw new ArrayIndexOutOfBoundsException();
        }

        if ((monthId == 205) || (monthId == 211) || (monthId == 217) ||
                (monthId == 223))
        {
            len = 27;
        }

        if ((monthId == 223) && isLeapYear(year))
        {
            len = 28;
        }

        return len;
    }

    /**
     * Length of the year (in sols) contained within the Martian date.
     * Leap years have 669 sols, other years 668.
     *
     * @param year The year in which the year-length should be found.
     *
     * @return The length of the whole year (an int).
     */
    private static int yearLength(int year)
    {
        int len = 668;

        if (isLeapYear(year))
        {
            len = 669;
        }

        return len;
    }

    /**
     * Finds the Martian year that contains the given Martian date, counting
     * year lengths outward from Martian date 1721423. There is no year 0.
     *
     * @param jd Martian date to find the year of.
     *
     * @return Martian year as an int.
     */
    private static int yearOf(double jd)
    {
        int      year        = 0;
        // Sols are counted from 1721423, and the first sol after it belongs to year 1. Going
        // forward, year lengths from year 1 are summed until they reach the distance, one
        // iteration per year. So 1721424 through 1722092 (669 sols, since year 1 is leap) are year
        // 1, and 1722093 starts year 2. Going backward, the lengths of years -1, -2 and so on are
        // added to the non-positive distance until it turns positive, so 1721423 itself falls in
        // year -1.
        long     daysSinceAD = ( (long) Math.floor(jd)) - 1721423L;
        long     sumOfDays   = 0L;

        if (jd >= 1721424)
        {
            while (sumOfDays < daysSinceAD)
            {
                year += 1;
                sumOfDays += yearLength(year);
            }
        }
        else
        {
            sumOfDays = daysSinceAD;

            while (sumOfDays <= 0)
            {
                year -= 1;
                sumOfDays += yearLength(year);
            }
        }

        return year;
    }

    /**
     * Returns epoch of first Martian month of the Martian year.
     *
     * @param year The year of interest.
     *
     * @return The epoch of first month of the year.
     */
    private static long startOfYear(int year)
    {
        // Returns the date just before sol 1 of the year. For positive years this is 1721423 plus
        // the lengths of years 1..year-1, e.g. 1722092 for year 2. For negative years it is
        // 1721423 minus the lengths of years -1..year, e.g. 1720755 for year -1. Year 0 matches
        // neither branch and returns 0.
        long sumOfDays = 0;
        int  cursor;

        if (year > 0)
        {
            cursor = 1;

            while (cursor < year)
            {
                sumOfDays += yearLength(cursor);
                cursor += 1;
            }

            sumOfDays += 1721423;
        }

        if (year < 0)
        {
            cursor = Math.abs(year);

            while (cursor > 0)
            {
                sumOfDays += yearLength( -cursor);
                cursor -= 1;
            }

            sumOfDays *= -1;
            sumOfDays += 1721423;
        }

        return sumOfDays;
    }

    /**
     * Provides the start of a Martian month, given its year and month ID.
     *
     * @param year    A Martian year.
     * @param monthId A Martian month ID (see monthIdsByName).
     *
     * @return The epoch of the month described by the arguments.
     */
    private static long monthStart(int year, int monthId)
    {
        // Adds the monthLength of every month ahead of monthId in monthIds order to the date just
        // before sol 1 of the year. For example, id 202 of year 2 gives 1722092 + 28 + 28 =
        // 1722148. An id not in monthIds has index -1, adds no months and yields the year's value.
        long sumOfDays = startOfYear(year);
        int  i         = MarsCalendar.monthIds.indexOf(new Integer(monthId));

        for (int j = 0; j < i; j++)
        {
            int ithMonthId  = ( (Integer) MarsCalendar.monthIds.get(j))
                              .intValue();
            int ithMonthLen = monthLength(year, ithMonthId);
            sumOfDays += ithMonthLen;
        }

        return sumOfDays;
    }

    /**
     * Computes the Martian date described by the fields of the given
     * MarsCalendar: the start of its month plus the sol of month and the
     * fractions of the sol.
     *
     * @param marsCalendar The calendar whose fields are used.
     *
     * @return The Martian date.
     */
    private static double toJulianDay(MarsCalendar marsCalendar)
    {
        // Signs the stored year with era before finding the month start, then adds sol of month
        // and the time fields as fractions of a sol. For example, 13 h 30 min adds 0.5625.
        double jd = 0.0;

        jd += monthStart((marsCalendar.era == 11
                         ? 1
                         : -1) * marsCalendar.year,
                         marsCalendar.getComponent(2));
        jd += marsCalendar.getComponent(
                4);
        jd += marsCalendar.getComponent(20) /
                24.0;
        jd += marsCalendar.getComponent(21) /
                1440.0;
        jd += marsCalendar.getComponent(22) /
                86400.0;
        jd += marsCalendar.getComponent(23) /
                    1000.0 /
                        86400.0;

        return jd;
    }

    /**
     *  Refresh Mars date cache from Julian day form.
     */
    public final void refresh()
    {
        // Run this after setComponent calls. It rebuilds martianDate from the fields, and
        // setMartianDate then rederives every field from it, including weekday.
        setMartianDate(toJulianDay(this));
    }

    /**
     * Convert Earth seconds into Mars seconds.
     *
     * @param julianDate Earth time, as Julian day.
     *
     * @return Converted time in Mars time (seconds), as Julian day.
     */
    public static double toMarsTime(double julianDate)
    {
        // The offset from 1721424 is scaled and the anchor added back, so 1721424 maps to itself
        // and 1721424 + 1.02749125 maps to 1721425. toEarthTime applies the reciprocal scale and
        // undoes this up to rounding.
        double epoch     = 1721424.0;
        double earthTime = julianDate - epoch;
        double marsTime  = earthTimeScale * earthTime;

        return marsTime + epoch;
    }

    /**
     * Convert Mars seconds into Earth seconds.
     *
     * @param julianDate Mars time, as Julian day.
     *
     * @return Converted time in Earth time (seconds), as Julian day.
     */
    public static double toEarthTime(double julianDate)
    {
        double epoch     = 1721424.0;
        double marsTime  = julianDate - epoch;
        double earthTime = marsTimeScale * marsTime;

        return earthTime + epoch;
    }

    /**
     * Given a Martian date, produce the corresponding ordinal date of Sol
     * within the year.
     *
     * @param jd The Martian date to be operated on.
     *
     * @return The Sol of that Martian date.
     */
    private static int dayOfYear(double jd)
    {
        // For positive years the ordinal is the sols since 1721423 minus the lengths of earlier
        // years, so 1721424 is sol 1 and 1722093 is sol 1 of year 2. For negative years it counts
        // back from the year's end, so 1721423 is sol 668 of year -1 and 1720756 is sol 1.
        long ordinalDay  = 0;
        int  year        = yearOf(jd);
        long sumOfDays   = 0;

        if (year > 0)
        {
            long yearBoundary = ( (long) Math.floor(jd - 1721423));

            for (int j = 1; j < year; j += 1)
            {
                sumOfDays += yearLength(j);
            }

            ordinalDay = yearBoundary - sumOfDays;
        }

        if (year < 0)
        {
            long yearBoundary = ( (long) Math.floor(jd - 1721423 -
                    1.0));

            int j = -1;

            while (j > year)
            {
                sumOfDays += yearLength(j);
                j -= 1;
            }

            ordinalDay = yearBoundary + sumOfDays + 1;
            ordinalDay += yearLength(year);
        }

        return (int) ordinalDay;
    }

    /**
     * Given the day of a Martian year (in sols), produce the Martian month
     * that it corresponds to, using the first and last sols of each month.
     *
     * @param dayOfYear Day of the Martian year.
     *
     * @return Martian month ID corresponding to dayOfYear.
     */
    private static int monthForSol(int dayOfYear)
    {
        // Finds the month whose range in firstSolByMonth and lastSolByMonth holds the sol; for
        // example, sol 30 gives id 201. Sol 669, which only a leap year has, is placed in id 223.
        // A sol matching no range leaves Integer.MIN_VALUE, which setComponent then rejects.
        int monthId = Integer.MIN_VALUE;

        for (int j = 0; j < monthIds.size(); j++)
        {
            int firstSol = ( (Integer) firstSolByMonth.get(monthIds.get(j)))
                           .intValue();
            int lastSol = ( (Integer) lastSolByMonth.get(monthIds.get(j)))
                          .intValue();

            if ((firstSol <= dayOfYear) && (dayOfYear <= lastSol))
            {
                monthId = ( (Integer) monthIds.get(j)).intValue();

                break;
            }
        }

        if (dayOfYear > 668)
        {
            monthId = 223;
        }

        return monthId;
    }

    /**
     * Find Sol of month.
     *
     * @param solOfYear Sol of year to discover adjusted Sol of month.
     *
     * @return Sol of month
     */
    private static int solOfYearMonth(int solOfYear)
    {
        // The sol of month is the sol of year minus the last sol of the month before; for example,
        // sol 30 minus 28 gives 2. Sol 669 becomes sol 28, and an unmatched sol stays -1 after a
        // message is printed.
        int solOfMonth = -1;

        int lastSolPrev = 0;

        for (int j = 0; j < monthIds.size(); j++)
        {
            int firstSolOfMonth = ( (Integer) firstSolByMonth.get(
                    monthIds.get(j))).intValue();
            int lastSolOfMonth = ( (Integer) lastSolByMonth.get(monthIds.get(j)))
                                 .intValue();

            if ((firstSolOfMonth <= solOfYear) &&
                    (solOfYear <= lastSolOfMonth))
            {
                solOfMonth = (solOfYear - lastSolPrev);

                break;
            }

            lastSolPrev = ( (Integer) lastSolByMonth.get(monthIds.get(j))).intValue();
        }

        if (solOfYear > 668)
        {
            solOfMonth = 28;
        }

        if (solOfMonth == -1)
        {
            System.out.println("Bombed on findSolOfMonth()" + "\t" +
                               "solOfYear = " + "\t" + solOfYear + "\t" +
                               "solOfMonth = " + "\t" + solOfMonth);
        }

        return solOfMonth;
    }

    /**
     * Sets the cache of the marsCalendar time.
     *
     * <p>
     * All other fields (weekday, year, month, sol of month and time of sol)
     * are recalculated from jd.
     * </p>
     *
     * @param jd Calendar will be set to this time (Julian date).
     */

    public final void setMartianDate(double jd)
    {
        // Runs on every change of the date and overwrites all broken-down fields, so the fields
        // always describe martianDate once it returns.
        martianDate = jd;

        long whole = (long) Math.floor(martianDate);

        // Weekday cycles every 7 sols from the floor of the date plus one. For example, whole 6
        // gives index 0 (id 300) and whole 7 gives id 301.
        int arrayIndex = (int) ((whole + 1L) % 7L);
        setComponent(5,
                ( (Integer) weekdayIds.get(arrayIndex)).intValue());

        try
        {
            // Year goes first because setComponent(1, ...) also sets era. If a guarded step fails,
            // it prints a message and keeps that field's previous value while the rest still
            // update.
            setComponent(1, yearOf(jd));
        }
        catch (Exception e)
        {
            System.out.println("Bombed on setting Martian year...");
        }

        int dayOfYear = dayOfYear(jd);

        try
        {
            setComponent(2, monthForSol(dayOfYear));
        }
        catch (Exception e)
        {
            System.out.println("Bombed on setting Martian month...");
        }

        try
        {
            setComponent(4,
                         solOfYearMonth(dayOfYear));
        }
        catch (Exception e)
        {
            System.out.println("Bombed on setting Martian sol-of-month...");
        }

        // The fraction is split into time units by flooring and carrying the remainder. For
        // example, 0.5625 gives 13.5 hours, which becomes 13 h 30 min 0 s 0 ms.
        double fractional = jd - whole;
        hours = (int) Math.floor(24.0 * fractional);

        double remainder = (24.0 * fractional) -
                           hours;
        minutes = (int) Math.floor(60.0 * remainder);

        remainder = (60.0 * remainder) -
                    minutes;
        seconds = (int) Math.floor(60.0 * remainder);

        remainder = (60.0 * remainder) -
                    seconds;
        millis = (int) Math.floor(1000.0 * remainder);
    }
}
