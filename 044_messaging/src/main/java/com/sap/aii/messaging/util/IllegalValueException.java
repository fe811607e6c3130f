package com.sap.aii.messaging.util;

/**
 ** The <code>Exception</code>
 ** thrown when a value is not allowed.
 **
 */
public class IllegalValueException extends Exception {
    /**
     * Checked exception; the message is passed straight to Exception.
     */
    public IllegalValueException(String s) {
        super(s);
    }
}
