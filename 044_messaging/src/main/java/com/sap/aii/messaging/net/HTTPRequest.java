package com.sap.aii.messaging.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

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
 * Handles one accepted connection on its own thread: reads a POST request, hands it to the
 * listener registered for the URL's service and writes the listener's reply, or an HTTP error
 * page, before closing the socket.
 */
class HTTPRequest extends Thread {
	private static final Location loc = Location.getLocation("com.sap.aii.messaging.net.HTTPRequest");
	// Method Names
	private static final String MNCONSTRUCTOR = "HTTPRequest(Socket socket, Hashtable listeners)";
	private static final String MNRUN = "run()";
	private static final String MNCREATEMESSAGE = "createMessage(BufferedInputStream in)";

	private Socket socket;
	private String cmd;
	private String httpversion;
	private String url;
	private String service;
	private Hashtable listeners;
	private StringWriter additionalErrorInfo;
	private boolean skipBytes;

	/**
	 * Standard contructor.
	 * 
	 * @param socket
	 * @param listeners
	 */
	public HTTPRequest(Socket socket, boolean skipBytes, Hashtable listeners, StringWriter info) {
		this.socket = socket;
		this.skipBytes = skipBytes;
		this.listeners = listeners;
		this.additionalErrorInfo = info;
	} // HTTPRequest

	/**
	 * Handle the request; establish communication with the client.
	 */
	public void run() {
		if (loc.beLogged(Severity.PATH))
			loc.entering(MNRUN);

		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		TransportMessage messageIn = null;
		Hashtable logonData = new Hashtable();

		try {
			// --- read in the request
			in = new BufferedInputStream(socket.getInputStream());
			out = new BufferedOutputStream(socket.getOutputStream());

			int contentLength = 0;

			// The request line is read byte-wise with readLine so the same buffered stream stays
			// positioned at the first header line for createMessage.
			ByteArrayOutputStream cw = readLine(in);
			String firstline = cw.toString();
			String command = null;

			if (loc.beLogged(Severity.INFO))
				loc.logT(300, MNRUN, "HTTP request received, first line dropped: {0}", new Object[] { firstline });

			String service = null;

			StringTokenizer st = new StringTokenizer(firstline);
			// An empty first line makes nextToken throw NoSuchElementException, which lands in the
			// generic handler and yields a 500, not a 400.
			command = st.nextToken();

			// search for command line
			if (!command.equalsIgnoreCase("POST")) {
				// throw an exception for error code 501 and terminate
				// thread.
				throw new TransportException("HTTP", "501", "not implemented");
			}

			// get data from URL line
			EndpointHTTPImpl httpEndpoint = new EndpointHTTPImpl(st.nextToken());
			// The registry entry taken from the URL is the key under which listeners are looked
			// up; a URL with no second token also ends in the generic 500 path.
			service = httpEndpoint.getRegistryEntry();

			// check the listener object
			MessageListenerInOut listener = (MessageListenerInOut) listeners.get(service);
			if (listener == null)
				throw new TransportException("HTTP", "503", "no listener registered for service " + service);

			// get the message
			messageIn = createMessage(httpEndpoint, in);

			// Read before the listener runs, because header names are stored lower-cased by
			// HeaderField, so "accept-encoding" matches whatever case the client sent.
			String acceptEncoding = (String) messageIn.getBinding().get("accept-encoding");

			// let the listener process the message
			if (loc.beLogged(Severity.INFO))
				loc.logT(300, MNRUN, "call listener ...");

			// The listener is called on this request thread; a null result sends only the status
			// line and Server header, with no blank line ending the header block.
			TransportMessage messageOut = listener.onMessage(messageIn);

			// write the requested URL service and returned HTTP message
			// as response
			int code = 200;
			String descr = "OK";

			// Write first response-line
			String s = "HTTP/1.0 " + code + " " + descr + "\r\n";
			out.write(s.getBytes());
			if (loc.beLogged(Severity.INFO))
				loc.logT(300, MNRUN, "first line written to socket: {0} ", new Object[] { s });

			// write the server header
			String server = "Server: SAP-Messaging-API-com.sap.aii.messaging/2.1010\r\n";
			out.write(server.getBytes());
			if (loc.beLogged(Severity.INFO))
				loc.logT(300, MNRUN, "headerline written to socket : {0} ", new Object[] { server });

			if (messageOut != null) {

				// Write all headerfields
				if (messageOut.binding != null) {
					Enumeration headerNames = messageOut.binding.keys();
					if (headerNames != null) {
						while (headerNames.hasMoreElements()) {
							String hname = (String) headerNames.nextElement();
							String hvalue = (String) messageOut.binding.get(hname);

							String line = hname + ": " + hvalue + "\r\n";
							out.write(line.getBytes());
							if (loc.beLogged(Severity.INFO))
								loc.logT(300, MNRUN, "headerline written to socket: {0}", new Object[] { line });
						}
					}
				}

				// A streamed body is copied as-is, so no content encoding is chosen for it and no
				// content-length is added here.
				if (messageOut.getInputStream() != null) {
					// write the message
					out.write("\r\n".getBytes());

					// Read the bytes from InputStream and write it to
					// OutputStream
					byte[] buf = new byte[4096];
					InputStream body = messageOut.getInputStream();
					int n;

					// read returns -1 only at end of stream; a 0 return just writes nothing and
					// loops again.
					while ((n = body.read(buf, 0, buf.length)) >= 0) {
						out.write(buf, 0, n);
					} // while
				} else {
					// choose a content encoding accepted by the client
					if (acceptEncoding != null && messageOut.getContentEncoding() == null) {
						// "gzip" is tested first, and any value containing "x-gzip" also contains
						// "gzip", so the x-gzip branch is reached only in theory.
						if (acceptEncoding.indexOf("gzip") >= 0) {
							messageOut.setContentEncoding("gzip");
						} else if (acceptEncoding.indexOf("x-gzip") >= 0) {
							messageOut.setContentEncoding("x-gzip");
						} else if (acceptEncoding.indexOf("deflate") >= 0) {
							messageOut.setContentEncoding("deflate");
						}
					}
					out.write(messageOut.writeTo());
				}

				out.flush();

				// writeTo is called a second time here just for the trace, so the message body is
				// serialised twice when level 100 is logged.
				if (loc.beLogged(Severity.DEBUG))
					loc.logT(100, MNRUN, "Message written to socket:\r\n{0}{1}", new Object[] { new String(s.getBytes()), new String(messageOut.writeTo()) });
			} else {
				if (loc.beLogged(Severity.INFO))
					loc.logT(300, MNRUN, "no response Message received from listener");
			}
		} catch (TransportException e) {

			StringWriter sr = new StringWriter();
			e.printStackTrace(new PrintWriter(sr));
			loc.logT(500, MNRUN, "{0}", new Object[] { sr.toString() });

			// Only the "HTTP" category is answered, with its id parsed as the status code; any
			// other non-null category sends nothing back before the socket closes.
			if (e.category != null) {
				if (e.category.equals("HTTP")) {
					httpError(out, Integer.parseInt(e.id), e.text, e.transportMessage);
				}
			} else {
				httpError(out, 400, "bad request");
			}
		} catch (Exception e) {

			StringWriter sr = new StringWriter();
			e.printStackTrace(new PrintWriter(sr));
			if (additionalErrorInfo == null) {
				loc.logT(500, MNRUN, "{0}", new Object[] { sr.toString() });
			} else {
				loc.logT(500, MNRUN, "{0}", new Object[] { sr.toString() + "\nAdditiobal SSL layer info:\n" + additionalErrorInfo.toString() });
			}

			httpError(out, 500, "internal server error: " + e.toString());
		} finally {
			// ensure that output to client is sent immediately
			try {
				if (socket != null) {
					if (out != null)
						out.flush();

					// in addition, wait one second before closing socket
					Thread.sleep(1000);

					socket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (loc.beLogged(Severity.PATH))
			loc.exiting();
	}

	/**
	 * Reads header lines up to the first empty line and returns a message whose body is the rest
	 * of the same stream; the request must carry a positive Content-Length, otherwise a 400 is
	 * raised.
	 */
	private TransportMessage createMessage(EndpointHTTPImpl httpEndpoint, BufferedInputStream in) throws TransportException, IOException {

		String headerline = null;
		HeaderField headerField = null;

		Vector header = new Vector(10); // all header fields in input stream

		Hashtable binding = new Hashtable(); // the header binding passed to
												// the TransportMessage

		// add values which are not in headerlines
		if (httpEndpoint.getQuery() != null) {
			binding.put("$Query_String", httpEndpoint.getQuery());
		}

		if (httpEndpoint.getPath() != null) {
			binding.put("$Path_String", httpEndpoint.getPath());
		}

		ByteArrayOutputStream cw;

		int contentLength = 0;

		while (true) {
			cw = readLine(in);

			// An empty line also comes back at end of stream, so a truncated header is handled as
			// if complete and then fails the content-length check.
			if (cw.size() == 0) {
				// leave the loop when the header is fully read
				if (loc.beLogged(Severity.INFO))
					loc.logT(300, MNCREATEMESSAGE, "content-length: {0}", new Object[] { Integer.toString(contentLength) });

				// check content-length
				if (contentLength > 0) {
					return new TransportMessage(binding, in);
				} else {
					throw new TransportException("HTTP", "400", "illegal content-length");
				}
			}

			headerline = cw.toString();

			if (loc.beLogged(Severity.INFO))
				loc.logT(100, MNCREATEMESSAGE, "Headerline: {0}", new Object[] { headerline });

			// A starting white-space or tab indicates a continuing header
			// field
			if (headerline.startsWith(" ") || headerline.startsWith("\t")) {
				// A continuation line before any header field leaves headerField null and raises a
				// NullPointerException, reported as 500. Its values are added to the field but not
				// copied into binding, which keeps the first line's value.
				headerField.addValue(headerline);
			} else {
				headerField = new HeaderField(headerline);
				String headerName = headerField.getName();

				// A repeated header name overwrites the earlier entry in binding.
				binding.put(headerName, (headerField.valuesToString()));

				if (headerField.getName().equalsIgnoreCase("content-length"))
					contentLength = Integer.parseInt(headerField.getValues()[0]);

				header.addElement(headerField);
			}

		} // while(...)
	}

	/**
	 * Send an HTTP error.
	 * 
	 * @param stream
	 * @param code
	 * @param description
	 */

	private void httpError(OutputStream stream, int code, String description) {
		httpError(stream, code, description, null);
	} // httpError

	/**
	 * With a transport message the status line is followed directly by that message's own
	 * serialisation, so it must supply the headers and blank line; write failures there are
	 * ignored.
	 */
	private void httpError(OutputStream stream, int code, String description, TransportMessage transportMessage) {
		if (stream != null) {
			PrintWriter out = new PrintWriter(stream);

			final String CR_CL = "\r\n";
			// Write the first response-line
			out.print("HTTP/1.0 " + code + " " + description + CR_CL);
			if (transportMessage == null) {
				out.print("Content-type: text/html" + CR_CL + CR_CL);
				// write the HTML page containing the error message
				out.println("<html>" + CR_CL);
				out.println("<head>" + CR_CL);
				out.println("<title>Transport Service Error</title>" + CR_CL);
				out.println("</head>" + CR_CL);
				out.println("<body>" + CR_CL);
				out.println("<h1>HTTP/1.0 " + code + "</h1>" + CR_CL);
				out.println("<h3>" + escapeHtml(description) + "</h3>" + CR_CL);
				out.println("</body>" + CR_CL);
				out.println("</html>" + CR_CL);
				out.flush();
			} else {
				out.flush();
				try {
					transportMessage.writeTo(stream);
					stream.flush();
				} catch (Exception ex) {

				}
			}
		}

	} // httpError

	/**
	 * String.valueOf turns null into "null", so a null description still prints. Example: "a<b"
	 * becomes "a&lt;b".
	 */
	private static String escapeHtml(String text) {
		String str = String.valueOf(text);
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Read a line from the input stream with CR, LF or CRLF as end characters.
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	private ByteArrayOutputStream readLine(BufferedInputStream in) throws IOException {

		// Read a line from the inputStream
		ByteArrayOutputStream cw = new ByteArrayOutputStream();
		int c;
		// A line ends at LF, CR or CRLF, or at end of stream, and the terminator is never included
		// in the result.
		while (((c = in.read()) != -1) && (c != '\n')) {
			if (c != '\r') {
				cw.write(c);
				// data input is handled correctly if byte buffer
				// will be read as byte stream (avoid use of readers and unicode)
			} else {
				// One byte of look-ahead decides between CR and CRLF; reset puts back anything
				// that is not LF, so a lone CR does not swallow the next line's first byte.
				in.mark(1);
				int nextChar = in.read();
				if (nextChar != '\n') {
					// treat CR as end of line indicator
					// if there is no CRLF following
					in.reset();
				}
				break;
			}
		} // while

		return cw;
	}
} // HTTPRequest
