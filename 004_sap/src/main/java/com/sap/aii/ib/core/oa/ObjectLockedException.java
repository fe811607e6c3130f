package com.sap.aii.ib.core.oa;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

import java.util.Locale;

/** Thrown by ObjectAccess if the object is locked by another user */
public class ObjectLockedException extends ClientServerException {

	private static final long serialVersionUID = 42L;

	private String lockingUser;

	/**
	 * Use other constructors
	 * @param babelMsg
	 */
	public ObjectLockedException(BabelMessage babelMsg, String lockingUser) {
		super(babelMsg);
		this.lockingUser = lockingUser;
	}

	public ObjectLockedException(Throwable th, String lockingUser) {
		super(th);
		this.lockingUser = lockingUser;
	}

	public String getLockingUser() {
		// Lower-cased with the default locale, so results depend on platform locale; a null
		// lockingUser throws NullPointerException here rather than in the constructor.
		return lockingUser.toLowerCase(Locale.getDefault());
	}
}
