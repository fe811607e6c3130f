/*
 * A TrustStrategy whose isTrusted always returns false. Under HttpClient's SSLContextBuilder this
 * means no chain is accepted by the strategy alone, and the standard trust manager makes the
 * decision.
 */
package com.sap.aii.af.sdk.xi.net.http.apache.client;

import com.sap.tc.logging.Location;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

public class SSLChainVerifier implements TrustStrategy {
	
	static final Location loc = Location.getLocation(SSLChainVerifier.class);		

	private X509Certificate[] trusted = null;

	
	public boolean isTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {

		return false;
	}

}
