/*
 * Root of the exceptions raised around property sources; each nested subclass fixes its own
 * message key, so callers pass only a cause or nothing.
 */
package com.sap.aii.utilxi.prop.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * This is the root of the exception class tree thrown by the
 * {@link PropertySource} classes.
 */
public class PropertiesException extends BaseRuntimeException {

	private static final long serialVersionUID = 42L;
	/**
	 * Key prefix; the subclasses append NO_PROPERTIES or NOT_INITIALIZED to form their message.
	 */
	private static final String RB = "com.sap.aii.utilxi.prop.api.rb_all.";


	public PropertiesException(final BabelMessage message) {
		super(message);
	}


	public PropertiesException(final BabelMessage babelMessage, final Throwable rootCause) {
		super(babelMessage, rootCause);
	}

	/**
	 * Raised when no property source could be built, carrying the last failure seen.
	 */
	public static class InitFailed extends PropertiesException {
		private static final long serialVersionUID = 42L;
		public InitFailed(final Throwable e) {
			super(new BabelMessage(RB + "NO_PROPERTIES"), e);
		}
	}

	/**
	 * Carries no root cause, only its fixed message key.
	 */
	public static class NotInitialized extends PropertiesException {
		private static final long serialVersionUID = 42L;
		public NotInitialized() {
			super(new BabelMessage(RB + "NOT_INITIALIZED"));
		}
	}

}
