package com.sap.aii.rwb.util.tableconfig;

/**
 * This exception is thrown, if a table layout cannot be stored because
 * the same layout is already stored.
 */
public class DuplicatedLayoutException extends Exception {

    public DuplicatedLayoutException(Throwable cause) {
        super(cause);
    }
    
    public DuplicatedLayoutException(String message) {
        super(message);
    }
 
    public DuplicatedLayoutException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * The cause's own text is appended so that a log line built from toString alone still shows
     * why the save failed; with no cause the text equals that of Exception.
     */
    public String toString() {
        String s = super.toString();
        if (getCause() != null) {
            s += " Cause: " + getCause().toString();
        }
        return s;
    }

}
