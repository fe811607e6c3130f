package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

////////////////////////////////////////////////////////////////////////////
//the HTTP-Client connects to an HTTP server and sends and receives Messages.
////////////////////////////////////////////////////////////////////////////
public class ClientHttpImpl implements ClientInOut {
	
	/////////////////////////////////////////////////////////////////////////
	// constants															   //
	/////////////////////////////////////////////////////////////////////////

	// constants for logging/tracing
	private static final String MNCALL 			 = "call(Part partIn, Endpoint endpoint)";
	private static final String MNCONSTRUCTOR  	 = "ClientHttpImpl(Hashtable parameters)";
	private static final String MNCREATEMESSAGE  = "createMessage(BufferedInputStream in)";
	
	// constants for HTTP communication
	private static final byte[] C_USERAGENT  = ("User-Agent: SAP-Messaging-API-com.sap.aii.af.sdk.xi/3.2829\r\n").getBytes();
	private static final byte[] C_CRLF  = ("\r\n").getBytes();

	// constants for logging/tracing
	private static final Location loc 		  =  Location.getLocation ( "com.sap.aii.af.sdk.xi.net.ClientHttpImpl" );

	private String proxyHost;
	private int    proxyPort;
    private String proxyUser;
    private String proxyPassword;
	private String certname;
	private String certpassword;
	private boolean acceptNOK;
	private boolean cacheTerminated;
	private String acceptEncoding;
	private String contentTransferEncoding;
	private String contentEncoding;

    //==========================================================================
    // Methods
    //==========================================================================

	/////////////////////////////////////////////////////////////////////////
	// Constructor														   //
	/////////////////////////////////////////////////////////////////////////

    public ClientHttpImpl(Hashtable parameters)    {
		this.proxyHost = (String)parameters.get("proxyHost");
		String sproxyPort = (String)parameters.get("proxyPort");
		if (sproxyPort != null) {
			// A non-numeric proxyPort makes the constructor throw NumberFormatException; when
			// absent the port stays 0.
			this.proxyPort = Integer.parseInt(sproxyPort);
		}
		this.proxyUser = (String)parameters.get("proxyUser");
		this.proxyPassword = (String)parameters.get("proxyPassword");
		if (loc.beLogged(Severity.INFO)) {
			if (sproxyPort != null && proxyHost != null) {
				loc.logT (300, MNCONSTRUCTOR, "creating an HTTP client with proxy {0}:{1}", new Object[]{this.proxyHost, sproxyPort});
			}
		}
		String sacceptNOK = (String) parameters.get("acceptNOK");
		if (sacceptNOK != null) {
			// Boolean parsing treats anything but "true" (case-insensitive) as false, so acceptNOK
			// defaults to false.
			this.acceptNOK = new Boolean(sacceptNOK).booleanValue();
		}
		String scacheTerminated = (String)parameters.get("cacheTerminatedSession");
		if (scacheTerminated != null) {
			// cacheTerminatedSession defaults to true when absent, unlike acceptNOK, and is passed
			// to every SSL socket created.
			this.cacheTerminated = new Boolean(scacheTerminated).booleanValue();
		} else {
			this.cacheTerminated = true;	// default: yes
		}
		this.certname = (String)parameters.get("SSLcertificate");
		this.certpassword = (String)parameters.get("SSLcertificatePassword");
		if (loc.beLogged(Severity.INFO)) {
			if (certname != null && certpassword != null) {
				loc.logT (300, MNCONSTRUCTOR, "creating an HTTP client with certificate {0}, Password ******", new Object[]{certname});
			}
		}
		this.acceptEncoding  = (String)parameters.get("acceptEncoding");  // name as in HTTP header line
		this.contentTransferEncoding  = (String)parameters.get("contentTransferEncoding");	// name as in MIME bodypart
		this.contentEncoding  = (String)parameters.get("contentEncoding");	// name as in MIME bodypart
    }

    /////////////////////////////////////////////////////////////////////////
    // Methods																   //
    /////////////////////////////////////////////////////////////////////////

	// Sends a HttpMessage   using the endpoint configured in httpEndpoint
	// and receives the response . Returns this response message.
    public TransportMessage call( TransportMessage messageIn, Endpoint endpoint) 
        throws IOException, ClassNotFoundException, TransportException, IllegalAccessException, InstantiationException, ConnectException
    {
        if (loc.beLogged(Severity.PATH)) loc.entering (MNCALL);

    	// Stays false on every exception path so the finally block can dump the collected SSL
    	// diagnostics.
    	boolean ok = false;								// set once the call succeeded
    	StringWriter sslSw = null;

		Socket              socket = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		TransportMessage messageOut = null;				// the respons-Message

		// cast to HTTP-Endpoint
		EndpointHTTPImpl httpEndpoint;
		try {
			httpEndpoint = (EndpointHTTPImpl)endpoint;
		} catch (Exception e) {
			throw (new TransportException("Endpoint is not a valid HTTP-Endpoint"));
		}

		// connect to host and create outputStream
		try {
			
			// Only "http" and "https" are handled, compared case-sensitively; any other scheme
			// throws below after no socket is opened.
			if (httpEndpoint.scheme.equals("http") ) {
				
				int port = httpEndpoint.port;	// host-port
				// A negative port means the endpoint gave none, so the scheme default is used.
				if (port < 0) {
					port = 80;		// default is port 80
				}
				
				if (proxyHost == null) {

					// no proxy set, connect directly
					if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCALL, "try to open socket for host {0}, port {1}", new Object[]{httpEndpoint.host, new String(Integer.toString(port))});
					socket = new Socket(httpEndpoint.host , port);  // open connection to host and port
					if (socket == null) {
						throw new IOException("cannot open a socket to " + httpEndpoint.host + ':' + port);
					}
					in     = new BufferedInputStream(socket.getInputStream());
					out    = new BufferedOutputStream(socket.getOutputStream());
					// Over a direct connection the request line carries only path, query and
					// fragment; through a plain HTTP proxy it must carry the full URI so the proxy
					// knows the target.
					out.write(("POST " + httpEndpoint.pathQueryFrag + " HTTP/1.0\r\n").getBytes());	// direct connection, write path only

				} else {

					// proxy is set, connect to proxy
					if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCALL, "try to open socket for proxy {0}, port {1}", new Object[]{proxyHost, new String(Integer.toString(proxyPort))});
					socket = new Socket(proxyHost , proxyPort);  // open connection to host and port
					if (socket == null) {
						throw new IOException("cannot open a socket to " + proxyHost + ':' + proxyPort );
					}
					in     = new BufferedInputStream(socket.getInputStream());
					out    = new BufferedOutputStream(socket.getOutputStream());
					out.write(("POST " + httpEndpoint.toURI() + " HTTP/1.0\r\n").getBytes());	// connect via proxy, write entire URI

					// Basic credentials are "user:password" in Base64; a null proxyPassword
					// becomes the text "null".
					if (proxyHost != null && proxyUser!=null) {

						// add proxy authentication
						out.write(("Proxy-Authorization: Basic " + new Binary(proxyUser + ':' + proxyPassword).toBase64String() + "\r\n").getBytes());

					}
				}
			}
			
			else if (httpEndpoint.scheme.equals("https")) {
				
				int port = httpEndpoint.port;	// host-port
				if (port < 0) {
					port = 443;		// default is port 443
				}
				
				// instantiate factory
				SSLSocketFactory sslfactory = null;
    	        try {
					// The factory is loaded by name at run time, so any failure to load or create
					// it is reported as one IOException.
					sslfactory = (SSLSocketFactory)Class.forName ( "com.sap.aii.af.sdk.xi.net.SSLSocketFactory" ).newInstance();
	  	        } catch (Exception e) {
					throw new IOException("failed to instantiate the required SSL factory");
	  	        }

				sslSw = new StringWriter();
	
    	        if (proxyHost == null) {

					// no proxy set, connect directly to host
					if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCALL, "try to open SSL socket for host {0}, port {1}", new Object[]{httpEndpoint.host, new String(Integer.toString(port))});
					// A client certificate is used only when both its name and password are
					// configured.
					if (this.certname != null && this.certpassword != null) {
						socket = sslfactory.createSocket(httpEndpoint.host , port, this.certname, this.certpassword, sslSw, this.cacheTerminated);
						if (socket == null) {
							throw new IOException("cannot open an SSL socket to " + httpEndpoint.host + ':' + port + "; using client certificate " + this.certname + "; " + sslSw.toString());
						}
					} else {
						socket = sslfactory.createSocket(httpEndpoint.host , port, sslSw, this.cacheTerminated);
						if (socket == null) {
							throw new IOException("cannot open an SSL socket to " + httpEndpoint.host + ':' + port + "; " + sslSw.toString());
						}
					}
					in     = new BufferedInputStream(socket.getInputStream());
					out    = new BufferedOutputStream(socket.getOutputStream());
					out.write(("POST " + httpEndpoint.pathQueryFrag + " HTTP/1.0\r\n").getBytes());	// direct connection, write path only

				} else {

					// proxy is set, open a tunnel with CONNECT, then do the SSL handshake
					if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCALL, "try to open SSL socket for proxy {0}, port {1}", new Object[]{proxyHost, new String(Integer.toString(proxyPort))});
					if (this.certname != null && this.certpassword != null) {
						socket = sslfactory.createSocket(proxyHost , proxyPort, this.certname, this.certpassword, sslSw, this.cacheTerminated);
						if (socket == null) {
							throw new IOException("cannot open an SSL socket to proxy " + proxyHost + ':' + proxyPort + "; using client certificate " + this.certname + "; " + sslSw.toString());
						}
					} else {
						socket = sslfactory.createSocket(proxyHost , proxyPort, sslSw, this.cacheTerminated);
						if (socket == null) {
							throw new IOException("cannot open an SSL socket to proxy " + proxyHost + ':' + proxyPort + "; " + sslSw.toString());
						}
					}
					// The handshake must wait until the proxy has opened the tunnel; handshaking
					// first would speak TLS to the proxy itself.
					sslfactory.setAutoHandshake(socket, false);	// dont let the factory automatically do the SSL handshake
					in     = new BufferedInputStream(socket.getInputStream());
					out    = new BufferedOutputStream(socket.getOutputStream());
					out.write(("CONNECT " + httpEndpoint.host + ':' + port + " HTTP/1.0\r\n").getBytes());	// ask the proxy for a tunnel to the target host
					// The Host header carries the port only when the endpoint set one explicitly,
					// while the CONNECT line always carries the resolved port.
					if (httpEndpoint.port > 0) {
						out.write(("Host: " + httpEndpoint.host + ':' + port + "\r\n").getBytes());
					} else {
						out.write(("Host: " + httpEndpoint.host + "\r\n").getBytes());
					}
					out.write(C_USERAGENT);

					if (proxyHost != null && proxyUser!=null) {
	
						// add proxy authentication
						out.write(("Proxy-Authorization: Basic " + new Binary(proxyUser + ':' + proxyPassword).toBase64String() + "\r\n").getBytes());
	
					}
					out.write(C_CRLF);					// blank line terminates headers
					out.flush();
					ByteArrayOutputStream lineBytes;
					// Reads the proxy's reply up to its blank line; the status is only logged, so
					// a refused tunnel shows up as a handshake failure.
					do {
						lineBytes = readLine(in);
						if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCALL, "SSL proxy responds with: " + lineBytes.toString("US-ASCII"));
					} while (lineBytes.size() != 0);	// skip all tunnel-setup headerlines and exit after blank line
					
					if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCALL, "SSL proxy handshaking ...");
					sslfactory.startHandshake(socket);
					if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCALL, "SSL proxy handshake done");
					// Inside the tunnel the target sees a direct request, so only the path is
					// sent.
					out.write(("POST " + httpEndpoint.pathQueryFrag + " HTTP/1.0\r\n").getBytes());	// request line sent through the tunnel

				}
	
			} else {

				throw new TransportException("Request scheme type unknown: '" + httpEndpoint.scheme + "'");

			}

		    // From here on every branch shares the same header and body writing; the blank line
		    // ending the headers is expected to come from messageIn.writeTo.
		    out.write(C_USERAGENT);

		    // optional Accept-Encoding header from configuration
		    if (this.acceptEncoding != null) {
				out.write(("Accept-Encoding: " + this.acceptEncoding + "\r\n").getBytes());
		    }

			// add headers from binding
			if (messageIn.binding != null) {
				// Binding entries are written unchanged as HTTP header lines, so both keys and
				// values must be Strings.
				Enumeration headerNames = messageIn.binding.keys();
				if (headerNames != null) {
					while (headerNames.hasMoreElements()) {
		        		String hname = (String)headerNames.nextElement();
		                String hvalue = (String)messageIn.binding.get(hname);
						String line = hname + ": " + hvalue +"\r\n";
						out.write(line.getBytes());
						if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCALL, "headerline written to socket: {0}", new Object[]{line});
					}
				}
			}

			// The configured encodings apply only when the message has none of its own.
			if (this.contentTransferEncoding != null && messageIn.getContentTransferEncoding() == null) {
				// set content transfer encoding according to configuration entry
				messageIn.setContentTransferEncoding(this.contentTransferEncoding);
			}

			if (this.contentEncoding != null && messageIn.getContentEncoding() == null) {
				// set content encoding according to configuration entry
				messageIn.setContentEncoding(this.contentEncoding);
			}

			// write out message
			byte[] messageinwritten = messageIn.writeTo();
			out.write(messageinwritten);
			out.flush();
			if (loc.beLogged(Severity.DEBUG)) loc.logT (100, MNCALL, "Message written to socket:\r\n{0}", new Object[]{new String(messageinwritten)});

			int contentLength = 0;

	        // read first line of http response
	        ByteArrayOutputStream lineBytes = readLine(in);
            // Example: "HTTP/1.1 200 OK" splits into version "HTTP/1.1", code "200" and reason
            // "OK"; a line with fewer than two spaces is rejected.
            String firstline = lineBytes.toString("ISO-8859-1");
			if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCALL, "first line dropped: {0}", new Object[]{firstline});
			int firstSpace = firstline.indexOf(" ");
			if (firstSpace == -1) {
				throw new TransportException("illegal HTTP response");
			}
			String httpVersion = firstline.substring(0, firstSpace);
			int secondSpace = firstline.indexOf(" ", firstSpace+1);
			if (secondSpace == -1) {
				throw new TransportException("illegal HTTP response");
			}
			String statusCode = firstline.substring(firstSpace+1, secondSpace);
			int statuscode = 0;
			try {
			    // A non-numeric code leaves statuscode at 0, though the 2xx check below still uses
			    // the raw text.
			    statuscode = Integer.parseInt(statusCode);
			} catch (NumberFormatException nfe) {
				// don't act on status code
			}
			String reasonPhrase = firstline.substring(secondSpace+1);
			if (!httpVersion.startsWith("HTTP/1") ) {
				throw new TransportException("response is not an HTTP response");
			}
			// For a rejected status only one read of at most 10000 bytes of body goes into the
			// exception, which may be part of the body.
			if (!statusCode.startsWith("2") && !acceptNOK) {
    	        // Not status 2xx and no OK is accepted => throw a TransportException
    	        byte errorResponse[] = new byte[10000];
				int errorLength = in.read(errorResponse);
	            throw new TransportException(
	                "HTTP", statusCode, reasonPhrase + "\nhttp-Response:\n" + new String(errorResponse, 0, Math.max(errorLength, 0), "UTF-8"));
		    }  
			// else got response => build TransportMessage from binding, mimeheaders and body
			messageOut = createMessage(in);
			messageOut.setStatusCode(statuscode);
			messageOut.setStatusMessage(reasonPhrase);
			ok = true;	// was a valid operation

		} finally { 
			// SSL info is logged at level 500 only on failure, and only for https.
			if (!ok && sslSw != null) {
				loc.logT (500, "Additional SSL layer info:\n" + sslSw.toString());
			}
			try {
				// close all streams and exit
				if (socket!=null) {
					// Streams are closed only when a socket exists, and close errors are dropped
					// so they cannot hide the first exception.
					if (in!=null) in.close();
					if (out!=null) out.close();
					socket.close();
				}
			} catch (Exception e) { }
			if (loc.beLogged(Severity.PATH)) loc.exiting ();
		}


        return messageOut;

    }

	/////////////////////////////////////////////////////////////////////////
	// Reads an incoming HTTP-Message from a stream and creates an			//
	// Return  TransportMessage. It waits until the message is received		//
	/////////////////////////////////////////////////////////////////////////

	private TransportMessage createMessage(BufferedInputStream in) 
		throws TransportException, IOException {
		
		TransportMessage messageIn = new TransportMessage();

	    ByteArrayOutputStream lineBytes;
	    HeaderField headerField = null;
		Vector header = new Vector();		// vector of HeaderField, i.e. MIME header fields
		Hashtable binding = new Hashtable();
		int contentLength = -1;
		
		// Headers end at the first empty line; a continuation line before any header would throw
		// NullPointerException.
		while ((lineBytes = readLine(in)).size() != 0) {

			String headerline = lineBytes.toString("ISO-8859-1");
			if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCREATEMESSAGE, "Headerline: {0}", new Object[]{headerline});
			if (headerline.startsWith(" ")) {

				// this is a 'sequel' MIME "folded value" line, the whole-line value is appended to the previous HeaderField value
				headerField.addValue(headerline);
			
			} else {

				headerField = new HeaderField(headerline);   // HeaderField does "name: value" splitting
				String headerName = headerField.getName();

				// decide for each headerfield whether it goes to binding or header
				if (headerName.equalsIgnoreCase("Date") || headerName.equalsIgnoreCase("Pragma") ) { // Http header that goes into user space

					binding.put(headerName, headerField.valuesToString());

				} else if (headerName.equalsIgnoreCase("Location") || headerName.equalsIgnoreCase("Server") || headerName.equalsIgnoreCase("WWW-Authenticate")) { // Http header that goes into user space

					binding.put(headerName, headerField.valuesToString());

				} else if (headerName.equalsIgnoreCase("Authorization") || headerName.equalsIgnoreCase("sap-client") || headerName.equalsIgnoreCase("sap-language")) { // Http header that goes into user space

					binding.put(headerName, headerField.valuesToString());

				}
				else
				{
					if (headerField.getName().equalsIgnoreCase("content-length")) {
						// we need the message size to know how many bytes to read from socket
						contentLength = Integer.parseInt(headerField.getValues()[0]);
					}
					header.addElement(headerField);
				}
				
			}
		}

		if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCREATEMESSAGE, "content-length: {0}", new Object[]{Integer.toString(contentLength)});
		// With length 0 no body is read, so the MIME headers are copied directly, leaving out
		// content-length.
		if (contentLength == 0) {
			// done - have binding headers in binding hashtable
			if (loc.beLogged(Severity.INFO)) loc.logT (300, MNCREATEMESSAGE, "content-length = 0");
			messageIn.binding = binding;
			for(int i=0; i<header.size(); i++) {
				HeaderField hf = (HeaderField) header.get(i);
				if(!hf.getName().equalsIgnoreCase("content-length")) {
					messageIn.setHeader(hf.getName(), hf.valuesToString());
				}
			}
			return messageIn;
		}

		messageIn.binding = binding;

		// read message body and fill messageIn
		if (contentLength < 0) {

			// no content-length: read the body until EOF
	    	BinaryBufferOutputStream bbuf = new BinaryBufferOutputStream(); //binary buffer output stream
	        byte btmp[] = new byte[8192];
			while (true) {
				int len = in.read(btmp);
				if (len < 0) {
					break;
				}
				bbuf.write(btmp, 0, len);
			}
			Binary bbin = bbuf.toBinary();
			if (loc.beLogged(Severity.DEBUG)) loc.logT (100, MNCREATEMESSAGE, "HTTP-Body read from socket:\r\n{0}", new Object[]{bbin.toString()});
			messageIn.readFrom(header, bbin);
			return messageIn;

		} else {

			// we have a content-length entry: read up to content-length bytes as they arrive
	    	BinaryBufferOutputStream bbuf = new BinaryBufferOutputStream(); //binary buffer output stream
	        byte btmp[] = new byte[8192];
	        int offset = 0;
        	while (offset < contentLength) {
        		// Never asks for more than the bytes still missing, so nothing past the body is
        		// consumed; early EOF ends the loop with a short body.
        		int len = in.read(btmp, 0, Math.min(btmp.length, contentLength - offset));
        		if (len < 0) {
        			break;
        		}
        		bbuf.write(btmp, 0, len);
	            offset = offset + len;
	        }
			Binary bbin = bbuf.toBinary();
			if (loc.beLogged(Severity.DEBUG)) loc.logT (100, MNCREATEMESSAGE, "HTTP-Body read from socket:\r\n{0}", new Object[]{bbin.toString()});
			messageIn.readFrom(header, bbin);
			return messageIn;

		}

	}

	/////////////////////////////////////////////////////////////////////////
	// Reads one line from the stream in, terminated by LF, CR or CRLF.	   //
	// Returns the bytes of the line without the terminator.			   //
	/////////////////////////////////////////////////////////////////////////

	private ByteArrayOutputStream readLine(BufferedInputStream in) 
		throws IOException {
			
			// create 'bufferArray' to store the line
			ByteArrayOutputStream lineBytes = new ByteArrayOutputStream();
			
			while  (true) {
				int c;
				// EOF returns whatever was read, so an empty result means either a blank line or
				// end of stream.
				if ((c = in.read())==-1 || c=='\n') {
					break;
				}
				if (c!='\r') {
					lineBytes.write (c);
				} else {
					// got a "\r"; in case of "\r\n" absorb the nl - otherwise reset
					in.mark (1);
					c =in.read();
					if (c!='\n') {
						// only got the \r, pushback the 'next' to the input stream
						in.reset ();
					}
					break;
				}
			}
			
			return  lineBytes;
			
	}
	

}
