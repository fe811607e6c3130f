package com.sap.aii.security.lib.net.ssl;

import java.security.cert.X509Certificate;

/**
*	Provides methods for certifying the certificate presented by a peer.
*/

public interface X509TrustManager
{
	/**
	 * Returns true only when the peer chain is accepted.
	 */
	boolean isServerTrusted(X509Certificate[] chain);
	X509Certificate[] getAcceptedIssuers();
}
