/*
 * Receives inbound HTTP requests for REST sender channels, finds the channel that should handle
 * each one, checks authentication, permission and the XSRF token exchange, then passes the request
 * to that channel and writes the channel's result into the servlet response. A first channel
 * lookup by URL only decides whether login is needed and how the body is read. routeInbound then
 * makes the final choice, using method, path and body. One adapter instance is kept in JNDI
 * through getInstance and newInstance, together with the security context that authentication
 * uses. service returns a status code that tells its caller how the XSRF check ended.
 */
package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.adapter.rest.ejb.auth.CustomAuthenticator;
import com.sap.aii.adapter.rest.ejb.common.AbstractPIAdapter;
import com.sap.aii.adapter.rest.ejb.common.AdapterInfo;
import com.sap.aii.adapter.rest.ejb.common.ChannelManager;
import com.sap.aii.adapter.rest.ejb.common.NWPIApiFactory;
import com.sap.aii.adapter.rest.ejb.common.channel.ChannelFactory;
import com.sap.aii.adapter.rest.ejb.common.channel.ModelBasedChannelFactory;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AdapterMetadata;
import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.sender.ChannelSelectorResult;
import com.sap.aii.adapter.rest.ejb.sender.RESTSenderChannel;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.net.MIMEServletInputSource;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;
import com.sap.xsrf.XSRFProtectorFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.login.LoginException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * REST adapter entry point handling inbound HTTP requests for sender channels.
 */
public class RESTAdapter extends AbstractPIAdapter {

	/**
	 * Return codes of service. STATUS_ERROR is returned only after an XSRF rejection has already
	 * written a 403. Caught login, no-channel and adapter errors fall through to returnStatus
	 * instead.
	 */
	public static final int STATUS_ERROR = -1;
	
	public static final int STATUS_OK = 0;
	
	/**
	 * Returned right after a new token has been issued for a Fetch request; the channel itself is
	 * not called in that case.
	 */
	public static final int STATUS_CSRF_FETCH = 1;

	/**
	 * Returned when a valid token arrived as a cookie rather than as a header; a valid header
	 * token leaves STATUS_OK.
	 */
	public static final int STATUS_CSRF_ALIVE = 2;

	private static final MessageTrace TRACE = new MessageTrace(RESTAdapter.class.getName());
	
	/**
	 * readPath strips this after an optional leading slash, so "/RESTAdapter/orders" becomes
	 * "/orders".
	 */
	public static final String urlPrefix_ = "RESTAdapter";
	
	/**
	 * Serves both as the header name and as the cookie name. Header lookup goes through getHeader
	 * and ignores case, while cookie names are compared exactly.
	 */
	private static final String XSRF_HTTP_HEADER = "x-csrf-token";
	
	/**
	 * Session attribute holding the issued token; it is written once per session by a Fetch
	 * request.
	 */
	private static final String XSRF_HTTP_SESSION = "_csrfid";
	
	/**
	 * Used with String.matches, so the whole method name must equal one alternative,
	 * case-sensitively; "get" would not match.
	 */
	private static final String HTTP_NON_MODIFIABLE_METHODS = "GET|OPTIONS|HEAD";
	
	/** Security context */
    private SecurityContext securityContext = null;

    /**
     * Set security context
     */
    public void setSecurityContext(SecurityContext securityContext){
        this.securityContext = securityContext;
    }

    /**
     * Get security Context
     * @return security Context
     */
    public SecurityContext getSecurityContext(){
        return securityContext;
    }
	
	/**
	 * Creates an adapter and registers it under the RESTAdapterInfo JNDI key before looking up the
	 * security context. A failed lookup is only traced and leaves the context null. It is
	 * synchronized on the class like getInstance, so the lock is reentrant when getInstance calls
	 * it.
	 */
	public synchronized static RESTAdapter newInstance(){
		String SIGNATURE = "newInstance()";
		AdapterInfo info = new RESTAdapterInfo();
		String key = info.getJNDIKey();
		RESTAdapter instance = new RESTAdapter();
		registerInstanceAtJndi(key,instance);

		InitialContext ctx = null;
        try {
            ctx = new InitialContext();
            instance.setSecurityContext((SecurityContext) ctx.lookup("security"));
        } catch (NamingException e) {
            TRACE.catching(SIGNATURE, e);
        }
		
		
		return instance;
	}

	
	/**
	 * Returns the instance registered in JNDI and creates one through newInstance only when none
	 * is found. Class-level synchronization keeps two concurrent first calls from creating two
	 * instances.
	 */
	public synchronized static RESTAdapter getInstance()
	{
        String SIG = "getInstance()";
        TRACE.entering(SIG);
        
        AdapterInfo info = new RESTAdapterInfo();
		String key = info.getJNDIKey();
		RESTAdapter instance = (RESTAdapter)getInstanceFromJndi(key);
		if (instance==null)
			instance = newInstance();
        TRACE.exiting(SIG);
		return instance;
	}

	
	
	/**
	 * Handles one request from start to finish, in this order: preliminary lookup, authentication,
	 * body read, routing, permission check, XSRF check, channel call. Errors are turned into
	 * 401/403, 404 or 500 pages. Any other exception is rethrown unchecked, so no status is
	 * returned in that case.
	 */
	public int service(HttpServletRequest req, HttpServletResponse res){
        String SIG = "service(HttpServletRequest, HttpServletResponse)";
        int returnStatus = STATUS_OK;
        TRACE.entering(SIG);
        
        // Passed to routeCall, which records ChannelSelectorResult lists under string keys while
        // it selects a channel.
        Map<String, List<ChannelSelectorResult>> routeError = new HashMap<>();
		try{
			Channel channel = null;
			RESTSenderChannel restChannel = null;

			String path = readPath(req);
			
			// This URL match is preliminary and may be null. It only drives the authentication and
			// public-access decisions and whether the body is parsed as multipart.
			channel = ((RESTChannelManager)getChannelMgr()).getChannelByUrl(path);
			if(channel != null){
				TRACE.debugT(SIG, "Channel object {0} found for URL {1}", new Object[]{channel.getChannelName(), path});
				restChannel = (RESTSenderChannel)getChannelMgr().getChannel(channel);
			}else{
				TRACE.debugT(SIG, "No channel object found for URL {0}", new Object[]{path});
			}
			
			Map<String, String> headers = readHeaders(req);
			String method = readMethod(req);
			
			boolean isAuthenticationRequired = isAuthenticationRequired(channel, restChannel, headers, method);
			
			if(isAuthenticationRequired){
				TRACE.debugT(SIG, "{0} requires authentication.", new Object[]{channel != null? channel.getChannelName() : "REST root"});
				
	            // A failed login surfaces as LoginException, which the handler below turns into a
	            // 403 or 401 response.
	            CustomAuthenticator authenticator = NWPIApiFactory.getInstance().getCustomAuthenticator();
	            authenticator.authenticate(req, res, getSecurityContext());
	            TRACE.debugT(SIG, "Channel authentication successful");
			}
			
			String query = req.getQueryString();
						
			// The body must be read before routing, because routeCall receives it and may select
			// on its content.
			byte[] data = readRequest(req, restChannel);
			
			MessageContext mimeCtx = null;
			// The multipart reader leaves its MIME context on the preliminary channel. It is taken
			// off and cleared here so it can be moved onto whichever channel routing selects,
			// which may be a different one.
			if (restChannel != null){
				mimeCtx = restChannel.getServMessageContext();
				restChannel.setServMessageContext(null);
			}
			
			Map<String, String> returnHeaders = new HashMap<String, String>();
			
			// Returns null when no channel matches; that case becomes NoChannelFoundException and
			// a 404.
			channel = routeInbound(method, path, data, routeError);
			
			if (channel != null){
				restChannel = (RESTSenderChannel)getChannelMgr().getChannel(channel);
				if (mimeCtx != null)
					restChannel.setServMessageContext(mimeCtx);
			}
			
			if(channel == null){
				throw new NoChannelFoundException(method, path);
			}

			restChannel.verifyThatUserHasPermission();
            
			// XSRF is enforced only when the routed channel is not public for this request's
			// origin and has protection switched on.
			boolean xsrfEnabled = !isPublicAccessAllowed(restChannel, headers) && restChannel.isXsrfProtectionEnabled();
			if(xsrfEnabled){
				TRACE.debugT(SIG, "XSRF Protection Enabled. Starting XSRF check:");
				
				// Only a Fetch request may open a new session; any other request without an
				// existing session is rejected with 403.
				HttpSession session = req.getSession(false);
				if(session == null && isXsrfFetchRequest(headers)){
					session = req.getSession(true);
				}

				if(session == null){
					// The "Required" hint is added only for modifying methods, so GET, OPTIONS and
					// HEAD get a bare 403.
					if(!method.matches(HTTP_NON_MODIFIABLE_METHODS)) res.setHeader(XSRF_HTTP_HEADER, "Required");
					res.setStatus(HttpServletResponse.SC_FORBIDDEN);
					TRACE.errorT(SIG, "XSRF check failed! No HTTP Session found. Returning HTTP status code " + HttpServletResponse.SC_FORBIDDEN);
					return STATUS_ERROR;
				}else{
					boolean xsrfCheckFailed = false;
					boolean tokenFoundAsCookie = false;
					String xsrfTokenHeaderValue = getHeader(headers, XSRF_HTTP_HEADER);
					
					// An empty header counts as missing, and the cookies are then searched. The
					// first cookie with the exact token name wins.
					if(xsrfTokenHeaderValue == null || xsrfTokenHeaderValue.isEmpty()){
						xsrfTokenHeaderValue = null;
						final Cookie[] cookies = req.getCookies();

						if(cookies != null){
							
							for(Cookie cookie: cookies){
								if(cookie.getName().equals(XSRF_HTTP_HEADER)){
									tokenFoundAsCookie = true;
									xsrfTokenHeaderValue = cookie.getValue();
									
									break;
								}
							}
						}
					}
					
					final boolean isMethodNonModifiable = method.matches(HTTP_NON_MODIFIABLE_METHODS);
					
					if(xsrfTokenHeaderValue == null || xsrfTokenHeaderValue.isEmpty()){
						xsrfCheckFailed = true;
						if(!isMethodNonModifiable) res.setHeader(XSRF_HTTP_HEADER, "Required");
						TRACE.warningT(SIG, "HTTP Header or Cookie with name '" + XSRF_HTTP_HEADER + "' not found");
					}else{
						final String xsrfTokenInSession = (String)session.getAttribute(XSRF_HTTP_SESSION);
						
						// The Fetch keyword is matched ignoring case, so "fetch" also asks for a
						// token.
						if(xsrfTokenHeaderValue.equalsIgnoreCase("Fetch")){
							if(isMethodNonModifiable){
								// A token is issued only once per session; a second Fetch in the
								// same session fails with 403.
								if(xsrfTokenInSession == null){
									final String token = XSRFProtectorFactory.getInstance().getXsrfTokenValue(req); //Generates a new token
									session.setAttribute(XSRF_HTTP_SESSION,token);
									TRACE.debugT(SIG, "XSRF token generated and set in HTTP Session");
									
									final boolean returnTokenAsCookie = restChannel.isXsrfCookieEnabled();
									if(returnTokenAsCookie){
										Cookie xsrfCookie = new Cookie(XSRF_HTTP_HEADER, token);
										// A negative max age makes this a session cookie that the
										// browser does not keep after it closes.
										xsrfCookie.setMaxAge(-1);
										
										res.addCookie(xsrfCookie);
										TRACE.debugT(SIG, "New generated XSRF token returned via Cookie named '" + XSRF_HTTP_HEADER + "'");
									}else{
						                res.setHeader(XSRF_HTTP_HEADER, token);
						                TRACE.debugT(SIG, "New generated XSRF token returned via HTTP Header named '" + XSRF_HTTP_HEADER + "'");
									}
									
					                res.setStatus(HttpServletResponse.SC_OK);
					                
					                TRACE.debugT(SIG, "XSRF check passed successfully");
					                
					                // Ends the request with status 200 and no body before the
					                // channel is called.
					                return STATUS_CSRF_FETCH;

								}else{
									xsrfCheckFailed = true;
									TRACE.errorT(SIG, "The XSRF Token can be fetch only once within an HTTP Session!");
								}
							}else{
								xsrfCheckFailed = true;
								TRACE.errorT(SIG, "The XSRF Token can be fetch only with non modifiable HTTP methods: " + HTTP_NON_MODIFIABLE_METHODS 
										+ ". Currently found method is: " + method);
							}
						}else{
							if(tokenFoundAsCookie){
								TRACE.debugT(SIG, "XSRF Token provided as HTTP Cookie");
							}else{
								TRACE.debugT(SIG, "XSRF Token provided as HTTP Header");
							}
							
							// The token must equal the session value exactly and case-sensitively.
							// If the session has no token yet, every non-Fetch token fails.
							if(xsrfTokenInSession != null && xsrfTokenInSession.equals(xsrfTokenHeaderValue)){
								if (tokenFoundAsCookie) {
									returnStatus = STATUS_CSRF_ALIVE;
								}
							}else{
								xsrfCheckFailed = true;
								TRACE.errorT(SIG, "Invalid XSRF Token found");
							}
						}
					}
					
					if(xsrfCheckFailed){
						res.setStatus(HttpServletResponse.SC_FORBIDDEN);
						TRACE.errorT(SIG, "XSRF check failed! Returning HTTP status code " + HttpServletResponse.SC_FORBIDDEN);
						return STATUS_ERROR;
					}

					TRACE.debugT(SIG, "XSRF check passed successfully");
				}
			}else{
				TRACE.debugT(SIG, "XSRF Protection not enabled");
			}
			
			// The channel fills returnHeaders. They are copied onto the response before the body
			// is written, because writing to the output stream can commit the response and block
			// later header changes.
			final RESTSenderChannel.HTTPResult httpResult = restChannel.service(method, req.getRequestURL().toString(), path, 
									   data, headers, query, returnHeaders);
			for (Iterator<Map.Entry<String,String>> iter = returnHeaders.entrySet().iterator(); iter.hasNext();){
				Map.Entry<String,String> me = iter.next();
				res.setHeader(me.getKey(), me.getValue());
			}
			// A null result means the channel produced no synchronous answer, so 202 is sent with
			// no body.
			if (httpResult!=null){
				res.setStatus(httpResult.httpCode);
				byte[] response = httpResult.content;
				if (response!=null)
					res.getOutputStream().write(response);
				res.getOutputStream().close();
			} else {
				res.setStatus(HttpServletResponse.SC_ACCEPTED);
			}
		}catch(LoginException ex){
			TRACE.catching(SIG, ex);
			try{
				// A request that sent credentials but failed login gets 403 with the login
				// message. One without an Authorization header gets 401 and a Basic challenge.
				if(req.getHeader("Authorization") != null && !req.getHeader("Authorization").isEmpty()){
					TRACE.errorT(SIG, "Error during login", ex);
					res.setStatus(HttpServletResponse.SC_FORBIDDEN);
					res.setContentType("application/xml");
					res.getWriter().print("<html><head><title>Error</title></head>\n");
					res.getWriter().print("<body><h1>403 - Forbidden</h1><pre>\n");
					res.getWriter().print(ex.getMessage());
					res.getWriter().print("\n</pre></body></html>\n");
				}else{
					res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
					res.setContentType("application/xml");
					
					// The challenge is added only if the authenticator has not already set one, so
					// no second WWW-Authenticate header is written.
					if(!res.containsHeader("WWW-Authenticate") && !res.containsHeader("www-authenticate"))
						res.setHeader("WWW-Authenticate", "Basic realm=\"PI REST Adapter\""); //Setting WWW-Authenticate Header manually
					
					res.getWriter().print("<html><head><title>401 - Not Authorized</title></head>\n");
					res.getWriter().print("<body><h1>401 - Not Authorized</h1>\n");
					res.getWriter().print("</body></html>\n");
				}
	            
				res.getWriter().close();
			}catch(IOException ioe){
				TRACE.throwing(SIG, ioe);
				// Failing to write the error page is rethrown unchecked, so the servlet container
				// handles it.
				throw new RuntimeException(ioe);
			}
		}catch(NoChannelFoundException e){
			TRACE.catching(SIG,e);
			TRACE.errorT(SIG, "No channel found", e);
			
			try{
				res.setHeader("Content-type", "text/html; charset=UTF-8");
				res.setStatus(HttpServletResponse.SC_NOT_FOUND);
	            
				res.getOutputStream().println("<html><head><title>Error</title></head>");
				res.getOutputStream().println("<body><h1>Error</h1>\n");
				res.getOutputStream().println("</b>"+e.localize(getLocalizer())+"</b>");
				// The log id comes from the same trace record that logs this exception, so the
				// page can be matched with the trace.
				res.getOutputStream().println("<pre>Exception occurred. See log trace with id: " + getLogIdFromCatchingException(SIG, e) + "</pre>");
				res.getOutputStream().println("</body></html>");
				res.getOutputStream().close();
			}catch(IOException ioe){
				TRACE.throwing(SIG, ioe);
				throw new RuntimeException(ioe);
			}
		}catch(AdapterException e){
			TRACE.catching(SIG,e);
			TRACE.errorT(SIG, "Error in message processing", e);
			
			try{
				res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				res.setContentType("application/xml");
				res.getOutputStream().print("<html><head><title>Error</title></head>\n");
				res.getOutputStream().print("<body><h1>Error</h1><pre>\n");
				res.getOutputStream().print(e.localize(getLocalizer()));
				res.getOutputStream().print("\n</pre></body></html>\n");
				res.getOutputStream().close();
			}catch(IOException ioe){
				TRACE.throwing(SIG, ioe);
				throw new RuntimeException(ioe);
			}
		}catch(Exception e){
			// Any other exception, including runtime errors from the channel, is traced and
			// rethrown wrapped, skipping the status return.
			TRACE.throwing(SIG, e);
			throw new RuntimeException(e);
		}
		TRACE.exiting(SIG);
		return returnStatus;
	}

    /**
     * Public access for this origin means no login. OPTIONS needs no login unless it carries a
     * Fetch token header; for example, OPTIONS with "x-csrf-token: fetch" returns true. Every
     * other case returns true, including requests whose URL matched no channel.
     */
    private boolean isAuthenticationRequired(Channel channel, RESTSenderChannel restChannel, Map<String, String> headers, String method) {
		String SIGNATURE = "isAuthenticationRequired(Channel, RESTSenderChannel,\tMap<String, String>, String)";
		
		if(isPublicAccessAllowed(restChannel, headers)){
			TRACE.debugT(SIGNATURE, "Ommiting auhetnication because channel {0} has public access or origin header {1}", 
						new Object[]{channel.getChannelName(), getHeader(headers, "origin")});
			return false;
		}

		if(method.equalsIgnoreCase("options")){
			if(!isXsrfFetchRequest(headers)){
				TRACE.debugT(SIGNATURE, "Ommiting auhetnication because HTTP method is {0}", new Object[]{method});
				return false;
			}else{
				TRACE.debugT(SIGNATURE, "Found XSRF-Fetch request. Auhetnication is required even the HTTP method is {0}", 
						new Object[]{method});
			}
		}
			
		return true;
	}

    /**
     * Looks up a header ignoring case, because readHeaders keeps names exactly as the container
     * reported them. Returns null when the header is absent. If two keys differ only in case,
     * HashMap order decides which one is returned.
     */
    private String getHeader(Map<String, String> headers, String name){
    	String headerName = null;
    	Iterator<String> names = headers.keySet().iterator();
    	while(names.hasNext()){
    		String candidate = names.next();
    		
    		if(candidate.equalsIgnoreCase(name)){
    			headerName = candidate;
    			break;
    		}
    	}

    	return headerName != null? headers.get(headerName) : null;
    }
    
	/**
	 * A null channel always gives false, so a URL with no matching channel is never public. The
	 * origin passed on may be null.
	 */
	private boolean isPublicAccessAllowed(RESTSenderChannel restChannel, Map<String,String> headers) {
		final String origin = getHeader(headers, "origin");

		return restChannel != null && restChannel.doesChannelAllowPublicAccess(origin);
	}
    
	/**
	 * True when the token header holds "Fetch" in any case; a missing header gives false.
	 */
	private boolean isXsrfFetchRequest(Map<String, String> headers) {
		String xsrfTokenHeaderValue = getHeader(headers, XSRF_HTTP_HEADER);
		
		return xsrfTokenHeaderValue != null && xsrfTokenHeaderValue.equalsIgnoreCase("Fetch");
	}

	/**
	 * Channels are built from the adapter model metadata returned by getModel.
	 */
	protected ChannelFactory getChannelFactory() {
		return new ModelBasedChannelFactory(getModel());
	}
	
	public AdapterInfo getAdapterInfo(){
		return new RESTAdapterInfo();
	}

	public AdapterMetadata getModel(){
		return getAdapterInfo().getModel();
	}

	/**
	 * Delegates selection to the channel manager. It can throw MultipleChannelsFoundException and
	 * returns null when nothing matches.
	 */
	private Channel routeInbound(String method, String path, byte[] data, Map<String, List<ChannelSelectorResult>> results) throws MultipleChannelsFoundException{
		return ((RESTChannelManager)getChannelMgr()).routeCall(method, path, data, results);
	}
	
	/**
	 * service casts getChannelMgr() to RESTChannelManager, which works because this factory method
	 * creates that type.
	 */
	protected ChannelManager makeChannelManager(){
		return new RESTChannelManager(getChannelFactory(),
									   getMonitorFactory(),
									   getAuditFactory(),
									   configHandler_,
									   getLocalizer());
		
	}
	
	/**
	 * Multipart parsing is used only when the preliminary channel is known and supports
	 * attachments. The multipart path can return null, while the plain path never does.
	 */
	private byte[] readRequest(HttpServletRequest req, RESTSenderChannel restChannel) throws IOException {
		String SIG = "readRequest(HttpServletRequest, RESTSenderChannel)";

		byte[] data = null;
		if (restChannel != null && restChannel.isAttachmentsSupported())
			data = readMultipartRequest(req, restChannel);
		else
			data = readPlainRequest(req);

		TRACE.debugT(SIG,"readed " + (data==null? "none" : data.length) + " bytes from the HTTP request.");
		
		return data;
	}
	
	/**
	 * Parses the request as MIME without a SOAP part and picks the main part. The parsed root
	 * document is used when there is one. Otherwise the first part is taken if the channel names
	 * no main payload, or the attachments are scanned for the named one. If nothing matches,
	 * rootDoc stays at the last part visited. The chosen part becomes the application payload, and
	 * its bytes are returned.
	 */
	private byte[] readMultipartRequest(HttpServletRequest req, RESTSenderChannel restChannel) throws IOException {
		String SIG = "readMultipartRequest(HttpServletRequest, String)";
		
        String mainPayloadName = null;
		if (restChannel != null)
			mainPayloadName = restChannel.getMainPayloadName();

		MIMEServletInputSource mimein = new MIMEServletInputSource();
		mimein.setNoSOAPPart(true);
		MessageContext mimeCtx = mimein.parse(req);
		Message msg = mimeCtx.getMessage();

		if (msg==null){
			TRACE.errorT(SIG, "Error while reading the HTTP request - MIME message is null...");
			return null;
		}
		
		Attachment rootDoc = msg.getRootDocument();

		String pldName = null;
		AttachmentAttribute attAtrib = null;
		String name = null;
		String value = null;

		if (rootDoc==null){
			TRACE.debugT(SIG, "Root document of the readed message is null - Will identify it.");
			for(Enumeration<Attachment> atts = msg.getAttachments(); atts.hasMoreElements();){
				rootDoc = atts.nextElement();
				if (mainPayloadName==null || mainPayloadName.isEmpty()){
					TRACE.debugT(SIG, "no payload name specified - get the first body part.");
					break;
				}
				
				Map<String, String> mimeHeaders = new HashMap<String, String>();
				for(Enumeration<AttachmentAttribute> attribs = rootDoc.getAttributes(); attribs.hasMoreElements();){
					attAtrib = attribs.nextElement();
					name = attAtrib.getName().toLowerCase(Locale.ENGLISH);
					mimeHeaders.put(attAtrib.getName(), attAtrib.getValue());
					// Reset for each attribute, so only the name taken from the current header is
					// compared.
					pldName = null;
					if (name.startsWith("content-d")){
						value = attAtrib.getValue();
						// For a header value of form-data; name="main"; filename="a.xml", the name
						// part gives main and the later filename part overwrites it with a.xml, so
						// a.xml is compared.
						for(String part : value.split(";")){
							if (part.trim().startsWith("name") || part.trim().startsWith("filename"))
								pldName = part.substring(part.indexOf("=")+1).trim().replaceAll("^\"|\"$", "");
						}
					} else if (name.startsWith("content-id")){
						value = attAtrib.getValue();
						// A content id of "<part1>" gives "part1". The last character is always
						// dropped as the closing bracket.
						pldName = value.substring(value.indexOf("<")+1, value.length()-1);
					} 
					if (pldName!=null && pldName.equals(mainPayloadName)){
						TRACE.debugT(SIG, "Found payload name {0}.", new Object[]{pldName});
						break;
					}
				}
				// Called for every part visited, so the headers of the last part checked are the
				// ones left on the channel.
				restChannel.setMimeHeaders(mimeHeaders);
				if (pldName!=null && pldName.equals(mainPayloadName)){
					TRACE.debugT(SIG, "Found main payload {0} --- {1}.", new Object[]{pldName, rootDoc.getName()});
					break;
				}
			}
			
			if (rootDoc==null){
				TRACE.errorT(SIG, "No suitable data found in the request...");
				return null;
			}
			
		}

		TRACE.debugT(SIG, "Deleting attachment with name {0}", new Object[]{rootDoc.getName()});
		// Removed from the attachment list so the chosen part is carried only once, as the main
		// payload set next.
		msg.deleteAttachment(rootDoc.getName());
		
		XMBMessageOperator.setApplicationPayload(msg,
				rootDoc.getData(),
				rootDoc.getType(),
				rootDoc.getName(),
				rootDoc.getName());
		
		if (restChannel!=null)
			restChannel.setServMessageContext(mimeCtx);
		// The MIME context is kept on the channel so service can move it to the routed channel.
		return rootDoc.getData().getBytes();
	}
	
	/**
	 * Copies the whole body in 1024-byte chunks. An empty body gives a zero-length array, not
	 * null. The request stream itself is not closed here.
	 */
	private byte[] readPlainRequest(HttpServletRequest req) throws IOException {
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			InputStream is = req.getInputStream();
			byte[] buf = new byte[1024];
			int size;
			while (-1!=(size = is.read(buf))){
				bos.write(buf, 0, size);
			}
		} finally {
			bos.flush();
			bos.close();
		}
		return bos.toByteArray();
	}


	private String readMethod(HttpServletRequest req){
		return req.getMethod();
	}

	/**
	 * The prefix is removed only when it comes right after the optional slash, so "RESTAdapterX/a"
	 * becomes "X/a".
	 */
	private String readPath(HttpServletRequest req){
		String path = req.getRequestURI();
		if (path.startsWith("/"))
			path = path.substring(1);
		if (path.startsWith(urlPrefix_))
			path = path.substring(urlPrefix_.length());
		return path;
	}

	/**
	 * Adds all HTTP headers to the map.
	 */
	private Map<String,String> readHeaders(HttpServletRequest req) {
		// Each name stores only the value returned by getHeader, so a header sent several times
		// keeps a single value.
		HashMap<String,String> headers = new HashMap<String,String>();
		for(Enumeration<String> e=req.getHeaderNames(); e.hasMoreElements();){
			String name = e.nextElement();
			headers.put(name,req.getHeader(name));
		}
		return headers;
	}
	/**
	 * Traces a caught exception and returns the id of the written log record, or "n/a".
	 */
	private String getLogIdFromCatchingException(String signature, Throwable throwable) 
	{
		// When a trace Location exists, the throwable is traced through it and the new record's id
		// is returned. Otherwise it is traced through TRACE, and "n/a" is returned.
		String logId  = "n/a";

		// catch the exception with an id which can be output 
		Location loc = TRACE.getLocation();
		if (loc == null) {
			TRACE.catching(signature, throwable);
		} else {
			LogRecord logRecord = loc.traceThrowableT(400, signature, throwable);
			if (logRecord != null && logRecord.getId() != null) {
				logId = logRecord.getId().toString();
			}
		}
		return logId; 	
	}

}
