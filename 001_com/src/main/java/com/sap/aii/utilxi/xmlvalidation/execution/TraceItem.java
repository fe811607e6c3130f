/*
 * An unchangeable trace entry holding a TraceLevel, an application-message flag and the text. An
 * error's stack trace is folded into the text at construction, so no Throwable is kept.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.io.Serializable;

public final class TraceItem implements Serializable {

	private static final long serialVersionUID = 9245L;

	private static final String SEPARATOR =
		System.getProperty("line.separator");

	private final TraceLevel level;

	private final String message;
	private final boolean isApplicationMessage;

	TraceItem(
		final TraceLevel level,
		final boolean isApplicationMessage,
		final String message,
		final Throwable e) {
		this.level = level;
		this.isApplicationMessage = isApplicationMessage;

		if (e == null) {
			this.message = message;
		} else {
			// Message and stack trace are joined by the platform line separator; a null message
			// becomes "null" in this concatenation.
			this.message =
				message + SEPARATOR + ExceptionUtil.getStacktrace(e);
		}
	}

	/**
	 * @return Returns the level.
	 */
	public TraceLevel getLevel() {
		return level;
	}

	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return Returns the isApplicationMessage.
	 */
	public boolean isApplicationMessage() {
		return isApplicationMessage;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		final StringBuffer item = new StringBuffer("[");
		// Output is "[LEVEL] text", e.g. "[DEBUG] Schema x not found."; a null message, possible
		// only without an error, yields "[DEBUG] ".
		item.append(level.toString()).append("] ");
		final String m = message;
		if (m != null)
			item.append(m);
		return item.toString();
	}

}
