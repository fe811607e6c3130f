package com.sap.aii.utilxi.misc.api;

/**
 * An <code>UnreachableException</code> has to be thrown, if a 
 * "not reachable" piece of code is executed. 
 */
public class UnreachableException extends InternalErrorException {
    /**
     * Create an exception without a reference to an underlying exception.
     * <p>
     * Resource bundle key: UNREACHABLE
     */
    public UnreachableException() {
        // No cause is attached, so the trace ends where the exception is thrown.
        super(new BabelMessage("com.sap.aii.utilxi.misc.api.rb_exception.UNREACHABLE"));
    }
    /**
     * Create exception from caught exception
     * <p>
     * Resource bundle key: UNREACHABLE
     * 
     * @param e
     *            a caught exception
     */
    public UnreachableException(Throwable e) {
        super(new BabelMessage("com.sap.aii.utilxi.misc.api.rb_exception.UNREACHABLE"), e);
    }
}
