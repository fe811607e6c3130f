package com.sap.aii.af.service.cpa;

import java.io.Serializable;

/**
 * CPAException is thrown from CPA Interface methods to indicate
 * that an Exception or Error occured while accessing CPA objects;
 * 
 */
public class CPAException extends Exception implements Serializable {

    /**
     * Kept fixed to stay compatible with already serialized exceptions.
     */
    private static final long serialVersionUID = 42L;

    /**
      * Creates a new CPAException object without any other detail exception.
      * @param message A detail message.
      */
    public CPAException(String message) {
        // No cause is set.
        super(message);
    }

    /**
      * Creates a new CPAException object with another detail exception.
      * @param message A detail message.
      * @param ex The detail exception.
      */
    public CPAException(String message, Exception ex) {
        // ex becomes the cause, so its stack trace is kept in the chain.
        super(message, ex);
    }
    
}
