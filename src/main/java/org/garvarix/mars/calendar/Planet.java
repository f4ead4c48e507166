/*
 * Names the two planets as enum constants; copyValues returns a cloned array of them.
 */
package org.garvarix.mars.calendar;

public enum Planet
{
    EARTH, MARS;

    public static Planet[] copyValues()
    {
        return values().clone();
    }
}
