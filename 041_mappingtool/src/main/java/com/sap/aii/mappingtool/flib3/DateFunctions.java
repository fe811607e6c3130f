/*
 * Date comparison and difference functions on date strings. Each builds one SimpleDateFormat per
 * pattern parameter from the Container, applies the optional calend_* settings via
 * setCalendarProperties, parses the inputs, then compares them or formats their distance. A
 * ParseException is rethrown as a BaseRuntimeException, so a malformed date aborts the call.
 * CurDate and DateTransformer reuse setCalendarProperties through a CalendContainer over their own
 * parameters.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.Container;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFunctions {

    /**
     * The first string is parsed with iform and the second with oform; the result is "true" only
     * when the first instant is strictly earlier, so equal instants give "false".
     */
    public String dateBefore(String first, String second, Container container) {
        SimpleDateFormat iFormat = new SimpleDateFormat((String) container.getParameter("iform")); //$NON-NLS-1$
        SimpleDateFormat oFormat = new SimpleDateFormat((String) container.getParameter("oform")); //$NON-NLS-1$

        setCalendarProperties(iFormat, container);
        setCalendarProperties(oFormat, container);
        try {
            Date date1 = iFormat.parse(first);
            Date date2 = oFormat.parse(second);
            return Bool.toString(date1.before(date2));
        } catch (ParseException ex) {
            throw new BaseRuntimeException(ex);
        }
    }

    /**
     * Mirrors dateBefore with Date.after; equal instants again give "false".
     */
    public String dateAfter(String first, String second, Container container) {
        SimpleDateFormat iFormat = new SimpleDateFormat((String) container.getParameter("iform")); //$NON-NLS-1$
        SimpleDateFormat oFormat = new SimpleDateFormat((String) container.getParameter("oform")); //$NON-NLS-1$

        setCalendarProperties(iFormat, container);
        setCalendarProperties(oFormat, container);
        try {
            Date date1 = iFormat.parse(first);
            Date date2 = oFormat.parse(second);
            return Bool.toString(date1.after(date2));
        } catch (ParseException ex) {
            throw new BaseRuntimeException(ex);
        }
    }

    public String compareDates(String first, String second, Container container) {
        SimpleDateFormat iFormat = new SimpleDateFormat((String) container.getParameter("iform")); //$NON-NLS-1$
        SimpleDateFormat oFormat = new SimpleDateFormat((String) container.getParameter("oform")); //$NON-NLS-1$

        setCalendarProperties(iFormat, container);
        setCalendarProperties(oFormat, container);
        try {
            Date date1 = iFormat.parse(first);
            Date date2 = oFormat.parse(second);
            // Date.compareTo yields -1, 0 or 1; widened to double, the whole number prints through
            // Arithm.toString without a fraction, e.g. "-1".
            return Arithm.toString(date1.compareTo(date2));
        } catch (ParseException ex) {
            throw new BaseRuntimeException(ex);
        }
    }
    /**
     * A helper function that takes a DateFormat and sets the calendar properties
     * that was given by calend_* parameters to that DateFormat.
     */
    public static void setCalendarProperties(final DateFormat format, final Container container){
        // getCalendar returns the format's own calendar, so these settings change how this format
        // parses and formats.
        final Calendar calend = format.getCalendar();
        final String fd = (String) container.getParameter("calend_fd"); //$NON-NLS-1$
        final String md = (String) container.getParameter("calend_md"); //$NON-NLS-1$
        final String le = (String) container.getParameter("calend_le"); //$NON-NLS-1$
        // Each setting applies only when its parameter is present; calend_fd and calend_md must be
        // integers or Integer.parseInt throws NumberFormatException.
        if(fd!=null){
            calend.setFirstDayOfWeek(Integer.parseInt(fd));
        }
        if(md!=null){
            calend.setMinimalDaysInFirstWeek(Integer.parseInt(md));
        }
        // Boolean.valueOf yields true only for "true" in any case, so any other value switches the
        // calendar to strict parsing that rejects out-of-range fields such as month 13.
        if(le!=null){
            calend.setLenient(Boolean.valueOf(le).booleanValue());
        }
    }


    /**
     * Parses the first date with iform and the second with jform, takes the
     * absolute difference of their milliseconds as a Date
     * and formats that Date with the given oform.
     */
    public String distanceBetweenDates(String first, String second, Container container){
        SimpleDateFormat iFormat = new SimpleDateFormat((String) container.getParameter("iform")); //$NON-NLS-1$
        SimpleDateFormat jFormat = new SimpleDateFormat((String) container.getParameter("jform")); //$NON-NLS-1$
        SimpleDateFormat oFormat = new SimpleDateFormat((String) container.getParameter("oform")); //$NON-NLS-1$

        setCalendarProperties(iFormat, container);
        setCalendarProperties(jFormat, container);
        setCalendarProperties(oFormat, container);
        try {
            // The order of the two inputs does not matter, since the difference is taken as an
            // absolute value.
            final Date date1 = iFormat.parse(first);
            final Date date2 = jFormat.parse(second);
            // get milliseconds between two given dates
            final long dist = Math.abs(date2.getTime() - date1.getTime());
            // create new date out of the dist
            final Date distDate = new Date(dist);
            // The distance is read as an instant after the epoch, so dates 90 minutes apart give
            // 5400000 ms and a pattern HH:mm shows 01:30 only when the format's time zone is UTC.
            final String date = oFormat.format(distDate);
            return date;
        } catch (ParseException ex) {
            throw new BaseRuntimeException(ex);
        }
    }



}
