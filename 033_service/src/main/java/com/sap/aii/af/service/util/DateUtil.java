package com.sap.aii.af.service.util;

import com.sap.aii.af.service.trace.Trace;

import java.util.Calendar;
import java.util.Date;

/**
 * Utility class for date functions.
 *
 */
public class DateUtil {

    private static final String VERSION_ID =
            "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/DateUtil.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    // empty ctor
    private DateUtil() {
    }

    /**
     * This method will compare only the year/month/day components.
     * Returns <code>false</code> if either date is <code>null</code>.
     * @param date1 date to compare
     * @param date2 date to compare
     * @return true in case the dates are equal (up to the Year/month/day components)
     */
    public static final boolean isDatePartEqual(final Date date1, final Date date2) {
        final String SIGNATURE = "isDatePartEqual(Date, Date)";
        TRACE.entering(SIGNATURE, new Object[]{date1, date2});

        boolean result = false;
        if (date1 != null && date2 != null) {
            final Calendar cal1 = dateToCalendar(date1);
            final Calendar cal2 = dateToCalendar(date2);
            // Both calendars use the default time zone and locale, so the same instants can
            // compare differently on hosts with different zones.
            if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
                    && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH))
                    && (cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE))) {
                result = true;
            }
        }

        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }

    /**
     * Utility method that converts a given Date object to a Calendar object.
     * @param date date to convert.
     * @return calendar object.
     */
    public static final Calendar dateToCalendar(final Date date) {
        // The Calendar uses the default time zone and locale; a null date fails in setTime.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }
}
