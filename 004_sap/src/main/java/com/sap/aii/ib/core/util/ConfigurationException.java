package com.sap.aii.ib.core.util;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Generic class for configuration exceptions.
 */
public class ConfigurationException extends com.sap.aii.utilxi.misc.api.BaseRuntimeException {
	
	/** Version for Serialization */
	private static final long serialVersionUID = 420L;

	/** Resource bundle for IB common messages */
	private static final String RB = "com.sap.aii.ib.core.util.rb_all.";

	/**
	 * Protected, so outside this package only subclasses construct it. LanguageUtil creates it
	 * directly because it is in the same package.
	 */
	protected ConfigurationException (BabelMessage msg) {
		super(msg);
	}

	/**
	 * Exception indicating that a certain configuration parameter is missing
	 */
	public static class MissingParameter extends ConfigurationException {
		private static final long serialVersionUID = 420L;
		public MissingParameter (String name) {
			super(new BabelMessage(RB+"MISSING_PARAMETER", new Object[]{ name }));
			// Both subclasses attach the same assistance message, which takes no arguments.
			setAssistanceMessage(new BabelMessage(RB+"CONFIG_ASSIST", new Object[]{}));
		}
	}

	/**
	 * Exception indicating that a certain configuration parameter is invalid, e.g. 
	 * @@SSO_HOSTNAME@@
	 * 
	 */
	public static class IllegalParameter extends ConfigurationException {
		private static final long serialVersionUID = 420L;
		public IllegalParameter (String name, String value) {
			// The offending value is passed into the message along with the name.
			super(new BabelMessage(RB+"ILLEGAL_PARAMETER", new Object[]{ name, value }));
			setAssistanceMessage(new BabelMessage(RB+"CONFIG_ASSIST", new Object[]{}));
		}
	}
}
