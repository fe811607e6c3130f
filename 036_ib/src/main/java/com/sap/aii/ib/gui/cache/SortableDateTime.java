package com.sap.aii.ib.gui.cache;

import java.sql.Timestamp;
import java.text.DateFormat;

/**
 * Encapsulates a Timestamp so that it can be sorted and displayed in short date/time format.
 */
public final class SortableDateTime
    implements Comparable
{
    /**
     * Timestamps not after this reference are displayed as an empty string.
     */
    private static final Timestamp longAgo =
        Timestamp.valueOf("1970-01-02 00:00:00.000000000");

    /**
     * This string is displayed when the timestamp is not after the reference timestamp.
     */

    private static final String zeroDateTimeShort = "";

    /**
     * DateFormat is not thread-safe and this instance is shared, so formatting must stay on one
     * thread such as the event thread.
     */
    private static final DateFormat dateTimeFormatShort =
        DateFormat.getDateTimeInstance(
            DateFormat.SHORT,
            DateFormat.SHORT);

    private Timestamp timestamp;

    public SortableDateTime(Timestamp _timestamp)
    {
        timestamp = _timestamp;
    }

    /**
     * Returns the timestamp
     */
    Timestamp getTimestamp()
    {
        return timestamp;
    }

    public String toString()
    {
        // Timestamps up to the first day after the epoch are shown as empty, treating them as
        // unset; a null timestamp throws NullPointerException.
        return (timestamp.after(longAgo)
            ? dateTimeFormatShort.format(timestamp)
                : zeroDateTimeShort);
    }

    /**
     * Throws ClassCastException for other types, and orders by the raw timestamp even when the
     * displayed text is empty.
     */
    public int compareTo(Object anotherObject) {
        return this.timestamp.compareTo(((SortableDateTime) anotherObject).getTimestamp());
    }

}
