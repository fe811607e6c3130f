package com.sap.aii.adapter.rest.ejb.common.oauth;

/**
 * One entry of the OAuth 2.0 token cache: the access token and the time it expires, in epoch
 * milliseconds.
 */
public class OAuth20CacheRecord {

	private final String token;
	private final long expiresIn;

	/**
	 * expiresIn must already be the absolute expiry time, not a lifetime in seconds.
	 */
	public OAuth20CacheRecord(String token, long expiresIn) {
		this.token = token;
		this.expiresIn = expiresIn;
	}

	public String getToken() {
		return token;
	}

	/** The absolute expiry time in epoch milliseconds. */
	public long getExpiresIn() {
		return expiresIn;
	}
}
