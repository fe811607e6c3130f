/*
 * Mirrors the five constructors of ObjectAccessException, so it can be caught as its own subtype
 * while still reaching handlers of the parent.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Thrown by ObjectAccess for severe errors like connection failures, system
 * errors or unknown TypeID
 */
public class ObjectAccessModificationException extends ObjectAccessException {

	private static final long serialVersionUID = 42L;

	/**
	 * Use other constructors
	 */
	public ObjectAccessModificationException(BabelMessage babelMsg) {
		super(babelMsg);
		setSeverity(Level.FATAL);
	}

	public ObjectAccessModificationException(BabelMessage babelMsg, Level severity) {
		// The parent constructor first sets FATAL, so the caller's level takes effect only through
		// the following setSeverity call.
		super(babelMsg);
		setSeverity(severity);
	}

	public ObjectAccessModificationException(Throwable th) {
		super(th);
		setSeverity(Level.FATAL);
	}

	public ObjectAccessModificationException(Throwable th, Level severity) {
		// As above, the FATAL set by the parent's Throwable constructor is replaced here by the
		// caller's level.
		super(th);
		setSeverity(severity);
	}

	public ObjectAccessModificationException(BabelMessage msg, Exception e) {
		super(msg, e);
		setSeverity(Level.FATAL);
	}
}
