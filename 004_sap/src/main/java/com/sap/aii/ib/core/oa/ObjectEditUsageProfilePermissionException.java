package com.sap.aii.ib.core.oa;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Thrown by ObjectAccess if the user has no permission for the operation for a read-only operation
 */
public class ObjectEditUsageProfilePermissionException extends OaPermissionException {

	private static final long serialVersionUID = 42L;
	
	/**
	 * Use other constructors
	 * @param msg
	 */
	public ObjectEditUsageProfilePermissionException(BabelMessage msg) {
		// Severity stays INFO, inherited from OaPermissionException.
		super(msg);
	}

	public ObjectEditUsageProfilePermissionException(BabelMessage msg, Throwable th) {
		super(msg, th);
	}
}
