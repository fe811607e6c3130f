/*
 * Marks an operation failure as an authorization problem; each of the four constructors forwards
 * its text or BabelMessage details, and the cause if given, to the superclass unchanged.
 */
package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Use this exception to communicate an authorization problem.
 */
public class AuthorizationFailedException extends OperationFailedException {
	public AuthorizationFailedException(String details) {
		super(details);
	}
	public AuthorizationFailedException(BabelMessage details) {
		super(details);
	}
	public AuthorizationFailedException(BabelMessage details, Exception e) {
		super(details, e);
	}
	public AuthorizationFailedException(String details, Exception e) {
		super(details,e);
	}
}
