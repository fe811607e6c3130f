package com.sap.aii.mapping.api;

/**
 * The trace a mapping program writes its messages to. The runtime or the test environment
 * supplies the implementation through {@link AbstractHelper#getTrace()}.
 */
public abstract class AbstractTrace {

	/** Adds a message for the user at information level. */
	public abstract void addInfo(String message);

	/** Adds a warning for the user. */
	public abstract void addWarning(String message);

	/** Adds a debug message. */
	public abstract void addDebugMessage(String message);

	/**
	 * Adds a warning together with the exception that caused it; the exception's text is
	 * appended to the message.
	 */
	public void addWarning(String message, Throwable cause) {
		// A null cause leaves the message unchanged; otherwise the cause's toString follows after
		// ": ".
		addWarning(cause == null ? message : message + ": " + cause);
	}

	/**
	 * Tells whether the messages are kept (for example in test mode); a plain trace keeps none.
	 */
	public boolean isLogging() {
		// Traces that keep their messages override this.
		return false;
	}
}
