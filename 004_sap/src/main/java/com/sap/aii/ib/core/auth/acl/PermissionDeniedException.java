/*
 * Signals a refused permission; both constructors attach the same ERROR_PERMISSION_DENIED message
 * from Rb_all, and one also keeps a cause.
 */
package com.sap.aii.ib.core.auth.acl;

/**
 * Thrown when a permission is denied.
 */
public class PermissionDeniedException extends ACLException {

	private static final long serialVersionUID = 420L;

	public PermissionDeniedException() {
		super(Rb_all.getERROR_PERMISSION_DENIED());
	}

	public PermissionDeniedException(Throwable rootCause) {
		super(Rb_all.getERROR_PERMISSION_DENIED(), rootCause);
	}
}
