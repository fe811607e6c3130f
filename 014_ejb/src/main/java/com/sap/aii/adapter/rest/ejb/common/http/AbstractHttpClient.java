/*
 * HTTP client interface that does not depend on any one library. Callers set the target host,
 * credentials, authentication scope and policy, proxy and SSL options, then send a method object
 * through executeMethod. The constants are the string keys for client and SSL options, so callers
 * and implementations agree on the same names.
 */
package com.sap.aii.adapter.rest.ejb.common.http;

import com.sap.aii.adapter.rest.ejb.security.SSLException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Hashtable;

public abstract class AbstractHttpClient {
	
	public final static String USEJDKSSF = "useJDKSSF";
	public final static String CLIENTKEYSTORE = "clientKyestore";
	public final static String CLIENTKEYNAME = "clientKeyName";
	public final static String TRUSTEDSTORE = "trustedStore";
	public final static String USECERTIFICATES = "useCertificates";
	public final static String MINSSLVERSION = "minSSLVersion";
	public final static String MAXSSLVERSION = "maxSSLVersion";
	public final static String VERIFYHOSTNAME = "verifyHostname";
	public final static String VALIDATEBASICCONSTRAINS = "validateBasicConstraints";
	public final static String HTTP_CHUNK_STREAM = "httpChunkStream";

	public abstract void setHostConfiguration(String host, int port, String protocol);
	public abstract void setAuthenticationPreemptive(boolean b);
	public abstract void setParameter(String n, Object p);
	public abstract void setProxyCredentials(String authProxy_, int authProxyPort_, String authProxyUser_, String authProxyPassword_);
	public abstract void setUserPassCredentials(String authUser_, String authPassword_, String hostG);
	public abstract void createAuthScope(String hostG, int i);
	/**
	 * In the Apache wrapper, the flag selects UTF-8 for credential encoding, and nothing is
	 * applied unless credentials and an auth scope were set first.
	 */
	public abstract void applyCredentials(boolean b);
	public abstract void setAuthPolicy();
	public abstract void setProxyHost(String authProxy_, int authProxyPort_);
	/**
	 * The Apache wrapper sends only its own method subclass and logs any other subclass as an
	 * error without sending it.
	 */
	public abstract int executeMethod(AbstractHttpMethod methodG) throws IOException;
	public abstract void configureSSL(Hashtable<String, String> sslOpts) throws SSLException,GeneralSecurityException;

}
