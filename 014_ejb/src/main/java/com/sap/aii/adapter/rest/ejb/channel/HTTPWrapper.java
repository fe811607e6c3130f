/*
 * Wraps one outgoing REST call: callers set the URL, operation, headers, payload, authentication,
 * proxy, SSL and timeouts through setters, then call executeCall and read status, headers and body
 * from the executed method until close. executeCall first obtains an OAuth token and then an XSRF
 * token when each is enabled. Both write into the shared header map, and some modes also rewrite
 * the URL. Only after that does it build a client and a method for the SAP or the Apache library
 * through the abstract wrappers. The native-flow and XSRF token fetches run through separate
 * HTTPWrapper instances that copy parts of this configuration. Host, port and path are parsed
 * again from url_ on every build, so URL changes made by OAuth query return or by processRedirect
 * take effect on the next executeCall.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.StringUtils;
import com.sap.aii.adapter.rest.ejb.common.exception.HttpCallException;
import com.sap.aii.adapter.rest.ejb.common.http.AbstractHttpClient;
import com.sap.aii.adapter.rest.ejb.common.http.AbstractHttpMethod;
import com.sap.aii.adapter.rest.ejb.common.http.ApacheHttpClientWrapper;
import com.sap.aii.adapter.rest.ejb.common.http.ApacheHttpMethodWrapper;
import com.sap.aii.adapter.rest.ejb.common.http.SAPHttpClientWrapper;
import com.sap.aii.adapter.rest.ejb.common.http.SAPHttpMethodWrapper;
import com.sap.aii.adapter.rest.ejb.parse.XMLParser;
import com.sap.aii.adapter.rest.ejb.parse.XMLParserImpl;
import com.sap.aii.adapter.rest.ejb.receiver.InvalidHTTPOperationException;
import com.sap.aii.adapter.rest.ejb.receiver.RESTCertificateHelper;
import com.sap.aii.adapter.rest.ejb.security.HttpsProtocolSocketFactoryImpl;
import com.sap.aii.adapter.rest.ejb.security.IAIKSocketFactory;
import com.sap.aii.adapter.rest.ejb.security.SSLException;
import com.sap.aii.adapter.rest.ejb.security.SSLSocketFactoryBuilder;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.module.oauth.lib.HTTPError;
import com.sap.aii.module.oauth.lib.OAuthError;
import com.sap.aii.module.oauth.lib.SAMLOAuthFlow;
import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.httpclient.net.SecureSocketFactory;
import com.sap.security.core.server.csi.XSSEncoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance serves one target request plus its redirects; the redirect counter, the rewritten
 * URL and the accumulated headers live on the instance, so reusing it for another target carries
 * them over.
 */
public class HTTPWrapper {

    /**
     * canSendData treats POST, PUT, DELETE and PATCH as carrying a body, and makeMethod configures
     * redirect following only for GET.
     */
    public static enum Operation {
        POST,
        GET,
        PUT,
        DELETE,
        HEAD,
        OPTIONS,
        PATCH
    }
    
    /**
     * Selects which client and method wrapper pair makeClient and makeMethod build; each constant
     * carries the lowercase name that parse accepts.
     */
    public static enum LibType {
        SAP("sap"),
        APACHE_HTTP("apache");
        
        private LibType(String libName){
            this.libName = libName;
        }
        
        public final String getName() {
            return libName;
        }
        
        /**
         * Matching is exact and case-sensitive: only "apache" yields APACHE_HTTP, while null,
         * "sap", "Apache" or any other text falls back to SAP.
         */
        public static final LibType parse(String type) {
            if (type == null) return SAP;
            switch (type) {
                case "apache":
                    return APACHE_HTTP;
                case "sap":
                default:
                    return SAP;
            }
        }
        
        private final String libName;
    }
    
    private static MessageTrace TRACE = new MessageTrace(HTTPWrapper.class.getName());
    /**
     * Response header that processRedirect reads to find the next URL.
     */
    private final static String LOCATION = "Location";
    /**
     * Not final: the OAuth 2.0 query-return mode appends the token to it, and processRedirect
     * replaces it with the Location value.
     */
    private String url_;
    /**
     * Passed to the method only when the operation is GET; set through followRedirects(boolean).
     */
    private boolean followRedirects_ = true;
    /**
     * Turned off only by the text "false" in any case; null or any other value keeps it on.
     * makeClient hands it to applyCredentials for basic auth.
     */
    private boolean useUTF8CredentialsEncoding_ = true;
    private AbstractHttpClient client_; // wrapper around the selected HTTP client library
    private AbstractHttpMethod method_; // wrapper around the HTTP method of the selected library
    
    // HTTP library used for the calls
    private LibType usedHTTPLibrary = LibType.SAP;
    
    // Certificates
    private boolean useCertificates_ = false;
    /**
     * Client keystore and alias, filled by setCertificates only when certificates are enabled, and
     * copied into the XSRF helper along with the flag.
     */
    private String keyStore_;
    private String keyAlias_;
    /**
     * Name of the CA store placed in the SSL properties under "trustedStore"; the XSRF helper
     * receives the same value.
     */
    private String trustedStore = "TrustedCAs";

    // Proxy
    private boolean useProxy_ = false;
    private String proxyHost_;
    private int proxyPort_;
    private boolean useProxyAuth_ = false;
    private String proxyUser_;
    private String proxyPass_;
    /**
     * Pipe-separated host patterns; isHostInNonProxyList checks the main target and each token
     * endpoint against them before any proxy is applied.
     */
    private String nonProxyHosts;
    /**
     * Set only by setProxy(ProxyAttribute). The OAuth 2.0 flows require it when the authorization
     * server goes through the proxy, and they pass it to the processor factory.
     */
    private ProxyAttribute proxyAttribute;
    
    // Timeouts
    private int connectTimeout_ = 0;
    /**
     * Milliseconds as given. makeMethod sets only positive values on the method, while the SAP
     * client wrapper receives both values unchanged, zero included.
     */
    private int socketTimeout_ = 0;	
    
    // Other configurations
    private boolean httpChunkStream = true;
    
    // authentication
    private boolean useBasicAuth_ = false;
    /**
     * Empty strings rather than null by default. They serve basic auth and, in the OAuth 2.0
     * flows, are sent as the authorization server credentials.
     */
    private String authUser_ = ""; 
    private String authPassword_ = "";
    
    //XSRF Token
    private boolean useXSRFToken_ = false;
    private boolean useXSRFResourceURL_ = false;
    private String xsrfURL_ = "";
    /**
     * Verb used by the XSRF helper; mapped to an Operation by setOperation(XsrfOperation).
     */
    private XSRFTokenAttribute.XsrfOperation xsrfOperation_ = XSRFTokenAttribute.XsrfOperation.GET;
    
    // OAuth
    private boolean useOauth_ = false;
    private OAuthAttribute.Flow oauthFlow_;
    private String oauthAudience_;
    private String oauthTokenUrl_;
    private String oauthIssuer_;
    private String oauthKeyalias_;
    private String oauthKeystore_;
    private String oauthRecipient_;
    private String oauthSubject_;
    private boolean oauthNativeFlowAccessTokenDirect_;
    private String oauthNativeFlowAccessToken_;
    private String oauthNativeFlowURL_;
    private String oauthNativeFlowLoginID_;
    private String oauthNativeFlowPassword_;
    private String oauthNativeFlowPartnerKey_;
    /**
     * Whole OAuth configuration, kept so the OAuth 2.0 flows can read server URLs, return type and
     * query name directly from it.
     */
    OAuthAttribute oauthAttribute;
    /**
     * Request type for the OAuth 2.0 basic flow; it picks which authorization server URL is
     * checked against the proxy rules and is passed to the processor factory.
     */
    String oauth20AtuthorizationserveRequestType;
    /**
     * Extra token request variables; setOAuth only adds to this map, so entries from earlier calls
     * stay unless a later call overwrites the key.
     */
    private Map<String,String> oauthRequestVars_ = new HashMap<String,String>();

    private Operation operation_ = Operation.GET;
    /**
     * Request headers shared by every step: callers add through setHeaders, the OAuth flows put
     * Authorization, the XSRF fetch puts X-CSRF-Token and Cookie, and makeMethod copies the result
     * onto each method it builds. Keys are case-sensitive HashMap keys.
     */
    private Map<String, String> headers_ = new HashMap<String, String>();
    /**
     * Optional factory passed on to the native-flow and XSRF helpers; when null, each helper gets
     * a new one built against the "TrustedCAs" store.
     */
    private SecureSocketFactory sslFactory = null;
    private boolean useJDKSSF = false;
  //redirects processing
    private int numRedirects;
    
    private String minSSLversion_;
    private String maxSSLVersion_;

    private boolean verifyHostname = true ; 
    /**
     * Both flags reach configureSSL as "true" or "false" strings and are copied into the XSRF
     * helper.
     */
    private boolean validateBasicConstrints = false ; 

    
	
	public boolean isUseJDKSSF() {
		return useJDKSSF;
	}

	public void setUseJDKSSF(boolean useJDKSSF) {
		this.useJDKSSF = useJDKSSF;
	}

	public void setUseUTF8CredentialsEncoding(String useUTF8CredentialsEncoding) {
     	if (useUTF8CredentialsEncoding != null && useUTF8CredentialsEncoding.equalsIgnoreCase("false")) 
     	{
     		useUTF8CredentialsEncoding_ = false;
     	} else
     	{
     		useUTF8CredentialsEncoding_ = true;
     	}
	}

	// payload
    byte[] data_;
    /**
     * makeMethod may rewrite this to append a charset for text types, and the rewritten value
     * persists on the instance.
     */
    String contentType_;
    String charset_;
    
    
	public SecureSocketFactory getSslFactory() {
		return sslFactory;
	}

	public void setSslFactory(SecureSocketFactory sslFactory) {
		this.sslFactory = sslFactory;
	}

	/**
	 * Only stores the URL. getHost, getPort, getPath and makeClient parse it later, so a malformed
	 * URL is reported only when the call is built.
	 */
	public HTTPWrapper(String url) {
        url_ = url;
    }
    
    public void setOperation(Operation op) {
    	operation_ = op;
    }
    
    /**
     * Maps the XSRF fetch verb; any value other than GET, OPTIONS or HEAD falls back to GET with a
     * warning instead of failing.
     */
    protected void setOperation(XSRFTokenAttribute.XsrfOperation op) {
    	switch (op) {
		case GET:
	    	setOperation(Operation.GET);
			break;
		case OPTIONS:
	    	setOperation(Operation.OPTIONS);
			break;
		case HEAD:
	    	setOperation(Operation.HEAD);
			break;
		default:
			setOperation(Operation.GET);
			TRACE.warningT("setOperation(XsrfOperation)", "Set default operation: GET");
			break;
		}
    }
    
    /**
     * Trims and uppercases with the English locale before matching, so " patch " selects PATCH.
     * Null becomes the empty string and, like any unknown verb, ends in a RuntimeException whose
     * cause is an InvalidHTTPOperationException carrying the original text.
     */
    public void setOperation(String op) {
        final String SIG = "setOperation(String op)";
        TRACE.entering(SIG);
        final String httpOperation = op == null ? "" : op.toUpperCase(Locale.ENGLISH).trim();
        switch (httpOperation) {
            case "POST":
                operation_ = Operation.POST;
                break;
            case "GET":
                operation_ = Operation.GET;
                break;
            case "PUT":
                operation_ = Operation.PUT;
                break;
            case "DELETE":
                operation_ = Operation.DELETE;
                break;
            case "HEAD":
                operation_ = Operation.HEAD;
                break;
            case "OPTIONS":
                operation_ = Operation.OPTIONS;
                break;
            case "PATCH":
                operation_ = Operation.PATCH;
                break;
            default:
	        	try {
	        		throw new InvalidHTTPOperationException(op);
				} catch (InvalidHTTPOperationException e) {
					TRACE.catching(SIG, e);
					TRACE.warningT(SIG, "Error while overriding HTTP operation: {0}", e.getMessage());
		        	throw new RuntimeException("Error while overriding HTTP operation:", e);
				}
        }
        TRACE.exiting(SIG);
    }
    
    public LibType getUsedHTTPLibrary() {
    	return usedHTTPLibrary;
    }
    
    public void setUsedHTTPLibrary(String usedHTTPLibrary) {
    	final String SIG = "setUsedHTTPLibrary(String)";
    	TRACE.entering(SIG, usedHTTPLibrary);
    	this.usedHTTPLibrary = LibType.parse(usedHTTPLibrary);
    	TRACE.exiting(SIG, this.usedHTTPLibrary);
    }
    
    /**
     * Lets the XSRF helper take over this instance's library directly, without going through a
     * name string.
     */
    protected void setUsedHTTPLibrary(LibType usedHTTPLibrary) {
    	final String SIG = "setUsedHTTPLibrary(LibType)";
    	TRACE.entering(SIG, usedHTTPLibrary);
    	this.usedHTTPLibrary = usedHTTPLibrary;
    	TRACE.exiting(SIG, this.usedHTTPLibrary);
    }
    
    /**
     * Copies the values out of the attribute at call time. The OAuth 2.0 flows also read the
     * stored attribute object directly, while the other flows use only these copies.
     */
    public void setOAuth(OAuthAttribute oauth, Map<String,String> requestVars) {
        useOauth_ = oauth.enabled();
        oauthFlow_ = oauth.getFlow();
        oauthAudience_ = oauth.getAudience();
        oauthTokenUrl_ = oauth.getTokenUrl();
        oauthIssuer_ = oauth.getIssuer();
        oauthKeyalias_ = oauth.getKeyalias();
        oauthKeystore_ = oauth.getKeystore();
        oauthRecipient_ = oauth.getRecipient();
        oauthSubject_ = oauth.getSubject();
        // Native flow
        oauthNativeFlowAccessTokenDirect_ =oauth.getNativeFlowAccessTokenDirect();
        oauthNativeFlowAccessToken_= oauth.getNativeFlowAccessToken();
        oauthNativeFlowURL_ = oauth.getNativeFlowURL();
        oauthNativeFlowLoginID_ = oauth.getNativeFlowLoginID(); 
        oauthNativeFlowPassword_ = oauth.getNativeFlowPassword();
        oauthNativeFlowPartnerKey_ = oauth.getNativeFlowPartnerKey();
        oauthAttribute = oauth;
        
        oauthRequestVars_.putAll(requestVars);
    }
    
    /**
     * Can switch basic auth on but never off. User and password are stored even when basic auth is
     * off, because the OAuth 2.0 flows send them to the authorization server.
     */
    public void setAuthentication(AuthenticationAttribute auth) {
        if (auth.doBasicAuth()) {
            useBasicAuth_ = true;
        }
        authUser_ = auth.getUser();
        authPassword_ = auth.getPassword();
    }
    
    /**
     * Used for the token helpers; it always enables basic auth, which makeClient then applies
     * preemptively.
     */
    public void setBasicAuthentication(String username, String password) {
        useBasicAuth_ = true;
        authUser_ = username;
        authPassword_ = password;
    }
    
    /**
     * Like setAuthentication, this can only enable token fetching. useOriginURL makes
     * getXSRFTokent fetch from the target URL instead of xsrfURL_.
     */
    public void setXSRFAuthentication(XSRFTokenAttribute xsrf_) {
        if (xsrf_.useXSRFToken_()) {
            useXSRFToken_ = true;
        }
        useXSRFResourceURL_ = xsrf_.useOriginURL();
        xsrfURL_ = xsrf_.getXsrfUrl();
        xsrfOperation_ = xsrf_.getXsrfOperation();
    }
    
    /**
     * When the attribute reports certificates off, nothing changes, so keystore settings from an
     * earlier call survive.
     */
    public void setCertificates(CertificateAttribute cert) {
        if (cert.useCertificates()) {
            useCertificates_ = cert.useCertificates();
            keyStore_ = cert.keyStore();
            keyAlias_ = cert.keyAlias();
        }
    }
    
    /**
     * The proxy flags can only be switched on, but the attribute itself is stored whatever its
     * settings, because the OAuth 2.0 processors need it.
     */
    public void setProxy(ProxyAttribute proxy) {
        String SIGNATURE = "setProxy(ProxyAttribute proxy)"; // $NON-NLS-1$
        TRACE.entering(SIGNATURE, proxy.useProxy(), proxy.proxyHost(), proxy.proxyPort(), proxy.useAuthentication(), proxy.proxyUser());
        if (proxy.useProxy()) {
            useProxy_ = true;
            proxyHost_ = proxy.proxyHost();
            proxyPort_ = proxy.proxyPort();
            if (proxy.useAuthentication()) {
                useProxyAuth_ = true;
                proxyUser_ = proxy.proxyUser();
                proxyPass_ = proxy.proxyPass();
            }
        }
        proxyAttribute = proxy;
    }
    
    /**
     * Used for helper calls: it always enables the proxy, enables proxy auth only for a non-null
     * username, and leaves proxyAttribute untouched.
     */
    public void setProxy(String host, int port, String username, String password) {
        String SIGNATURE = "setProxy(String host, int port, String username, String password)"; // $NON-NLS-1$
        TRACE.entering(SIGNATURE, host, port, username, "***");
        useProxy_ = true;
        proxyHost_ = host;
        proxyPort_ = port;
        if (username != null) {
            useProxyAuth_ = true;
            proxyUser_ = username;
            proxyPass_ = password;
        }
    }
    
    public void setTimeout(TimeoutAttribute timeout) {
        connectTimeout_ = timeout.connectTimeout();
        socketTimeout_ = timeout.socketTimeout();
    }
    
    /**
     * Lets the XSRF helper inherit this instance's timeouts.
     */
    protected void setTimeout(int connectTimeout, int socketTimeout) {
        connectTimeout_ = connectTimeout;
        socketTimeout_ = socketTimeout;
    }
    
    /**
     * Order matters. OAuth runs first, so its Authorization header (or URL query token) is already
     * present when the XSRF helper copies headers_ and url_. The XSRF token and cookies land in
     * headers_ before makeMethod copies them. A fresh client and method are built on each call,
     * which lets processRedirect rerun this after changing url_.
     */
    public void executeCall() throws IOException, SSLException, HttpCallException {
        if (useOauth_) {
            getOAuthToken();
        }
        if (useXSRFToken_) {
        	getXSRFTokent();
        }
        client_ = makeClient();
        method_ = makeMethod(operation_);
        client_.executeMethod(method_);
    }
    
    /**
     * The response getters read from the last executed method. Before executeCall or after close,
     * method_ is null, and only getResponseBodyAsString handles that.
     */
    public int getStatusCode() {
        return method_.getStatusCode();
    }
    
    public String getStatusText() {
        return method_.getStatusText();
    }
    
    public byte[] getResponseBody() throws IOException {
        return method_.getResponseBody();
    }
    
    /**
     * Returns the empty string both when no method exists and when the body is null, so error
     * messages can concatenate the result directly.
     */
    public String getResponseBodyAsString() throws IOException {
        if(method_ == null)
        {
            return "";
        }
        return method_.getResponseBodyAsString()== null?"" :method_.getResponseBodyAsString();
    }
    
    public String getResponseCharset() {
        return method_.getResponseCharSet();
    }
    
    public String getResponseHeader(String name) {
        return method_.getResponseHeader(name);
    }
    
    /**
     * Returns the live header map itself, not a copy; changes made through it affect the next
     * executeCall.
     */
    public Map<String, String> getRequestHeaders() {
        return headers_;
    }
    
    /**
     * Body-carrying verbs; GET, HEAD and OPTIONS return false.
     */
    public boolean canSendData() {
        return operation_ == Operation.POST || operation_ == Operation.PUT || operation_ == Operation.DELETE || operation_ == Operation.PATCH;
    }
    public Operation getOperation() {
        return operation_;
    }
    
    /**
     * Releases the connection and drops the method, so the response getters can no longer be used;
     * a second call does nothing.
     */
    public void close() {
        if (method_ != null) {
            method_.releaseConnection();
            method_ = null;
        }
    }
    
    /**
     * Merges into headers_: a key with identical case is replaced, while one differing only in
     * case is kept alongside it.
     */
    public void setHeaders(Map<String, String> headers) {
        headers_.putAll(headers);
    }
    
    public void setContent(byte[] data, String type, String charset) {
        data_ = data;
        contentType_ = type;
        charset_ = charset;
    }
    
    /**
     * Encodes the text with the given charset and stores that same charset for the Content-Type;
     * an unknown charset name becomes a RuntimeException.
     */
    public void setContent(String data, String type, String charset) {
        try {
            setContent(data.getBytes(charset), type, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    
    public Map<String,String> getResponseHeaders() {
        return method_.getResponseHeaders();
    }
    
    /**
     * Builds the client for the current url_: it picks the library, checks the URL, adds SSL
     * properties for https only, sets host and port, applies timeouts to the SAP wrapper, sets a
     * proxy unless the host is excluded, and sets up preemptive basic auth.
     */
    private AbstractHttpClient makeClient() throws SSLException {
    	final String SIG = "makeClient()";
    	TRACE.entering(SIG);
    	AbstractHttpClient client;
    	// Initialize the HTTP client object
		switch (getUsedHTTPLibrary()) {
		case APACHE_HTTP:
			client = new ApacheHttpClientWrapper();
			break;
		case SAP:
		default:
			client = new SAPHttpClientWrapper();
			break;
		}
    	// Ensure that the target URL is valid
		URI url = null;
		// A URL that does not parse is reported as an SSLException, one of the checked exceptions
		// executeCall declares.
		try {
			url = new URI(url_);
		} catch (URISyntaxException e) {
			TRACE.debugT(SIG, "Invalid target url {0}!", url_);
			throw new SSLException("Invalid trget URL", e);
		}
    	// SSL Configuration
		if (useSSL()) {
			// Initialize a new properties object
			final Hashtable<String, String> props = new Hashtable<String, String>();
			// Add properties to the object
			addToMap(props, "clientKeyName", keyAlias_);
			addToMap(props, "clientKyestore", keyStore_);
			addToMap(props, "trustedStore", trustedStore);
			addToMap(props, "useCertificates", Boolean.toString(this.useCertificates_));
            // SSL version bounds are passed only when set and stay as the strings given to the
            // setters.
            addToMap(props, "minSSLVersion" , minSSLversion_); 
            addToMap(props, "maxSSLVersion" , maxSSLVersion_); 
            addToMap(props, "useJDKSSF", Boolean.toString(this.useJDKSSF));
            addToMap(props, "validateBasicConstraints", Boolean.toString(validateBasicConstrints)); 			
            addToMap(props, "verifyHostname", Boolean.toString(verifyHostname)); 
            // Configure the new client with the initialized props object
			try {
				client.configureSSL(props);
			} catch (GeneralSecurityException e) {
				TRACE.errorT(SIG, "Error while configuring SSL client with props={0}!", props);
	            throw new SSLException("Error while configuring SSL client", e);
			}
		}
		
        // set URL
        client.setHostConfiguration(url.getHost(), getPort(), url.getScheme());
        
        // set the authentication policy
        client.setAuthPolicy();

        // Only the SAP wrapper takes client-level timeouts here; for the Apache wrapper, only the
        // per-method timeouts set in makeMethod apply.
        if (client instanceof SAPHttpClientWrapper) {
        	((SAPHttpClientWrapper) client).setTimeouts(socketTimeout_, connectTimeout_);
        }
        // proxy
        if (this.useProxy_ && url != null && !isHostInNonProxyList(this.nonProxyHosts, url.getHost())) {
            // The proxy is skipped when the target host matches nonProxyHosts. Proxy credentials
            // are bound to the proxy host and port.
            client.setProxyHost(proxyHost_, proxyPort_);
            
            if (useProxyAuth_) {
                client.setProxyCredentials(proxyHost_, proxyPort_, proxyUser_, proxyPass_);
            }
        }
        client.setAuthPolicy();
        if (useBasicAuth_) {
        	TRACE.debugT(SIG, "Using HTTP Basic Authentication");
            // Credentials are scoped to the target host and to getPort, which falls back to 443 or
            // 80 when the URL gives no port. Preemptive mode sends them on the first request
            // without waiting for a challenge.
            client.createAuthScope(getHost(),getPort());	            
            client.setUserPassCredentials(authUser_, authPassword_, getHost());
            client.applyCredentials(useUTF8CredentialsEncoding_);
            client.setAuthenticationPreemptive(true);
        }
        TRACE.exiting(SIG);
        return client;
    }
    
   /**
    * Hashtable rejects null values with a NullPointerException, so unset options are left out
    * rather than stored.
    */
   private void addToMap(Hashtable<String, String> props, String key, String value) {
	   if (value != null) {
		   props.put(key, value);
	   }
   }
    
    /**
     * Builds the method for the given operation against getPath() of the current url_, so tokens
     * appended to the query and redirect targets are included.
     */
    private AbstractHttpMethod makeMethod(Operation operation) throws IOException {
        String SIG = "getConfiguredMethod()";
        TRACE.entering(SIG);
        AbstractHttpMethod httpMethod;
		// Initialize the HTTP Method Object
    	switch (getUsedHTTPLibrary()) {
		case APACHE_HTTP:
			httpMethod = new ApacheHttpMethodWrapper(operation, getPath());
			break;
		case SAP:
		default:
			httpMethod = new SAPHttpMethodWrapper(operation, getPath());
			break;
		}
    	httpMethod.setDoAuthentication(true);
 
        // Redirect following is set only for GET; other verbs keep whatever the wrapper does by
        // default.
        if (httpMethod.getName().equalsIgnoreCase("GET")) {
            httpMethod.setFollowRedirects(followRedirects_);
        }

        // Timeouts
        if (connectTimeout_ > 0) {
            // Zero or negative values leave the method without its own timeout.
            httpMethod.setConnectionTimeout(connectTimeout_);        	
        }
        if (socketTimeout_ > 0) {
            httpMethod.setSoTimeout(socketTimeout_);
        }        
        
        // headers
        for (Map.Entry<String, String> header : headers_.entrySet()) {
            // Every stored header is copied on each build, so the OAuth and XSRF headers added
            // earlier in executeCall are included.
            httpMethod.setRequestHeader(header.getKey(), header.getValue());
        }

        // data
        if (data_ != null) {
            // The body goes out with the stored charset and the chunking flag from
            // setHttpChunkStream.
            httpMethod.setRequestData(data_ , charset_, httpChunkStream);
            // The charset check runs only when the type has parameters. Example: "text/plain" with
            // charset "UTF-8" is one token, so it becomes "text/plain;charset=UTF-8". "text/xml;
            // charset=ISO-8859-1" has a second token containing "charset=" and is left alone.
            // "application/json" never gets a charset, because only types starting with "text" are
            // extended.
            String[] tokens = contentType_.split(";");
		   
            boolean hasCharset = false;
            if (tokens.length > 1) {
                for (String toc : tokens) {
                    if (toc.toLowerCase(Locale.ENGLISH).contains("charset=")) {
                        hasCharset = true;
                        break;
                    }
                }
            }
		   
            	// Rewrites contentType_ itself, so a repeated executeCall after a redirect finds
            	// the charset and does not append it again.
            	if (!hasCharset && contentType_.startsWith("text")) {
            		contentType_ = contentType_ + ";charset=" + charset_;
            	}
            // Set after the copied headers, so the computed type is the last value handed to the
            // method.
            httpMethod.setRequestHeader("Content-Type", contentType_);
            // The expect-continue header is requested only for calls that carry a body.
            httpMethod.addExpectContinueHeader();
        }
        TRACE.exiting(SIG);
        return httpMethod;
    }
    
    /**
     * Parses url_ on each call; an unparsable URL becomes a RuntimeException, and a relative URL
     * yields a null host.
     */
    public String getHost() {
        try {
            return new URI(url_).getHost();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        try {
            int port = new URI(url_).getPort();
            if (port > 0) {
                return port;
            } else {
                return useSSL() ? 443 : 80;
            }
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getPath() { 
        try {
	        String query = new URI(url_).getRawQuery();
	        String path = new URI(url_).getRawPath();
	        if (query == null || query.isEmpty()) {
	            return path;
	        } else {
	            return path + "?" + query;
	        }
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    protected boolean useSSL() {
        return isConnectionSecure(url_);
    }

    public static boolean isConnectionSecure(String url) {
        try {
            return new URL(url).getProtocol().toLowerCase(Locale.ENGLISH).equals("https");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Dispatches on the configured flow, and each branch leaves its result in headers_ (query
     * return also in url_). The SAML and native flows handle the proxy themselves, while the OAuth
     * 2.0 branches delegate to a processor from OAuth20ProcessorFactory.
     */
    protected void getOAuthToken() throws HttpCallException {
        String SIGNATURE = "getOAuthToken()";
        String credentials = null;
        // OAuth flows
        switch (oauthFlow_) {
	        case SAMLBearer:
	            getOAuthSAMLBearerToken();
	            break;
	        case NativeFlowConcur :
	            getOAuthNativeFlowConcurToken();
	            break;
	        case OAuth20BasicFlow:
	            TRACE.debugT(SIGNATURE, "oauth config = " + oauthAttribute);
                URL host;
		    	// Any exception here leaves host null, including a null request type (a switch on
		    	// a null String throws) or a malformed server URL.
		    	try {
		    		switch (oauth20AtuthorizationserveRequestType) {
						case "ResourceOwnerPasswordCredentialsGrant":
			    			host = new URL( oauthAttribute.getAuthorizationCodeServer_ROPCG_());
							break;
						default:
			    			host = new URL( oauthAttribute.getAuthorizationCodeServer_CCG_());
					    	break;
		    		}
				} catch (Exception e) {
					host = null;
				}

	            // With host null, isHostInNonProxyList returns false and the proxy counts as
	            // needed. In that case proxyAttribute must exist, and a wrapper configured only
	            // through setProxy(String, int, String, String) fails here.
	            if (useProxy_ && !isHostInNonProxyList(nonProxyHosts, host != null ? host.getHost() : null)) {
	            	if (proxyAttribute == null) {
		            	TRACE.errorT(SIGNATURE, "Internal Error during OAuth. The proxy configuration(ProxyAttribute) is missing.");
		            	throw new RuntimeException("Internal Error during OAuth. The proxy configuration(ProxyAttribute) is missing. http://"+ proxyHost_ + ":" + proxyPort_);
	            	}
	            }
	            
	            // Credentials of oauth 2.0 authorizationServerCredentials
	            if (authUser_!= null) {
	                // authUser_ starts as the empty string, so credentials are built unless a
	                // setter stored a null user; with both defaults the result is ":".
	                credentials = authUser_ + ":" + authPassword_;
	                TRACE.debugT(SIGNATURE,"using following credentials for OAuth server:" + authUser_);
	            }	            

	            // The factory may return null, in which case no header is added. Extra request
	            // variables are passed only when present, and the non-proxy list is handed on as
	            // well.
	            AbstractOAuth20Processor processor = OAuth20ProcessorFactory.createProcessor(this.oauthAttribute, this.proxyAttribute, credentials, this.oauth20AtuthorizationserveRequestType);
	            if (processor != null) {
		        	if ( (this.oauthRequestVars_!= null) && (!this.oauthRequestVars_.isEmpty())) {
		            	processor.addAddtionalOAuthPrams(this.oauthRequestVars_);
		            }
		        	processor.setNonHostProxyList(this.nonProxyHosts);
	            	processor.processFlow(headers_);
	            }
				// Query return moves the token from the Authorization header into the URL: the
				// text after the first space is taken, so "Bearer abc" gives "abc", URL-encoded.
				// If encoding fails, the raw text is used.
				if (this.oauthAttribute.getOauth20ReturnType_().equals(OAuthAttribute.OAuth20ReturnType.QueryReturn)) {
					String token = this.headers_.remove("Authorization");
					if (token != null) {
						try {
							token = XSSEncoder.encodeURL(token.trim().substring(token.indexOf(" ") + 1));
						} catch (UnsupportedEncodingException e) {
							token = token.trim().substring(token.indexOf(" ") + 1);
						}
						String hostAndPath = this.url_;
						String query = "";
						int pos = hostAndPath.indexOf("?");
						if (pos != -1) {
							query = hostAndPath.substring(pos + 1);
							hostAndPath = hostAndPath.substring(0, pos + 1);
						} else {
							hostAndPath += "?";
						}
						query += (query.isEmpty() ? "" : "&") + this.oauthAttribute.getOauth20ReturnQueryName_() + "=" + token;
						url_ = hostAndPath + query;
						TRACE.debugT(SIGNATURE, "URL updated to " + url_);
					}
				}
	        	break;
	        // Uses the same proxy check and credentials as the basic flow, but against the SFCCG
	        // server URL. No request type or extra variables go to the factory, and no query
	        // return is applied.
	        case OAuth20SuccessFactorsFlow:
                try {
		    		host = new URL( oauthAttribute.getAuthorizationCodeServer_SFCCG_());
				} catch (Exception e) {
					host = null;
				}

	            if (useProxy_ && !isHostInNonProxyList(nonProxyHosts, host != null ? host.getHost() : null)) {
	            	if (proxyAttribute == null) {
		            	TRACE.errorT(SIGNATURE, "Internal Error during OAuth. The proxy configuration(ProxyAttribute) is missing.");
		            	throw new RuntimeException("Internal Error during OAuth. The proxy configuration(ProxyAttribute) is missing. http://"+ proxyHost_ + ":" + proxyPort_);
	            	}
	            }
	            
	            // Credentials of oauth 2.0 authorizationServerCredentials
	            if (authUser_!= null) {
	                credentials = authUser_ + ":" + authPassword_;
	                TRACE.debugT(SIGNATURE,"using following credentials for OAuth server:" + authUser_);
	            }	            

	            processor = OAuth20ProcessorFactory.createProcessor(this.oauthAttribute, this.proxyAttribute, credentials, null);
	            if (processor != null) {
		        	processor.setNonHostProxyList(this.nonProxyHosts);
		        	processor.processFlow(headers_);
	            }
	        	break;
	        default:
	            // Any flow not handled above is rejected.
	            throw new RuntimeException("Internal Error. Invalid OAuth Flow:" + this.oauthFlow_.toString());
        }
    }
    
    /**
     * Runs the SAML bearer exchange against the token URL and stores the resulting header. The
     * proxy applies only when the token URL parses and its host is not excluded, so a malformed
     * token URL just means no proxy is set here.
     */
    protected void getOAuthSAMLBearerToken() throws HttpCallException {
        com.sap.aii.module.oauth.lib.SAMLOAuthFlow flow = new com.sap.aii.module.oauth.lib.SAMLOAuthFlow();
        flow.setAccessTokenUrl(oauthTokenUrl_);
        URL url;
        try {
             url = new URL(oauthTokenUrl_);
        } catch (MalformedURLException e1) {
             url = null;
        }
        if (useProxy_ && url != null && !isHostInNonProxyList(nonProxyHosts, url.getHost()) ) {
            flow.setProxyHost(proxyHost_);
            flow.setProxyPort(""+proxyPort_);
            flow.setProxyUser(proxyUser_);
            flow.setProxyPass(proxyPass_);
        }
        flow.setSamlAudience(oauthAudience_);
        flow.setSamlRecipient(oauthRecipient_);
        flow.setSamlIssuer(oauthIssuer_);
        // A null or empty configured subject falls back to the caller principal of the current
        // security context.
        if(oauthSubject_ != null && !oauthSubject_.isEmpty())
        {
        	flow.setSamlSubject(oauthSubject_);        	
        }
        else
        {
        	flow.setSamlSubject(SecurityThreadContext.getCallerPrincipal().getName());
        }
        //set attributes
        flow.accessTokenRequestVars().putAll(oauthRequestVars_);

        // Signing material comes from the OAuth keystore and alias, not from the client
        // certificate settings.
        flow.setSamlCertificates(new RESTCertificateHelper(oauthKeystore_, oauthKeyalias_,"unused"));
        String token;
        try {
            token = flow.getAccessToken();
        } catch (OAuthError e1) {
            // OAuth error responses and HTTP failures both become HttpCallException; the error URI
            // is appended in parentheses only when non-empty.
            throw new HttpCallException("Oauth", flow.getAccessTokenUrl(), e1.getError() + ": " + e1.getErrorDescription() + (e1.getErrorUri().isEmpty() ? "" : "(" + e1.getErrorUri() + ")"));
        } catch (HTTPError e1) {
            throw new HttpCallException("OAuth", flow.getAccessTokenUrl(), e1.getCode() + " " + e1.getStatus() + ": " + e1.getBody());
        }
        // Header name and value format come from the flow object.
        headers_.put(flow.getHTTPHeaderName(), flow.getHTTPHeaderValue(token));
    }
    
    public void followRedirects(boolean followRedirects) {
        this.followRedirects_ = followRedirects;
    }

    /**
     * Either uses the configured access token as is, or fetches one with a GET on the native-flow
     * URL carrying a consumer key header and basic auth, then reads "//Token" from the XML
     * response. Both paths store "OAuth <token>" as Authorization.
     */
    protected void getOAuthNativeFlowConcurToken() throws HttpCallException {
        final String SIG = "getOAuthNativeFlowConcurToken()";
        Map<String,String> headers = new HashMap<String,String>();
        HTTPWrapper tokenCall;
        // Support Native flow, when the REST wrapper uses only the access token
        if (oauthNativeFlowAccessTokenDirect_) {
			headers_.put("Authorization", "OAuth " + oauthNativeFlowAccessToken_);
			return;
        } else {        
	        // The helper keeps its defaults: SAP library, no timeouts, no certificates and no
	        // OAuth or XSRF, so its own executeCall does not recurse.
	        tokenCall = new HTTPWrapper(oauthNativeFlowURL_); // default operation is GET !
        }
        try {
	        URL url = new URL(oauthNativeFlowURL_);
	        TRACE.debugT(SIG, "Requesting token at " + url.toString());
	        // Set the proxy
	        if (useProxy_ && url != null && !isHostInNonProxyList(nonProxyHosts, url.getHost())) {
		        // A null proxy user leaves proxy auth off in the helper, because setProxy(String,
		        // int, String, String) enables it only for a non-null username.
		        tokenCall.setProxy(proxyHost_, proxyPort_, proxyUser_, proxyPass_);
	        }
	        // Set the SSL factory
	        if (isConnectionSecure(url.toString()))
	        	
	        {
	        	// The instance's own factory wins; otherwise the JDK builder or IAIKSocketFactory
	        	// is used, chosen by useJDKSSF, both against "TrustedCAs".
	        	if (sslFactory != null)
	        	{
	        		tokenCall.setSslFactory(sslFactory);
	        	}
	        	else
	        	{
		       		SecureSocketFactory ssf = null;
		       		if(useJDKSSF)
		       		{							   	
		       			javax.net.ssl.SSLSocketFactory sslSocketFactory = new SSLSocketFactoryBuilder(null, null, "TrustedCAs",false).createSSLSocketFactory();
		       			ssf = new HttpsProtocolSocketFactoryImpl(sslSocketFactory);
		       		} else 
		       		{	       			
		       			ssf = new IAIKSocketFactory(null,null,"TrustedCAs",false);	       			
		       		}
	        		tokenCall.setSslFactory(ssf);
	        	}
	        } // of if
	        // Add specific headers for the call
	        headers.put("X-ConsumerKey", oauthNativeFlowPartnerKey_);
	        tokenCall.setHeaders(headers);
		    tokenCall.setBasicAuthentication(oauthNativeFlowLoginID_, oauthNativeFlowPassword_);
	        // Execute the call and GET the response information
	        tokenCall.executeCall();
	        // Only 200 counts as success; the status text and body are included in the error.
	        if (tokenCall.getStatusCode() != 200) {
	            throw new HttpCallException("OAuth Native Flow", oauthNativeFlowURL_, "The server returned status code " + tokenCall.getStatusCode() + " " + '(' + tokenCall.getStatusText() + ')' + ' ' + tokenCall.getResponseBodyAsString());
	        }
	        String result = tokenCall.getResponseBodyAsString();
	        XMLParser xmlParser = new XMLParserImpl(result);
	        String token= xmlParser.extract("//Token");
	        headers_.put("Authorization", "OAuth " + token);
        } catch (Exception e) {
			// Every failure in the try block, including the status error above, is rethrown as
			// HttpCallException carrying only the message.
			throw new HttpCallException("OAuth Native Flow", oauthNativeFlowURL_, e.getMessage());
        } finally {
        	// The helper is closed whether or not the fetch succeeded.
        	tokenCall.close();
        }
    }
    
    
    
    
    /**
     * Fetches an XSRF token through a helper call that mirrors this request's transport settings,
     * then stores the token and any returned cookie in headers_ for the real request.
     */
    private void getXSRFTokent() throws HttpCallException {
    	final String SIG = "getXSRFTokent()";
    	TRACE.entering(SIG);
    	Map<String,String> headers = new HashMap<String,String>();
    	HTTPWrapper xsrfTokenCall = null;
    	try {
    		URL url = null;
	        if (useXSRFResourceURL_) {
	        	// With the resource URL option, the fetch goes to url_, which may already carry an
	        	// OAuth query token at this point.
	        	xsrfTokenCall = new HTTPWrapper(url_);
	        	url = new URL(url_);
	
	        } else {        
		        xsrfTokenCall = new HTTPWrapper(xsrfURL_); // default operation is GET !
		        url = new URL(xsrfURL_);
	        }
	        TRACE.debugT(SIG, "Requesting XSRF token at " + url.toString());
	        // Set the timeout configurations and HTTP operation
	        xsrfTokenCall.setTimeout(connectTimeout_, socketTimeout_);
	        xsrfTokenCall.setOperation(xsrfOperation_);
	        // Use the same HTTP library as the actual request
	        xsrfTokenCall.setUsedHTTPLibrary(this.usedHTTPLibrary);
	        // Use the same SSL configuration as the actual request
	        xsrfTokenCall.useCertificates_ = this.useCertificates_;
	        xsrfTokenCall.keyStore_ = this.keyStore_;
	        xsrfTokenCall.keyAlias_ = this.keyAlias_;
	        xsrfTokenCall.setTrustedStore(this.trustedStore);
	        xsrfTokenCall.setMinSSLversion_(this.minSSLversion_);
	        xsrfTokenCall.setMaxSSLVersion_(this.maxSSLVersion_);
	        xsrfTokenCall.setUseJDKSSF(this.useJDKSSF);
	        xsrfTokenCall.setVerifyHostname(this.verifyHostname);
	        xsrfTokenCall.setValidateBassicConstrints(this.validateBasicConstrints);
	        // Set the proxy
	        if (useProxy_ && url != null && !isHostInNonProxyList(nonProxyHosts, url.getHost())) {
		        // The helper gets the proxy only when the token host is not excluded; the
		        // exclusion check is done here with this instance's list.
		        xsrfTokenCall.setProxy(proxyHost_, proxyPort_, proxyUser_, proxyPass_);
	        }
	        // Set the SSL factory
	        if (isConnectionSecure(url.toString()))
	        	
	        {
	        	// Same factory choice as in the native flow: the instance's own factory if set,
	        	// otherwise a new one against "TrustedCAs".
	        	if (sslFactory != null)
	        	{
		        	xsrfTokenCall.setSslFactory(sslFactory);
	        	}
	        	else
	        	{
		       		SecureSocketFactory ssf = null;
		       		if(useJDKSSF)
		       		{							   	
		       			javax.net.ssl.SSLSocketFactory sslSocketFactory = new SSLSocketFactoryBuilder(null, null, "TrustedCAs",false).createSSLSocketFactory();
		       			ssf = new HttpsProtocolSocketFactoryImpl(sslSocketFactory);
		       		} else 
		       		{	       			
		       			ssf = new IAIKSocketFactory(null,null,"TrustedCAs",false);	       			
		       		}
		       		xsrfTokenCall.setSslFactory(ssf);
	        	}
	        } // of if
	        // Add specific header for Fetch !
	        headers.put("X-CSRF-Token", "Fetch");
	        // Add existing headers from the intitial request
	        xsrfTokenCall.setHeaders(headers_);
	        // Applied after the copied headers, so the Fetch marker replaces any X-CSRF-Token
	        // entry under the same key in headers_, for example one from an earlier fetch before a
	        // redirect.
	        xsrfTokenCall.setHeaders(headers);
            // Authentication if needed, the initial configuration is used	        
	        if (this.useBasicAuth_) {
	        	// The helper has OAuth and XSRF off, so its executeCall does not recurse into
	        	// another token fetch.
	        	xsrfTokenCall.setBasicAuthentication(authUser_, authPassword_);
	        } // of if

	        // Execute the call and GET the response information
	        xsrfTokenCall.executeCall();
    		// Both 200 and 202 are accepted as success.
    		if (xsrfTokenCall.getStatusCode() != 200 && xsrfTokenCall.getStatusCode() != 202) {
    			//If the XSRF Token request is not successful, we cannot continue the communication
	            TRACE.errorT(SIG, "XSRF Token request is not successful. The server returned status code " + xsrfTokenCall.getStatusCode());
	            throw new HttpCallException("XSRF Token request", url_, "The server returned status code " + xsrfTokenCall.getStatusCode() + " " + '(' + xsrfTokenCall.getStatusText() + ')' + ' ');
    		}
    		Map<String,String> resultHeaders = xsrfTokenCall.getResponseHeaders();
    		String xsrfToken = "";
    		// Response header names are matched ignoring case, and the first match is used.
    		for (String key: resultHeaders.keySet())
    		{
    			if (key.equalsIgnoreCase("X-CSRF-Token"))
    			{
    				xsrfToken = resultHeaders.get(key);
    		        TRACE.debugT(SIG, "Header X-CSRF-Token is extracted successfully");
    		        break;
    				
    			} // of if
    		} // of for
   
    		
    		String headerSetCookie = "";
 
    		for (String key: resultHeaders.keySet()) {
				if (key.equalsIgnoreCase("Set-Cookie")) {
					headerSetCookie = resultHeaders.get(key);
					// The Set-Cookie value is normalised by StringUtils.cleanupCookieHeader before
					// it is reused as a request cookie.
					headerSetCookie = StringUtils.cleanupCookieHeader(headerSetCookie);
					break;
				}
    		}
			
			//decide how to process the result
    		if ((xsrfToken != null) && !xsrfToken.isEmpty()) { //XSRF Token exists in the X-CSRF-Token header, which can be later passed to the actual request
				headers_.put("X-CSRF-Token", xsrfToken);
			} else {
	    		if (! headerSetCookie.toLowerCase(Locale.ENGLISH).contains("x-csrf-token") ) {
					//HTTP status code is successful (200 / 202), but neither a XSRF Token, 
					//nor the corresponding XCSRF token in the cookie was found - the communication is aborted
		            TRACE.errorT(SIG, "XSRF Token request is not successful. The server did not return any Token Value.");
		            throw new HttpCallException("XSRF Token request", url_, "XSRF Token request is not successful. The server did not return any Token Value.");
	    		}
    		}
    		
    		// Returned cookies are added to the real request: an existing cookie header of any
    		// case is extended with "; ", so "a=1" plus "b=2" gives "a=1; b=2"; otherwise a new
    		// Cookie header is added.
    		if ( (headerSetCookie != null) && !headerSetCookie.equals("") ) {
            	Map<String,String> requestHeaders = getRequestHeaders();

                String tempCookie = "";  
            	for(String key:requestHeaders.keySet()) {
                    if(key.equalsIgnoreCase("cookie")) {
                     	tempCookie =  requestHeaders.get(key);
                    	tempCookie = tempCookie.concat("; ").concat(headerSetCookie);
                    	headers_.put(key, tempCookie);
                    	break;
                     }   
                } // of for
                
                // Still empty only when no cookie header existed, because appending always adds ";
                // " and the new value.
                if (tempCookie.isEmpty()) {
                	// adding the new cookie to the request Header
                	headers_.put("Cookie", headerSetCookie);
                }
            } //of if for headerSetCookie
        } catch (Exception e) {
			// Every failure, including the two HttpCallExceptions above, is rewrapped with url_
			// and the original message.
			TRACE.catching("XSRF Token request has failed", e);
		    throw new HttpCallException("XSRF Token request has failed", url_, e.getMessage());
		} finally {
			// The helper may be null if construction failed before assignment; otherwise it is
			// closed in every case.
			if(xsrfTokenCall != null){
        		xsrfTokenCall.close();
			}
		}
	    TRACE.exiting(SIG);
    }
    
//redirects processing
    public void processRedirect(int statusCode, boolean forRedirectionMayBeTargetWithPOST) throws HttpCallException, SSLException, IOException {
        // Follows a redirect by rerunning executeCall against the Location URL. Methods other than
        // HEAD and GET are followed only when the caller passes true.
        final String methodName = method_.getName();

        if (!"HEAD".equals(methodName) && !"GET".equals(methodName) && !forRedirectionMayBeTargetWithPOST) {
            throw new HttpCallException(url_, methodName, "Redirect response received, but your option is not to process redirects! Check note 2238546!");
        }

        // follow the Location header
        final String previousUrl = url_;
        // A relative Location has no scheme and a missing one is null; in both cases the check
        // below counts it as a different origin.
        url_ = getResponseHeader(LOCATION);
        // credentials are only sent again to the same scheme, host and port
        if (!isSameOrigin(previousUrl, url_)) {
            // Leaving the origin turns off basic auth and OAuth and drops Authorization and Cookie
            // headers in any case, so these do not reach the new host. XSRF fetching stays as
            // configured and runs again in executeCall.
            useBasicAuth_ = false;
            useOauth_ = false;
            Iterator<String> headerNames = headers_.keySet().iterator();
            while (headerNames.hasNext()) {
                String headerName = headerNames.next();
                if ("Authorization".equalsIgnoreCase(headerName) || "Cookie".equalsIgnoreCase(headerName)) {
                    headerNames.remove();
                }
            }
        }
        
        // The old value is compared before incrementing: calls one to five see 0 to 4 and
        // continue, so five redirects are followed; the sixth sees 5, throws, and reports 6.
        if (this.numRedirects++ > 4) {
        	throw new HttpCallException(url_, methodName, "Redirect response received, but redirects limit exceeded: " + this.numRedirects);
        }
    	// On the same origin, OAuth and XSRF remain enabled, so executeCall fetches their tokens
    	// again before repeating the request.
    	this.executeCall();
}

    private static boolean isSameOrigin(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        try {
            URI a = new URI(first);
            URI b = new URI(second);
            if (a.getScheme() == null || a.getHost() == null
                    || !a.getScheme().equalsIgnoreCase(b.getScheme())
                    || !a.getHost().equalsIgnoreCase(b.getHost())) {
                return false;
            }
            // The default port follows the first scheme, which equals the second by this point.
            int defaultPort = "https".equalsIgnoreCase(a.getScheme()) ? 443 : 80;
            int portA = a.getPort() > 0 ? a.getPort() : defaultPort;
            int portB = b.getPort() > 0 ? b.getPort() : defaultPort;
            return portA == portB;
        } catch (URISyntaxException e) {
            return false;
        }
    }

	public String getMinSSLversion_() {
		return minSSLversion_;
	}

	public void setMinSSLversion_(String minSSLversion_) {
		this.minSSLversion_ = minSSLversion_;
	}

	public String getMaxSSLVersion_() {
		return maxSSLVersion_;
	}

	public void setMaxSSLVersion_(String maxSSSLVersion_) {
		this.maxSSLVersion_ = maxSSSLVersion_;
	}

	public boolean isHttpChunkStream() {
		return httpChunkStream;
	}

	public void setHttpChunkStream(boolean httpChunkStream) {
		this.httpChunkStream = httpChunkStream;
	}

	public boolean doVerifyHostname() {
		return verifyHostname;
	}

	public void setVerifyHostname(boolean verifyHostname) {
		this.verifyHostname = verifyHostname;
	}

	public boolean doValidateBasicConstrints() {
		return validateBasicConstrints;
	}

	public void setValidateBassicConstrints(boolean validateBassicConstrints) {
		this.validateBasicConstrints = validateBassicConstrints;
	}

	public String getTrustedStore() {
		return trustedStore;
	}

	public void setTrustedStore(String trustedStore) {
		this.trustedStore = trustedStore;
	}
	
	/**
	 * Compared with "ResourceOwnerPasswordCredentialsGrant" in the OAuth 2.0 basic flow; any other
	 * non-null value selects the CCG server URL.
	 */
	public void setOauth20AutorizationServerRequestType(String reqType) {
	    oauth20AtuthorizationserveRequestType = reqType;
	}

	// Hosts reached without the proxy
	public String getNonProxyHosts() {
		return nonProxyHosts;
	}

	/**
	 * Entries are separated by '|', for example "localhost|*.local|10.0.0.*"; see
	 * isHostInNonProxyList for matching.
	 */
	public void setNonProxyHosts(String nonProxyHosts) {
		this.nonProxyHosts = nonProxyHosts;
	}
	
	public Map<String, String> getOauthRequestVars_() {
		// Returns the live map, not a copy.
		return oauthRequestVars_;
	}
	
	public static boolean isHostInNonProxyList(String nonProxyList, String host) {
		  final String SIG = "isHostInNonProxyList(String, String)";
		  TRACE.entering(SIG, nonProxyList, host);
		  boolean found = false;
		  // An empty list or an empty host means the host is not excluded, so a configured proxy
		  // is used.
		  if ((nonProxyList == null) || (nonProxyList.isEmpty()) || (host == null) || host.isEmpty()) {
				return found;
		  }
		  // Entries are lowercased and split on '|', but the host is not lowercased, so upper-case
		  // letters in a host do not match. Only outer whitespace is trimmed, so spaces around
		  // separators stay part of the entries.
		  String[] nonProxyHosts = nonProxyList.trim().toLowerCase(Locale.ENGLISH).split("[|]");
		  
		  for(String nonProxyHost: nonProxyHosts) {
			  // A leading star means a suffix match: "*.example.com" becomes ".example.com", which
			  // matches "api.example.com".
			  if (nonProxyHost.startsWith("*")) {
				  nonProxyHost = nonProxyHost.substring(1);

				  if (host.endsWith(nonProxyHost)) {
					  TRACE.debugT(SIG, "Found matiching non-proxy host {0} from parttern {1}", host, nonProxyHost);
					  found = true;
					  break;
				  }
			  } else {
				  // a '*' not preceded by '.' becomes the regex ".*"
				  int starPos = nonProxyHost.indexOf('*');
				  // Only the first star is converted. "host*" becomes "host.*" and matches
				  // "host01", while a star after a dot already forms ".*". The entry is compiled
				  // as a regular expression, so its dots match any character.
				  if (starPos > 0 && nonProxyHost.charAt(starPos-1) != '.') {
					  nonProxyHost = nonProxyHost.replaceFirst("[*]" , ".*");
				  }
				  Pattern p = Pattern.compile(nonProxyHost);
				  Matcher matcher = p.matcher(host);
				  // matches() requires the whole host to fit the pattern, not just a part of it.
				  if (matcher.matches()) {
					  TRACE.debugT(SIG, "Found matiching non-proxy host {0} from parttern {1}", host, nonProxyHost);
					  found = true;
					  break;
				  }
			  }
		  }
		  return TRACE.exiting(SIG, Boolean.valueOf(found));
	  }
}
