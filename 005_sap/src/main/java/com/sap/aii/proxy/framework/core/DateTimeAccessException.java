/*
 * Carries the date, time or dateTime string that could not be handled alongside the usual message
 * or cause. Each constructor passes its message arguments on to DataAccessException and keeps that
 * string for getDateTime. The static builders produce the message texts, each in a form with and a
 * form without the expected format.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.misc.api.BabelMessage;

public class DateTimeAccessException extends DataAccessException {

    public static String createMsg_IS_INCOMPATIBLE_DATE(String date) {
        return "Date data " + date + " has incompatible format";
    }

    public static String createMsg_IS_INCOMPATIBLE_TIME(String time) {
        return "Time data " + time + " has incompatible format";
    }

    public static String createMsg_IS_INCOMPATIBLE_DATETIME(String dateTime) {
        return "DateTime data " + dateTime + " has incompatible format";
    }

    public static String createMsg_IS_INCOMPATIBLE_DATE(String date,
                                                        String expected) {
        return "Date data " + date + " has incompatible format; expected " +
          expected;
    }

    public static String createMsg_IS_INCOMPATIBLE_TIME(String time,
                                                        String expected) {
        return "Time data " + time + " has incompatible format; expected " +
          expected;
    }

    public static String createMsg_IS_INCOMPATIBLE_DATETIME(String dateTime,
                                                            String expected) {
        return "DateTime data " + dateTime + " has incompatible format; expected " +
          expected;
    }

    /**
     * The value that failed, stored separately from the message so handlers can read it directly.
     */
    private String dateTime = null;

    public String getDateTime() {
        return dateTime;
    }

    /**
     * The single String here is the failing value, not a message, so this exception has no message
     * text; use the two-String constructor to supply one.
     */
    public DateTimeAccessException(String dateTime) {
        this.dateTime = dateTime;
    }

    public DateTimeAccessException(Throwable rootCause, String dateTime) {
        super(rootCause);
        this.dateTime = dateTime;
    }

    public DateTimeAccessException(String msg, String dateTime) {
        super(msg);
        this.dateTime = dateTime;
    }

    public DateTimeAccessException(String msg, Throwable rootCause,
                                   String dateTime) {
        super(msg, rootCause);
        this.dateTime = dateTime;
    }

    public DateTimeAccessException(BabelMessage babelMessage, String dateTime) {
        super(babelMessage);
        this.dateTime = dateTime;
    }

    public DateTimeAccessException(BabelMessage babelMessage,
                                   Throwable rootCause, String dateTime) {
        super(babelMessage, rootCause);
        this.dateTime = dateTime;
    }
}
