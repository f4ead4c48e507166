/*
 * Checks MarsCalendar's year and month layout, leap rules, field stepping, input checks, weekdays
 * and its conversion to and from Earth time. Tests build dates by setting components and calling
 * refresh, then read components back by number. The main test walks every sol of a year to show
 * that months follow in id order, that their lengths add up to the year, and that refresh leaves a
 * date where it is.
 */
package org.garvarix.mars.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MarsCalendarTest
{
    private static MarsCalendar date(int year, int monthId, int sol)
    {
        MarsCalendar m = new MarsCalendar();
        // A fixed start date is set before the components, so refresh has a full date to rebuild
        // from.
        m.setMartianDate(1721424.25);
        m.setComponent(1, year);
        m.setComponent(2, monthId);
        m.setComponent(4, sol);
        m.refresh();
        return m;
    }

    private static int signedYear(MarsCalendar m)
    {
        // Component 0 equal to 11 marks a positive year; for example, a component 1 of 2 with any
        // other component 0 gives -2.
        return ((m.getComponent(0) == 11) ? 1 : -1) * m.getComponent(1);
    }

    @Test
    public void refreshKeepsEverySolOfAYearAndMonthsHaveTheirLength()
    {
        int[] years = {1, 1078, -1, -2};
        // These pair with the years by index; in the year table, year 1 has 669 sols and year -1
        // has 668.
        int[] lengths = {669, 668, 668, 669};

        for (int y = 0; y < years.length; y++)
        {
            MarsCalendar first = date(years[y], 200, 1);
            assertEquals(years[y], signedYear(first));
            assertEquals(lengths[y], first.getLength(3));

            double start = first.getMartianDate();
            int sols = 0;
            int solsInMonth = 0;
            int monthId = 200;

            // Steps one sol at a time from the first sol until the signed year changes, counting
            // sols in the year and in the current month.
            for (MarsCalendar m = first; signedYear(m) == years[y];
                 m.setMartianDate(start + sols))
            {
                if (m.getComponent(2) != monthId)
                {
                    // When the month id changes, the sols counted must equal the month's stated
                    // length, and ids must rise by exactly one.
                    assertEquals("month " + monthId, solsInMonth, date(years[y], monthId, 1).getLength(4));
                    assertEquals(monthId + 1, m.getComponent(2));
                    monthId++;
                    solsInMonth = 0;
                }

                double before = m.getMartianDate();
                assertEquals(++solsInMonth, m.getComponent(4));
                m.refresh();
                // Rebuilding the date from its components must reproduce it within 1e-9 of a sol.
                assertEquals(before, m.getMartianDate(), 1e-9);
                sols++;
            }

            // The last month reached is 223, so a year holds the 24 ids from 200.
            assertEquals(223, monthId);
            assertEquals(solsInMonth, date(years[y], 223, 1).getLength(4));
            assertEquals(lengths[y], sols);
        }
    }

    @Test
    public void leapYearRules()
    {
        int[] years = {2, 3, 10, 100, 200, 500, -1, -2};
        int[] lengths = {668, 669, 669, 668, 668, 669, 668, 669};
        MarsCalendar m = new MarsCalendar();

        for (int j = 0; j < years.length; j++)
        {
            m.setComponent(1, years[j]);
            // Only the year is set, so getLength(3) must depend on component 1 alone.
            assertEquals("year " + years[j], lengths[j], m.getLength(3));
        }
    }

    @Test
    public void addMovesByFieldAndSkipsYearZero()
    {
        // Years skip zero: one year after -1 is 1, and one year back from 1 is -1.
        MarsCalendar m = date(-1, 204, 28);
        m.add(1, 1);
        assertEquals(1, signedYear(m));
        assertEquals(204, m.getComponent(2));
        m.add(1, -1);
        assertEquals(-1, signedYear(m));

        m.add(2, 1);
        assertEquals("Juno", m.getName(2));
        // Sol 28 does not fit Juno, so it is clamped to 27, and it stays 27 on later month steps.
        assertEquals(27, m.getComponent(4));
        m.add(2, 1);
        assertEquals(206, m.getComponent(2));
        assertEquals(27, m.getComponent(4));
        m.add(2, -2);
        assertEquals(204, m.getComponent(2));
        assertEquals(27, m.getComponent(4));

        m = date(-1, 223, 3);
        // A month step from 223 wraps to 200 of the next year, here from -1 to 1, and stepping
        // back undoes it.
        m.add(2, 1);
        assertEquals(1, signedYear(m));
        assertEquals(200, m.getComponent(2));
        m.add(2, -1);
        assertEquals(-1, signedYear(m));
        assertEquals(223, m.getComponent(2));

        double start = m.getMartianDate();
        // Components 4 and 8 both step whole sols, so +30 then -30 returns to the start.
        m.add(4, 30);
        assertEquals(start + 30, m.getMartianDate(), 1e-9);
        m.add(8, -30);
        assertEquals(start, m.getMartianDate(), 1e-9);
        // Adding 90 to component 21 moves the date by 90 / 1440 = 0.0625 sol, leaving components
        // 20 and 21 at 7 and 30.
        m.add(21, 90);
        assertEquals(start + 0.0625, m.getMartianDate(), 1e-9);
        assertEquals(7, m.getComponent(20));
        assertEquals(30, m.getComponent(21));
        // Adding to component 0 leaves the date where it was.
        m.add(0, 5);
        assertEquals(start + 0.0625, m.getMartianDate(), 1e-9);
    }

    @Test
    public void setComponentRejectsYearZeroAndUnknownMonths()
    {
        MarsCalendar m = date(5, 200, 1);

        // Year 0 and month ids just outside 200..223 throw, and the failed call leaves the year
        // and month unchanged.
        for (int[] bad : new int[][] {{1, 0}, {2, 199}, {2, 224}})
        {
            try
            {
                m.setComponent(bad[0], bad[1]);
                fail("accepted " + bad[1]);
            }
            catch (ArrayIndexOutOfBoundsException expected)
            {
            }
        }

        assertEquals(5, signedYear(m));
        assertEquals(200, m.getComponent(2));
    }

    @Test
    public void weekdaysFollowTheSolCount()
    {
        MarsCalendar m = new MarsCalendar();
        // Eight consecutive sols wrap the seven names, so the first and last are both Erday.
        String[] names = {"Erday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday", "Monday", "Erday"};

        for (int j = 0; j < names.length; j++)
        {
            m.setMartianDate(1721427.5 + j);
            assertEquals(names[j], m.getName(5));
        }
    }

    @Test
    public void timeScalesConvertBothWays()
    {
        // 1.02749125 Earth days after 1721424.0 make one Mars day. That starting point maps to
        // itself exactly, and converting there and back returns the Earth day.
        assertEquals(1721425.0, MarsCalendar.toMarsTime(1721424.0 + 1.02749125), 1e-9);
        assertEquals(2451545.5, MarsCalendar.toEarthTime(MarsCalendar.toMarsTime(2451545.5)), 1e-9);
        assertEquals(1721424.0, MarsCalendar.toMarsTime(1721424.0), 0.0);
    }
}
