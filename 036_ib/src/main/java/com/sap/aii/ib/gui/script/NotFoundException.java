/*
 * Exception type that accepts the same constructor forms as the other exceptions in this package:
 * a plain message, a BabelMessage, a severity Level, an assistance message or a root cause. It
 * passes each straight to the matching BaseException constructor without adding state of its own,
 * and its fixed serialVersionUID keeps the serialized form stable across builds.
 */
package com.sap.aii.ib.gui.script;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.Serializable;

public class NotFoundException extends BaseException implements Serializable {

	private static final long serialVersionUID = 42L;

	public NotFoundException() {
		super();
	}

	public NotFoundException(java.lang.Throwable rootCause) {
		super(rootCause);
	}

	public NotFoundException(java.lang.String msg) {
		super(msg);
	}

	public NotFoundException(java.lang.String msg, java.lang.Throwable rootCause) {
		super(msg, rootCause);
	}

	public NotFoundException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public NotFoundException(Level severity, BabelMessage babelMessage) {
		super(severity, babelMessage);
	}

	public NotFoundException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage) {
		super(severity, babelMessage, assistanceMessage);
	}

	public NotFoundException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}

}
