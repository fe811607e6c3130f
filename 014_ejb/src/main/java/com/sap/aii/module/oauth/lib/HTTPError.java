package com.sap.aii.module.oauth.lib;

/**
 * An authorization server's answer with an HTTP error status that is no OAuth error: the status
 * code, its text and the body.
 */
public class HTTPError extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds 0 when no HTTP status was received at all.
	 */
	private final int code;
	private final String status;
	private final String body;

	public HTTPError(int code, String status, String body) {
		// The message is code and reason phrase, as in "401 Unauthorized"; the body is kept apart.
		super(code + " " + status);
		this.code = code;
		this.status = status;
		this.body = body;
	}

	public int getCode() {
		return code;
	}

	public String getStatus() {
		return status;
	}

	public String getBody() {
		return body;
	}
}
