package com.sap.aii.module.oauth.lib;

/**
 * An error answer of an OAuth 2.0 authorization server (RFC 6749, section 5.2): the error code,
 * its description and the URI of a page about it ("" when the server names none).
 */
public class OAuthError extends Exception {

	private static final long serialVersionUID = 1L;

	private final String error;
	private final String errorDescription;
	private final String errorUri;

	public OAuthError(String error, String errorDescription, String errorUri) {
		// The message uses the raw arguments, so a null description appears as "null" there while
		// its getter returns "".
		super(error + ": " + errorDescription);
		this.error = error;
		// Null becomes "", so callers of the getters need no null check.
		this.errorDescription = errorDescription == null ? "" : errorDescription;
		this.errorUri = errorUri == null ? "" : errorUri;
	}

	public String getError() {
		return error;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public String getErrorUri() {
		return errorUri;
	}
}
