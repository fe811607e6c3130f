package com.sap.aii.utilxi.rtcheck.registertest;

/**
 * This exception will be thrown in the event of an unexpected case while 
 * accessing the secure store.
 */
public class SecureStoreAccessException extends Exception {

    /** 
     * Empty constructor.
     */
    public SecureStoreAccessException() {
    }

    /**
     * Constructs a <code>SecureStoreAccessException</code> with the given detail message.
     * 
     * @param s the detail message
     */
    public SecureStoreAccessException(String s) {
        // Keeps the detail message for getMessage. The empty constructor leaves it null, with no
        // cause.
        super(s);
    }
    
}
