package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * A <code>UnexpectedException</code> has to be thrown, if an "impossible"
 * thing occurs. The clients shall not catch and handle this exception. Thus 
 * this excption must not be declared in the throws clause of the methods.
 * The difference to the generic <code>InternalErrorException</code> is, that
 * it is used to transport an exception that has been caught. It's ment to 
 * wrap an intended "impossible" exception.
 */
public class UnexpectedException extends InternalErrorException {
    
        /** Resource bundle for this exception. */
    private static final String RB = 
        "com.sap.aii.utilxi.misc.api.rb_exception.";
     /**
     * Create exception from given cause of exception and log.
     * <p>
     * Resource bundle key: UNEXPECTED_EXCEPTION
     * 
     * @param e   The exception. This exception should't catched because it's
     *            handling is impossible. 
     * @param log A generic log writer
     */

    public UnexpectedException(Exception e, Logger log){
    	 	// The message is built before logging, so a null log throws only after the cause has
    	 	// been wrapped.
    	 	this(e);
         log.error("Internal error: Caught an unexpected exception", e);
    }

    /**
     * Create exception from given cause of exception.
     * <p>
     * Resource bundle key: UNEXPECTED_EXCEPTION
     * 
     * @param e   The exception. This exception should't catched because it's
     *            handling is impossible. 
     */
    public UnexpectedException(Exception e) {
        
        // The class name and message of the cause fill the message arguments; the cause itself is
        // kept as well.
        super(new BabelMessage(RB + "UNEXPECTED_EXCEPTION", 
                               e.getClass().getName(), e.getMessage()), e);
    }

}
