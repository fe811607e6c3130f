package com.sap.aii.alert.service.api.log;

import com.sap.aii.af.service.alerting.ErrorInfo;

/**
 * One entry of the alert processing log: what became of an alert (its text with parameters), when,
 * in which component, and the alert's data.
 */
public class AlertLogEntry {

	private final long time;
	private final String componentName;
	private final String text;
	private final String[] params;
	private final ErrorInfo alertData;

	/**
	 * The log passes the time in milliseconds since the epoch.
	 */
	public AlertLogEntry(long time, String componentName, ErrorInfo alertData, String text, String... params) {
		this.time = time;
		this.componentName = componentName;
		this.alertData = alertData;
		this.text = text;
		// The array is stored as passed, and getParams returns that same array.
		this.params = params;
	}

	public long getTime() {
		return time;
	}

	public String getComponentName() {
		return componentName;
	}

	public String getText() {
		return text;
	}

	public String[] getParams() {
		return params;
	}

	public ErrorInfo getAlertData() {
		return alertData;
	}
}
