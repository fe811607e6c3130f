package com.sap.aii.ib.core.auth.acl;

/**
 * Thrown when the requested base could not be found.
 */
public class BaseNotFoundException extends ACLException {

	private static final long serialVersionUID = 420L;
	
	public BaseNotFoundException() {
		// The message carries no parameters, so it gives no detail about which base was missing.
		super(Rb_all.getERROR_BASE_NOT_FOUND());
	}
	
	public BaseNotFoundException(Throwable rootCause) {
		super(Rb_all.getERROR_BASE_NOT_FOUND(), rootCause);
	}
}
