/*
 * Exposes a Bubble as an HTTP service. Each instance registers a Listener on its own endpoint
 * (path) of an asynchronous HTTP server, and instances on the same port share one server through a
 * static, reference-counted table. A request is parsed with a Profile chosen by its SOAPAction
 * header, handed to the bubble, and the reply is serialized with the same profile. Any failure
 * comes back as an HTTP 500 whose body is a SOAP fault. The expected call order is: set port, path
 * and bubble; start attaches to the server and adds the listener; stop removes the listener;
 * destroy releases the shared server.
 */
package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.net.Endpoint;
import com.sap.aii.messaging.net.Factory;
import com.sap.aii.messaging.net.MessageListenerInOut;
import com.sap.aii.messaging.net.Part;
import com.sap.aii.messaging.net.ServerAsync;
import com.sap.aii.messaging.net.TransportException;
import com.sap.aii.messaging.net.TransportMessage;
import com.sap.aii.messaging.pkg.NoSuchProfileException;
import com.sap.aii.messaging.pkg.Profile;
import com.sap.aii.messaging.srt.Bubble;
import com.sap.aii.messaging.srt.BubbleException;
import com.sap.aii.messaging.srt.InitiatorService;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.QName;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class XMBHTTPInitiatorServiceImpl implements InitiatorService {

	/**
	 * Shared by all instances and used to create both the endpoints and the servers.
	 */
	private static Factory netfactory = Factory.createInstance();
	
	/**
	 * Stays null until start attaches this instance to the shared server for its port.
	 */
	private ServerAsync serverhttp;
	/**
	 * Read by initserver and destroyserver, which turn it into the servertable key.
	 */
	private int port=4444;
	private String path="/";
	private Endpoint endpoint;
	private Listener listener = new Listener();
	/**
	 * Maps a SOAPAction value to the Profile used for both parsing and serializing. The empty key
	 * is the fallback.
	 */
	private static Hashtable profiletable;
	private Bubble bubble;

	
	/**
	 * Maps a port, as a decimal string, to the SharedServer for that port. It is shared by every
	 * instance in the JVM.
	 */
	private static Hashtable servertable=new Hashtable();

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	static {
		profiletable=new Hashtable();
		try {
			// The empty key is used when SOAPAction is missing or has no entry. It resolves to the
			// same profile as two of the named keys.
			profiletable.put("",Profile.getInstance("http://sap.com/exchange/MessageFormat"));
			profiletable.put("http://www.w3.org/TR/2000/NOTE-SOAP-attachments-20001211",Profile.getInstance());
			profiletable.put("http://sap.com/exchange/MessageFormat",Profile.getInstance("http://sap.com/exchange/MessageFormat"));
			profiletable.put("http://sap.com/xi/WebService/xi1.0",Profile.getInstance("http://sap.com/exchange/MessageFormat"));
			profiletable.put("http://sap.com/xi/WebService/soap1.1",Profile.getInstance("http://sap.com/xi/WebService/soap1.1"));
			profiletable.put("http://sap.com/xi/WebService/plain1.0",Profile.getInstance("http://sap.com/xi/WebService/plain1.0"));
		}
		catch(NoSuchProfileException ex) {
			// An unknown profile name fails class initialization, so no instance can be created.
			throw new InternalError(ex.toString());
		}
	}

	/**
	 * The endpoint starts at the default path "/". The port is not used until start.
	 */
	public XMBHTTPInitiatorServiceImpl() throws TransportException {
		this.endpoint = netfactory.createEndpoint("http",path);
	}
	
	/**
	 * The endpoint is recreated here for the new path; the constructor creates one for the
	 * default path.
	 */
	public void setPath(String path) throws TransportException {
		this.path = path;
		this.endpoint = netfactory.createEndpoint("http",path);
	}
	
	public String getPath() {
		return this.path;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public int getPort() {
		return this.port;
	}
	
	public void setBubble(Bubble bubble) {
		this.bubble = bubble;
	}
	
	public Bubble getBubble() {
		return this.bubble;
	}

	/**
	 * servertable is static, so it is locked while it is read and changed; this serializes all
	 * instances, including two on one port.
	 */
	private synchronized void initserver() throws TransportException {
		synchronized (servertable) {
		// For example, port 4444 gives the key "4444".
		String portkey=Integer.toString(port);
		SharedServer gserver=(SharedServer)servertable.get(portkey);
		// The first user of a port creates the server with httpPort set, and its SharedServer
		// count starts at 1.
		if (gserver==null) {
			Hashtable httpprops = new Hashtable();
			httpprops.put("httpPort",portkey);
			serverhttp = netfactory.createServerAsync("http",httpprops);
			gserver=new SharedServer(serverhttp);
			servertable.put(portkey,gserver);
		}
		else { //increase reference count
			gserver.attach();
		};
		// Both branches leave serverhttp pointing at the server shared for this port.
		serverhttp=gserver.getServer();
		}
	}

	/**
	 * Detaches from the shared server for the current port. Only the last detach, when the count
	 * reaches 0, removes the entry and stops the server, so other instances on that port keep
	 * being served until then. If the port has no entry, nothing happens.
	 */
	private synchronized void destroyserver() throws TransportException {
		synchronized (servertable) {
		String portkey=Integer.toString(port);
		SharedServer gserver=(SharedServer)servertable.get(portkey);
		if (gserver!=null) { //decrease reference count
			gserver.detach();
			if (gserver.count()==0) {
				servertable.remove(portkey);
				gserver.getServer().stopServer();
			}
		}
		}
	}
	
	/**
	 * Attaches to a server only while serverhttp is null, then registers the listener on this
	 * endpoint. A TransportException is rethrown with its text appended, not as a cause.
	 */
	public void start() throws BubbleException {
		try {
			if (serverhttp==null) {
				initserver();
			}
			serverhttp.startListenerInOut(endpoint,listener);
		}
		catch (TransportException e) {
			throw new BubbleException("Error in starting listener: "+e);
		}
	}
	
	/**
	 * Removes only this endpoint's listener. The reference to the shared server is held until
	 * destroy.
	 */
	public void stop() throws BubbleException {
		try {
			if (serverhttp!=null) {
				serverhttp.stopListener(endpoint);
			}
		}
		catch (TransportException e) {
			throw new BubbleException("Error in stopping listener: "+e);
		}		
	}
	
	/**
	 * Does nothing if start never attached a server.
	 */
	public void destroy() throws BubbleException {
		try {
			if (serverhttp!=null) {
				destroyserver();
			}
		}
		catch (TransportException e) {
			throw new BubbleException("Error in destroying listener: "+e);
		}
	}

	/**
	 * Builds a SOAP 1.1 fault part. The faultcode comes from a BubbleException's code (SOAP:Server
	 * when there is none). The faultstring is its escaped message ("Server Error" when there is
	 * none). The detail carries the error code and the full stack trace.
	 */
	private static TransportMessage createSOAPFault(Exception e) {
		TransportMessage part = new TransportMessage();
		// Each fault gets a fresh GUID, so the Content-ID is unique per fault.
		String soapcid = "<soap-"+GUIDFactory.getInstance().createGUID().toHexString()+
							"@sap.com>";
		part.addHeader("Content-ID",soapcid);
		StringWriter sr=new StringWriter();
		PrintWriter pr=new PrintWriter(sr);
		String errorcode=getErrorCode(e);
		QName faultcode=getFaultCode(e);
		String faultstring=getFaultString(e);
		pr.println("<?xml version='1.0'?>");
		pr.println("<!-- see the documentation -->");
		pr.println("<SOAP:Envelope xmlns:SOAP='"+SOAP_NS+"'>");
		pr.println("  <SOAP:Body>");
		if (faultcode==null) {
			pr.println("    <SOAP:Fault>");
			pr.println("      <faultcode>SOAP:Server</faultcode>");
		}
		else if (faultcode.getNamespaceURI().equals(SOAP_NS)) {
			pr.println("    <SOAP:Fault>");
			pr.println("      <faultcode>SOAP:"+faultcode.getLocalName()+"</faultcode>");
		}
		else {
			pr.println("    <SOAP:Fault xmlns:"+faultcode.getDefaultPrefix()+"='"+faultcode.getNamespaceURI()+"'>");
			pr.println("      <faultcode>"+faultcode.getDefaultPrefix()+":"+faultcode.getLocalName()+"</faultcode>");
		}
		if (faultstring==null) {
			pr.println("      <faultstring>Server Error</faultstring>");
		}
		else pr.println("      <faultstring>"+escapeXml(faultstring)+"</faultstring>");
		pr.println("      <detail>");
		pr.println("        <s:SystemError xmlns:s='http://sap.com/xi/WebService/xi20'>");
		pr.println("          <context>XIAdapter</context>");
		pr.println("          <code>"+errorcode+"</code>");
		pr.println("          <text><![CDATA[");
		StringWriter trace=new StringWriter();
		PrintWriter tp=new PrintWriter(trace);
	    e.printStackTrace(tp);
		tp.flush();
		// Keeps a "]]>" inside the trace from closing the CDATA section early.
		pr.print(splitCDATA(trace.toString()));
		pr.println("          ]]></text>");
		pr.println("        </s:SystemError>");
		pr.println("      </detail>");
		pr.println("    </SOAP:Fault>");
		pr.println("  </SOAP:Body>");
		pr.println("</SOAP:Envelope>");
		pr.flush();
		part.setContent("text/xml; charset=utf-8",sr.toString());
		return part;
	}


	private static void writeSOAPFault(Exception e, PrintWriter pr) {
	}

	/**
	 * Replaces the five XML-special characters with entities; for example, a<b & 'c' becomes
	 * a&lt;b &amp; &apos;c&apos;. Null input would throw, which is why createSOAPFault checks
	 * faultstring first.
	 */
	private static String escapeXml(String s) {
		StringBuffer sb=new StringBuffer(s.length());
		for (int i=0;i<s.length();i++) {
			char c=s.charAt(i);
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
	 * Each "]]>" becomes "]]]]><![CDATA[>", which ends the section after "]]" and reopens it
	 * before ">", so a parser rebuilds the original text. For example, "a]]>b" gives
	 * "a]]]]><![CDATA[>b".
	 */
	private static String splitCDATA(String s) {
		StringBuffer sb=new StringBuffer(s.length());
		int start=0;
		int idx;
		while ((idx=s.indexOf("]]>",start))>=0) {
			sb.append(s.substring(start,idx)).append("]]]]><![CDATA[>");
			start=idx+3;
		}
		sb.append(s.substring(start));
		return sb.toString();
	}


	/**
	 * Returns the simple class name, unwrapping a BubbleException's cause by one level when that
	 * cause is an Exception. For example, a BubbleException caused by java.io.IOException gives
	 * "IOException". With no cause, or an Error as cause, it gives "BubbleUnknownException".
	 */
	private static String getErrorCode(Exception e) {
		if (e instanceof BubbleException) {
			Throwable cause=((BubbleException)e).getCause();
			if (cause==null || !(cause instanceof Exception)) return "BubbleUnknownException";
			else e=(Exception)cause;
		}
		String clsname=e.getClass().getName();
		return clsname.substring(clsname.lastIndexOf('.')+1);
	}

	/**
	 * Only a BubbleException supplies a code. Any other exception gives null, which becomes
	 * SOAP:Server.
	 */
	private static QName getFaultCode(Exception e) {
		QName code=null;
		if (e instanceof BubbleException) {
			code=((BubbleException)e).getCode();
		}
		return code;
	}


	/**
	 * Any exception other than BubbleException gives null, which becomes "Server Error".
	 */
	private static String getFaultString(Exception e) {
		String msg=null;
		if (e instanceof BubbleException) {
			msg=((BubbleException)e).getMessage();
		}
		return msg;
	}

	/**
	 * Counts the instances using one server. The count is changed only inside the servertable
	 * lock.
	 */
	private class SharedServer {
		private ServerAsync server;
		private int count;

		public SharedServer(ServerAsync server) {
			this.server=server;
			this.count=1;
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
	};

	
	private class Listener implements MessageListenerInOut {
		/**
		 * Handles one HTTP request. It copies the transport binding into the inbound context,
		 * picks a profile, parses the request, calls the bubble, serializes the reply and returns
		 * the reply attributes as the binding.
		 */
		public TransportMessage onMessage(TransportMessage message) throws TransportException {
			try {
				MessageContext inmc=new MessageContext();
				String profilekey=null;
				Hashtable tbind=message.getBinding();
				if (tbind!=null) {
					for (Enumeration e=tbind.keys();e.hasMoreElements();) {
						String key=(String)e.nextElement();
						// Keys are upper-cased; for example, "content-type" is stored as
						// "CONTENT-TYPE".
						inmc.setAttribute(key.toUpperCase(),tbind.get(key),0);
					}
				}
				String soapaction[]=message.getHeader("SOAPAction");
				if (soapaction!=null && soapaction.length>0) {
					profilekey=soapaction[0];
					int pkeylen=profilekey.length();
					// strip surrounding double quotes
					if (pkeylen>2 && profilekey.charAt(0)=='"' && profilekey.charAt(pkeylen-1)=='"') {
						profilekey=profilekey.substring(1,pkeylen-1);
					}
				}
				Profile profile=null;
				if (profilekey!=null) {
					profile=(Profile)profiletable.get(profilekey);
				}
				// A missing header or an unknown value falls back to the empty-key profile.
				if (profile==null) profile=(Profile)profiletable.get("");
				Message in=profile.parse(message);
				inmc.setMessage(in);
				
				MessageContext outmc=bubble.onMessage(inmc);

				Part part=null;
				// A missing reply context or message gives an empty text/xml body, not an error.
				if (outmc==null || outmc.getMessage()==null) {
					part=new Part();
					part.setContent("text/xml","");
				}
				else {
					// The reply uses the same profile the request was parsed with.
					part=profile.serialize(outmc.getMessage());
				}
				
				// A fresh table, so inbound binding entries are not echoed back. Only the reply
				// attributes read with argument 1 are returned, each converted with toString.
				tbind=new Hashtable();
				if (outmc!=null) {
					for(Enumeration e=outmc.getAttributeKeys(1);e.hasMoreElements();) {
						String key=(String)e.nextElement();
						tbind.put(key,outmc.getAttribute(key,1).toString());
					}
				}
				
				return new TransportMessage(tbind,part);
			}
			catch (Exception e) {
				// Any exception, whether from parsing, the bubble or serializing, becomes an HTTP
				// 500 carrying the SOAP fault.
				throw new TransportException("HTTP","500","Internal Server Error",createSOAPFault(e));
			}	
		}

	};

	
}
