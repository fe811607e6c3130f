/*
 * Base for OAuth 2.0 token processors: a subclass reads its settings in initFlow, which the
 * constructor calls first, and processFlow then gets an access token and puts it into a request's
 * header map through addAuthHeader. The helpers build an HTTP client for the token server and
 * choose JSON, XML or plain-text parsing by the response's Content-Type. They turn the parsed
 * response into a cache record with an absolute expiry time. Parsed JSON and XML are flattened
 * into name-to-value maps, so nested values are read by their leaf names. The token cache sits in
 * a static field shared by every processor, and a per-instance flag from the configuration says
 * whether cached tokens may be reused.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.exception.HttpCallException;
import com.sap.aii.adapter.rest.ejb.common.oauth.OAuth20CacheRecord;
import com.sap.aii.adapter.rest.ejb.common.oauth.OAuth20TokenCache;
import com.sap.aii.adapter.rest.ejb.security.IAIKSocketFactory;
import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public abstract class AbstractOAuth20Processor {
	
    private static MessageTrace TRACE = new MessageTrace(AbstractOAuth20Processor.class.getName());
    /**
     * Assigned only after initFlow has returned, so it still holds false while initFlow runs.
     */
    private boolean useOauthNativeFlowAccessTokenCaching_;
    
    public static final String RESPONSE_TYPE = "response_type";
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String REDIRECT_URI = "redirect_uri";
    public static final String SCOPE = "scope";
    public static final String STATE = "state";
    public static final String STATE_NAME = "RESTAdapterCall";
    public static final String GRANT_TYPE = "grant_type";
    public static final String AUTHORIZATION_CODE = "authorization_code";
    public static final String CODE = "code";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String BEARER = "Bearer";
    
    public static final String XFORMURLENCODED = "application/x-www-form-urlencoded";
    public static final String AUTH_HEADER_NAME = "Authorization";
     
    /**
     * Fetched once when the class loads; being static, every processor instance reads and writes
     * the same cache reference.
     */
    public static OAuth20TokenCache tokenCache = OAuth20TokenCache.getInstance();
    /**
     * Keyed by parameter name, so a later parameter with the same name replaces an earlier one;
     * null until a subclass or addAddtionalOAuthPrams creates it.
     */
    Map<String, OAuthAttribute.OAuth20AddtionalParam> addtionalParams;
    public String responseType;
    
    /**
     * Where client credentials go in a token request: the client credentials processor puts them
     * in the form body for QUERY and in a Basic Authorization header for HEADER.
     */
    public enum Oauth20AuthServerRequestType {
        QUERY("query"), HEADER("header");
        
        private String reqType;
        
        private Oauth20AuthServerRequestType(String type) {
            this.reqType = type;
        }
        
        /**
         * Lowercasing with the English locale keeps matching independent of the default locale;
         * "Query" gives QUERY, while null, "body" or any other unknown value gives HEADER.
         */
        public static Oauth20AuthServerRequestType parse(String type) {
            if (type == null) {
                return HEADER;
            }
            switch (type.toLowerCase(Locale.ENGLISH)) {
                case "query":
                    return QUERY;
                case "header":
                    return HEADER;
                default:
                    return HEADER;
            }
        }
    }

    /**
     * The authReqType argument is not kept here. initFlow runs before the subclass constructor
     * body and before subclass field initializers, so a subclass field with an initializer would
     * overwrite what initFlow set, and fields the subclass constructor assigns are still unset
     * during initFlow.
     */
    public AbstractOAuth20Processor(OAuthAttribute oauthConfig, ProxyAttribute proxy, String credentials,
            Oauth20AuthServerRequestType authReqType) throws HttpCallException {
	initFlow(oauthConfig, proxy, credentials);
	this.useOauthNativeFlowAccessTokenCaching_ = oauthConfig.getOAuth20BasicFlowAccessTokenCaching();
    }
    
    public boolean isUseOauthNativeFlowAccessTokenCaching(){
        String SIGNATURE = "isUseOauthNativeFlowAccessTokenCaching()";
        // The flag is passed to the trace exit call, whose result is returned.
        return TRACE.exiting(SIGNATURE, Boolean.valueOf(this.useOauthNativeFlowAccessTokenCaching_));
    }
    
    /**
     * Reads and checks the configuration; it runs from the constructor, so it sees no state that
     * is set after the super call returns.
     */
    public abstract void initFlow(OAuthAttribute oauthConfig, ProxyAttribute proxy, String credentials) throws HttpCallException;
    /**
     * Adds the access token to the given header map, fetching a token when needed.
     */
    public abstract void processFlow(Map<String,String> headers) throws HttpCallException;
    /**
     * @param s
     * @return boolean
     * 
     * check if passed String is null or empty
     */
    
    protected boolean isEmptyString (String s) {
	return s == null || s.isEmpty();
    }
    
    /**
     * Maps each element's local name to the text seen since its start tag or since the previous
     * end tag. For an r element wrapping access_token with text abc, the map gets access_token=abc
     * and r=null. Later elements with the same name replace earlier ones. On a parse error the
     * failure is traced and the pairs read so far are returned, so the result may be partial or
     * empty.
     */
    protected Map<String, String> extraxtTokenFromXML (String content) {
	String SIGNATURE = "extraxtTokenFromXML(String)";
	String tmpVal = null;
	StartElement startElement ;
	HashMap<String,String> ret = new HashMap<>();
	Stack<String>elems = new Stack <>();
	try {
	    XMLInputFactory xmlFact = XMLInputFactory.newInstance();
	    // DTD processing and external entities are switched off, so a response cannot pull in
	    // outside content through entity declarations.
	    xmlFact.setProperty(javax.xml.stream.XMLInputFactory.SUPPORT_DTD, false);
	    xmlFact.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
	    XMLEventReader eventReader = 
	    xmlFact.createXMLEventReader(new StringReader(content));
	    while (eventReader.hasNext()) {
		final XMLEvent event = eventReader.nextEvent();
		switch (event.getEventType()) {
		    case XMLStreamConstants.START_ELEMENT:
			startElement = event.asStartElement();
			elems.push(startElement.getName().getLocalPart());
			// Resetting on each start tag keeps whitespace between tags out of the next element's
			// value.
			tmpVal = null;
                        break;
                    case XMLStreamConstants.CHARACTERS: 
			// Text split into several events is joined, so the element keeps its whole value.
			tmpVal = tmpVal == null ? new String(event.asCharacters().getData())
				: tmpVal + event.asCharacters().getData();
			break;
                    case XMLStreamConstants.END_ELEMENT:
			if (!elems.isEmpty()) {
			    ret.put(elems.pop(),tmpVal);
			}
			// Cleared so a parent element only gets text that follows its last child's end tag.
			tmpVal =null;
		    break;
		}
	    }
		
	} catch (XMLStreamException ex) {
	    TRACE.catching(SIGNATURE, ex);
	}
	return ret;
	
    }
    
    /**
     * Content-Type is matched by case-sensitive prefix, so application/json;charset=UTF-8 counts
     * as JSON. JSON and XML bodies are flattened and read for token_type, access_token and
     * expires_in. A text/plain body becomes the token as is, with no Bearer prefix. Any other or
     * missing type leaves no token and ends in IOException.
     */
    protected OAuth20CacheRecord getAccessTokenFromResponse(HTTPWrapper accessTokenClient)
	    throws JSONException, IOException {
	String SIGNATURE = "getAccessTokenFromResponse()";

	String accessToken = null;
	long expiresIn = 0;
	String content = accessTokenClient.getResponseBodyAsString();
	String contentType = accessTokenClient.getResponseHeader("Content-Type");
	Map<String, String> elements = null;

	TRACE.debugT(SIGNATURE, "received response with content type: " + contentType);

	if (!isEmptyString(contentType)
		&& contentType.startsWith("application/json")) {
	    TRACE.debugT(SIGNATURE, "Extraction access token from JSON response");
	    JSONObject body = new JSONObject(content);
	    elements = extractJSONPairs(body);
	} else if (!isEmptyString(contentType)
		&& (contentType.startsWith("application/xml") || contentType
			.startsWith("text/xml"))) {
	    TRACE.debugT(SIGNATURE, "Extraction access token from XML response");
	    elements = extraxtTokenFromXML(content);
	} else if (!isEmptyString(contentType)
		&& contentType.startsWith("text/plain")) {
	    TRACE.debugT(SIGNATURE,
		    "Will treat response as pure text and assign it to the access token.");
	    accessToken = content;
	}
	if (elements != null) {
	    TRACE.debugT(SIGNATURE, "received following response elements: "
		    + elements.keySet());
	    // A missing token_type is taken as Bearer; any other type, compared ignoring case, is
	    // rejected.
	    String tokenType = "Bearer";
	    if (elements.containsKey("token_type")) {
		tokenType = elements.get("token_type");
	    }
	    if (!tokenType.equalsIgnoreCase("Bearer")) {
		TRACE.errorT(SIGNATURE,
			"Current OAuth 2.0 implementation supports only Bearer token type(provided {0})",
			new Object[] { tokenType });
		throw new IOException("Token type " + tokenType
			+ " is not supported!");
	    }
	    if (elements.containsKey("access_token")) {
		// Prefixed with Bearer so the record's token can go straight into the Authorization
		// header.
		accessToken = BEARER + " " + elements.get("access_token");
		if (elements.containsKey("expires_in")) {
		    // expires_in is read as seconds; a non-numeric value throws NumberFormatException.
		    expiresIn = Long.valueOf(elements.get("expires_in"));
		}
	    }
	}

	// Also reached when a JSON or XML body has no access_token entry.
	if (accessToken == null) {
	    TRACE.errorT(SIGNATURE, "No access token found in the respone: {0}!",
		    new Object[] { content });
	    throw new IOException("No access token found in the respone!");
	}
	
	// Expiry is absolute milliseconds: expires_in 3600 at time T gives T + 3,600,000. Without
	// expires_in, and for plain text, the expiry equals the current time.
	return new OAuth20CacheRecord(accessToken, System.currentTimeMillis() + expiresIn * 1000);
    }
    
    /*
    * extract JSON key/value recursively
    */
	
    protected  Map<String,String> extractJSONPairs(JSONObject parrent) throws JSONException {
	HashMap<String,String> ret = new HashMap<>();
	JSONObject elem;
	String name;

	Iterator elements = parrent.keys();
	while (elements.hasNext()) {
	    name = (String) elements.next();
	    elem = parrent.optJSONObject(name);
	    if (elem instanceof JSONObject) {
		ret.putAll(extractJSONPairs(elem));
		continue;
	    }
	    ret.put(name,parrent.getString(name));    
	}
	return ret;
    }		
		
    /**
     * @param headers (Map<String, String>)  
     * @param accessToken (String)
     
     * add access token to HTTP request headers
     */
    
    protected  void addAuthHeader (Map<String, String> headers, String accessToken) {
	if (headers.containsKey(AUTH_HEADER_NAME)) {
	     headers.remove(AUTH_HEADER_NAME);
	}
	if (!isEmptyString(accessToken)) {
	    headers.put(AUTH_HEADER_NAME, accessToken);
	}
    }
    
    /**
     * @param server (URL)
     * @param operation (Operation)
     * @param content (String)
     * @param contentType(String)
     * @param proxy(ProxyAttribute)
     * @return HTTPWrapper
     * @throws HttpCallException 
     
     * create HTTP client
     */
    
    protected HTTPWrapper createClient (URL server, HTTPWrapper.Operation operation, String content, String contentType,ProxyAttribute proxy) throws HttpCallException {
	String SIGNATURE = "createClient(URL, Operation, String, String, URL)";
	HTTPWrapper client = new HTTPWrapper(server.toString());
	if (server.getProtocol().equalsIgnoreCase("https")) {
	    try {
		// add SSL socket factory of the com.sap.aii.adapter.rest.ejb.security package
		client.setSslFactory(new IAIKSocketFactory(null,null,"TrustedCAs",false));
	    } catch (GeneralSecurityException e) {
		TRACE.catching(SIGNATURE, e);
		TRACE.errorT(SIGNATURE, "Error while while setting SSL factory!",e);
		throw new HttpCallException("OAuth 2.0 Grant", server.toString(), "Could not set SSL socket factory!");
	    }
	}
	client.setOperation(operation);
        if (content != null) {
	    client.setContent(content, contentType, "UTF-8");
        }
	// Redirect responses from the token server are not followed.
	client.followRedirects(false);
	if (proxy != null) {
	    if (proxy.useAuthentication() && (proxy.proxyUser() == null || proxy.proxyUser().isEmpty() || proxy.proxyPass() == null || proxy.proxyPass().isEmpty())) {
		TRACE.errorT(SIGNATURE, "Creation of Proxy Authentication has failed. The user and pass are not correct.");
		throw new HttpCallException("OAuth 2.0 Grant", server.toString(), "Could not set up Proxy Authentication user and password.");
	    }
	    client.setProxy(proxy);
	}
	return client;
    }
	
    /**
     * JSON and XML bodies are flattened and the value under code is returned, or null if it is
     * absent; any other Content-Type, including none, returns the raw body as the code.
     */
    protected String getAuthCodeFromResponse (String content, String contentType) throws JSONException  {
	String SIGNATURE = "getAuthCodeFromResponse()";
	String authCode = null;
	Map<String, String> elements = null;
	if (!isEmptyString(contentType) && contentType.startsWith("application/json")) {
	    TRACE.debugT(SIGNATURE, "Extraction authentication code from JSON response");
	    JSONObject body = new JSONObject(content);
	    elements =  extractJSONPairs(body);
	} else if (!isEmptyString(contentType) && 
	     (contentType.startsWith("application/xml") ||
				contentType.startsWith("text/xml"))) {
	    TRACE.debugT(SIGNATURE, "Extraction authentication code from XML response");
	    elements = extraxtTokenFromXML(content);
	} else {
	    TRACE.debugT(SIGNATURE, "Will treat response as pure text and assign it to the authentication code.");
	    authCode = content;
	}
	if (elements != null) {
	    authCode = elements.get("code");
	}
	return authCode;
    }
    
     /**
     * nonHostProxyList getter
     * @return  The current set of absolute host names and IP addresses which should not served by proxy server
     */
    
    public String getNonHostProxyList() {
	return nonHostProxyList;
    }


    /**
     * setter nonHostProxyList
     * 
     * @param nonHostProxyList The list of absolute host names and IP adresses to set
     */
    public void setNonHostProxyList(String nonHostProxyList) {
	this.nonHostProxyList = nonHostProxyList;
    }

    /**
     * Read by subclasses to decide whether the token server is reached without the proxy.
     */
    public String nonHostProxyList;
    
    /**
     * Each entry becomes a Query-type parameter named by its key, replacing any parameter with the
     * same name. Null input changes nothing, and the map is created if absent. In the client
     * credentials flow, Query parameters end up in the form body.
     */
    public void addAddtionalOAuthPrams (Map<String,String> reqVars) {
	if (reqVars == null) {
	    return;
	}
	if (addtionalParams == null) {
	    addtionalParams = new HashMap<>();
	}
	String name;
	OAuthAttribute.OAuth20AddtionalParam param;
	for (Iterator<String> keys=reqVars.keySet().iterator(); keys.hasNext();) {
	    name = keys.next();
	    param = new OAuthAttribute.OAuth20AddtionalParam ();
	    param.paramName = name;
	    param.paramValue = reqVars.get(name);
	    param.paramType = OAuthAttribute.OAuth20ParamType.Query;
	    addtionalParams.put(name, param);
	}
	
    }

}
