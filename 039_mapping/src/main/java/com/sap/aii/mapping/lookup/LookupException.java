/*
 * Lookup failure with a flag for whether it is recoverable, besides message and cause. The
 * no-argument constructor passes a null message and leaves the flag false.
 */
package com.sap.aii.mapping.lookup;

import com.sap.aii.mapping.api.StreamTransformationException;

public class LookupException
extends StreamTransformationException {
	
	private static final long serialVersionUID = 420L;
    private boolean isRecoverable = false;
	
    public LookupException() {
    	super(null);
	}

	public LookupException(String message, boolean recoverable) {
    	super(message);
        isRecoverable = recoverable;
	}

	public LookupException(String message, Throwable cause, boolean recoverable) {
		super(message, cause);
		isRecoverable = recoverable;
	}
	
	public LookupException(Throwable cause, boolean recoverable) {
		super(null, cause);
		isRecoverable = recoverable;
	}
  
}
