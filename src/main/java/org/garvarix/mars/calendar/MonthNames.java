/*
 * Names the twelve Earth months in java.util.Calendar.MONTH order, so names[0] is January, and
 * maps each name back to that zero-based index through indexByName.
 */
package org.garvarix.mars.calendar;

import java.util.Hashtable;

public final class MonthNames
{
    /**
     * The month names, indexed by Calendar.MONTH.
     */
    public static final String[] names =
    {
        "January", "February", "March", "April", "May", "June", "July",
        "August", "September", "October", "November", "December"
    };

    /**
     * Retrieves the zero-based Calendar.MONTH index of a month, given its name as a string.
     */
    public static final Hashtable indexByName = new Hashtable();

    static
    {
        for (int j = 0; j < names.length; j++)
        {
            indexByName.put(names[j], new Integer(j));
        }
    }
}
