package com.sap.aii.utilxi.rtcheck.registertest;

/**
 * This exception will be thrown in the event of an unexpected case while 
 * performing an SLD (System Landscape Directory) registration.
 */
public class SLDRegistrationException extends Exception {

    /** 
     * Empty constructor.
     */
    public SLDRegistrationException() {
    }

    /**
     * Constructs a <code>SLDRegistrationException</code> with the given detail message.
     * 
     * @param s the detail message
     */
    public SLDRegistrationException(String s) {
        // Keeps the detail message for getMessage. The empty constructor leaves the message null.
        super(s);
    }

}
