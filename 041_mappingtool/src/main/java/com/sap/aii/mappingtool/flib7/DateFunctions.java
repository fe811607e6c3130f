package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.CalendarPropertiesValue;
import com.sap.aii.mappingtool.tf7.FunctionException;
import com.sap.aii.mappingtool.tf7.rt.Container;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Built-in functions for dates
 * */
public class DateFunctions {
	/**
	 * Returns <code>true</code> if the first argument's date/time represents an instant that is strictly
	 * earlier than the date/time represented by the second argument; <code>false</code> otherwise.
	 * */
    public String dateBefore(String a, String b, SimpleDateFormat iform,
            SimpleDateFormat oform, CalendarPropertiesValue calend,
            Container container) { 
	setCalendar(iform,calend);
	setCalendar(oform,calend);
	try {
		Date date1 = iform.parse(a);
		// The second argument is parsed with oform, not iform.
		Date date2 = oform.parse(b);
	    return Bool.toString(date1.before(date2));
	} catch (ParseException ex) {
		throw new FunctionException(ex);
	}
    }
	/**
	 * Returns <code>true</code> if the first argument's date/time represents an instant that is strictly
	 * later than the date/time represented by the second argument; <code>false</code> otherwise.
	 * */
    public String dateAfter(String a, String b, SimpleDateFormat iform,
            SimpleDateFormat oform, CalendarPropertiesValue calend,
            Container container) {
    	setCalendar(iform,calend);
    	setCalendar(oform,calend);
    	try {
    		Date date1 = iform.parse(a);
    		Date date2 = oform.parse(b);
            return Bool.toString(date1.after(date2));
    	} catch (ParseException ex) {
    		throw new FunctionException(ex);
    	}
    }
	/**
	 * Returns 0 if both dates are equal, a negative value if the first date is earlier
	 * than the second, and a positive value if it is later.
	 * */
    public String compareDates(String a, String b, SimpleDateFormat iform,
            SimpleDateFormat oform, CalendarPropertiesValue calend,
            Container container) {
	setCalendar(iform,calend);
	setCalendar(oform,calend);
	try {
		Date date1 = iform.parse(a);
		Date date2 = oform.parse(b);
	    // compareTo yields -1, 0 or 1, which print as "-1", "0" and "1".
	    return Arithm.toString(date1.compareTo(date2));//int result is formatted via Arithm.toString(double)
	} catch (ParseException ex) {
		throw new FunctionException(ex);
	}
    }
    
    /**
     * This changes the calendar of the given format in place: the first weekday, the minimal days
     * in the first week, and lenient parsing.
     */
    public static void setCalendar(SimpleDateFormat _format, CalendarPropertiesValue _cp) {
        Calendar c = _format.getCalendar();
        c.setFirstDayOfWeek(_cp.getFirstWeekDay());
        c.setMinimalDaysInFirstWeek(_cp.getMinimalDaysInFirstWeek());
        c.setLenient(_cp.isLenient());
    }
}
