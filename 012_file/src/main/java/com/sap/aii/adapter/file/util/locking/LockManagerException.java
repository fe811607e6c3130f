package com.sap.aii.adapter.file.util.locking;

import com.sap.aii.af.lib.util.ChainedException;

/**
 * This class is the standard exceptions thrown by the LockManager class. It 
 * wraps any lower level exceptions.
 */
public class LockManagerException extends ChainedException {

  
    /**
     * Constructors are protected, so only this package or subclasses create these exceptions.
     */
    protected LockManagerException() {
    	super();
    }

  
    protected LockManagerException(String message) {
    	super(message);
    }

  
    protected LockManagerException(String message, Exception cause) {
    	// The cause is kept in the chain so the lower-level locking error stays visible to
    	// callers.
    	super(message, cause);
    }

}  // end public class LockManagerException
