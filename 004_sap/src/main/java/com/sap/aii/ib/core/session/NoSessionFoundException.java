/*
 * Unchecked exception whose message is always the fixed text "No session found".
 */
package com.sap.aii.ib.core.session;

public class NoSessionFoundException extends RuntimeException {

	private static final long serialVersionUID = 420L;

	public NoSessionFoundException() {
		super("No session found");
	}

}
