package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.Endpoint;
import com.sap.aii.af.sdk.xi.net.Factory;
import com.sap.aii.af.sdk.xi.net.MessageListenerInOut;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.net.ServerAsync;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.aii.af.sdk.xi.pkg.NoSuchProfileException;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.srt.Bubble;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.InitiatorService;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.QName;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implementation of an HTTP initiator service that uses 
 * {@link com.sap.aii.af.sdk.xi.net.ServerAsync} for
 * accepting XMB messages.
 */
public class XMBHTTPInitiatorServiceImpl implements InitiatorService {

	/**
	 * Factory for network adapters.
	 */
	private static Factory netfactory = Factory.createInstance();

	/**
	 * The server supporting the listener.
	 */
	private ServerAsync serverhttp;

	/**
	 * Port of the server.
	 */
	private int port = 4444;

	/**
	 * Path of the endpoint.
	 */
	private String path = "/";

	/**
	 * Created endpont.
	 */
	private Endpoint endpoint;

	/**
	 * Internal listener. Calls the onMessage
	 * handler of the bubble.
	 */
	private Listener listener = new Listener();

	/**
	 * Contains profile table shared among all instances of the class.
	 */
	private static Hashtable profiletable;

	/**
	 * Initialization time for profiles.
	 */
	static {
		// Every profile is looked up once, when the class loads; an unknown profile stops class
		// loading with InternalError.
		profiletable = new Hashtable();
		try {
			// The empty key is the fallback used when there is no SOAPAction or it matches no
			// entry; it maps to the XI message format.
			profiletable.put(
				"",
				Profile.getInstance("http://sap.com/exchange/MessageFormat"));
			profiletable.put(
				"http://www.w3.org/TR/2000/NOTE-SOAP-attachments-20001211",
				Profile.getInstance());
			profiletable.put(
				"http://sap.com/exchange/MessageFormat",
				Profile.getInstance("http://sap.com/exchange/MessageFormat"));
			profiletable.put(
				"http://sap.com/xi/WebService/xi1.0",
				Profile.getInstance("http://sap.com/exchange/MessageFormat"));
			profiletable.put(
				"http://sap.com/xi/WebService/soap1.1",
				Profile.getInstance("http://sap.com/xi/WebService/soap1.1"));
			profiletable.put(
				"http://sap.com/xi/WebService/plain1.0",
				Profile.getInstance("http://sap.com/xi/WebService/plain1.0"));
		} catch (NoSuchProfileException e) {
			// should _never_ happen!
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Contains server shared between this instance.
	 * This object is used for counting references.
	 * If there are no users of this shared server it is also
	 * stopped.
	 */
	private static Hashtable servertable = new Hashtable();

	/**
	 * Bubble used by this initiator.
	 */
	private Bubble bubble;
	
	/**
	 * Default constructor.
	 * @throws TransportException
	 */
	public XMBHTTPInitiatorServiceImpl() throws TransportException {
		endpoint = netfactory.createEndpoint("http", path);
	}

	/**
	 * Sets the path of the endpoint.
	 * @param path
	 * @throws TransportException
	 */
	public void setPath(String path) throws TransportException {
		this.path = path;
		// The endpoint is recreated here for the new path; the constructor creates one for the
		// default path.
		endpoint = netfactory.createEndpoint("http", path);
	}

	/**
	 * Returns the path at which this initiator is listening.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the port on which this initiator is listening.
	 * @param port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns the port on which the initiator is listening.
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param bubble The bubble to set.
	 */
	public void setBubble(Bubble bubble) {
		this.bubble = bubble;
	}

	/**
	 * @return Returns the bubble.
	 */
	public Bubble getBubble() {
		return bubble;
	}

	/**
	 * Initialize serverhttp.
	 */
	private synchronized void initserver() throws TransportException {
		synchronized (servertable) {
		String portkey = Integer.toString(port);
		SharedServer sharedServer =
			(SharedServer) servertable.get(portkey);
		if (sharedServer == null) {
			// Server does not exist
			Hashtable httpprops = new Hashtable();
			httpprops.put("httpPort", portkey);
			serverhttp = netfactory.createServerAsync("http", httpprops);
			sharedServer = new SharedServer(serverhttp);
			servertable.put(portkey, sharedServer);
		} else {
			// Joining an existing server raises its reference count; destroyserver stops the
			// server once the count reaches zero.
			sharedServer.attach();
		}
		serverhttp = sharedServer.getServer();
		}
	}

	/**
	 * (Check the number of attached initators) and destroy serverhttp.
	 */
	private synchronized void destroyserver() throws TransportException {
		synchronized (servertable) {
		String portkey = Integer.toString(port);
		SharedServer sharedServer =
			(SharedServer) servertable.get(portkey);
		if (sharedServer != null) {
			sharedServer.detach();
			if (sharedServer.count() == 0) {
				servertable.remove(portkey);
				sharedServer.getServer().stopServer();
			}
		}
		}
	}

	/**
	 * Starts this initiator. The endpoint is constructed from
	 * the specified port and path.
	 */
	public void start() throws BubbleException {
		try {
			// The server is joined only once per instance, so calling start again after stop does
			// not raise the reference count.
			if (serverhttp == null)
				initserver();
			serverhttp.startListenerInOut(endpoint, listener);
		} catch (TransportException e) {
			throw new BubbleException(
				"Error in starting listener: " + e);
		}
	}

	/**
	 * Stops the initiator from listening to the endpoint.
	 */
	public void stop() throws BubbleException {
		try {
			if (serverhttp != null)
				serverhttp.stopListener(endpoint); // stop this listener
		} catch (TransportException e) {
			throw new BubbleException(
				"Error in stopping listener: " + e);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.sdk.xi.srt.InitiatorService#destroy()
	 */
	public void destroy() throws BubbleException {
		try {
			if (serverhttp != null)
				destroyserver();
		} catch (TransportException e) {
			throw new BubbleException(
				"Error in destroying listener: " + e);
		}
	}

	/**
	 * Local class for internal listener class.
	 */
	private class Listener implements MessageListenerInOut {
		public TransportMessage onMessage(TransportMessage message)
			throws TransportException {
			try {
				MessageContext inmc = new MessageContext();

				// Binding
				String profilekey = null;
				Hashtable tbind = message.getBinding();
				if (tbind != null) {
					for (Enumeration keys = tbind.keys();
						keys.hasMoreElements();
						) {
						String key = (String) keys.nextElement();
						inmc.setAttribute(
							key.toUpperCase(java.util.Locale.ENGLISH),
							tbind.get(key),
							0);
					}
				}

				// SOAPACTION setting
				String[] soapaction =
					message.getHeader("SOAPAction");
				if (soapaction != null && soapaction.length > 0) {
					profilekey = soapaction[0];
					int pkeylen = profilekey.length();
					// strip surrounding quotes from the soapaction
					if (pkeylen > 2
								&& profilekey.charAt(0) == '\"'
									&& profilekey.charAt(pkeylen - 1) == '\"')
						profilekey = profilekey.substring(1, pkeylen - 1);
				}
				Profile profile = null;
				if (profilekey != null)
					profile =
						(Profile) profiletable.get(profilekey);
				if (profile == null) // try default
					profile = (Profile) profiletable.get("");

				// Parse
				Message in = profile.parse(message);
				inmc.setMessage(in);

				// Send up to the bubble
				MessageContext outmc = bubble.onMessage(inmc);
				Part part = null;

				// Serialize the output
				if (outmc != null && outmc.getMessage() != null)
					part = profile.serialize(outmc.getMessage());
				else {
					// This means it was a one-way -
					// send back an acknowledgement instead..
					part = new Part();
					part.setContent("text/xml", ""); // An empty content indicates
					// an 'Ack'
				}

				// Attributes
				tbind = new Hashtable();
				if (outmc != null) {
					for (Enumeration keys =
						outmc.getAttributeKeys(1);
						keys.hasMoreElements();
						) {
						String key = (String) keys.nextElement();
						tbind.put(key,
							outmc.getAttribute(key, 1).toString());
					}
				}

				return new TransportMessage(tbind, part);
			} catch (Exception e) {
				// Any failure becomes an HTTP 500 whose body is a SOAP fault built from the
				// exception.
				throw new TransportException(
					"HTTP",
					"500",
					"Internal Server Error",
					createSOAPFault(e));
			}
		}
	}

	/**
	 * SOAP namespace.
	 */
	private static final String SOAP_NS =
		"http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Creates a SOAP fault part.
	 * @param e The fault as an Exception.
	 * @return The created SOAP fault as a part.
	 */
	private static TransportMessage createSOAPFault(Exception e) {

		TransportMessage part = new TransportMessage();

		// Set content-id
		String soapcid =
			"<soap-"
				+ GUIDFactory.getInstance().createGUID().toHexString()
				+ "@sap.com>";
		part.addHeader("Content-ID", soapcid);

		// Write fault
		StringWriter sr = new StringWriter();
		PrintWriter pr = new PrintWriter(sr);

		// Get information
		String errorcode = getErrorCode(e);
		QName faultcode = getFaultCode(e);
		String faultstring = getFaultString(e);

		pr.println("<?xml version='1.0'?>");
		pr.println("<!-- see the documentation -->");
		pr.println(
			"<SOAP:Envelope xmlns:SOAP='http://schemas.xmlsoap.org/soap/envelope/'>");
		pr.println("  <SOAP:Body>");
		if (faultcode == null) {
			pr.println("    <SOAP:Fault>");
			pr.println("      <faultcode>SOAP:Server</faultcode>");
		} else if (faultcode.getNamespaceURI().equals(SOAP_NS)) {
			pr.println("    <SOAP:Fault>");
			pr.println(
				"      <faultcode>SOAP:"
					+ faultcode.getLocalName()
					+ "</faultcode>");
		} else {
			pr.println(
				"    <SOAP:Fault xmlns:"
					+ faultcode.getDefaultPrefix()
					+ "='"
					+ faultcode.getNamespaceURI()
					+ "'>");
			pr.println(
				"      <faultcode>"
					+ faultcode.getDefaultPrefix()
					+ ':'
					+ faultcode.getLocalName()
					+ "</faultcode>");
		}
		if (faultstring == null) {
			pr.println("      <faultstring>Server Error</faultstring>");
		} else {
			// The fault string is escaped; the stack trace goes inside CDATA, which ends early if
			// the trace itself contains "]]>".
			pr.println(
				"      <faultstring>" + escapeXml(faultstring) + "</faultstring>");
		}
		pr.println("      <detail>");
		pr.println(
			"        <s:SystemError xmlns:s='http://sap.com/xi/WebService/xi20'>");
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

	/**
	 * Escapes the XML markup characters of a text.
	 */
	private static String escapeXml(String text) {
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Does nothing.
	 */
	private static void writeSOAPFault(Exception e, PrintWriter pr) {

	}

	/**
	 * Returns the errorcode of the exception.
	 */
	private static String getErrorCode(Exception e) {
		// For a BubbleException, the class name of its cause is reported; for example, a cause of
		// java.io.IOException gives "IOException".
		if (e instanceof BubbleException) {
			Throwable cause = ((BubbleException) e).getCause();
			if (cause == null || !(cause instanceof Exception))
				return "BubbleUnknownException";
			else
				e = (Exception) cause;
		}
		String clsname = e.getClass().getName();
		return clsname.substring(clsname.lastIndexOf('.') + 1);
	}

	/**
	 * Returns the faultcode of the exception.
	 */
	private static QName getFaultCode(Exception e) {
		QName code = null;
		if (e instanceof BubbleException)
			code = ((BubbleException) e).getCode();
		return code;
	}

	/**
	 * Returns the faultstring of the exception.
	 */
	private static String getFaultString(Exception e) {
		String msg = null;
		if (e instanceof BubbleException)
			msg = ((BubbleException) e).getMessage();
		return msg;
	}

	/**
	 * This local class counts the number of attached initiators.
	 */
	private class SharedServer {
		private ServerAsync server;
		private int count;
		public SharedServer(ServerAsync server) {
			this.server = server;
			// The count starts at one, for the initiator that created the server.
			this.count = 1;
		}
		public void attach() {
			count++;
		}
		public void detach() {
			count--;
		}
		public ServerAsync getServer() {
			return server;
		}
		public int count() {
			return count;
		}
	}
}
