package com.sap.aii.ib.core.oa;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/** Thrown by ObjectAccess if the user uses a foreign changelist */
public class ChangeListException extends ClientServerException {

	private static final long serialVersionUID = 42L;

	/**
	 * clName and clOwner are never set by any constructor shown and stay null.
	 */
	private String clName = null;

	private String clOwner = null;

	/**
	 * Use other constructors
	 * @param babelMsg
	 */
	public ChangeListException(BabelMessage babelMsg) {
		super(babelMsg);
	}

	public ChangeListException(Throwable th) {
		super(th);
	}
}
