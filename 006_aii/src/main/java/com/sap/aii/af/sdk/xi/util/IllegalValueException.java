package com.sap.aii.af.sdk.xi.util;

/**This exception is thrown if parameters values are not in a legal range
 */
public class IllegalValueException extends Exception {
    /**
     * Checked exception carrying only a message.
     */
    public IllegalValueException(String msg) {
        super(msg);
    }
}
