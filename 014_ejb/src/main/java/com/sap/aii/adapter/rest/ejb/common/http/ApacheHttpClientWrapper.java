/*
 * Implements the abstract client on Apache HttpClient's DefaultHttpClient and keeps the target
 * host, pending credentials, their scope and a per-client context between calls. Setup methods
 * write client parameters, the credentials provider or the context's auth cache. executeMethod
 * sends the wrapped request to the stored host with that context and copies the response back into
 * the method wrapper. setHostConfiguration must run before executeMethod. setUserPassCredentials
 * and createAuthScope must run before applyCredentials, or it does nothing.
 */
package com.sap.aii.adapter.rest.ejb.common.http;

import com.sap.aii.adapter.rest.ejb.common.logging.ApacheHTTPLogger;
import com.sap.aii.adapter.rest.ejb.security.IAIKApacheSSLSocketFactory;
import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.ChallengeState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.auth.params.AuthPNames;
import org.apache.http.client.AuthCache;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;

public class ApacheHttpClientWrapper extends AbstractHttpClient {
	private static MessageTrace TRACE = new MessageTrace( ApacheHttpClientWrapper.class.getName() );

	private DefaultHttpClient	client	= null;
	/**
	 * Target host for every request; it stays null until setHostConfiguration runs.
	 */
	private HttpHost httpHost = null;
	/**
	 * Held here, not in the provider, until applyCredentials pairs it with the scope in auth.
	 */
	private Credentials credentials = null;
	private AuthScope auth = null;
	
	/**
	 * Passed to every execute call; it carries the auth cache used for preemptive authentication.
	 */
	private BasicHttpContext localcontext = new BasicHttpContext();


	public ApacheHttpClientWrapper() {
		client = new DefaultHttpClient();
	}
	
	@Override
	public int executeMethod (AbstractHttpMethod method) throws IOException {
		final String SIG = "executeMethod(AbstractHttpMethod)";
		TRACE.entering(SIG, new Object[]{method});
		if(method == null) throw new IllegalArgumentException("HttpMethod parameter is null");
		// Only this wrapper exposes the underlying request, so any other subclass is logged as an
		// error and never sent.
		if (method instanceof ApacheHttpMethodWrapper) {
			try {
	            Log wireLog = null;
	            // trace severities: 500 = error, 100 = debug
	            int oldSeverity = 500;
	            if ( TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
		            wireLog = LogFactory.getLog( "org.apache.http.wire" );
		            TRACE.debugT(SIG, "wireLog={0}", new Object[]{wireLog});
		            if (wireLog instanceof ApacheHTTPLogger) {
		            	oldSeverity = ((ApacheHTTPLogger) wireLog).getSeverity(); 
			            ( (ApacheHTTPLogger) wireLog ).setSeverity( 100 );
		            }
	            }
				HttpResponse response =  client.execute(httpHost, ((ApacheHttpMethodWrapper)method).getHttpMethod(), localcontext);
	            if (wireLog != null && wireLog instanceof ApacheHTTPLogger){
	            	( (ApacheHTTPLogger) wireLog ).setSeverity(oldSeverity); 
	            }
				ApacheHttpMethodWrapper apacheMethod = ((ApacheHttpMethodWrapper)method);
				// The response is copied into the wrapper so callers can read status, headers and
				// body through the abstract getters.
				apacheMethod.setStatusLine(response.getStatusLine());
				// The charset comes from the Content-Type header and may be null.
				apacheMethod.setResponseCharSet(getContentCharSet(response.getFirstHeader(HTTP.CONTENT_TYPE)));
				apacheMethod.setResponseHeaders(response.getAllHeaders());
				apacheMethod.setResponseBody(response.getEntity());
				TRACE.exiting(SIG, response.getStatusLine().getStatusCode());
			} catch (IOException e) {
				TRACE.catching(SIG, e);
				TRACE.warningT(SIG,"Error while executing HTTP Method: {0}", new Object[]{e.getMessage()});
				throw e;
			}
		} else {
			TRACE.errorT(SIG, "Incompatible HTTP method type passed: {0} instead {1}",
					new Object[]{method.getClass().getName(),ApacheHttpMethodWrapper.class.getName()});
		}
		return TRACE.exiting(SIG, 0); 
	}
	
	
	@Override
	public void setAuthenticationPreemptive(boolean isPreemptive) {
		final String SIG = "setAuthenticationPreemptive(boolean)";
		TRACE.entering(SIG, new Object[]{isPreemptive});
		client.getParams().setBooleanParameter("preemptive-authentication",isPreemptive);
		TRACE.exiting(SIG);
	}

	@Override
	public void setParameter(String name, Object value) {
		final String SIG = "setParameter(String, Object)";
		TRACE.entering(SIG, new Object[]{name,value});
		client.getParams().setParameter(name,value);
		TRACE.exiting(SIG);
	}	
	@Override
	public void setProxyCredentials(String proxyHost, int proxyPort, String proxyUser, String proxyPass){
		final String SIG = "setProxyCredentials(String, int, String, String)";
		TRACE.entering(SIG, new Object[]{proxyHost,proxyPort,proxyUser});
		int pos = -1; Credentials proxyCred = null;
		if (proxyUser != null && (pos = proxyUser.indexOf('\\')) >= 0) {   
		    String pDomain = proxyUser.substring(0, pos);
		    String pUser = proxyUser.substring(pos + 1);
		    // The proxy host name is passed as the NTLM workstation.
		    proxyCred = new NTCredentials(pUser, proxyPass, proxyHost, pDomain);
	    } else {
	    	proxyCred = new UsernamePasswordCredentials(proxyUser, proxyPass);
	    }
		HttpHost proxy = new HttpHost(proxyHost,proxyPort);
		// Use preemptive authentication for proxies

		AuthCache authCache = new BasicAuthCache();

		AuthScheme basicAuthScheme = null;

		// A Basic scheme cached for the proxy sends proxy credentials on the first request instead
		// of waiting for a 407 challenge.
		basicAuthScheme = new BasicScheme(ChallengeState.PROXY);

		authCache.put(proxy, basicAuthScheme);

		// Replaces any auth cache already in the context, including one stored by
		// applyCredentials, so whichever of the two runs last decides the cache.
		localcontext.setAttribute(ClientContext.AUTH_CACHE, authCache);
		// The scope is limited to the proxy's host and port so these credentials are not offered
		// to the target.
		client.getCredentialsProvider().setCredentials(new AuthScope(proxy),proxyCred);
		TRACE.exiting(SIG);
	}	

	@Override
	public void setHostConfiguration(String host, int port, String protocol) {
		final String SIG = "setHostConfiguration(String, int, String)";
		TRACE.entering(SIG, new Object[]{host,port,protocol});
		// protocol becomes the scheme, for example "https", which picks the socket factory
		// registered by configureSSL.
		httpHost = new HttpHost(host,port,protocol);
		TRACE.exiting(SIG,httpHost);
	}

	/**
	 * Returns the charset parameter of a Content-Type header, so "text/xml; charset=UTF-8" gives
	 * "UTF-8". A missing header, a missing charset parameter or more than one comma-separated
	 * element gives null.
	 */
	private String getContentCharSet(final Header contentHeader) {
		final String SIG = "getContentCharSet(Header)";
		String charset = null;
		TRACE.entering(SIG);
		if (contentHeader != null) {
			HeaderElement[] values = contentHeader.getElements();
			if (values.length == 1) {
				NameValuePair param = values[0].getParameterByName("charset");
				if (param != null) {
					charset = param.getValue();
				}
			}
		}
		
		return TRACE.exiting(SIG,charset);
	}

	@Override
	public void setUserPassCredentials(String authUser_,
			String authPassword_, String host) {
		final String SIG = "setUserPassCredentials(String, String, String)";
		TRACE
				.entering(SIG, new Object[] { authUser_, "***", host });
		int pos = -1;
	    // pos marks the first backslash. If two backslashes appear in a row anywhere, that first
	    // backslash is removed and basic credentials are used, so a\\b becomes a\b. A single
	    // backslash means NTLM, with the domain before it, the user after it and the target host
	    // as the workstation.
	    if (authUser_ != null && ( (pos = authUser_.indexOf("\\")) >= 0) ) {   
	    	if (authUser_.contains("\\\\")){
	    		TRACE.debugT(SIG, "Passing credentials for plain BASIC authentication if we have two backslashes \\.");
	    		authUser_ = authUser_.substring(0, pos) + authUser_.substring(pos+1);
	    		credentials = new UsernamePasswordCredentials(authUser_,authPassword_);
	    	}
	    	else {
	    		TRACE.debugT(SIG, "Passing credentials for NTLM authentication ");
	    		String domain = authUser_.substring(0, pos);
	    		String user = authUser_.substring(pos + 1);
	    		credentials = new NTCredentials(user, authPassword_, host, domain);
	    	}
	    } else {
	    	TRACE.debugT(SIG, "Passing credentials for plain BASIC authentication ");
	    	credentials = new UsernamePasswordCredentials(authUser_,
					authPassword_);
	    }
	    TRACE.exiting(SIG, credentials);
	}
	
	
	@Override
	public void createAuthScope(String host, int port){
		final String SIG = "createAuthScope(String, int)";
		// ANY_REALM makes the credentials apply to every realm on this host and port.
		auth = new AuthScope(host, port, AuthScope.ANY_REALM);
		TRACE.debugT(SIG, "auth={0}", new Object[]{auth});
	}
	

	@Override
	public void applyCredentials(boolean useUTF8CredentialsEncoding) {
		final String SIG = "applyCredentials()";
		TRACE.entering(SIG);
		// Skipped unless both setUserPassCredentials and createAuthScope have already run.
		if (credentials != null && auth != null){
			client.getCredentialsProvider().setCredentials(auth, credentials);
			if (useUTF8CredentialsEncoding) {
				this.setParameter(AuthPNames.CREDENTIAL_CHARSET,"UTF-8");
			}
			// Now lets set a BASIC preemptive authentication header
			// automatically at first try
			AuthCache authCache = new BasicAuthCache();
			// A Basic scheme cached for the target host sends credentials on the first request
			// instead of after a 401 challenge. It replaces any cache set by setProxyCredentials.
			BasicScheme basicAuth = new BasicScheme();
			authCache.put(httpHost, basicAuth);
			localcontext.setAttribute(ClientContext.AUTH_CACHE, authCache);
		}	
		TRACE.exiting(SIG);
	}

	@Override
	public void setAuthPolicy() {
		final String SIG = "setAuthPolicy()";
		TRACE.entering(SIG);
		// Preference order for target authentication: Basic first, then Digest, then NTLM.
		List<String> authPrefs = new ArrayList<String>(3);
		authPrefs.add(AuthPolicy.BASIC);
		authPrefs.add(AuthPolicy.DIGEST);
		authPrefs.add(AuthPolicy.NTLM);
		this.setParameter(AuthPNames.TARGET_AUTH_PREF, authPrefs);
		TRACE.exiting(SIG, authPrefs);
	}

	@Override
	public void setProxyHost(String proxyHost, int proxyPort) {
		final String SIG = "setProxyHost(String, int)";
		TRACE.entering(SIG, new Object[]{proxyHost,proxyPort});
		// Any negative port becomes -1, which HttpHost treats as the scheme's default port. For
		// example, -5 gives -1 and 8080 stays 8080.
		int port = proxyPort > -1 ? proxyPort: -1;
		HttpHost proxy = new HttpHost(proxyHost,port);
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		TRACE.exiting(SIG,proxy);
	}
	
	@Override
	public void configureSSL(Hashtable<String, String> sslOpts) {
		final String SIG = "configureSSL(Hashtable)";
		TRACE.entering(SIG, new Object[]{sslOpts});
		
		// Registers plain http on port 80 and https on port 443 with the IAIK socket factory,
		// which gets its own HashMap copy of the options. Registering replaces any earlier scheme
		// of the same name.
		Scheme http = new Scheme("http", 80, PlainSocketFactory.getSocketFactory());
		Scheme https = new Scheme("https",443, new IAIKApacheSSLSocketFactory( new HashMap<String, String>(sslOpts) ));
		client.getConnectionManager().getSchemeRegistry().register(http);
		client.getConnectionManager().getSchemeRegistry().register(https);
		
		TRACE.exiting(SIG);
	}

}
