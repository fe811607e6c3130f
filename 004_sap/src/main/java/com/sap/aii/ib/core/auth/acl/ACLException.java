/*
 * Root of the ACL exception family: each constructor passes its message, either a localizable
 * BabelMessage or plain text, and any cause straight to BaseException.
 */
package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Base exception for errors raised by the access control list handling.
 */
public class ACLException extends BaseException {

	private static final long serialVersionUID = 420L;

	public ACLException(BabelMessage babelMsg, Throwable rootCause) {
		super(babelMsg, rootCause);
	}
	
	public ACLException(BabelMessage babelMsg) {
		super(babelMsg);
	}

	public ACLException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	public ACLException(String msg) {
		super(msg);
	}

	/**
	 * Cause-only form; no ACL message key is attached here.
	 */
	public ACLException(Throwable rootCause) {
		super(rootCause);
	}
}
