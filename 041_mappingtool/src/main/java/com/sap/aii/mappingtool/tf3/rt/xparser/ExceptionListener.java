package com.sap.aii.mappingtool.tf3.rt.xparser;

/**
 *  Allows an exception listener to handle the exceptions in the parsing thread
 *  by own mechanism.
 */
public interface ExceptionListener {
    
    /**
     * Called when an exception appears.
     * @param _t Exception
     */
    void exceptionOccured(Throwable _t);
}
