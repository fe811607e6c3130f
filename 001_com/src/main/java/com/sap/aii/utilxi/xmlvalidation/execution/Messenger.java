/*
 * Collects validation messages as TraceItems in a TraceList that callers read after a run. Log
 * levels are mapped onto TraceLevel values before each item is stored.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.log.api.Level;

import java.io.Serializable;

public final class Messenger implements Serializable {

	private static final long serialVersionUID = 245465L;

	private final TraceList trace;

	Messenger(TraceLevel level, int maxItems) {
		trace = new TraceList(maxItems);
	}

	public void addMessage(Level logLevel, final String message) {
	}

	/**
	 * Mapping by integer value: at or below FINE gives DEBUG, above that up to INFO gives INFO,
	 * exactly OFF gives OFF, and anything else gives WARNING.
	 */
	private TraceLevel getTraceLevel(final Level logLevel) {
		if (logLevel.intValue() <= Level.FINE.intValue()) {
			return TraceLevel.DEBUG;
		} else if (logLevel.intValue() <= Level.INFO.intValue()) { //$JL-SWITCH$
			return TraceLevel.INFO;
		} else if (logLevel.intValue() == Level.OFF.intValue()) {
			return TraceLevel.OFF;
		} else {
			return TraceLevel.WARNING;
		}

	}

	public void addMessage(
		final Level logLevel,
		final String message,
		final Throwable error) {
		TraceLevel traceLevel = getTraceLevel(logLevel);
		// Each call appends one item marked as not an application message; TraceItem folds the
		// error's stack trace, if any, into the text.
		trace.add(new TraceItem(traceLevel, false, message, error));

	}

	public boolean isLoggable(final Level level) {
		return false;
	}

	public TraceList getTraceList() {
		return trace;
	}

}
