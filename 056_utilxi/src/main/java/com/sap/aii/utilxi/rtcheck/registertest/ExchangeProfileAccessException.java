package com.sap.aii.utilxi.rtcheck.registertest;

/**
 * Thrown if an error occures while reading or writing data from/to the exchange profile.
 *  
 */
public class ExchangeProfileAccessException extends Exception {

    /**
     * Constructor.
     */
    public ExchangeProfileAccessException() {
        super();
    }

    /**
     * Constructor
     * 
     * @param s Exception message.
     */
    public ExchangeProfileAccessException(final String s) {
        super(s);
    }

}
