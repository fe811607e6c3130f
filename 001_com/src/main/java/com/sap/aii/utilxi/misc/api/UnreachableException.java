package com.sap.aii.utilxi.misc.api;

/**
 * <code>UnreachableException</code> signals that code which should be
 * unreachable has been reached.
 */
public class UnreachableException extends InternalErrorException {

	/**
	 * SUID
	 */
	private static final long serialVersionUID = 420;

	/**
	 * Creates a new <code>UnreachableException</code>.
	 */
	public UnreachableException() {
		// Fixed resource key with no parameters; the message carries no detail about the location.
		super(new BabelMessage("com.sap.aii.utilxi.misc.api.rb_exception.UNREACHABLE"));
	}

	/**
	 * Creates a new <code>UnreachableException</code>.
	 * @param throwable a wrapped throwable (can be <code>null</code>)
	 */
	public UnreachableException(Throwable throwable) {
		// Same message as the no-argument form, with the throwable attached as cause.
		super(new BabelMessage("com.sap.aii.utilxi.misc.api.rb_exception.UNREACHABLE"),throwable);
	}
}
