/*
 * Exception type carrying either a plain text message or a BabelMessage, optionally with a
 * severity Level, an assistance message and a root cause. Every constructor only forwards its
 * arguments to the matching BaseException constructor, so message, severity and cause handling all
 * live in BaseException.
 */
package com.sap.aii.ib.gui.script;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.Serializable;

public class CancelException extends BaseException implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable between builds as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 42L;

	public CancelException() {
		super();
	}

	public CancelException(java.lang.Throwable rootCause) {
		super(rootCause);
	}

	public CancelException(java.lang.String msg) {
		super(msg);
	}

	public CancelException(java.lang.String msg, java.lang.Throwable rootCause) {
		super(msg, rootCause);
	}

	public CancelException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public CancelException(Level severity, BabelMessage babelMessage) {
		super(severity, babelMessage);
	}

	public CancelException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage) {
		super(severity, babelMessage, assistanceMessage);
	}

	public CancelException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}

}
