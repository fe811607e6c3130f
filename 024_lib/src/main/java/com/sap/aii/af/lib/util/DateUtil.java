package com.sap.aii.af.lib.util;

import com.sap.aii.af.lib.trace.Trace;

import java.util.Calendar;
import java.util.Date;

/**
 * This class includes util methods for dates.
 */
public class DateUtil {
    private static final String VERSION_ID =
  		"$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/DateUtil.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * No default constructor
     */
    private DateUtil() {}

    /**
     * Compares the date part of the two dates delivered. If the date part is equal, 
     * true will be returned, even if the time part is different. If the date part is 
     * not equal, false will be returned. If one of the two dates is null, false is returned.
     * @param date1 Date 1
     * @param date2 Date 2
     * @return boolean Matching result
     */
    public static final boolean isDatePartEqual(Date date1, Date date2) {
		final String SIGNATURE = "isDatePartEqual(Date, Date)";
		TRACE.entering(SIGNATURE, date1, date2);
	
		boolean result = false;
	
		// A null date on either side gives false, including when both are null.
		if (date1 != null && date2 != null) {
			Calendar cal1 = dateToCalendar(date1);
			Calendar cal2 = dateToCalendar(date2);
		
			// Fields come from the default time zone and locale, so two instants can match in one
			// zone and differ in another.
			if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE)) {
				result = true;
			}
		}
	
		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}

    /**
     * Converts a date into a calendar instance
     * @param date Date
     * @return Calendar associated with that date
     */
    public static final Calendar dateToCalendar(Date date) {
		// A new Calendar is made on every call, so callers may change it freely.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}}
