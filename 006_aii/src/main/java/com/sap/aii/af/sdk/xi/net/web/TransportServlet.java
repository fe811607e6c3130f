/*
 * Serves as an HTTP endpoint that hands posted messages to a request-response listener and writes
 * its reply back. init configures logging, then sets up the listener in one of two ways. It either
 * looks up an EJB home under the JNDI name in the init parameter ListenerBeanInOut and creates a
 * remote listener, or reflectively instantiates the class named by ListenerClassInOut. It sets the
 * shared status field to OK only on success. doPost refuses work unless status is OK, turns the
 * request headers and body into a TransportMessage, and calls the remote listener if present or
 * else the local one. It maps the reply or a TransportException onto the servlet response. doGet
 * renders a status page from the same fields, and destroy clears them.
 */
package com.sap.aii.af.sdk.xi.net.web;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.net.HeaderField;
import com.sap.aii.af.sdk.xi.net.MessageListenerInOut;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.PropertiesConfigurator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TransportServlet extends HttpServlet
{
	private final static String CONTENT_TYPE = "text/html";
	private static final String MNDESTROY = "destroy()";
	private static final String MNDOGET = "doGet(HttpServletRequest request, HttpServletResponse response)";
	private static final String MNDOPOST = "doPost(HttpServletRequest request, HttpServletResponse response)";
	private static final String MNINIT = "init()";
	/**
	 * These are the values for status; doGet compares status against the literal 1, so STATUS_OK
	 * must stay 1.
	 */
	private static final int STATUS_ERROR = 0;
	private static final int STATUS_OK = 1;
	private final static Location loc = Location.getLocation("com.sap.aii.af.sdk.xi.net.web.TransportServlet");
	/**
	 * Reported on the ping page and in the texts of doPost errors.
	 */
	private final static String version = "2.0.0913";
	
		/**
		 * Set by init; after a successful init exactly one of the two listener fields is non-null,
		 * and doPost prefers the remote one.
		 */
		private MessageListenerInOut messageListenerInOut = null;
		private String slistenerClass = null;
		private String slookupNameBean = null;
		/**
		 * Starts as ERROR so that doPost rejects requests until init has succeeded.
		 */
		private int status = STATUS_ERROR;
		private TransportServletListenerInOutRemote transportServletListenerInOutRemote = null;
		
		/**
		 * Resets every field to its initial value, with status back to ERROR, so any doPost
		 * arriving afterwards is rejected with a ServletException.
		 */
		public void destroy() {
			loc.logT(300, MNDESTROY, "destroying ...");
			messageListenerInOut = null;
			slistenerClass = null;
			slookupNameBean = null;
			status = STATUS_ERROR;
			transportServletListenerInOutRemote = null;
			loc.logT(300, MNDESTROY, "destroyed");
		}
		
		/**
		 * Answers a GET as a diagnostic ping. It writes an HTML page with the status, servlet
		 * path, configured lookup or class name and the runtime class of whichever listener
		 * exists, and logs each item as well.
		 */
		public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			loc.logT(300, MNDOGET, "TransportServlet(Version: {0}) was pinged by {1}", new Object[]{version, request.getRemoteAddr()});
			
			response.setContentType(CONTENT_TYPE);
			PrintWriter out = response.getWriter();
			
			out.println("<html>");
			out.println("<head><title>TransportServlet</title></head>");
			out.println("<body>");
			
			if (status == 1) {
				out.println("<h3>Transport Servlet is in Status OK</h3>");
			} else {
				out.println("<h3>Transport Servlet is in Status ERROR</h3>");
			}
			out.println("<h3>Status information:</h3>");
			
			out.println("Servlet "+this.getClass().getName() + " (Version "+version+") bound to " + request.getServletPath());
			loc.logT(300, MNDOGET, "Servlet {0} bound to {1}" , new Object[]{this.getClass().getName(), request.getServletPath()});
			out.println("<br/>Lookupname for ListenerBean: "+ this.slookupNameBean);
			loc.logT(300, MNDOGET, "Lookupname for ListenerBean: {0}" , new Object[]{this.slookupNameBean});
			out.println("<br/>Classname for Listener: "+this.slistenerClass);
			loc.logT(300, MNDOGET, "Classname for Listener: {0}" , new Object[]{this.slistenerClass});
			if (transportServletListenerInOutRemote != null){
				out.println("<br/>RemoteInterface of ListenerBean is Instance of "+this.transportServletListenerInOutRemote.getClass().getName());
				loc.logT(300, MNDOGET, "RemoteInterface of ListenerBean is Instance of {0}" , new Object[]{this.transportServletListenerInOutRemote.getClass().getName()});
			} else {
				out.println("<br/>RemoteInterface not instantiated");
				loc.logT(300, MNDOGET, "RemoteInterface not instantiated");
			}
			if (messageListenerInOut != null){
				out.println("<br/>ListenerClass is Instance of "+this.messageListenerInOut.getClass().getName());
				loc.logT(300, MNDOGET, "ListenerClass is Instance of {0}" , new Object[]{this.messageListenerInOut.getClass().getName()});
			} else {
				out.println("<br/>Listener Class not instantiated");
				loc.logT(300, MNDOGET, "Listener Class not instantiated");
			}
			out.println("</body></html>");
		}

		public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			/* first check the status */
			if (status != STATUS_OK) {
				// Rejecting with a ServletException leaves the error response to the container,
				// unlike later failures, which are mapped to sendError codes below.
				throw new ServletException("Transport Servlet(Version "+version+") is not ready to process Messages");
			}
			try {
				
				TransportMessage requestMessage = new TransportMessage();
				Vector header = new Vector();
				Enumeration headerNames = request.getHeaderNames();
				Hashtable requestBinding = new Hashtable();
				int contentLength = 0;
				for (; headerNames.hasMoreElements();) {
					String headerName = (String) headerNames.nextElement();
					String headerValue = request.getHeader(headerName);
					if (headerName.equalsIgnoreCase("Date") || headerName.equalsIgnoreCase("Pragma")) {
						requestBinding.put(headerName, headerValue);
						if (loc.beLogged(Severity.DEBUG)) {
							loc.logT(100, MNDOPOST, "Request(Binding): got Headerfield {0} with value {1}" , new Object[]{headerName, headerValue});
						}
					} else {
						if (headerName.equalsIgnoreCase("Authorization")
							|| headerName.equalsIgnoreCase("From")
							|| headerName.equalsIgnoreCase("If-Modified-Since")
							|| headerName.equalsIgnoreCase("Referer")
							|| headerName.equalsIgnoreCase("User-Agent")) {
							requestBinding.put(headerName, headerValue);
							if (loc.beLogged(Severity.DEBUG)) {
								// The Authorization value is logged as *** so credentials do not
								// reach the debug trace.
								loc.logT(100, MNDOPOST, "Request(Binding): got Headerfield {0} with value {1}" , new Object[]{headerName, headerName.equalsIgnoreCase("Authorization") ? "***" : headerValue});
							}
						} else {
							if (headerName.equalsIgnoreCase("sap-client") || headerName.equalsIgnoreCase("sap-language")) {
								requestBinding.put(headerName, headerValue);
								if (loc.beLogged(Severity.DEBUG)) {
									loc.logT(100, MNDOPOST, "Request(Binding): got Headerfield {0} with value {1}" , new Object[]{headerName, headerValue});
								}
							} else {
								if (headerName.equalsIgnoreCase("content-length")) {
									// A non-numeric value throws NumberFormatException, which
									// reaches the generic handler and yields status 500.
									contentLength = Integer.parseInt(headerValue);
									if (loc.beLogged(Severity.DEBUG)) {
										loc.logT(100, MNDOPOST, "Request: Content-Length is {0}" , new Object[]{headerValue});
									}
								}
								header.addElement(new HeaderField(headerName, headerValue));
								if (loc.beLogged(Severity.DEBUG)) {
									loc.logT(100, MNDOPOST, "Request: got Headerfield {0} with value {1}" , new Object[]{headerName, headerValue});
								}
								// Attaches the binding table whenever an ordinary header is met;
								// because it is the same Hashtable object, binding headers met
								// later in the loop still show up in it.
								requestMessage.setBinding(requestBinding);
							}
						}
					}
				}
				InputStream in = request.getInputStream();
				if (contentLength < 0) {
					// A negative Content-Length such as -5 fails here, and as an IOException it
					// ends in a bare 500 response.
					throw new IOException("Invalid Content-Length " + contentLength);
				}
				byte[] readBuffer = new byte[8192];
				// The initial capacity is capped at the buffer size, so a 100-byte body allocates
				// 100 bytes, while a declared 50000 starts at 8192 and grows.
				ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(Math.min(contentLength, readBuffer.length));
				// Without a Content-Length header (e.g. chunked encoding) the body is read to the end of stream.
				int remaining = request.getHeader("content-length") == null ? Integer.MAX_VALUE : contentLength;
				int len = 0;
				// Each read asks for at most the bytes still expected. For Content-Length 20000
				// with full reads that is 8192, 8192, then 3616, after which remaining reaches 0.
				// An early end of stream stops the loop with a shorter body.
				while (remaining > 0 && (len = in.read(readBuffer, 0, Math.min(readBuffer.length, remaining))) != -1) {
					bodyStream.write(readBuffer, 0, len);
					remaining -= len;
				}
				byte[] requestBody = bodyStream.toByteArray();
				if (loc.beLogged(Severity.DEBUG)) {
					loc.logT(100, MNDOPOST, "Request: got HTML-Body with Value:\r\n{0}" , new Object[]{new String(requestBody)});
				}
				Binary binaryForHttpBody = new Binary(requestBody);
				// The collected headers and raw body bytes are parsed together into the request
				// message.
				requestMessage.readFrom(header, binaryForHttpBody);
			
				// The EJB listener takes precedence; the locally instantiated one is used only
				// when no remote listener was created.
				TransportMessage responseMessage = null;
				// call Listener
				if (transportServletListenerInOutRemote != null) {
					responseMessage = transportServletListenerInOutRemote.onMessage(requestMessage);
				} else {
					if (messageListenerInOut == null) {
						throw new TransportException("no Listener registed in TransportServlet(Version "+version+")");
					}
					responseMessage = messageListenerInOut.onMessage(requestMessage); 
				}
			
				// A null reply is answered with status 200 and no body or headers.
				if (responseMessage == null) {
					if (loc.beLogged(Severity.INFO)) {
						loc.logT(300, MNDOPOST, "no response Message received from listener");
					}
					response.setStatus(200);
				} else {
					byte[] body = responseMessage.writeContentTo();
					response.setContentType(responseMessage.getContentType());
					if (loc.beLogged(Severity.DEBUG)) {
						loc.logT(100, MNDOPOST, "Response: set Content-Type {0}", new Object[]{responseMessage.getContentType()});
					}
					response.setContentLength(body.length);
					if (loc.beLogged(Severity.DEBUG)) {
						loc.logT(100, MNDOPOST, "Response: set Content-Length {0}", new Object[]{Integer.toString(body.length)});
					}
					// Message headers are set first and binding entries afterwards; setHeader
					// replaces, so a binding key with the same name as a message header wins.
					Enumeration headers = responseMessage.getAllHeaders();
					for (; headers.hasMoreElements();) {
						HeaderField headerField = (HeaderField) headers.nextElement();
						response.setHeader(headerField.getName(), headerField.valuesToString());
						if (loc.beLogged(Severity.DEBUG)) {
							loc.logT(100, MNDOPOST, "Response: set Header {0} with value {1}", new Object[]{headerField.getName(), headerField.valuesToString()});
						}
					}
					Hashtable responseBinding = responseMessage.getBinding();
					if (responseBinding != null) {
						Enumeration bindingKeys = responseBinding.keys();
						for (; bindingKeys.hasMoreElements();) {
							String key = (String) bindingKeys.nextElement();
							String value = (String) responseBinding.get(key);
							response.setHeader(key, value);
							if (loc.beLogged(Severity.DEBUG)) {
								loc.logT(100, MNDOPOST, "Response(Binding): set Header {0} with value {1}",  new Object[]{key, value});
							}
						}
					}
					response.getOutputStream().write(body);
					response.setStatus(200);
					if (loc.beLogged(Severity.DEBUG)) {
						loc.logT(100, MNDOPOST, "Response: set HTML-Body with value:\r\n{0}" , new Object[]{new String(body)});
					}
				}
			} catch (TransportException e) {
				StringWriter sr = new StringWriter();
				e.printStackTrace(new PrintWriter(sr));
				loc.logT(500, MNDOPOST, "{0}", new Object[]{ sr.toString()});
				// Category "HTTP" sends an error using the id as the status code; other
				// non-null categories send a 500 error.
				if (e.category != null) {
					if (e.category.equals("HTTP")) {
						response.sendError(Integer.parseInt(e.id), e.text);
					} else {
						response.sendError(500, e.text);
					}
				} else {
					// A TransportException without a category is answered as a client error, 400
					// with its text.
					response.sendError(400, e.text);
				}
			} catch (Exception e) {
				// Any other failure, including I/O and number-parsing errors, is logged with its
				// stack trace and answered with a bare 500 that carries no message text.
				StringWriter sr = new StringWriter();
				e.printStackTrace(new PrintWriter(sr));
				loc.logT(500, MNDOPOST, "{0}", new Object[]{ sr.toString()});
				response.sendError(500);
			}
		}

		public void init() throws ServletException {
			// Logging is configured from logging.properties, resolved against the working
			// directory, before anything else is logged.
			PropertiesConfigurator logConfigurator = new PropertiesConfigurator(new File("logging.properties"));
			logConfigurator.configure();

			loc.logT(300, MNINIT, "initializing ...");
			try {
				Context context = new InitialContext();
				loc.logT(100, MNINIT, "got initial context");
				slookupNameBean = this.getServletConfig().getInitParameter("ListenerBeanInOut");
				loc.logT(100, MNINIT, "Lookupname for ListenerBean: {0}", new Object[]{slookupNameBean});
				// A configured bean lookup name wins. The class-name parameter is read only when
				// ListenerBeanInOut is absent; if that is missing too, Class.forName fails and
				// status stays ERROR.
				if (slookupNameBean != null) {
					TransportServletListenerInOutHome transportServletListenerInOutHome = (TransportServletListenerInOutHome) context.lookup(slookupNameBean);
					loc.logT(100, MNINIT, "got home interface");
					transportServletListenerInOutRemote = transportServletListenerInOutHome.create();
					loc.logT(100, MNINIT, "got remote interface");
					loc.logT(100, MNINIT, "RemoteInterface of ListenerBean is Instance of {0}", new Object[]{this.transportServletListenerInOutRemote.getClass().getName()});
				} else {
					slistenerClass = this.getServletConfig().getInitParameter("ListenerClassInOut");
					loc.logT(100, MNINIT, "Classname for Listener: {0}", new Object[]{slistenerClass});
					// The class needs an accessible no-argument constructor and must implement
					// MessageListenerInOut, or newInstance or the cast throws and init ends in
					// ERROR.
					messageListenerInOut = (MessageListenerInOut) Class.forName(slistenerClass).newInstance();
					loc.logT(100, MNINIT, "Class instantiated");
					loc.logT(100, MNINIT, "ListenerClass is Instance of {0}", new Object[]{messageListenerInOut.getClass().getName()});
				}
				status = STATUS_OK;
				loc.logT(300, MNINIT, "initialized");
			} catch (Exception e) {
				// Failures are logged and not rethrown, so the servlet still starts; the ERROR
				// status makes doPost reject requests and doGet report the problem.
				StringWriter sr = new StringWriter();
				e.printStackTrace(new PrintWriter(sr));
				loc.logT(500, MNINIT, "{0}", new Object[]{ sr });
				status = STATUS_ERROR;
			}
		}
}
