package com.sap.aii.af.service.util.dispatch;

import java.io.IOException;

/**
 * This exception is thrown by the <code>DispatchingService</code> Stateless bean
 * in case an exception occurs processing the dispatching of a message.
 */
public class DispatchingException extends IOException {
	/**
	 * Extends IOException, so callers that handle IOException also catch dispatching failures.
	 */
	public DispatchingException() {
	}

	public DispatchingException(String s) {
		super(s);
	}
}
