/*
 * Carries the unchangeable outcome of one administrative action on a message: a success flag, a
 * code and a text, all fixed at construction.
 */
package com.sap.aii.mdt.server.adapterframework.ws;

import java.io.Serializable;

/** The outcome of an administrative action (resend, cancel, fail) on one message. */
public class AdminActionResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean successful;
	private final String resultCode;
	private final String resultText;

	public AdminActionResult(boolean successful, String resultCode, String resultText) {
		this.successful = successful;
		this.resultCode = resultCode;
		this.resultText = resultText;
	}

	public boolean getSuccessful() {
		return successful;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultText() {
		return resultText;
	}

	/**
	 * Returns null for every instance, since no field holds a source key.
	 */
	public String getSourceMessageKey() {
		return null;
	}
}
