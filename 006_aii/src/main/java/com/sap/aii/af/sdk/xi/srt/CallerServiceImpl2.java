/*
 * Sends a message context to an endpoint URI and picks the transport from the URI scheme: HTTP and
 * HTTPS post it and can return a reply, file and IMAP put it, and SMTP sends it. Settings come
 * from a properties table and from setters for XML encoding, multipart, SOAP version and timeout.
 * Some properties are read once in the constructor and others on each call. Per-message attributes
 * such as a dynamic configuration map, service metering parameters and a redirect counter can
 * override or extend them. HTTP 302 and 307 replies are followed by calling call again, and every
 * failure leaves call wrapped in a BubbleException.
 */
package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.net.FileClientConnection;
import com.sap.aii.af.sdk.xi.net.HTTPClientConnection;
import com.sap.aii.af.sdk.xi.net.IMAPClientConnection;
import com.sap.aii.af.sdk.xi.net.SMTPClientConnection;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.HTTPTrace;
import com.sap.aii.af.sdk.xi.util.URI;
import com.sap.guid.IGUID;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * call never writes any of these fields. Per-call state such as the redirect counter lives on the
 * message context, and the default binding is copied into it.
 */
public class CallerServiceImpl2
implements CallerService
{
	/**
	 *  Resource version identifier
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/srt/CallerServiceImpl2.java#1 $";

	/**
	 * Table given to the constructor. call looks up credential, proxy, certificate, trace and mail
	 * keys in it on every call, so later changes to the same table reach the next call.
	 */
	protected Hashtable properties;

	/**
	 * Key/value pairs that mergeBinding copies into every message context before a transport is
	 * chosen. The table starts empty and is filled through setDefaultBinding.
	 */
	protected Hashtable defaultbinding;

	/**
	 * Passed to every transport when not null. It is set only through setXMLEncoding and never
	 * read from properties.
	 */
	protected String xmlenc;

	/**
	 * Handed to every connection type. It stays false until setMultipartEnforced changes it.
	 */
	protected boolean forcemp;

	/**
	 * Transfer encoding from properties, applied by all four transports when present.
	 */
	protected String transenc;

	/**
	 * This and acceptenc are applied only by the HTTP branch.
	 */
	protected String enc;

	protected String acceptenc;

	/**
	 * Given to every connection. It starts at 1 and changes only through setSOAPVersion.
	 */
	protected int soapver = 1;

	/**
	 * When true, an attempt with redirect count 0 adds the message ID to the endpoint query,
	 * whatever the scheme.
	 */
	protected boolean sendmessageid;

	/**
	 * Set when the dynamicConfiguration property is present with any value, even "false". Together
	 * with a $DC_PARAMS map in the context, it lets call override credentials, proxy and mail
	 * headers.
	 */
	protected boolean dynamicmode;

	protected Map dynamicheaders;

	/**
	 * Maps an auth key name from the dynamic configuration to a password. If this map is null, a
	 * dynamic key still replaces the user name but the password stays the configured one.
	 */
	protected Map authkeys;

	/**
	 * Given only to the HTTP connection. It stays 0 unless setConnectionTimeout is called.
	 */
	protected int timeout;
	
	/**
	 * whether to trimWhiteSpaces or not
	 */
	protected boolean trimWhiteSpaces;

	////////////////////////////////////////////////////////
	// Tracing
	////////////////////////////////////////////////////////

	/**
	 * Trace
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 *  Constructor
	 */
	public CallerServiceImpl2()
		throws TransportException
	{
		// An empty table leaves every constructor-read setting at its default: null strings, false
		// flags and dynamic mode off.
		this(new Hashtable());
	}

	/**
	 * The settings read here are fixed for the life of the object. A value of the wrong type fails
	 * with a ClassCastException at the cast.
	 */
	public CallerServiceImpl2(Hashtable props)
		throws TransportException
	{
		this.properties = props;

		if (this.properties != null)
		{
			this.transenc = (String) this.properties.get("contentTransferEncoding");
			this.enc = (String) this.properties.get("contentEncoding");
			this.acceptenc = (String) this.properties.get("acceptEncoding");
			this.dynamicmode = this.properties.get("dynamicConfiguration") != null;
			this.dynamicheaders = (Map) this.properties.get("dynamicHeaders");
			// Boolean.valueOf yields false for a missing value and for anything other than a
			// case-insensitive "true". The same holds for trimWhiteSpaces.
			this.sendmessageid = Boolean.valueOf((String) this.properties.get("sendMessageId")).booleanValue();
			this.authkeys = (Map) this.properties.get("authKeys");
		    this.trimWhiteSpaces = Boolean.valueOf((String) this.properties.get("trimWhiteSpaces")).booleanValue();
		}

		// The binding table is created even when props is null, so the binding accessors always
		// have a table to work on.
		this.defaultbinding = new Hashtable();
	}

	////////////////////////////////////////////////////////
	// Implementation of interface CallerService
	////////////////////////////////////////////////////////

	/**
	 *  Call the specified service at a particular endpoint.
	 *   
	 *  @param	inmc			message to send
	 *  @param	endpoint		service target
	 *  
	 *  @exception BubbleException
	 */
	@Override
	public MessageContext call(MessageContext inmc,
							   URI endpoint)
		throws BubbleException
	{
		final String SIGNATURE = "call(MessageContext, URI)";
		// Filled only on the HTTP failure path. It ends up in the message of the final
		// BubbleException and stays null for every other failure.
		String errorstatusinfo = null;
		try
		{
			IGUID messageId;
			// The message ID may be absent. In that case no query parameter is added.
			messageId = (IGUID) inmc.getAttribute("MESSAGE_ID", 0);
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, "GUID ID from Message Context : " + messageId);
			}

			// Set by an outer level of this method while it follows a redirect. On a first attempt
			// it is absent, so counting starts at 0.
			Integer redirectxAttrib = (Integer) inmc.getAttribute("$REDIRECTS", 0);
			int redirects = (redirectxAttrib != null) ? redirectxAttrib.intValue() : 0;

			URI callendpoint;

			// propagate the message ID as query parameter on the first call
			if (redirects == 0 && sendmessageid && messageId != null)
			{
				// Example: query a=1 and ID X give a=1&messageId=X. With no query the result is
				// messageId=X.
				String querystr = endpoint.getQueryString();
				StringBuffer querybuf = new StringBuffer();

				if (querystr != null)
				{
					querybuf.append(querystr).append('&');
				}

				querybuf.append("messageId=").append(messageId);

				querystr = querybuf.toString();

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, "Final query string : " + querystr);
				}

				// The new URI copies every other part of the endpoint; only the query differs.
				callendpoint = new URI(endpoint.getScheme(), endpoint.getUserInfo(), endpoint.getHost(),
						endpoint.getPort(), endpoint.getPath(), querystr, endpoint.getFragment());
			}
			else
			{
				// With a redirect count above 0, with the flag off or with no ID, the endpoint is
				// used unchanged.
				callendpoint = endpoint;
			}

			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE,
							Categories.XI_SDK,
							"Calling endpoint: " + callendpoint);
			}

			// The scheme is matched with equals below, so only the exact lower-case names listed
			// reach a transport.
			String proto = callendpoint.getScheme();
			// User info is used only by the HTTP branch, as basic-auth credentials.
			String userinfo = callendpoint.getUserInfo();

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, "Protocol Configured : " + proto);
			}

			// merge configuration with message context
			mergeBinding(inmc, this.defaultbinding);

			// extract dynamic configuration on demand
			Map dcparams = (Map) inmc.getAttribute("$DC_PARAMS", 1);
			// ldcmode is true only when dynamic mode is on and the context holds a $DC_PARAMS map.
			// If either is missing, every branch uses the static properties alone.
			boolean ldcmode = this.dynamicmode && dcparams != null;

			// Only the HTTP branch assigns a reply here, and that reply is what call returns.
			MessageContext out = null;

			// http
			if (proto.equals("http") || proto.equals("https"))
			{
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Communication over HTTP. Start connection setup.");
				}
				// Timeout, multipart, SOAP version and trim setting are applied unconditionally.
				// The four optional encodings are applied only when configured.
				HTTPClientConnection con = new HTTPClientConnection(callendpoint);
				con.setConnectionTimeout(this.timeout);
				con.setMultipartEnforced(this.forcemp);
				// This may be null when the context lacks the attribute; the Boolean is passed on
				// as read.
				Boolean nosoapIgnoreStatusCode = (Boolean) inmc.getAttribute("$NOSOAP_IGNORE_STATUSCODE", 0);
				con.setNosoapIgnoreStatusCode(nosoapIgnoreStatusCode);              
				con.setSOAPVersion(this.soapver);
				con.setTrimWhiteSpaces(this.trimWhiteSpaces);

				if (this.transenc != null)
				{
					con.setTransferEncoding(this.transenc);
				}

				if (this.xmlenc != null)
				{
					con.setXMLEncoding(this.xmlenc);
				}

				if (this.enc != null)
				{
					con.setEncoding(this.enc);
				}

				if (this.acceptenc != null)
				{
					con.setAcceptEncoding(this.acceptenc);
				}

				// Only the HTTP branch checks for a multi-message payload.
				if (XMBMessageOperator.isMultimessage(inmc.getMessage()))
				{
					con.setProperty("sap-xi-format",
									"InterfaceCollection");
				}

				// Credentials embedded in the URI are applied first. Configured user/password, or
				// a dynamic auth key, are set later and may replace them. A userinfo without ':'
				// is a user name with an empty password.
				if (userinfo != null)
				{
					// Example: "bob:se:cret" splits at the first colon into bob and se:cret.
					int dpos = userinfo.indexOf(':');
					String user = dpos < 0 ? userinfo : userinfo.substring(0, dpos);
					String password = dpos < 0 ? "" : userinfo.substring(dpos + 1);
					con.setBasicAuthentication(user, password);
				}

				// These are read on every call and applied only if both are non-null after the
				// dynamic overrides below.
				String user = (String) this.properties.get("user");
				String password = (String) this.properties.get("password");

				// Three client certificate sources are read: a named certificate with password, a
				// chain with key, and a keystore with alias. Each pair is applied only when both
				// parts are present, in that order, so the connection can receive more than one.
				PrivateKey privatekey = (PrivateKey) this.properties.get("privateKey");
				X509Certificate[] certchain = (X509Certificate[]) this.properties.get("certificateChain");

				String clientcertname = (String) this.properties.get("SSLcertificate");
				String clientcertpass = (String) this.properties.get("SSLcertificatePassword");
				String clientcertalias = (String) this.properties.get("certificateAlias");
				KeyStore clientkeystore = (KeyStore) this.properties.get("keystoreView");

				X509Certificate[] trustedcerts = (X509Certificate[]) this.properties.get("trustedCertificates");

				URI proxyURL = null;

				String proxyUser = (String) this.properties.get("proxyUser");
				String proxyPassword = (String) this.properties.get("proxyPassword");
				String proxyHost = (String) this.properties.get("proxyHost");
				String proxyPort = (String) this.properties.get("proxyPort");
				
				// Only a case-insensitive "false" turns host verification off; a missing value
				// leaves it on.
				boolean hostVerification = !"false".equalsIgnoreCase((String) this.properties.get("hostVerification"));
				
	            TRACE.debugT(SIGNATURE,Categories.XI_SDK,"Host Verification Mode : "+hostVerification);

				if (proxyHost != null && proxyPort != null)
				{
					proxyURL = new URI("http://" + proxyHost + ":" + proxyPort);
				}

				/* HTTP Trace */
				String traceHTTP = (String) this.properties.get("httpTrace");
				// httpTrace stays null when the httpTrace property is absent. The finally block
				// below finishes it only if it was created.
				HTTPTrace httpTrace = null;

				try
				{
					if (traceHTTP != null)
					{
						String party = (String) this.properties.get("party");
						String service = (String) this.properties.get("service");
						String channel = (String) this.properties.get("channel");

						httpTrace = new HTTPTrace(party, service, channel);

						// "plain" and "hex" set the trace severity and "headers" keeps the
						// default. Any other value logs a warning, but the trace is still
						// attached.
						if (traceHTTP.equals("plain") || traceHTTP.equals("hex"))
						{
							httpTrace.setSeverity(traceHTTP);
						}
						else if (!traceHTTP.equals("headers"))
						{
							TRACE.warningT(SIGNATURE,
										   "TraceHTTP property value not accepted. Only HTTP headers will be traced. See note 1904944 for possible values.");
						}

						con.setHTTPTrace(httpTrace);
					}
				}
				catch (Exception e)
				{
					// A trace setup failure is only logged and does not stop the call.
					TRACE.errorT(SIGNATURE, "Error initiating HTTP trace.", e);
				}

				// TAuthKey replaces the user name and, through authkeys, the password.
				// TProxyLocation replaces the whole proxy URI, and TProxyAuthKey does the same for
				// the proxy credentials. Example: TAuthKey K with authkeys {K: pw} sends user K
				// and password pw. If K is not in the map, the password becomes null and
				// configured basic auth is skipped.
				if (ldcmode)
				{
					String authkey = (String) dcparams.get("TAuthKey");

					if (authkey != null)
					{
						user = authkey;
					}

					if (authkey != null && this.authkeys != null)
					{
						password = (String) this.authkeys.get(authkey);
					}

					String proxyloc = (String) dcparams.get("TProxyLocation");

					if (proxyloc != null)
					{
						proxyURL = new URI(proxyloc);
					}

					authkey = (String) dcparams.get("TProxyAuthKey");

					if (authkey != null)
					{
						proxyUser = authkey;
					}

					if (authkey != null && this.authkeys != null)
					{
						proxyPassword = (String) this.authkeys.get(authkey);
					}
				}

				// Skipped when either part is null, which leaves any URI user-info credentials in
				// place.
				if (user != null && password != null)
				{
					con.setBasicAuthentication(user, password);
				}

				if (proxyURL != null)
				{
					con.setProxyURL(proxyURL);
				}
				
				 // Always set, so verification is on unless the property disabled it.
				 con.setHostVerification(hostVerification);               

				if (proxyUser != null && proxyPassword != null)
				{
					con.setProxyAuthentication(proxyUser, proxyPassword);
				}

				if (clientcertname != null && clientcertpass != null)
				{
					con.setClientCertificate(clientcertname, clientcertpass);
				}

				if (certchain != null && privatekey != null)
				{
					con.setClientCertificate(certchain, privatekey);
				}

				if (clientkeystore != null && clientcertalias != null)
				{
					con.setClientCertificate(clientkeystore, clientcertalias);
				}

				if (trustedcerts != null)
				{
					con.setTrustedCertificates(trustedcerts);
				}

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK, "User credentials setup complete.");
				}

				/* set serice metering properties from the message context */
				Map smparams = (Map) inmc.getAttribute("$SM_PARAMS", 0);

				// The five metering keys come from the $SM_PARAMS context map, and each is passed
				// only when present.
				if (smparams != null)
				{
					String val = (String) smparams.get("CallingType");

					if (val != null)
					{
						con.setCallingType(val);
					}

					val = (String) smparams.get("CallingApp");

					if (val != null)
					{
						con.setCallingApp(val);
					}
					val = (String) smparams.get("CallingComponent"); 
                    if (val != null) { 
                    	con.setCallingComponent(val); 
                    }
					val = (String) smparams.get("CallingCompany"); 
                    if (val != null) { 
                    	con.setCallingCompany(val); 
                    }
					val = (String) smparams.get("CallingSys"); 
                    if (val != null) { 
                    	con.setCallingSys(val); 
                    }
				}

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK,
								 "Communication over HTTP. Service metering parameters setup complete. Start sending.");
				}

				try
				{
					// post returns the reply context. Its $HTTP_STATUS_CODE attribute, read as a
					// String, decides whether a redirect is followed.
					out = con.post(inmc);
					String httpResponseCode = (String) out.getAttribute("$HTTP_STATUS_CODE", 0);
					// Only 302 and 307 are followed. Any other status returns the reply as it is.
					if ("307".equals(httpResponseCode) || "302".equals(httpResponseCode))
					{
						String redirectURI = (String) out.getAttribute("$HTTP_REDIRECT_URI", 0);
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
						{
							TRACE.debugT(SIGNATURE, Categories.XI_SDK,
										 "Redirect response code received: " + httpResponseCode);

							TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Redirect URL: " + redirectURI);
						}

						// Example: the first attempt has count 0, and the first redirect makes it
						// 1. The sixth redirect makes it 6, which exceeds 5 and throws, so at most
						// five redirects are followed.
						redirects++;

						if (redirects > 5)
						{
							throw new BubbleException("Communication over HTTP. Redirect response received for URI: "
														  + redirectURI
														  + ", but redirects limit exceeded: "
														  + redirects);
						}
                        // The redirect target supplies scheme, host and port, plus the path. User
                        // info, query and fragment come from the endpoint passed to this call, so
                        // the redirect URI's own query and fragment are not used.
                        URI tempUri=new URI(redirectURI);
						URI uri = new URI(tempUri.getScheme(),
											  endpoint.getUserInfo(),
											  tempUri.getHost(),
											  tempUri.getPort(),
											  tempUri.getPath(),
											  endpoint.getQueryString(),
											  endpoint.getFragment());

						// The counter is stored on the request context so that the recursive call
						// reads it. Because the count is non-zero there, that call does not add
						// the message ID.
						inmc.setAttribute("$REDIRECTS", new Integer(redirects), 0);

						// The recursive call's reply replaces out and is what this level returns.
						out = call(inmc, uri);
					}
				}
				catch (Exception e)
				{
					// The status of this level's connection is recorded for the final exception
					// message. A failure from a recursive call also passes through here and is
					// rethrown.
					errorstatusinfo = "Error in call over HTTP: HTTP " + con.getStatusCode() + ' ' + con.getStatusMessage();
					TRACE.traceThrowable(500, errorstatusinfo, e);
					throw e;
				}
				finally
				{
					// Removed on every exit, so once the recursion unwinds the context holds no
					// counter. A later call with the same context starts at zero.
					inmc.removeAttribute("$REDIRECTS", 0);

					try
					{
						if (httpTrace != null)
						{
							// Trace resources are released even when the post fails. A failure
							// here is only logged, so the post's own exception or result goes on
							// unchanged.
							httpTrace.finish();
						}
					}
					catch (Exception e)
					{
						TRACE.errorT(SIGNATURE, "Error releasing HTTP trace resources.", e);
					}
				}

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK,
								 "Communication over HTTP. Data sent successfully.");
				}
			}
			// file
			else if (proto.equals("file"))
			{
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Communication over FILE protocol. Start connection setup.");
				}
				// The file and mail branches never assign out, so it stays null for them. The
				// payload debug trace below is then skipped.
				FileClientConnection con = new FileClientConnection(callendpoint);
				// The file connection receives only the multipart flag, the SOAP version and the
				// two encodings: no timeout, content encodings or credentials.
				con.setMultipartEnforced(this.forcemp);
				con.setSOAPVersion(this.soapver);

				if (this.transenc != null)
				{
					con.setTransferEncoding(this.transenc);
				}

				if (this.xmlenc != null)
				{
					con.setXMLEncoding(this.xmlenc);
				}
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK,
								 "Communication over FILE protocol. Setup complete. Start sending.");
				}

				try
				{ 
					con.put(inmc);
				}
				catch (Exception e)
				{
					TRACE.traceThrowable(500,
										 "Error in call over FILE protocol: FILE -1 IO Error ",
										 e);
					throw e;
				}

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Communication over FILE protocol. Data sent successfully.");
				}
			}
			// smtp
			else if (proto.equals("smtp") || proto.equals("smtps"))
			{
				try
				{
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Communication over SMTP. Start connection setup.");
					}
					SMTPClientConnection con = new SMTPClientConnection(callendpoint);
					con.setMultipartEnforced(this.forcemp);
					con.setSOAPVersion(this.soapver);

					if (this.transenc != null)
					{
						con.setTransferEncoding(this.transenc);
					}

					if (this.xmlenc != null)
					{
						con.setXMLEncoding(this.xmlenc);
					}

					// These are read per call. In dynamic mode, TAuthKey works as in the HTTP
					// branch, and each THeader key replaces one mail field when present.
					String user = (String) this.properties.get("user");
					String password = (String) this.properties.get("password");
					String mailfrom = (String) this.properties.get("mailFrom");
					String mailto = (String) this.properties.get("mailTo");
					String mailcc = (String) this.properties.get("mailCc");
					String mailbcc = (String) this.properties.get("mailBcc");
					String mailsubject = (String) this.properties.get("mailSubject");

					if (ldcmode)
					{
						String dparam = (String) dcparams.get("TAuthKey");

						if (dparam != null)
						{
							user = dparam;
						}

						if (dparam != null && this.authkeys != null)
						{
							password = (String) this.authkeys.get(dparam);
						}

						dparam = (String) dcparams.get("THeaderFROM");

						if (dparam != null)
						{
							mailfrom = dparam;
						}

						dparam = (String) dcparams.get("THeaderTO");

						if (dparam != null)
						{
							mailto = dparam;
						}

						dparam = (String) dcparams.get("THeaderCC");

						if (dparam != null)
						{
							mailcc = dparam;
						}

						dparam = (String) dcparams.get("THeaderBCC");

						if (dparam != null)
						{
							mailbcc = dparam;
						}

						dparam = (String) dcparams.get("THeaderSUBJECT");

						if (dparam != null)
						{
							mailsubject = dparam;
						}
					}

					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, Categories.XI_SDK,
									 "Communication over SMTP. User credentials setup complete.");
					}
					if (user != null && password != null)
					{
						con.setAuthentication(user, password);
					}

					if (mailfrom != null)
					{
						// The From address becomes a mailto URI for the mailbox and is also passed
						// unchanged as the FROM property.
						URI mailfromuri = createMailURI(mailfrom);
						con.setFromMailBox(mailfromuri);

						con.setProperty("FROM", mailfrom);
					}

					// Addresses from TO, CC and BCC all become recipient mailboxes, but only TO
					// and CC are also set as properties. Example: mailTo "a@x, b@y" and mailBcc
					// "c@z" give three mailbox URIs.
					Vector mboxes = new Vector();

					if (mailto != null)
					{
						addMailBoxes(mailto, mboxes);
						con.setProperty("TO", mailto);
					}

					if (mailcc != null)
					{
						addMailBoxes(mailcc, mboxes);
						con.setProperty("CC", mailcc);
					}

					if (mailbcc != null)
					{
						addMailBoxes(mailbcc, mboxes);
					}

					// setToMailBoxes is called only when at least one address was collected.
					if (mboxes.size() > 0)
					{
						URI[] mailtouris = new URI[mboxes.size()];
						mboxes.toArray(mailtouris);
						con.setToMailBoxes(mailtouris);
					}

					if (mailsubject != null)
					{
						con.setSubject(mailsubject);
					}
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, Categories.XI_SDK,
									 "Communication over SMTP. Setup complete. Start sending.");
					}

					try
					{
						con.send(inmc);
					}
					catch (Exception e)
					{
						TRACE.traceThrowable(500,
											 "Error in call over SMTP: SMTP " + con.getStatusCode() + ' '
											 + con.getStatusMessage(),
											 e);
						throw e;
					}

					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Communication over SMTP. Data sent successfully.");
					}
				}
				catch (Exception e)
				{
					// Any failure from setup or sending is logged here again and rethrown to the
					// outer wrap.
					TRACE.traceThrowable(500, "Error in coomunication over SMTP: ", e);
					throw e;
				}
			}
			// imap
			else if (proto.equals("imap") || proto.equals("imaps"))
			{
				try
				{
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Communication over IMAP. Start connection setup.");
					}
					IMAPClientConnection con = new IMAPClientConnection(callendpoint);
					con.setMultipartEnforced(this.forcemp);
					con.setSOAPVersion(this.soapver);

					if (this.transenc != null)
					{
						con.setTransferEncoding(this.transenc);
					}

					if (this.xmlenc != null)
					{
						con.setXMLEncoding(this.xmlenc);
					}
					String user = (String) this.properties.get("user");
					String password = (String) this.properties.get("password");
					String mailfrom = (String) this.properties.get("mailFrom");
					String mailto = (String) this.properties.get("mailTo");
					String mailcc = (String) this.properties.get("mailCc");
					String mailsubject = (String) this.properties.get("mailSubject");
					// The overrides match the SMTP branch, except that there is no BCC key because
					// this branch has no BCC field.
					if (ldcmode)
					{
						String dparam = (String) dcparams.get("TAuthKey");
						if (dparam != null)
						{
							user = dparam;
						}
						if (dparam != null && this.authkeys != null)
						{
							password = (String) this.authkeys.get(dparam);
						}
						dparam = (String) dcparams.get("THeaderFROM");
						if (dparam != null)
						{
							mailfrom = dparam;
						}
						dparam = (String) dcparams.get("THeaderTO");
						if (dparam != null)
						{
							mailto = dparam;
						}
						dparam = (String) dcparams.get("THeaderCC");
						if (dparam != null)
						{
							mailcc = dparam;
						}
						dparam = (String) dcparams.get("THeaderSUBJECT");
						if (dparam != null)
						{
							mailsubject = dparam;
						}
					}
					if (user != null && password != null)
					{
						con.setAuthentication(user, password);
					}
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, Categories.XI_SDK,
									 "Communication over IMAP. User credentials setup complete.");
					}
					if (mailfrom != null)
					{
						// Headers are set as plain strings here, so a mailto: prefix is removed:
						// mailto:a@x becomes a@x.
						if (mailfrom.startsWith("mailto:"))
						{
							mailfrom = mailfrom.substring(7);
						}
						con.setProperty("From", mailfrom);
					}
					if (mailto != null)
					{
						// Example: "a@x; mailto:b@y" becomes the header value "a@x, b@y".
						StringBuffer mt = new StringBuffer(mailto.length());
						addMailAddresses(mailto, mt);
						con.setProperty("To", mt.toString());
					}
					if (mailcc != null)
					{
						StringBuffer mt = new StringBuffer(mailcc.length());
						addMailAddresses(mailcc, mt);
						con.setProperty("Cc", mt.toString());
					}
					if (mailsubject != null)
					{
						con.setProperty("Subject", mailsubject);
					}
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, Categories.XI_SDK,
						             "Communication over IMAP. Setup complete. Start sending.");
					}
					try
					{
						con.put(inmc);
					}
					catch (Exception e)
					{
						TRACE.traceThrowable(500,
						                     "Error in communication over IMAP while sending : ",
						                     e);
						throw e;
					}
					finally
					{
						// disconnect runs whether put succeeds or fails.
						con.disconnect();
					}
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, Categories.XI_SDK,
						             "Communication over IMAP. Data sent successfully.");
					}
				}
				catch (Exception e)
				{
					TRACE.traceThrowable(500, "Error in communication over IMAP: ", e);
					throw e;
				}
			}
			// error in protocol
			else
			{
				// Any scheme not matched above ends the call with this exception, wrapped again by
				// the outer catch.
				throw new BubbleException("Unsupported protocol: " + proto
											  + " Accepted values are: http, https, file, smtp, smtps, imap, imaps.");
			}

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE,
							 Categories.XI_SDK,
							 "MessageContext to be returned: " + out);
			}

			// The payload is traced only at debug level and only when a reply exists, so the file,
			// SMTP and IMAP branches never reach this.
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG) && out != null)
			{
				Attachment rootDocument = out.getMessage().getRootDocument();
				TRACE.debugT(SIGNATURE,
							 Categories.XI_SDK,
							 "Payload to be returned: "
							 + (rootDocument != null ? rootDocument.getData().toString() : null));
			}

			return out;
		}
		catch (Exception e)
		{
			TRACE.traceThrowable(500, "Error in communicating to endpoint: ", e);
			// Every failure, including those that branches have already logged and rethrown, is
			// wrapped here once more. The message carries errorstatusinfo, which is null outside
			// the HTTP failure path.
			throw new BubbleException("Failed to call the endpoint: " + errorstatusinfo, e);
		}
	}

	/**
	 *  Splits an address list at unquoted ',' or ';' and adds a mailto URI for each entry.
	 */
	protected static void addMailBoxes(String list,
									   Vector boxes)
		throws URI.MalformedURIException
	{
		int opos = 0;
		int listlen = list.length();
		boolean notInQuotes = true;
		URI itemuri = null;

		for (int i = 0; i < listlen; i++)
		{
			char c = list.charAt(i);
			// At index 0, prevc equals c, and the first test catches a leading quote. So the quote
			// state toggles on every quote not preceded by a backslash.
			char prevc = i > 0 ? list.charAt(i - 1) : c;

			// Separators inside quotes are ignored. Example: "Doe, J" <j@x>; k@y splits into two
			// entries, which become mailto:j@x and mailto:k@y.
			if ((i == 0 && c == '"') || (prevc != '\\' && c == '"')) // ! escaped ""
			{
				notInQuotes = !notInQuotes;
			}
			else if (notInQuotes && (c == ',' || c == ';'))
			{
				// Blank items, for example between ",," or after a trailing separator, are
				// skipped.
				String item = list.substring(opos, i).trim();

				if (item.length() > 0)
				{
					itemuri = createMailURI(item);

					if (itemuri != null)
					{
						boxes.addElement(itemuri);
					}
				}

				opos = i + 1;
			}
		}

		// The text after the last separator is handled here, so a list without separators yields
		// one entry and a blank list adds none.
		String item = list.substring(opos).trim();

		if (item.length() > 0)
		{
			itemuri = createMailURI(item);

			if (itemuri != null)
			{
				boxes.addElement(itemuri);
			}
		}
	}

	// Joins an address list into a ", " separated header value without "mailto:" prefixes
	protected static void addMailAddresses(String list,
										   StringBuffer buffer)
	{
		// Splits with the same quote rule as addMailBoxes but collects text instead of URIs, and
		// strips a leading mailto: from each item.
		int opos = 0;
		int listlen = list.length();
		boolean notInQuotes = true;

		for (int i = 0; i < listlen; i++)
		{
			char c = list.charAt(i);
			char prevc = i > 0 ? list.charAt(i - 1) : c;

			if ((i == 0 && c == '"') || (prevc != '\\' && c == '"')) // ! escaped ""
			{
				notInQuotes = !notInQuotes;
			}
			else if (notInQuotes && (c == ',' || c == ';'))
			{
				String item = list.substring(opos, i).trim();
				if (item.startsWith("mailto:"))
				{
					item = item.substring(7).trim();
				}
				if (item.length() > 0)
				{
					buffer.append(item).append(", ");
				}

				opos = i + 1;
			}
		}

		String item = list.substring(opos).trim();
		if (item.startsWith("mailto:"))
		{
			item = item.substring(7).trim();
		}
		if (item.length() > 0)
		{
			buffer.append(item);
		}
	}

	/**
	 * Copies every default binding entry into the context with scope argument 1, the same scope
	 * that $DC_PARAMS is read from.
	 */
	private void mergeBinding(MessageContext dst,
							  Hashtable src)
	{
		Enumeration e = src.keys();

		while (e.hasMoreElements())
		{
			// The casts hold because setDefaultBinding accepts only Strings.
			String key = (String) e.nextElement();
			dst.setAttribute(key, (String) src.get(key), 1);
		}
	}

	public void setDefaultBinding(String key,
								  String value)
	{
		// Hashtable rejects null keys and values with a NullPointerException.
		this.defaultbinding.put(key, value);
	}

	public String getDefaultBinding(String key)
	{
		return (String) this.defaultbinding.get(key);
	}

	public Enumeration getDefaultBindingKeys()
	{
		// The enumeration runs over the live binding table.
		return this.defaultbinding.keys();
	}

	public String getXMLEncoding()
	{
		return this.xmlenc;
	}

	public void setXMLEncoding(String xmlenc)
	{
		this.xmlenc = xmlenc;
	}

	public boolean isMultipartEnforced()
	{
		return this.forcemp;
	}

	public void setMultipartEnforced(boolean forcemp)
	{
		this.forcemp = forcemp;
	}

	public int getSOAPVersion()
	{
		return this.soapver;
	}

	public void setSOAPVersion(int v)
	{
		this.soapver = v;
	}

	public void setConnectionTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public int getConnectionTimeout()
	{
		return this.timeout;
	}

	/**
	 *  Builds a mailto URI, using the part inside unquoted angle brackets if present.
	 */
	protected static URI createMailURI(String addrstr)
		throws URI.MalformedURIException
	{
		// Returns null here, and addMailBoxes skips a null result.
		if (addrstr == null)
		{
			return null;
		}

		// An address that already starts with mailto: is used whole, without bracket parsing.
		if (addrstr.startsWith("mailto:"))
		{
			return new URI(addrstr);
		}

		boolean notInQuotes = true;
		int pb = -1;
		int pe = -1;

		for (int i = 0; i < addrstr.length(); i++)
		{
			char c = addrstr.charAt(i);
			char prevc = i > 0 ? addrstr.charAt(i - 1) : c;

			if ((i == 0 && c == '"') || (prevc != '\\' && c == '"')) // ! escaped ""
			{
				notInQuotes = !notInQuotes;
			}
			else if (notInQuotes)
			{
				// pb keeps the last unquoted '<' seen before the first unquoted '>', where the
				// scan stops.
				if (c == '<')
				{
					pb = i;
				}
				else if (c == '>')
				{
					pe = i;

					break;
				}
			}
		}

		// Example: "Doe <j@x>" gives pb 4 and pe 8, and therefore mailto:j@x. With no valid
		// bracket pair, as in "j@x" or "a>b<", the whole string is prefixed.
		if (pb < 0 || pb >= pe)
		{
			return new URI("mailto:" + addrstr);
		}

		return new URI("mailto:" + addrstr.substring(pb + 1, pe));
	}

	/**
	 * Returns the live table. Changes to it affect the keys read during call but not the settings
	 * read in the constructor.
	 */
	public Hashtable getProperties()
	{
		return properties;
	}
}
