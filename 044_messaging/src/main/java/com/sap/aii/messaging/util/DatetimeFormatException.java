package com.sap.aii.messaging.util;

/**
 * An exception that gets thrown when the Datetime is found to be
 * of invalid format during construction.
 *
 */
public class DatetimeFormatException extends Exception {
    /**
     * This is thrown by the Datetime string constructor for null or badly formatted input.
     */
    public DatetimeFormatException() {
    }

    public DatetimeFormatException(String msg) {
        super(msg);
    }
}
