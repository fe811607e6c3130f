/*
 * Exception for failures of the script link. ScriptServer.open uses it to wrap an interrupted or
 * failed event-thread call and any ExecuteException from opening the object. The factories use it
 * to wrap stream, RMI export and Web Start lookup errors. All eight constructors only forward to
 * BaseException.
 */
package com.sap.aii.ib.gui.script;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.Serializable;

public class ScriptException extends BaseException implements Serializable {

	private static final long serialVersionUID = 42L;

	public ScriptException() {
		super();
	}

	public ScriptException(java.lang.Throwable rootCause) {
		super(rootCause);
	}

	public ScriptException(java.lang.String msg) {
		super(msg);
	}

	public ScriptException(java.lang.String msg, java.lang.Throwable rootCause) {
		super(msg, rootCause);
	}

	public ScriptException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public ScriptException(Level severity, BabelMessage babelMessage) {
		super(severity, babelMessage);
	}

	public ScriptException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage) {
		super(severity, babelMessage, assistanceMessage);
	}

	public ScriptException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}

}
