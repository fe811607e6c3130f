/*
 * Wraps any exception in a UtilException by passing it to the superclass constructor.
 */
package com.sap.engine.messaging.impl.util.tx;

import com.sap.aii.af.service.util.UtilException;

/**
 * Wrapper for exceptions. 
 */
public class TxException extends UtilException{
    
    public TxException(Exception e) {
        super(e);
    }
}
