/*
 * Defines the unchecked exception for failed reads and writes of proxy data. Its static createMsg
 * methods build fixed English message texts, and every constructor passes its message,
 * BabelMessage or cause straight on to BaseRuntimeException.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseRuntimeException;

public class DataAccessException extends BaseRuntimeException {

    public static String createMsg_IS_FIXED_ATTRIBUTE() {
        return "Cannot set value of fixed-value attribute";
    }

    public static String createMsg_IS_FIXED_ELEMENT() {
        return "Cannot set value of fixed-value element";
    }

    /**
     * Joins both arguments into one text; for inputs "x" and "y" it gives "Unknown date or time
     * format x; expected y".
     */
    public static String createMsg_UNKNOWN_DATE_OR_TIME_FORMAT(String dateTime,
                                                               String expected) {
        return "Unknown date or time format " + dateTime + "; expected " +
          expected;
    }

    public static String createMsg_UNKNOWN_DATE_TYPE() {
        return "Unknown date type";
    }

    public static String createMsg_UNKNOWN_TIME_TYPE() {
        return "Unknown time type";
    }

    private static final long serialVersionUID = 2009092002L;

    public DataAccessException() {
    }

    public DataAccessException(Throwable rootCause) {
        super(rootCause);
    }

    public DataAccessException(String msg) {
        super(msg);
    }

    public DataAccessException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    public DataAccessException(BabelMessage babelMessage) {
        super(babelMessage);
    }

    public DataAccessException(BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
    }
}
