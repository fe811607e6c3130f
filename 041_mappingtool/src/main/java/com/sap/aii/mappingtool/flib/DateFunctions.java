package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.Context;
import com.sap.aii.utilxi.log.api.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFunctions {

    /** <code>Logger</code> instance. */
    private static final Logger logger = Logger
            .getLogger(DateFunctions.class);

    /**
     * This method compares the first date with the second date and returns
     * the result of the comparison as a number. If the dates provided are not
     * valid the method returns an empty String
     *
     * @param date1  the first date
     * @param date2  the second date
     * @param context  the context
     *
     * @return a negative number, zero or a positive number if date1 is
     *         before, equal to or after date2
     */
    public String compareDates(String date1, String date2, Context context) {
        // The first date is parsed with "iform" and the second with "oform". Both formats are
        // built outside the try, so a bad or missing pattern throws instead of returning "".
        SimpleDateFormat iFormat = new SimpleDateFormat(
                (String) context.getParameter("iform"));
        SimpleDateFormat oFormat = new SimpleDateFormat(
                (String) context.getParameter("oform"));
        try {
            // Parsing is lenient by default, so out-of-range fields roll over instead of failing.
            // Trailing text after a matching prefix is ignored.
            Date dateOne = iFormat.parse(date1);
            Date dateTwo = oFormat.parse(date2);
            // The result is a whole number, so it prints without a fraction, for example "-1".
            return Arithm.toString(dateOne.compareTo(dateTwo));
        } catch (Exception ex) {
            logger.log(ex);
            // Any parse failure, including null input, is logged and yields "" instead of a
            // number.
            return "";
        }
    }

    /**
     * This method returns "true" if the first date is before the second date
     * otherwise it returns "false". If the dates provided are not valid the
     * method returns an empty String
     *
     * @param date1
     *                the first date
     * @param date2  the second date
     * @param context
     *                context
     *
     * @return "true" if date1 is before date2, "false" otherwise
     */
    public String dateBefore(String date1, String date2, Context context) {
        SimpleDateFormat iFormat = new SimpleDateFormat(
                (String) context.getParameter("iform"));
        SimpleDateFormat oFormat = new SimpleDateFormat(
                (String) context.getParameter("oform"));
        try {
            Date dateOne = iFormat.parse(date1);
            Date dateTwo = oFormat.parse(date2);
            // The comparison is strict, so equal dates give "false".
            return Bool.toString(dateOne.before(dateTwo));
        } catch (Exception ex) {
            logger.log(ex);
            return "";
        }
    }

    /**
     * This method returns "true" if the first date is after the second date
     * otherwise it returns "false". If the dates provided are not valid the
     * method returns an empty String
     *
     * @param date1   the first date
     * @param date2   the second date
     * @param context  the context
     *
     * @return "true" if date1 is after date2, "false" otherwise
     */
    public String dateAfter(String date1, String date2, Context context) {
        SimpleDateFormat iFormat = new SimpleDateFormat(
                (String) context.getParameter("iform"));
        SimpleDateFormat oFormat = new SimpleDateFormat(
                (String) context.getParameter("oform"));
        try {
            Date dateOne = iFormat.parse(date1);
            Date dateTwo = oFormat.parse(date2);
            // The comparison is strict, so equal dates give "false".
            return Bool.toString(dateOne.after(dateTwo));
        } catch (Exception ex) {
            logger.log(ex);
            return "";
        }
    }
}
