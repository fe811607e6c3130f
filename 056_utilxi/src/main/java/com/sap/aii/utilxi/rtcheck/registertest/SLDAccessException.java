package com.sap.aii.utilxi.rtcheck.registertest;

/**
 * This exception will be thrown in the event of an unexpected case while 
 * performing SLD (System Landscape Directory) registration or getting 
 * application data from the SLD.
 */
public class SLDAccessException extends Exception {

    /** 
     * Empty constructor.
     */
    public SLDAccessException() {
    }

    /**
     * Constructs a <code>SLDAccessException</code> with the given detail message.
     * 
     * @param s the detail message
     */
    public SLDAccessException(String s) {
        // Thrown by the SLD service methods. doPost only logs it and still sends the XML response.
        super(s);
    }
    
}
