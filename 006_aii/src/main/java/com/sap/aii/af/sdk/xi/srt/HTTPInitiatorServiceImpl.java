package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.Endpoint;
import com.sap.aii.af.sdk.xi.net.Factory;
import com.sap.aii.af.sdk.xi.net.MIMEInputSource;
import com.sap.aii.af.sdk.xi.net.MessageListenerInOut;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.net.ServerAsync;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.aii.af.sdk.xi.pkg.NoSuchProfileException;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.QName;
import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/********************************************************

<b>Initiator Service
Implementation Using the HTTP Lightweight Transport</b>

This initiator service implementation uses the HTTP lightweight
transport protocol for listening the requests sent form the
clients. The users can specifiy the following parameters.

<ul>
<li>The HTTP server port (port)
<li>The HTTP server path (path)
<li>The target bubble (bubble)
<li>The profile name (profile)
<li>The XML encoding (xmlenc)
</ul>

A HTTP initiator service waits the requests on the specifed
port and under the specifed path. When a
request is received, the service calls the target bubble
with the request packed in the instance of
<code>MessageContext</code>.
The response returned from the
target is serialized with the profile and written to the
response stream.

The users can specify the target bubble as an object implementing
the <code>Bubble</code> interface.

Services listening on the same port share one HTTP server.

**/
public class HTTPInitiatorServiceImpl
	implements InitiatorService
{
	/**
	 * Every instance shares one transport factory.
	 */
	private static Factory netfactory = Factory.createInstance();
	private ServerAsync serverhttp;
	private int port = 4444;
	private String path = "/";
	private Endpoint endpoint;
	private Listener listener = new Listener();
	private Profile profile;
	private Bubble bubble;
	private String xmlenc;
	private boolean nosoap;

	// shared servers by port
	private static Hashtable servertable = new Hashtable();

	// trace
	static private final Location loc = Location.getLocation("com.sap.aii.af.sdk.xi.srt.HTTPInitiatorServiceImpl");

	// constant
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	   Creates the initiator service.

	   @exception TransportException never thrown in this implementation
	**/
	public HTTPInitiatorServiceImpl()
		throws TransportException
	{
	}

	/**
	   Sets the path for the initiator service.
	   The default path is "/".

	   @param path the URL path for the initiator service
	   @exception TransportException thrown if error occurs
	**/
	public void setPath(String path)
		throws TransportException
	{
		this.path = path;
		// The endpoint is created here, or by start for the default path if setPath is never
		// called.
		endpoint = netfactory.createEndpoint("http", path);
	}

	/**
	   Gets the path for the initiator service.

	   @return the URL path for the initiator service
	**/
	public String getPath()
	{
		return path;
	}

	/**
	   Sets the port for the initiator service.
	   The default port is 4444.

	   @param port the port number for the initiator service
	**/
	public void setPort(int port)
	{
		this.port = port;
	}

	/**
	   Gets the port for the initiator service.
	
	   @return the port number for the initiator service
	**/
	public int getPort()
	{
		return port;
	}

	/**
	   Sets the profile to be used in formatting outgoing responses.
	
	   @param profile the profile to be used
	   @exception NoSuchProfileException thrown if profile is not known
	**/
	public void setProfile(String profile)
		throws NoSuchProfileException
	{
		this.profile = Profile.getInstance(profile);
	}

	/**
	   Gets the profile to be used.
	
	   @return the used profile
	**/
	public String getProfile()
	{
		return profile != null ? profile.getName() : null;
	}

	/**
	   Sets the bubble receiving the messages from the transport.
	
	   @param bubble the bubble to receive the call
	**/
	public void setBubble(Bubble bubble)
	{
		this.bubble = bubble;
	}

	/**
	   Returns the bubble used to receive the message.
	
	   @return the bubble
	**/
	public Bubble getBubble()
	{
		return bubble;
	}

	/**
	   Sets the XML file encoding on the outgoing response.
	
	   @param xmlenc the XML file encoding
	**/
	public void setXMLEncoding(String xmlenc)
	{
		this.xmlenc = xmlenc;
	}

	/**
	   Gets the XML file encoding on the outgoing response.
	
	   @return the XML file encoding
	**/
	public String getXMLEncoding()
	{
		return xmlenc;
	}

	/**
	   Sets the flag whether not to parse the request as a SOAP message.

	   @param nosoap whether not to parse the request as a SOAP message
	**/
	public void setNoSOAP(boolean nosoap)
	{
		this.nosoap = nosoap;
	}

	/**
	   Gets the flag whether not to parse the request as a SOAP message.

	   @return whether not to parse the request as a SOAP message
	**/
	public boolean getNoSOAP()
	{
		return nosoap;
	}
	
	/**
	 * Reuses the server already bound to this port, or creates one and registers it.
	 * servertable is static, so it is locked while it is read and changed.
	 */
	private synchronized void initserver()
		throws TransportException
	{
		synchronized (servertable) {
		String portkey = Integer.toString(port);
		SharedServer gserver = (SharedServer)servertable.get(portkey);
		if (gserver == null) {
			Hashtable httpprops = new Hashtable();
			httpprops.put("httpPort", portkey);
			serverhttp = netfactory.createServerAsync("http", httpprops);
			gserver = new SharedServer(serverhttp);
			servertable.put(portkey, gserver);
		} else {
			gserver.attach();
		}
		serverhttp = gserver.getServer();
		}
	}

	private synchronized void destroyserver()
		throws TransportException
	{
		synchronized (servertable) {
		String portkey = Integer.toString(port);
		SharedServer gserver = (SharedServer)servertable.get(portkey);
		if (gserver != null) {
			gserver.detach();
			// The server stops only when the last service using this port detaches.
			if (gserver.count() == 0) {
				servertable.remove(portkey);
				gserver.getServer().stopServer();
			}
		}
		}
	}

	/**
	   Starts the initiator service to listen the request.
	
	   @exception BubbleException thrown if error occurs
	**/
	public void start()
		throws BubbleException
	{
		try {
			// The server is attached only once per instance, so starting again after stop does not
			// add another reference.
			if (serverhttp == null)
				initserver();
			if (endpoint == null)
				endpoint = netfactory.createEndpoint("http", path);
			serverhttp.startListenerInOut(endpoint, listener);
		} catch (TransportException ex) {
			throw new BubbleException("Error in starting listener: " + ex);
		}
	}

	/**
	   Stops the initiator service not to listen the request.
	
	   @exception BubbleException thrown if error occurs
	**/
	public void stop()
		throws BubbleException
	{
		try {
			if (serverhttp != null)
				serverhttp.stopListener(endpoint);
		} catch (TransportException ex) {
			throw new BubbleException("Error in stopping listener: " + ex);
		}
	}

	/**
	   Notifies the initiator the shutdown of the servlet.
	
	   @exception BubbleException thrown if error occurs
	**/
	public void destroy()
		throws BubbleException
	{
		try {
			if (serverhttp != null)
				destroyserver();
		} catch (TransportException ex) {
			throw new BubbleException("Error in destroying listener: " + ex);
		}
	}

	private class Listener
		implements MessageListenerInOut
	{
		/**
		   Called when the message is received from the other party.
	
		   @param message the incoming message
		   @return the outgoing message
		   @exception TransportException thrown if problem is occurred
		**/
		public TransportMessage onMessage(TransportMessage message)
			throws TransportException
		{
			try {
				MessageContext inmc;

				// parse as a MIME packaged file
				MIMEInputSource mis = new MIMEInputSource();
				inmc = mis.parse(message.getBinding(), message.getInputStream());
				// Calls getMessage on the parsed context here so a parse failure surfaces inside
				// this try block.
				inmc.getMessage();

				// copy the header information
				Hashtable tbind = message.getBinding();
				if (tbind != null) {
					for (Enumeration e = tbind.keys(); e.hasMoreElements(); ) {
						String key = (String)e.nextElement();
						// Transport header names are upper-cased with the English locale and go
						// into scope 0, the same as the file initiator does.
						inmc.setAttribute(key.toUpperCase(Locale.ENGLISH), (String)tbind.get(key), 0);
					}
				}

				// dispatch
				MessageContext outmc = bubble.onMessage(inmc);

				// form the data
				Part part = null;
				if ((outmc != null) && (outmc.getMessage() != null)) {
					part = profile.serialize(outmc.getMessage(), xmlenc);
				} else {
					// empty message (can be used for avoiding timeout)			
					part = new Part();
					part.setContent("text/plain", "");
				}

				// set to the transport
				tbind = new Hashtable();
				if (outmc != null) {
					for (Enumeration e = outmc.getAttributeKeys(1); e.hasMoreElements(); ) {
						String key = (String)e.nextElement();
						// Scope-1 attributes that start with '$' are kept internal and not sent as
						// transport headers. An empty key name would throw here.
						if (key.charAt(0) == '$') {
							continue;
						}
						tbind.put(key, outmc.getAttribute(key, 1));
					}
				}

				return new TransportMessage(tbind, part);
			} catch (Exception ex) {
				// Every failure, including parse errors, becomes an HTTP 500 carrying a SOAP
				// fault.
				throw new TransportException("HTTP", "500", "Internal Server Error", createSOAPFault(ex));
			}
		}
	}

	private class SharedServer
	{
		private ServerAsync server;
		private int count;

		public SharedServer(ServerAsync server)
		{
			this.server = server;
			this.count = 1;
		}

		public void attach()
		{
			count ++;
		}

		public void detach()
		{
			count --;
		}

		public ServerAsync getServer()
		{
			return server;
		}

		public int count()
		{
			return count;
		}
	}

	/**
	 * Builds a SOAP 1.1 fault. A faultcode in the SOAP namespace uses the SOAP prefix; any other
	 * code declares its own prefix on the Fault element. The stack trace goes in a CDATA section.
	 */
	private static TransportMessage createSOAPFault(Exception e)
	{
		TransportMessage part = new TransportMessage();
		String soapcid = "<soap-" + GUIDFactory.getInstance().createGUID().toHexString() + "@adapter.example>";
		part.addHeader("Content-ID", soapcid);
		StringWriter sr = new StringWriter();
		PrintWriter pr = new PrintWriter(sr);
		String errorcode = getErrorCode(e);
		QName faultcode = getFaultCode(e);
		String faultstring = getFaultString(e);
		pr.println("<?xml version='1.0'?>");
		pr.println("<!-- see the documentation -->");
		pr.println("<SOAP:Envelope xmlns:SOAP='" + SOAP_NS + "'>");
		pr.println("  <SOAP:Body>");
		if (faultcode == null) {
			pr.println("    <SOAP:Fault>");
			pr.println("      <faultcode>SOAP:Server</faultcode>");
		} else if (faultcode.getNamespaceURI().equals(SOAP_NS)) {
			pr.println("    <SOAP:Fault>");
			pr.println("      <faultcode>SOAP:" + faultcode.getLocalName() + "</faultcode>");
		} else {
			pr.println("    <SOAP:Fault xmlns:" + faultcode.getDefaultPrefix() + "='" + faultcode.getNamespaceURI() + "'>");
			pr.println("      <faultcode>" + faultcode.getDefaultPrefix() + ':' + faultcode.getLocalName() + "</faultcode>");
		}
		if (faultstring == null) {
			pr.println("      <faultstring>Server Error</faultstring>");
		} else {
			pr.println("      <faultstring>" + escapexml(faultstring) + "</faultstring>");
		}
		pr.println("      <detail>");
		pr.println("        <s:SystemError xmlns:s='http://sap.com/xi/WebService/xi20'>");
		pr.println("          <context>XIAdapter</context>"); 
		pr.println("          <code>" + errorcode + "</code>"); 
		pr.println("          <text><![CDATA[");
		e.printStackTrace(pr);
		pr.println("          ]]></text>"); 
		pr.println("        </s:SystemError>");
		pr.println("      </detail>");
		pr.println("    </SOAP:Fault>");
		pr.println("  </SOAP:Body>");
		pr.println("</SOAP:Envelope>");
		pr.flush();
		part.setContent("text/xml; charset=utf-8", sr.toString());
		return part;
	}

	// escapes the XML markup characters of a text value
	private static String escapexml(String s)
	{
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i ++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '\'': buf.append("&apos;"); break;
			case '"': buf.append("&quot;"); break;
			default: buf.append(ch); break;
			}
		}
		return buf.toString();
	}

	private static void writeSOAPFault(Exception e, PrintWriter pr)
	{
	}

	private static String getErrorCode(Exception e)
	{
		// For a BubbleException, the code comes from its cause. Without a cause that is an
		// Exception, the code is "BubbleUnknownException".
		if (e instanceof BubbleException) {
			Throwable cause = ((BubbleException)e).getCause();
			if ((cause != null) && (cause instanceof Exception)) {
				e = (Exception)cause;
			} else {
				return "BubbleUnknownException";
			}
		}

		String clsname = e.getClass().getName();
		// Returns the simple class name. For example, "java.io.IOException" gives "IOException".
		return clsname.substring(clsname.lastIndexOf('.') + 1);
	}

	private static QName getFaultCode(Exception e)
	{
		QName code = null;
		if (e instanceof BubbleException) {
			code = ((BubbleException)e).getCode();
		}
		return code;
	}

	/**
	 * Only a BubbleException supplies a fault string. Any other exception gives null, and the
	 * fault then says "Server Error".
	 */
	private static String getFaultString(Exception e)
	{
		String msg = null;
		if (e instanceof BubbleException) {
			msg = ((BubbleException)e).getMessage();
		}
		return msg;
	}
}
