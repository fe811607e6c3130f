/*
 * Adapts one com.sap.httpclient HttpClient, created in the constructor, to the abstract client
 * interface. Its configuration methods change that client and the fields hostConfig, credentials,
 * authScope and sslFactory, which later calls read. That gives a call order: configureSSL before
 * setHostConfiguration for https, setHostConfiguration before setProxyHost, and
 * setUserPassCredentials plus createAuthScope before applyCredentials. executeMethod runs only SAP
 * method wrappers and returns the client's status code.
 */
package com.sap.aii.adapter.rest.ejb.common.http;

import com.sap.aii.adapter.rest.ejb.security.HttpsProtocolSocketFactoryImpl;
import com.sap.aii.adapter.rest.ejb.security.IAIKSSLContextFactory;
import com.sap.aii.adapter.rest.ejb.security.IAIKSocketFactory;
import com.sap.aii.adapter.rest.ejb.security.SSLException;
import com.sap.aii.adapter.rest.ejb.security.SSLSocketFactoryBuilder;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.httpclient.HostConfiguration;
import com.sap.httpclient.HttpClient;
import com.sap.httpclient.auth.AuthScope;
import com.sap.httpclient.auth.Credentials;
import com.sap.httpclient.auth.NTCredentials;
import com.sap.httpclient.auth.UserPassCredentials;
import com.sap.httpclient.net.Protocol;
import com.sap.httpclient.net.SecureSocketFactory;

import iaik.security.provider.IAIK;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public class SAPHttpClientWrapper extends AbstractHttpClient {
	private static MessageTrace TRACE = new MessageTrace( SAPHttpClientWrapper.class.getName() );

	public SAPHttpClientWrapper() {
		this.client = new HttpClient();
	}

	/** Executes a method.Cal HttpClient.executeMethod() */
	@Override
	public int executeMethod(AbstractHttpMethod method) throws IOException {
		final String SIG = "executeMethod(AbstractHttpMethod)";
		TRACE.entering( SIG, new Object[] { method } );
		// Any other method type skips execution and returns 0; any exception from the client,
		// IOException included, is rethrown wrapped in a new IOException.
		if (method instanceof SAPHttpMethodWrapper) {
			try {
				return this.client.executeMethod( ((SAPHttpMethodWrapper)method).getHttpMethod() );
			} catch (Exception e) {
				TRACE.catching( SIG, e );
				TRACE.errorT(SIG, "Error while executing method of the SAP HTTP Client: {0}", new Object[] { e.getMessage() } );
				throw new IOException( e );
			}
		}
		TRACE.exiting( SIG );
		return 0;
	}

	@Override
	public void setAuthenticationPreemptive(boolean isPreemptive) {
		final String SIGNATURE = "setAuthenticationPreemptive(boolean)";
		TRACE.entering( SIGNATURE, new Object[] { isPreemptive } );

		this.client.getParams().setAuthenticationPreemptive( isPreemptive );

		TRACE.exiting( SIGNATURE );
	}

	@Override
	public void setParameter(String name, Object value) {
		final String SIGNATURE = "setParameter(String, Object)";
		TRACE.entering( SIGNATURE, new Object[] {name , value}  );

		this.client.getParams().setParameter( name, value );

		TRACE.exiting( SIGNATURE );
	}

	@Override
	public void setProxyCredentials(String proxyHost, int proxyPort, String proxyUser, String proxyPass) {
		final String SIGNATURE = "setParameter(String, int, String, String)";
		TRACE.entering( SIGNATURE, new Object[] {proxyHost , Integer.valueOf( proxyPort ), proxyUser } );

		// Proxy credentials are always plain user and password, and switching on preemptive
		// authentication affects the whole client, target requests included.
		this.client.setProxyCredentials( new AuthScope( proxyHost, proxyPort ), new UserPassCredentials( proxyUser, proxyPass ) );

		setAuthenticationPreemptive( true );

		TRACE.exiting( SIGNATURE );
	}

	/**
	 * Creates the protocol schema for the given host - creates the default
	 * schema if protocol is 'null' or 'http' and a secure schema if protocol
	 * is 'https'
	 */
	@Override
	public void setHostConfiguration(String host, int port, String protocol) {
		final String SIGNATURE = "setHostConfiguration(String, int, String)";
		TRACE.entering( SIGNATURE, new Object[] { host , Integer.valueOf( port ), protocol } );
		Protocol httpProtocol = null;
		// create default protocol and schema in case no protocol was defined
		if (protocol != null && protocol.equalsIgnoreCase( "https" )) {
			httpProtocol = new Protocol( "https", this.sslFactory, 443 );
		} else {
			// Anything other than https, including null or an unknown name, falls back to the
			// plain http protocol.
			httpProtocol = Protocol.getProtocol( "http" );
		}
		// create new host configuration for current connection
		this.hostConfig = new HostConfiguration( host, port, httpProtocol );
		this.client.setHostConfiguration( this.hostConfig );
		TRACE.exiting( SIGNATURE );
	}

	@Override
	public void setUserPassCredentials(String authUser_, String authPassword_, String host) {
		final String SIGNATURE = "setUserPassCredentials(String, String, String)";
		TRACE.entering( SIGNATURE, new Object[] {authUser_, "***", host } );
		// Check username for DOMAIN
		int pos = (authUser_ != null) ? authUser_.indexOf( "\\" ) : -1;
		if (pos < 0) {
			TRACE.debugT( SIGNATURE, "Passing credentials for plain BASIC authentication " );
			this.credentials = new UserPassCredentials( authUser_, authPassword_ );
		} else {
			if (authUser_.contains( "\\\\" )) {
				// We have double backslash in username, so change it!
				TRACE.debugT( SIGNATURE, "Passing credentials for plain BASIC authentication if we have two backslashes \\." );
				authUser_ = authUser_.substring( 0, pos ) + authUser_.substring( pos + 1 );
				this.credentials = new UserPassCredentials( authUser_, authPassword_ );
			} else {
				TRACE.debugT( SIGNATURE, "Passing credentials for NTLM authentication " );
				String domain = authUser_.substring( 0, pos );
				String user = authUser_.substring( pos + 1 );
				this.credentials = new NTCredentials( user, authPassword_, host, domain );
			}
		}
		TRACE.exiting( SIGNATURE );
	}

	@Override
	public void createAuthScope(String host, int port) {
		final String SIGNATURE = "createAuthScope(String, int)";
		TRACE.entering( SIGNATURE, new Object[] { host , Integer.valueOf( port ) } );

		// The scope matches any realm, but only for this host and port.
		this.authScope = new AuthScope( host, port, AuthScope.ANY_REALM );
		TRACE.exiting( SIGNATURE );
	}

	@Override
	public void applyCredentials(boolean useUTF8CredentialsEncoding) {
		final String SIGNATURE = "applyCredentials()";
		TRACE.entering( SIGNATURE );

		// Uses whatever credentials and scope the earlier setters left, even if one is still null;
		// UTF-8 is set only on request, so otherwise the client's default credential charset
		// applies.
		this.client.getState().setCredentials( this.authScope, this.credentials );
		if (useUTF8CredentialsEncoding) {
			this.client.getParams().setCredentialCharset( "UTF-8" );
		}
		TRACE.exiting( SIGNATURE );
	}

	@Override
	public void setAuthPolicy() {
		final String SIGNATURE = "setAuthPolicy()";
		TRACE.entering( SIGNATURE );

		// Basic, Digest and NTLM are listed in that order under the client's auth-scheme-priority
		// parameter.
		List<String> authPrefs = new ArrayList<String>( 3 );
		authPrefs.add( "Basic" );
		authPrefs.add( "Digest" );
		authPrefs.add( "NTLM" );
		this.client.getParams().setParameter( "auth-scheme-priority", authPrefs );

		TRACE.exiting( SIGNATURE );
	}

	@Override
	public void setProxyHost(String proxyHost, int proxyPort) {
		final String SIGNATURE = "setProxyHost(String, int)";
		TRACE.entering( SIGNATURE, new Object[] {proxyHost , Integer.valueOf( proxyPort ) } );
		this.hostConfig.setProxy( proxyHost, proxyPort );
		TRACE.exiting( SIGNATURE );
	}

	@Override
	public void configureSSL(Hashtable<String, String> sslOpts) throws SSLException, GeneralSecurityException {
		final String SIG = "configureSSL(Hashtable)";
		TRACE.entering( SIG, new Object[] { sslOpts } );

    	// Boolean.valueOf is true only for "true" in any case, so a missing key means false.
    	boolean useJDKSSF = Boolean.valueOf(sslOpts.get("useJDKSSF"));
    	String clientKeystore = sslOpts.get("clientKyestore");
    	String clientKeyName = sslOpts.get("clientKeyName");
    	String trustedStore = sslOpts.get("trustedStore");
    	boolean useCertificates = Boolean.valueOf(sslOpts.get("useCertificates"));
    	boolean verifyHostname = Boolean.valueOf(sslOpts.get("verifyHostname"));
    	boolean validateBasicConstraints = Boolean.valueOf(sslOpts.get("validateBasicConstraints"));
    	int[] minMaxSSLversion = IAIKSSLContextFactory.parseMinMaxSSLVersion(sslOpts.get("minSSLVersion"), sslOpts.get("maxSSLVersion"));

    	// A missing trusted store falls back to the name TrustedCAs.
    	if (trustedStore == null) {
    		trustedStore = "TrustedCAs";
    	}

		// The JDK branch passes only the keystore, key name, trust store and certificate flag;
		// hostname checking, basic-constraints validation and the SSL version range are used only
		// by the IAIK branch, which first registers IAIK as a security provider.
		if (useJDKSSF) {
			SSLSocketFactoryBuilder builder = new SSLSocketFactoryBuilder(clientKeystore, clientKeyName, trustedStore, useCertificates);
			SSLSocketFactory sslsf = builder.createSSLSocketFactory();
			this.sslFactory = new HttpsProtocolSocketFactoryImpl(sslsf);
			TRACE.debugT(SIG, "Using SAPHTTP Client with JDK SSF!");
		} else {
			IAIK.addAsProvider( true );
			this.sslFactory = new IAIKSocketFactory(clientKeystore, clientKeyName, trustedStore, useCertificates, verifyHostname, validateBasicConstraints, minMaxSSLversion);
			TRACE.debugT(SIG, "Using SAPHTTP Client with IAIK SSF!");
    	}

		TRACE.exiting( SIG );
	}

	/**
	 * Both values are in seconds, e.g. 60 and 10 become 60000 and 10000 ms on the client params.
	 */
	public void setTimeouts(int socketTimeout_, int connectionTimeout_) {
		// convert the seconds to ms
		this.client.getParams().setSoTimeout( socketTimeout_ * 1000 );
		this.client.getParams().setConnectionTimeout( connectionTimeout_ * 1000 );
	}

	/**
	 * Created once per wrapper in the constructor; all settings accumulate on this single
	 * instance.
	 */
	private HttpClient client = null;
	private HostConfiguration hostConfig = null;
    private Credentials credentials = null;
    private AuthScope authScope = null;
    private SecureSocketFactory sslFactory = null;

}
