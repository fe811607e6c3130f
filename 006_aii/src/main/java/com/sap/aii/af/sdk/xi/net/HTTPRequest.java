/*
 * Serves one HTTP connection on the current thread: it reads the request line, accepts only POST,
 * and looks up a listener by the endpoint's registry entry. createMessage parses the headers into
 * a binding Hashtable and wraps the rest of the socket stream as the incoming TransportMessage for
 * listener.onMessage. The reply is an HTTP/1.0 200 status line, a fixed Server header, the
 * response binding as headers, and then either the response stream or its writeTo bytes. A
 * TransportException of category "HTTP" is turned into an error reply through httpError, with its
 * id as the status, and any other exception becomes a 500. The socket is then flushed and closed,
 * and the thread name is restored.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.tc.logging.Location;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * HTTP request handler. Handles a single incoming request in its own thread.
 * Is used by HTTPServer.
 */
class HTTPRequest extends Thread {

	/**
	 * Owned by this request and closed in the finally block of run.
	 */
	private Socket socket;
	private String url, cmd, service, httpversion;
	private Hashtable listeners;
  /**
   * Extra diagnostics from the SSL layer, appended to the error log for unexpected exceptions;
   * null when the server runs without SSL.
   */
  private StringWriter additionalErrorInfo;
  
  private boolean skipBytes;
  

	/**
	 * Constructor.
	 * 
	 * @param socket Socket
	 * @param listeners Listeners
   * @param info An instance of StringWriter contains the additional error information
   * @param skipBytes Skip bytes flag
	 */
	public HTTPRequest(
    Socket socket, boolean skipBytes, Hashtable listeners, 
    StringWriter info) {
    
		this.socket = socket;
    this.skipBytes = skipBytes;
		this.listeners = listeners;
    this.additionalErrorInfo = info;
	}

	public void run() {
		final String MNRUN = "run()";
		// run may execute on a work-queue worker rather than on this Thread, so the worker's own
		// name is saved and restored at the end.
		String oldThreadName = currentThread().getName();
		String threadName =
			"HTTPRequest " + socket.getInetAddress() + ":" + socket.getPort();
		currentThread().setName(threadName);

		if (loc.beLogged(PATH)) {
			loc.entering(MNRUN);
		}

		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		TransportMessage messageIn = null;
		Hashtable binding = new Hashtable();
		try {
			in = new BufferedInputStream(socket.getInputStream());
			out = new BufferedOutputStream(socket.getOutputStream());

			int contentLength = 0;

			// The line comes back without its terminator; at end of stream it is empty, nextToken
			// then throws NoSuchElementException, and the client receives a 500.
			ByteArrayOutputStream lineBytes = readLine(in);
			String firstline = lineBytes.toString();
			if (loc.beLogged(DEBUGTEST)) {
				loc.logT(
					DEBUGTEST,
					MNRUN,
					"HTTP request received, first line dropped: {0}",
					new Object[] { firstline });
			}
			String command = null;
			String service = null;
			// For "POST /path?q=1 HTTP/1.1" the first token is the method and the second is the
			// target given to EndpointHTTPImpl; the version token is never read.
			StringTokenizer st = new StringTokenizer(firstline);

			// --- first line
			command = st.nextToken();

			// --- check command
			if (!command.equalsIgnoreCase("POST")) {
				// Any method other than POST (case-insensitive) is answered with 501 by the
				// TransportException handler.
				throw new TransportException(
					"HTTP",
					"501",
					"not implemented");
			}
			EndpointHTTPImpl httpEndpoint = new EndpointHTTPImpl(st.nextToken());
			
			// The registry entry is the key into listeners; an unknown key yields 503 before any
			// header or body is read.
			service = httpEndpoint.getRegistryEntry();

			MessageListenerInOut listener =
				(MessageListenerInOut) listeners.get(service);
			if (listener == null) {
				throw new TransportException(
					"HTTP",
					"503",
					"no listener registered for service " + service);
			}

			// After this call the stream is positioned at the first body byte.
			messageIn = createMessage(httpEndpoint, in);
			// The lowercase key matches because HeaderField lowercases header names.
			String acceptEncoding =
				(String) messageIn.getBinding().get("accept-encoding");

			if (loc.beLogged(DEBUGTEST)) {
				loc.logT(DEBUGTEST, MNRUN, "call listener ...");
			}
			// Exceptions from the listener propagate before anything is written, so the error
			// reply is the only output.
			TransportMessage messageOut = listener.onMessage(messageIn);

			int code = 200;
			String descr = "OK";
			String s = "HTTP/1.0 " + code + " " + descr + "\r\n";
			out.write(s.getBytes());
			if (loc.beLogged(DEBUGTEST)) {
				loc.logT(
					DEBUGTEST,
					MNRUN,
					"first line written to socket: {0} ",
					new Object[] { s });
			}
			String server =
				"Server: SAP-Messaging-API-com.sap.aii.messaging/2.1010\r\n";
			out.write(server.getBytes());
			if (loc.beLogged(DEBUGTEST)) {
				loc.logT(
					DEBUGTEST,
					MNRUN,
					"headerline written to socket : {0} ",
					new Object[] { server });
			}

			// With a null response only the status and Server lines are sent.
			if (messageOut != null) {
				// Each binding entry becomes one "name: value" header line; values are cast to
				// String.
				if (messageOut.binding != null) {
					Enumeration keys = messageOut.binding.keys();
					if (keys != null) {
						while (keys.hasMoreElements()) {
							String hname = (String) keys.nextElement();
							String hvalue =
								(String) messageOut.binding.get(hname);
							String line = hname + ": " + hvalue + "\r\n";
							out.write(line.getBytes());
							if (loc.beLogged(DEBUGTEST)) {
								loc.logT(
									DEBUGTEST,
									MNRUN,
									"headerline written to socket: {0}",
									new Object[] { line });
							}
						}
					}
				}
				// Stream case: a blank line ends the headers, then the body is copied in 4096-byte
				// chunks until read returns -1; no content encoding is chosen here.
				if (messageOut.getInputStream() != null) {
					out.write("\r\n".getBytes());
					byte buf[] = new byte[4096];
					InputStream body = messageOut.getInputStream();
					while (true) {
						int n = body.read(buf, 0, buf.length);
						if (n < 0)
							break;
						out.write(buf, 0, n);
					}
				}
				else {
					// Only when the listener left the encoding unset, the first substring found in
					// the order gzip, x-gzip, deflate wins, e.g. "deflate, gzip" selects gzip.
					if (acceptEncoding != null
						&& messageOut.getContentEncoding() == null) {
						if (acceptEncoding.indexOf("gzip") >= 0)
							messageOut.setContentEncoding("gzip");
						else if (acceptEncoding.indexOf("x-gzip") >= 0) {
							messageOut.setContentEncoding("x-gzip");
						}
						else if (acceptEncoding.indexOf("deflate") >= 0) {
							messageOut.setContentEncoding("deflate");
						}
					}
					// content
					out.write(messageOut.writeTo());
				}

				// --- flush output
				out.flush();
				if (loc.beLogged(DEBUG)) {
					loc.logT(
						DEBUG,
						MNRUN,
						"Message written to socket:\r\n{0}{1}",
						new Object[] {
							new String(s.getBytes()),
							new String(messageOut.writeTo())
							});
				}
			}
			else {
				if (loc.beLogged(DEBUGTEST)) {
					loc.logT(
						DEBUGTEST,
						MNRUN,
						"no response Message received from listener");
				}
			}
		} catch (TransportException e) {
			// The stack trace is rendered into one string so it is logged as a single entry.
			StringWriter sr = new StringWriter();
			e.printStackTrace(new PrintWriter(sr));
			loc.logT(ERROR,MNRUN, "{0}", new Object[] {sr.toString()});
			// Category "HTTP" uses id as the status, e.g. "503" gives "HTTP/1.0 503 no listener
			// ..."; a null category gives 400; any other category writes nothing.
			if (e.category != null) {
				if (e.category.equals("HTTP")) {
					httpError(
						out,
						Integer.parseInt(e.id),
						e.text,
						e.transportMessage);
				}
			}
			else {
				httpError(out, 400, "bad request");
			}
		} catch (Exception e) {
			StringWriter sr = new StringWriter();
			e.printStackTrace(new PrintWriter(sr));
      if (additionalErrorInfo == null) {
        loc.logT(ERROR,MNRUN, "{0}", new Object[] {sr.toString()});
      }
      else {
        loc.logT(ERROR,MNRUN, "{0}", new Object[] {sr.toString() + 
          "\nAdditiobal SSL layer info:\n" + additionalErrorInfo.toString()});
      }
			// out is still null if the socket streams could not be opened, and httpError then
			// writes nothing.
			httpError(
				out,
				500,
				"internal server error: " + e.toString());
		} finally {
			// After the final flush the socket stays open one second before closing; failures
			// here, including an interrupted sleep, are only printed.
			try {
				if (socket != null) {
					if (out != null) {
						out.flush();
					}
					sleep(1000);
					socket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		currentThread().setName(oldThreadName);
		if (loc.beLogged(PATH)) {
			loc.exiting();
		}
	}

  /**
   * Creates a TransportMessage
   *
   * @param httpEndpoint An instance of EndpointHTTPImpl
   * @param in A BufferedInputStream of the socket
   * @return TransportMessage created out of HTTP message
   */
	private TransportMessage createMessage(
		EndpointHTTPImpl httpEndpoint,
		BufferedInputStream in)
		throws TransportException, IOException {

		// Reads header lines until the empty line and stores each field under its lowercased name
		// in the binding.
		final String MNCREATEMESSAGE = "createMessage(BufferedInputStream in)";
		HeaderField headerField = null;

		// --- transport specific
		Vector header = new Vector(10);
		Hashtable binding = new Hashtable();

		// Query and path of the endpoint share the binding with the headers under these "$" keys.
		if (httpEndpoint.getQuery() != null) {
			binding.put(
				"$Query_String",
				httpEndpoint.getQuery());
		}
		if (httpEndpoint.getPath() != null) {
			binding.put(
				"$Path_String",
				httpEndpoint.getPath());
		}

		int contentLength = 0;
		while (true) {
			ByteArrayOutputStream lineBytes = readLine(in);
			// End of stream also yields an empty line, so a truncated request ends the loop here
			// and then fails the content-length check.
			if (lineBytes.size() == 0) {
				// --- empty line, end of header
				if (loc.beLogged(DEBUGTEST)) {
					loc.logT(
						DEBUGTEST,
						MNCREATEMESSAGE,
						"content-length: {0}",
						new Object[] { Integer.toString(contentLength)});
				}
				break;
			}
			else {
				String headerline = lineBytes.toString();
				if (loc.beLogged(DEBUGTEST)) {
					// --- do not write credentials to the log
					String loggedLine = headerline;
					// Case-insensitive prefix match, so "Authorization: Basic ..." is logged
					// masked.
					if (headerline.regionMatches(true, 0, "authorization", 0, "authorization".length())) {
						loggedLine = "authorization: ***";
					}
					loc.logT(
						DEBUG,
						MNCREATEMESSAGE,
						"Headerline: {0}",
						new Object[] { loggedLine });
				}
				// A line starting with space or tab continues the previous field; as the very
				// first header line it finds headerField null and ends in a 500.
				if (headerline.startsWith(" ")
					|| headerline.startsWith("\t")) {
					// --- multiple lines of header field value
					headerField.addValue(headerline);
				}
				else {
					// The value is split on ";"; a repeated header name overwrites the earlier
					// binding entry.
					headerField = new HeaderField(headerline);
					String headerName = headerField.getName();
					binding.put(headerName, headerField.valuesToString());
					if (headerField.getName().equalsIgnoreCase(
						"content-length")) {
						// Only the first value is parsed; a non-numeric length throws
						// NumberFormatException and gives a 500.
						contentLength =
							Integer.parseInt(headerField.getValues()[0]);
					}
					header.addElement(headerField);
				}
			}
		}
		// A missing, zero or negative length is rejected with 400, e.g. "Content-Length: 0".
		if (contentLength <= 0) {
			throw new TransportException(
				"HTTP",
				"400",
				"illegal content-length");
		}
		// The body is handed over unread; its length is not enforced here.
		return new TransportMessage(binding, in);
	}

	/**
	 * Sets HTTP error to OutputStream.
	 * 
	 * @param outStream OutputStream
	 * @param code int Error code, e.g. 501
	 * @param description String Description
	 */
	public void httpError(
		OutputStream outStream,
		int code,
		String description) {
		// Without a message the error reply is the HTML page.
		httpError(outStream, code, description, null);
	}

	/**
	 * Sets HTTP error to OutputStream.
	 * 
	 * @param outStream OutputStream
	 * @param code int Error code, e.g. 501
	 * @param description String Description
	 * @param transportMessage Message written as error body, or null for an HTML page
	 */
	public void httpError(
		OutputStream outStream,
		int code,
		String description,
		TransportMessage transportMessage) {
		// A null stream means the failure happened before the socket output was opened; nothing is
		// sent.
		if (outStream != null) {
			PrintWriter out = new PrintWriter(outStream);
			String CR_CL = "\r\n";
			out.print("HTTP/1.0 " + code + " " + description + CR_CL);

			if (transportMessage == null) {
				out.print("Content-type: text/html" + CR_CL + CR_CL);
				out.println("<html>" + CR_CL);
				out.println("<head>" + CR_CL);
				out.println(
					"<title>Transport Service Error</title>" + CR_CL);
				out.println("</head>" + CR_CL);
				out.println("<body>" + CR_CL);
				out.println("<h1>HTTP/1.0 " + code + "</h1>" + CR_CL);
				out.println("<h3>" + escapeHtml(description) + "</h3>" + CR_CL);
				out.println("</body>" + CR_CL);
				out.println("</html>" + CR_CL);
				out.flush();
			}
			else {
				// The status line is flushed through the PrintWriter first, so it precedes the
				// message bytes written straight to outStream.
				out.flush();
				try {
					transportMessage.writeTo(outStream);
					outStream.flush();
				} catch (Exception ex) {
					// ignore
				}
			}
		}
	}

  /**
   * Escapes HTML special characters of a text placed into the error page.
   */
  private static String escapeHtml(String text) {
    // Null passes through and is concatenated as "null" by the caller.
    if (text == null) {
      return null;
    }
    // "&" is replaced first so the entities made by later replacements are not escaped again, e.g.
    // "a<b" becomes "a&lt;b".
    return text.replace("&", "&amp;").replace("<", "&lt;")
      .replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * Reads a line from the BufferedInputStream i.e. reads bytes till the 
   * next line termination i.e. "\r\n", "\n" or "\r"
   * 
   * @return ByteArrayOutputStream Read line
   * @param in A BufferedInputStream of the socket
   * @exception IOException Socket is not readable
   */
	private ByteArrayOutputStream readLine(BufferedInputStream in)
		throws IOException {
		// Stops at LF, CR or CRLF and drops the terminator; after a lone CR, mark and reset put
		// the following byte back, e.g. "A\rB" returns "A" and leaves "B" to read.
		ByteArrayOutputStream cw = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1 && c != '\n';) {
			if (c == '\r') {
				in.mark(1);
				if ((c = in.read()) != '\n') {
					in.reset();
				}
				break;
			}
			else {
				cw.write(c);
			}
		}
		return cw;
	}

  /**
   * Numeric severities passed to loc.beLogged and loc.logT.
   */
  private static final int DEBUG = 100;
  private static final int PATH = 200;
  private static final int DEBUGTEST = 300;
  private static final int ERROR = 500;
  private static final Location loc = Location.getLocation(HTTPRequest.class.getName());
}
