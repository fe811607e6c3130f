package com.sap.aii.af.service.cpa;

/**
 * This is thrown when a CPA Object cannot be found.
 * 
 */
public class CPAObjectNotFoundException extends CPAException {
    /**
     * Kept fixed to stay compatible with already serialized exceptions.
     */
    private static final long serialVersionUID = 42L;

    /**
     * Creates a new CPAObjectNotFoundException object without any other detail exception.
     * @param message A detail message.
     */
    public CPAObjectNotFoundException(String message) {
        // Subclass of CPAException, so catch blocks for CPAException also catch this.
        super(message);
    }

    /**
     * Creates a new CPAObjectNotFoundException object with another detail exception.
     * @param message A detail message.
     * @param ex The detail exception.
     */
    public CPAObjectNotFoundException(String message, Exception ex) {
        // ex becomes the cause of the chain.
        super(message, ex);
    }

}
