/*
 * Type-safe enumeration of three automation states, MANUAL, SCHEDULER and WEBSERVICE. Each is a
 * single shared constant that carries its text. toString returns that text and valueOf maps it
 * back, so the text round-trips to the same constant.
 */
package com.sap.aii.af.service.administration.monitoring;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;

public class AutomationState {

	private static final String _MANUAL = "MANUAL";
	private static final String _SCHEDULER = "SCHEDULER";
	private static final String _WEBSERVICE = "WEBSERVICE";

	public static final AutomationState MANUAL = new AutomationState(_MANUAL);
	public static final AutomationState SCHEDULER = new AutomationState(
			_SCHEDULER);
	public static final AutomationState WEBSERVICE = new AutomationState(
			_WEBSERVICE);

	private String text_;

	private AutomationState(String text) {
		this.text_ = text;
	}

	public String toString() {
		return this.text_;
	}

	/**
	 * Comparison is exact and case-sensitive. Null throws NullPointerException, and any other
	 * unmatched text throws IllegalArgumentException.
	 */
	public static AutomationState valueOf(String automationState) {
		if (automationState == null) {
			throw new NullPointerException("Argument was null");
		} else if (automationState.equals(_MANUAL)) {
			return MANUAL;
		} else if (automationState.equals(_SCHEDULER)) {
			return SCHEDULER;
		} else if (automationState.equals(_WEBSERVICE)) {
			return WEBSERVICE;
		} else {
			throw new IllegalArgumentException(
					"Unknown automationState string: " + automationState);
		}
	}

	/**
	 * Maps the stored text to the matching shared constant and wraps any failure in
	 * InvalidObjectException.
	 */
	protected Object readResolve() throws ObjectStreamException {
		try {
			return valueOf(this.text_);
		} catch (Exception e) {
			throw new InvalidObjectException("Invalid value: "
					+ this.text_);
		}
	}
}
