/*
 * Reports severe object-access failures, wrapping a resource-bundle message, a cause, or both.
 * Constructors without a Level argument set severity FATAL; the two that take one apply the
 * caller's level instead.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * Thrown by ObjectAccess for severe errors like connection failures, system
 * errors or unknown TypeID
 */
public class ObjectAccessException extends ClientServerException {

	private static final long serialVersionUID = 42L;

	/**
	 * Use other constructors
	 */
	public ObjectAccessException(BabelMessage babelMsg) {
		super(babelMsg);
		setSeverity(Level.FATAL);
	}

	/**
	 * The level is applied after super, so it is the one the new instance carries.
	 */
	public ObjectAccessException(BabelMessage babelMsg, Level severity) {
		super(babelMsg);
		setSeverity(severity);
	}

	public ObjectAccessException(Throwable th) {
		super(th);
		setSeverity(Level.FATAL);
	}

	public ObjectAccessException(Throwable th, Level severity) {
		super(th);
		setSeverity(severity);
	}

	public ObjectAccessException(BabelMessage msg, Exception e) {
		super(msg, e);
		setSeverity(Level.FATAL);
	}
}
