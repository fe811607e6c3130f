/*
 * Sends each message to two sinks, an optional Logger and a Messenger, so one call both logs it
 * and records it in the trace. When no Messenger is given a new one is created, so getMessenger
 * never returns null.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;

final class ProgramMessenger {

	private final Messenger messenger;

	ProgramMessenger(final Messenger messenger) {
		if (messenger != null)
			this.messenger = messenger;
		else
			this.messenger = new Messenger(TraceLevel.OFF, 0);
	}

	void addMessage(final Logger logger, final Level logLevel, final String message) {
		if (logger != null)
			logger.log(logLevel, message);
		// The messenger receives the message even when no logger was given.
		messenger.addMessage(logLevel, message);
	}

	void addMessage(
		final Logger logger,
		final Level logLevel,
		final String message,
		final Throwable error) {
		if (logger != null)
			logger.log(logLevel, message, error);
		messenger.addMessage(logLevel, message, error);
	}

	void addMessage(
		final Logger logger,
		final Level logLevel,
		final String message,
		final BaseException error) {
		if (logger != null)
			logger.log(logLevel, message, error);
		// Behaves like the Throwable overload; the error reaches Messenger as a Throwable.
		messenger.addMessage(logLevel, message, error);
	}

	boolean isLoggable(final Logger logger, final Level level) {
		boolean isLoggable = false;
		if (logger != null)
			isLoggable = logger.isLoggable(level);
		// A level counts as loggable when either sink accepts it, and a null logger contributes
		// false.
		return isLoggable || messenger.isLoggable(level);
	}
	/**
	 * @return Returns the messenger.
	 */
	final Messenger getMessenger() {
		return messenger;
	}

}
