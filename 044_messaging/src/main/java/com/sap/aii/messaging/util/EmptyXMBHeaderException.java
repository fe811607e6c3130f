package com.sap.aii.messaging.util;

/** 
 * An exception that gets thrown when there is an empty value in
 * a mandatory field.
 * 
 *
 */
public class EmptyXMBHeaderException extends Exception {
    /**
     * This marks a mandatory field whose value is empty.
     */
    public EmptyXMBHeaderException() { 
    }

    public EmptyXMBHeaderException(String s) {
        super(s);
    }
}
