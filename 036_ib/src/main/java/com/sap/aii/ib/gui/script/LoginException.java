/*
 * Exception raised by ScriptServer when the auth string given to ping or open fails
 * ScriptUtil.checkHash, or when that check throws NoSuchAlgorithmException. ScriptClient catches
 * it apart from ScriptException. Each constructor only forwards its arguments (plain message,
 * BabelMessage, severity, assistance message or root cause) to the matching BaseException
 * constructor.
 */
package com.sap.aii.ib.gui.script;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.Serializable;

public class LoginException extends BaseException implements Serializable {

	private static final long serialVersionUID = 42L;

	public LoginException() {
		super();
	}

	public LoginException(java.lang.Throwable rootCause) {
		super(rootCause);
	}

	public LoginException(java.lang.String msg) {
		super(msg);
	}

	public LoginException(java.lang.String msg, java.lang.Throwable rootCause) {
		super(msg, rootCause);
	}

	public LoginException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public LoginException(Level severity, BabelMessage babelMessage) {
		super(severity, babelMessage);
	}

	public LoginException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage) {
		super(severity, babelMessage, assistanceMessage);
	}

	public LoginException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}

}
