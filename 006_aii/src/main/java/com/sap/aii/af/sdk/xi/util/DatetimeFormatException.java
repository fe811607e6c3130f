package com.sap.aii.af.sdk.xi.util;

/**
 * An exception modelling an invalid format of a Datetime
 * @see Datetime
 */
@SuppressWarnings("serial")
public class DatetimeFormatException extends Exception {

    /** constructs a new exception object */
    public DatetimeFormatException(){
    }

    /** constructs a new exception object with a specified message */
    public DatetimeFormatException(String msg){
        super(msg);
    }

}
