package com.sap.aii.messaging.net;

import com.sap.aii.messaging.lang.BinaryBuffer;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.util.HMACCodec;
import com.sap.aii.messaging.util.RecordableInputStream;
import com.sap.aii.messaging.util.RecordableOutputStream;
import com.sap.aii.messaging.util.RecordableStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

/*
 * Configurable POP client connection class The client connection class provides the following features:   - POP client connection with or without
 * SSL support   - USER/PASS, APOP and CRAM-MD5 authentication methods   - Multipurpose Internet Mail Extensions (MIME)   - Message recording   - MessageContext
 * object retrieval support   - Binary object retrieval support   - Message retrieval and deletion support
 */
public class POPClientConnection {

	public final static String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/POPClientConnection.java#2 $";
	private final static com.sap.aii.af.service.trace.Trace TRACE = new com.sap.aii.af.service.trace.Trace(VERSION_ID);

	protected com.sap.aii.messaging.util.URI target; // target POP servers

	// authentication context
	protected String popuser; // POP server account user
	protected String poppassword; // POP server account password
	protected String popauth; // POP user authentication algorithm (null for USER/PASS, APOP, CRAM-MD5)

	// client certificate context
	protected String clientcertname; // client certificate
	protected String clientcertpass; // client certificate password
	protected KeyStore certkeystore; // client certificate Java keystore
	protected String certalias; // client certificate alias
	protected X509Certificate[] certchain; // client certificate chain
	protected PrivateKey privatekey; // client certificate private key
	protected X509Certificate[] trustedcerts; // additional trusted root certificates
	protected boolean replacecerts; // flag for replacing root certificates

	protected String greeting; // greeting message received during connection
	protected boolean connected; // connection status

	protected Socket soc; // socket-layer connected to the POP server
	protected InputStream in; // input stream of socket connected
	protected OutputStream out; // output stream of socket connected

	// context settings
	protected Hashtable properties = new Hashtable(); // message headers
	protected boolean forcemp; // multipart enforcement flag
	protected String xmlenc; // XML encoding type
	protected String transenc; // MIME transfer encoding type
	protected int soapver = 1; // SOAP version

	protected int timeout = 0; // POP connection timeout

	// recorder context
	protected boolean reqrec; // request recording flag
	protected boolean resprec; // response recording flag
	protected RecordableStream recin; // recordable socket input stream
	protected RecordableStream recout; // recordable socket output stream

	// default POP ports
	protected static int DEFAULT_POP_PORT = 110;
	protected static int DEFAULT_POPS_PORT = 995;

	// various settings for MIME protocol
	protected final static byte[] C_CRLF = "\r\n".getBytes(); // newline
	protected final static byte[] C_USER_AGENT = "X-Mailer: SAP-Messaging-com.sap.aii.messaging/1.0\r\n".getBytes(); // user-agent
	protected final static byte[] C_COLON = ": ".getBytes(); // colon
	protected final static byte[] C_CONTENT_LENGTH = "Content-Length: ".getBytes(); // content-length header
	protected final static byte[] C_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding: ".getBytes(); // content-transfer-encoding header
	protected final static byte[] C_DATE = "Date: ".getBytes(); // date header
	protected final static byte[] C_SUBJECT = "Subject: ".getBytes(); // subject header
	protected final static byte[] C_TO = "To: ".getBytes(); // to-recipient header
	protected final static byte[] C_FROM = "From: ".getBytes(); // from-sender header
	protected final static byte[] C_CC = "Cc: ".getBytes(); // cc-recipient header
	protected final static byte[] C_MESSAGE_ID = "Message-ID: ".getBytes(); // message-id

	// various settings for POP protocol
	protected final static byte[] C_USER = "USER ".getBytes(); // USER command
	protected final static byte[] C_PASS = "PASS ".getBytes(); // PASS command
	protected final static byte[] C_APOP = "APOP ".getBytes(); // APOP command
	protected final static byte[] C_AUTH = "AUTH ".getBytes(); // AUTH command
	protected final static byte[] C_CRAM_MD5 = "CRAM-MD5\r\n".getBytes(); // CRAM-MD5 authentication method
	protected final static byte[] C_QUIT = "QUIT\r\n".getBytes(); // QUIT command
	protected final static byte[] C_NOOP = "NOOP\r\n".getBytes(); // NOOP command
	protected final static byte[] C_STAT = "STAT\r\n".getBytes(); // STAT command
	protected final static byte[] C_RETR = "RETR ".getBytes(); // RETR command
	protected final static byte[] C_LIST = "LIST\r\n".getBytes(); // LIST command
	protected final static byte[] C_DELE = "DELE ".getBytes(); // DELE command

	// POP responses
	protected final static String S_OK = "+OK";
	protected final static String S_ERR = "-ERR";

	// object retrieval types
	protected final static int TYPE_BINARY = 1; // binary object type
	protected final static int TYPE_MESSAGE_CONTEXT = 2; // MessageContext object type
	protected final static int TYPE_MESSAGE_CONTEXT_NOSOAP = 3; // MessageContext object type w/o SOAP part

	// various properties
	protected final static int WB_SIZE = 8192;
	protected final static int INIT_LINE_BUF_SIZE = 128;

	/*
	 * Create the POP client connection for the specified scheme. POP scheme must be defined as
	 * pop:[//[authority]] for the POP client connection and pops:[//[authority]] for the POP client connection with SSL support. Authority in POP URI scheme
	 * is composed as follows: host[:port]. the default port number of the protocol is used if the port is not specified.
	 */
	public POPClientConnection(com.sap.aii.messaging.util.URI url) {
		target = url;
	}

	/*
	 * Specify authentication information of user use this method to set the user and password for USER/PASS authentication.
	 */
	public void setAuthentication(String user, String password) {
		setAuthentication(user, password, null);
	}

	/*
	 * Specify authentication information of user; auth selects the algorithm: null for USER/PASS, APOP or CRAM-MD5.
	 */
	public void setAuthentication(String user, String password, String auth) {
		popuser = user;
		poppassword = password;
		popauth = auth;
	}

	/*
	 * Specify the client certificates set client certificate to the POP client connection from a certificate file and password.
	 */
	public void setClientCertificate(String clientcertname, String clientcertpass) {
		this.clientcertname = clientcertname;
		this.clientcertpass = clientcertpass;
	}

	/*
	 * Specify the client certificates set client certificate to the POP client connection. This method is for Java keystore.
	 */
	public void setClientCertificate(KeyStore certkeystore, String certalias) {
		this.certkeystore = certkeystore;
		this.certalias = certalias;
	}

	/*
	 * Specify the client certificate
	 */
	public void setClientCertificate(X509Certificate[] certchain, PrivateKey privatekey) {
		this.certchain = certchain;
		this.privatekey = privatekey;
	}

	/*
	 * Specify additional trusted root certificates set additional trusted root certificates to the POP client connection.
	 */
	public void setTrustedCertificates(X509Certificate[] trustedcerts, boolean replacecerts) {
		this.trustedcerts = trustedcerts;
		this.replacecerts = replacecerts;
	}

	/*
	 * Get greeting text that followed +OK when the connection was established.
	 */
	public String getGreeting() {
		return greeting;
	}

	/*
	 * Get the current XML encoding type
	 */
	public String getXMLEncoding() {
		return xmlenc;
	}

	/*
	 * Set the XML encoding type
	 */
	public void setXMLEncoding(String encoding) {
		xmlenc = encoding;
	}

	/*
	 * Get multipart enforcement setting
	 */
	public boolean isMultipartEnforced() {
		return forcemp;
	}

	/*
	 * Set multipart enforcement setting
	 */
	public void setMultipartEnforced(boolean enforce) {
		forcemp = enforce;
	}

	/*
	 * Get SOAP version number
	 */
	public int getSOAPVersion() {
		return soapver;
	}

	/*
	 * Set SOAP version number
	 */
	public void setSOAPVersion(int ver) {
		soapver = ver;
	}

	/*
	 * Get content transfer encoding type
	 */
	public String getTransferEncoding() {
		return transenc;
	}

	/*
	 * Set the MIME transfer encoding type
	 */
	public void setTransferEncoding(String encoding) {
		transenc = encoding;
	}

	/*
	 * Get the connection timeout threshold value
	 */
	public int getConnectionTimeout() {
		return timeout;
	}

	/*
	 * Set the connection timeout threshold value
	 */
	public void setConnectionTimeout(int timeout) {
		this.timeout = timeout;
	}

	/*
	 * Set MIME header property
	 */
	public void setProperty(String name, String value) {
		// Names are stored upper-cased, so lookups ignore case. A null name or a null value throws
		// NullPointerException.
		properties.put(name.toUpperCase(), value);
	}

	/*
	 * Get MIME header property
	 */
	public String getProperty(String name) {
		return (String) properties.get(name.toUpperCase());
	}

	/*
	 * Get MIME header property keys
	 */
	public java.util.Enumeration getPropertyKeys() {
		return properties.keys();
	}

	/*
	 * Enable or disable request recording; the setting applies to the streams opened on the next connection.
	 */
	public void setRequestRecording(boolean recording) {
		reqrec = recording;
	}

	/*
	 * Get request recording setting
	 */
	public boolean isRequestRecording() {
		return reqrec;
	}

	/*
	 * Enable or disable response recording; the setting applies to the streams opened on the next connection.
	 */
	public void setResponseRecording(boolean recording) {
		resprec = recording;
	}

	/*
	 * Get response recording setting
	 */
	public boolean isResponseRecording() {
		return resprec;
	}

	/*
	 * Get recorded request
	 */
	public com.sap.aii.messaging.lang.Binary getRequestRecord() {
		// The record is taken from the stream of the last connection on which recording was on; it
		// is null if recording was never on.
		return recout == null ? null : recout.getRecord();
	}

	/*
	 * Get recorded response
	 */
	public com.sap.aii.messaging.lang.Binary getResponseRecord() {
		return recin == null ? null : recin.getRecord();
	}

	/*
	 * Read message content as binary object Downloads the specified POP response e-mail message as Binary object.
	 */
	public com.sap.aii.messaging.lang.Binary getBinary(int index) throws IOException {
		return (com.sap.aii.messaging.lang.Binary) getObject(TYPE_BINARY, index);
	}

	/*
	 * Read the size information and the count of messages status information of messages is obtained from the POP server and returned as in integer array with
	 * the first element (index 0) of count and the second element (index 1) of size.
	 */
	public synchronized int[] getSize() throws IOException {
		final String SIGNATURE = "getSize()";

		// connect server and authenticate
		connect();

		out.write(C_STAT);
		out.flush();

		String respline = readline(in, false);
		if (TRACE.beLogged(300)) {
			TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to STAT; " + respline);
		}

		// check response
		if (respline.startsWith(S_OK)) {
			// parse message count and size
			int d1 = respline.indexOf(' ');
			int d2 = respline.lastIndexOf(' ');
			if (d1 < 0 || d2 < 0) {
				throw new IOException("invalid POP status response; not finding " + S_OK + " ? ?");
			}
			int[] size = new int[2];
			try {
				size[0] = Integer.parseInt(respline.substring(d1 + 1, d2));
				size[1] = Integer.parseInt(respline.substring(d2 + 1));
			} catch (NumberFormatException e) {
				throw new IOException("invalid POP status response; not finding " + S_OK + " ? ?");
			}
			if (TRACE.beLogged(300)) {
				TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, java.text.MessageFormat.format("retrieved size ({0},{1})", new Object[] { Integer.toString(size[0]), Integer.toString(size[1]) }));
			}

			return size;
		}

		// unexpected POP response
		throw new IOException("invalid POP status response; not finding " + S_OK + " ");
	}

	/*
	 * Check current connection status with POP server.
	 */
	protected void checkConnection() throws IOException {
		final String SIGNATURE = "checkConnection()";

		// check connection status with POP server
		try {
			noop();
		} catch (IOException e) {
			try {
				disconnect();
			} catch (IOException ex) {
				//
			}

			// close the connection indicator
			connected = false;
		}
	}

	/*
	 * Check connection status with POP server.
	 */
	protected void noop() throws IOException {
		final String SIGNATURE = "noop()";

		// With no session there is nothing to check, and no connection is made.
		if (!connected) {
			return;
		}

		out.write(C_NOOP);
		out.flush();

		String respline = readline(in, false);
		if (TRACE.beLogged(300)) {
			TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to NOOP; " + respline);
		}

		// check response
		if (respline != null && respline.startsWith(S_OK)) {
			return;
		}

		// otherwise, throws exception
		throw new IOException("unexpected noop response; read " + respline);
	}

	/*
	 * List of all messages on the POP server Gets list of all available messages from a POP server. Each element of the array contains the size of one
	 * message.
	 */
	public synchronized int[] list() throws IOException {
		final String SIGNATURE = "list()";

		// connect server and authenticate
		connect();

		out.write(C_LIST);
		out.flush();

		java.util.Vector sizes = new java.util.Vector();
		String respline = readline(in, false);
		if (TRACE.beLogged(300)) {
			TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to LIST; " + respline);
		}

		// check response
		if (respline.startsWith(S_OK)) {
			// parse list and sizes

			while (true) {
				respline = readline(in, false);
				if (TRACE.beLogged(300)) {
					TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to LIST; " + respline);
				}

				// check list terminator
				if (respline.startsWith(".")) {
					break;
				}

				// parse sequence and obtain size
				int dpos = respline.indexOf(' ');
				if (dpos < 0) {
					throw new IOException("invalid POP list response; not finding ? ?");
				}

				// Only the size after the first space is kept. Message numbers are dropped, so
				// element i belongs to the i-th listed message, not to message number i + 1. A
				// size that is not a number throws NumberFormatException.
				sizes.addElement(Integer.valueOf(respline.substring(dpos + 1)));
			}

			// build integer array
			int[] isizes = new int[sizes.size()];
			for (int i = 0; i < isizes.length; i++) {
				isizes[i] = ((Integer) sizes.elementAt(i)).intValue();
			}

			return isizes;
		}

		// otherwise
		throw new IOException("unexpected list response; read " + respline);
	}

	/*
	 * Delete the specified message Deletes the specified mail message from the POP server
	 */
	public synchronized void markDeleted(int index) throws IOException {
		final String SIGNATURE = "markDeleted(int)";

		connect();

		out.write(C_DELE);
		// Message numbers are sent exactly as given. POP3 numbers start at 1 and only the server
		// checks them. The mark takes effect on the server only once the session ends with QUIT.
		writeInt(index);
		out.write(C_CRLF);
		out.flush();

		String respline = readline(in, false);

		// check response
		if (respline.startsWith(S_OK)) {
			return;
		}

		// otherwise, throws exception
		throw new IOException("unexpected dele response; read " + respline);
	}

	/*
	 * Disconnect from the POP server Disconnects from the POP server
	 */
	public synchronized void disconnect() throws IOException {
		final String SIGNATURE = "disconnect()";

		if (!connected) {
			return;
		}

		try {
			out.write(C_QUIT);
			out.flush();

			String respline = readline(in, false);
			if (TRACE.beLogged(300)) {
				TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to QUIT; " + respline);
			}

			// check response and throw exception if necessary
			if (respline == null || !respline.startsWith(S_OK)) {
				throw new IOException("unexpected QUIT response; read " + respline);
			}
		}

		finally {
			// close the connection indicator
			connected = false;

			// close all resources allocated by object
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					//
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					//
				}
			}

			if (soc != null) {
				try {
					soc.close();
				} catch (IOException e) {
					//
				}
			}
		}
	}

	/*
	 * Connect to the POP server Connects to the POP server
	 */
	public synchronized void connect() throws IOException {
		final String SIGNATURE = "connect()";

		// check the connection; it is reset if the server no longer responds
		checkConnection();

		// check connection status
		if (connected) {
			return;
		}

		// A socket left over from a failed login is closed before a new one is opened.
		if (soc != null) {
			try {
				soc.close();
			} catch (IOException ioe) {}
		}

		// determine protocol
		String proto = target.getScheme();
		if (proto.equals("pop")) {
			String pophost = target.getHost();
			int popport = target.getPort();
			// A negative port means the URI gave none, so the default port for the scheme is used:
			// 110 for pop, 995 for pops.
			if (popport < 0) {
				popport = DEFAULT_POP_PORT;
			}
			soc = new java.net.Socket(pophost, popport);

			// set timeout value
			try {
				if (timeout > 0) {
					soc.setSoTimeout(timeout);
				}
			} catch (Exception e) {
				TRACE.warningT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "Socket.setSoTimeout(int) not supported");
			}

			// obtain socket layer streams
			in = getInputStream(soc);
			out = getOutputStream(soc);
		} else if (proto.equals("pops")) {
			String pophost = target.getHost();
			int popport = target.getPort();
			if (popport < 0) {
				popport = DEFAULT_POPS_PORT;
			}

			// create SSL socket via reflection of class
			SSLSocketFactory sslfactory = null;
			try {
				// The SSL factory is loaded by name at run time, so plain pop works even when the
				// SSL classes cannot be loaded.
				sslfactory = (SSLSocketFactory) (Class.forName("com.sap.aii.messaging.net.SSLSocketFactory").newInstance());
			} catch (Exception e) {
				throw new IOException("failed to instantiate the required SSL factory");
			}

			// call SSL factory to create the socket
			java.io.StringWriter ssldebug = new java.io.StringWriter();
			if (TRACE.beLogged(100))
				TRACE.debugT(SIGNATURE, "Creating an SSL Socket on host '" + pophost + "' " + "and port '" + popport + "'.");
			try {
				// client certificate given as certificate chain and private key
				if ((certchain != null) && (privatekey != null)) {
					TRACE.debugT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "creating a ssl socket from certificate chain and private key");
					soc = sslfactory.createSocket(pophost, popport, certchain, privatekey, trustedcerts, replacecerts, ssldebug);
				}

				// client certificate given as keystore and alias
				else if ((certkeystore != null) && (certalias != null)) {
					TRACE.debugT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "creating a ssl socket from keystore and alias");
					soc = sslfactory.createSocket(pophost, popport, certkeystore, certalias, trustedcerts, replacecerts, ssldebug);
				}

				// client certificate given as certificate file and password
				else if ((clientcertname != null) && (clientcertpass != null)) {
					TRACE.debugT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "creating a ssl socket from certificate file and password");
					soc = sslfactory.createSocket(pophost, popport, clientcertname, clientcertpass, ssldebug);
				}

				// else create SSL socket without client certificate
				else {
					TRACE.debugT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "creating a ssl socket without certificate");
					soc = sslfactory.createSocket(pophost, popport, trustedcerts, replacecerts, ssldebug);
				}

				// check socket
				if (soc == null) {
					throw new IOException("unable to create a socket");
				}

				// set timeout value
				try {
					if (timeout > 0) {
						soc.setSoTimeout(timeout);
					}
				} catch (Exception e) {
					TRACE.warningT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "Socket.setSoTimeout(int) not supported");
				}

				// obtain socket layer streams
				in = getInputStream(soc);
				out = getOutputStream(soc);
			}

			// catch and report additional information
			catch (IOException e) {
				TRACE.errorT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "additional info " + ssldebug.toString());

				throw e;
			}
		} else {
			throw new IOException("invalid protocol name: " + proto + "; pop or pops expected");
		}

		// obtain greeting message
		String respline = readline(in, false);
		if (TRACE.beLogged(300)) {
			TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to connect; " + respline);
		}

		// check greeting message
		if (!respline.startsWith(S_OK)) {
			throw new IOException("unexpected greeting response; read " + respline);
		}

		// get server greeting information
		greeting = respline.length() > 3 ? respline.substring(4) : "";

		// authenticate user
		if ((popuser != null) && (poppassword != null)) {
			// Case 1: standard PASS authentication
			if (popauth == null) {
				out.write(C_USER);
				out.write(popuser.getBytes());
				out.write(C_CRLF);
				out.flush();

				respline = readline(in, false);
				if (TRACE.beLogged(300)) {
					TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to USER; " + respline);
				}

				// check user authentication response
				if (!respline.startsWith(S_OK)) {
					throw new IOException("unexpected user response; read " + respline);
				}

				// send password information
				out.write(C_PASS);
				out.write(poppassword.getBytes());
				out.write(C_CRLF);
				out.flush();

				respline = readline(in, false);
				if (TRACE.beLogged(300)) {
					TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to PASS; " + respline);
				}

				// check user authentication response
				if (!respline.startsWith(S_OK)) {
					throw new IOException("unexpected password response; read " + respline);
				}

				// connected is set only after the server accepts authentication, so a failed login
				// leaves the state disconnected.
				connected = true;
			}

			// Case 2: APOP authentication
			else if (popauth.equals("APOP")) {
				// get timestamp
				int htpos1 = respline.lastIndexOf('<');
				int htpos2 = respline.lastIndexOf('>');
				// The greeting must contain '<' before the last '>'; otherwise APOP cannot be
				// computed.
				if (htpos1 < 0 || htpos1 > htpos2) {
					throw new IOException("missing timestamp for APOP in " + respline);
				}

				String hotime = respline.substring(htpos1, htpos2 + 1);
				byte[] rdata = new byte[hotime.length() + poppassword.length()];
				System.arraycopy(hotime.getBytes(), 0, rdata, 0, hotime.length());
				System.arraycopy(poppassword.getBytes(), 0, rdata, hotime.length(), poppassword.length());
				byte[] resp = null;

				// compute result of response
				try {
					java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
					md.update(rdata);
					// If MD5 were unavailable, resp would stay null and the write below would
					// throw NullPointerException instead of IOException.
					resp = md.digest();
				} catch (NoSuchAlgorithmException e) {
					//
				}

				// send APOP response
				out.write(C_APOP);
				out.write(popuser.getBytes());
				out.write(' ');
				out.write(com.sap.aii.messaging.lang.Binary.toHexByteArray(resp, 0, resp.length));
				out.write(C_CRLF);
				out.flush();

				// read password response message
				respline = readline(in, false);
				if (TRACE.beLogged(300)) {
					TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to APOP; " + respline);
				}

				// check user authentication response
				if (!respline.startsWith(S_OK)) {
					throw new IOException("unexpected authentication response; read " + respline);
				}

				connected = true;
			}

			// Case 3: CRAM-MD5 authentication
			else if (popauth.equals("CRAM-MD5")) {
				// request server to use CRAM-MD5 authentication
				out.write(C_AUTH);
				out.write(C_CRAM_MD5);
				out.flush();

				respline = readline(in, false);
				if (TRACE.beLogged(300)) {
					TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to AUTH; " + respline);
				}

				// check server response
				if (respline.startsWith(S_ERR)) {
					throw new IOException("the specified authentication unsupported: " + popauth);
				}

				// server response must carry the challenge
				if (!respline.startsWith("+ ")) {
					throw new IOException("unexpected auth response; read " + respline);
				}

				// compute hash value and hex string encode
				byte[] chal = new com.sap.aii.messaging.lang.Binary(respline.substring(2), "BASE64").getBytes();
				byte[] hmac = null;
				try {
					hmac = HMACCodec.digest("MD5", poppassword.getBytes(), chal);
				} catch (NoSuchAlgorithmException e) {
					//
				}

				// build response string to be sent
				byte[] resp = new byte[popuser.length() + 1 + (hmac.length << 1)];
				System.arraycopy(popuser.getBytes(), 0, resp, 0, popuser.length());
				System.arraycopy(com.sap.aii.messaging.lang.Binary.toHexByteArray(hmac, 0, hmac.length), 0, resp, popuser.length() + 1, hmac.length << 1);
				resp[popuser.length()] = ' ';
				out.write(com.sap.aii.messaging.lang.Binary.toBase64ByteArray(resp));
				out.write(C_CRLF);
				out.flush();

				// read authentication response
				respline = readline(in, false);
				if (TRACE.beLogged(300)) {
					TRACE.infoT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to AUTH response; " + respline);
				}

				// check authentication response and throw exception
				if (!respline.startsWith(S_OK)) {
					throw new IOException("unexpected authentication response; read " + respline);
				}

				connected = true;
			}

			// other authentication schemes are unsupported
			else {
				throw new IOException("unsupported authentication algorithm: " + popauth);
			}

			return;
		}

		// user and password must be set
		throw new IOException("invalid user authentication; user or password not set");
	}

	/*
	 * Read message as message context Downloads the specified POP response e-mail message and assembles it into MessageContext object.
	 */
	public MessageContext getMessageContext(int index, boolean nosoap) throws IOException {
		return (MessageContext) getObject(nosoap ? TYPE_MESSAGE_CONTEXT_NOSOAP : TYPE_MESSAGE_CONTEXT, index);
	}

	/*
	 * Read message as message context
	 */
	public MessageContext getMessageContext(int index) throws IOException {
		return getMessageContext(index, false);
	}

	/*
	 * Get specified object from the POP server
	 */
	protected synchronized Object getObject(int type, int index) throws IOException {
		final String SIGNATURE = "getObject(int,int)";

		// connect to POP server
		connect();

		// clear the message properties obtained in the previous get object method
		properties.clear();

		// read message on the server
		out.write(C_RETR);
		writeInt(index);
		out.write(C_CRLF);
		out.flush();

		String respline = readline(in, false);
		if (TRACE.beLogged(100)) {
			TRACE.debugT(SIGNATURE, com.sap.aii.af.service.trace.PublicCategories.XI_SDK, "server responding to RETR: " + respline);
		}

		// check response
		if (!respline.startsWith(S_OK)) {
			throw new IOException("the specified message not found: " + respline);
		}

		// obtain object binary
		BinaryBuffer odatabuf = new BinaryBuffer();

		boolean inheader = true; // state; true=in header part

		while (true) {
			// read a line
			respline = readline(in, false);

			// check terminator
			if (respline.startsWith(".")) {
				// Only a line that is exactly "." ends the multi-line RETR response. Any other
				// line starting with "." has the leading dot removed, which undoes the server's
				// byte stuffing.
				if (respline.length() == 1) { // only "." terminator found
					break;
				}

				// remove byte stuffing
				respline = respline.substring(1);
			}

			// eliminate content-length from header
			if (respline.length() == 0) {
				inheader = false;
			} else if (inheader && respline.length() > 14 && "CONTENT-LENGTH".equalsIgnoreCase(respline.substring(0, 14))) {
				continue;
			}

			// add line to object buffer
			odatabuf.append(respline.getBytes("ISO-8859-1"));
			odatabuf.append(C_CRLF);
		}

		// generate object from buffered binary
		com.sap.aii.messaging.lang.Binary odata = odatabuf.toBinary();
		BinaryBufferInputStream brin = new BinaryBufferInputStream(odata);
		Object obj = null;
		if (type == TYPE_MESSAGE_CONTEXT || type == TYPE_MESSAGE_CONTEXT_NOSOAP) {
			MIMEInputSource isource = new MIMEInputSource();
			if (type == TYPE_MESSAGE_CONTEXT_NOSOAP) {
				isource.setNoSOAPPart(true);
			}

			obj = isource.parse(brin);
		} else if (type == TYPE_BINARY) {
			// read MIME headers, look out for the content encoding
			String line = null;
			String headername = null;
			String headervalue = null;
			String ctransenc = null;
			int mpos = -1;

			while (true) {
				// Only the top-level headers are read here. Each one except
				// Content-Transfer-Encoding goes into properties under its upper-cased name; a
				// later duplicate name replaces an earlier value.
				line = readline(brin, true); // MIME header supports tab folding
				if (line == null || line.length() == 0) {
					break;
				}

				// split header name and value
				mpos = line.indexOf(':');
				// A header line without a colon makes the whole retrieval fail.
				if (mpos < 0) {
					throw new IOException("invalid syntax in MIME header: " + line);
				}

				headername = line.substring(0, mpos).toUpperCase();
				headervalue = line.substring(mpos + 1).trim();

				// check transfer encoding
				if (headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING")) {
					ctransenc = headervalue;
				} else {
					properties.put(headername, headervalue);
				}
			}

			// read object
			BinaryBufferOutputStream bout = new BinaryBufferOutputStream();
			byte[] objbuf = new byte[WB_SIZE];
			int len;

			while (true) {
				// read data stream
				len = readbytes(brin, objbuf);
				
				if (len < 0) {

					// create binary via BinaryBuffer
					obj = bout.toBinary();
					// check transfer encoding
					if (ctransenc != null && (ctransenc.equalsIgnoreCase("BASE64") || ctransenc.equalsIgnoreCase("QUOTED-PRINTABLE"))) {
						obj = new com.sap.aii.messaging.lang.Binary((com.sap.aii.messaging.lang.Binary) obj, ctransenc);
					}

					break;
				}

				bout.write(objbuf, 0, len);
			}
		}

		return obj;
	}

	/*
	 * Get input stream within this POP connection if this POP connection is created with recording indicator as true, the obtained object is recordable. In
	 * this case the ownership of this object is still with this POP connection.
	 */
	protected InputStream getInputStream(Socket soc) throws IOException {
		// When recording is on, the recording wrapper sits outside the buffer, so it records the
		// bytes the parser actually consumes.
		InputStream in = new BufferedInputStream(soc.getInputStream());

		// check recordable
		if (resprec) {
			recin = new RecordableInputStream(in); // recordable input stream
			recin.setRecording(true);
			in = (RecordableInputStream) recin;
		}

		return in;
	}

	/*
	 * Get output stream within this POP connection if this POP connection is created with recording indicator as true, the obtained object is recordable. In
	 * this case the ownership of this object is still with this POP connection.
	 */
	protected OutputStream getOutputStream(Socket soc) throws IOException {
		OutputStream out = new BufferedOutputStream(soc.getOutputStream());

		// check recordable
		if (reqrec) {
			recout = new RecordableOutputStream(out);
			recout.setRecording(true);
			out = (RecordableOutputStream) recout;
		}

		return out;
	}

	/*
	 * Line buffer for parsing POP data
	 */
	protected char[] linebuf = new char[INIT_LINE_BUF_SIZE];

	/*
	 * Temporary buffer for line reading; when tmpbyte >= 0, tmpbyte holds the last octet that was read ahead and buffered
	 */
	protected int tmpbyte = -1;

	/*
	 * Read next single character from the specified input stream Note: intended to be accessed only from within readline() method
	 */
	protected int readbyte(InputStream in) throws IOException {
		// read next byte
		int nb = -1;

		// check state of temporary buffer
		if (tmpbyte < 0) {
			// read next byte
			nb = in.read();
		} else {
			// get buffered byte in the temporary buffer
			nb = tmpbyte;
			tmpbyte = -1;
		}

		// return next byte
		return nb;
	}

	/*
	 * Unread the specified byte and buffer in the temporary buffer Note: intended to be accessed only from within readline() method
	 */
	protected void unreadbyte(int c) throws IOException {

		// Only one octet of read-ahead is held; a second unread before the first is consumed
		// raises "buffer overflow".
		if (tmpbyte < 0) {
			// buffer the specified byte to temporary buffer
			tmpbyte = c;
		} else {
			throw new IOException("buffer overflow");
		}
	}

	/*
	 * Read binary data from the specified input stream
	 */
	protected int readbytes(InputStream in, byte[] buf) throws IOException {
		return readbytes(in, buf, 0, buf.length);
	}

	/*
	 * Read binary data from the specified input stream
	 */
	protected int readbytes(InputStream in, byte[] buf, int index, int len) throws IOException {
		// read stream
		int rlen;

		// check buffered byte
		if (tmpbyte >= 0) {
			buf[index] = (byte) tmpbyte;
			tmpbyte = -1;

			// One octet came from the read-ahead buffer, so the stream is asked for len - 1 bytes
			// and the count is raised by one. If the stream is already at its end, read returns -1
			// and the result is 0, not -1.
			rlen = in.read(buf, index + 1, len - 1) + 1;
		} else {
			rlen = in.read(buf, index, len);
		}

		return rlen;
	}

	/*
	 * Read single line from the specified input stream
	 */
	protected String readline(InputStream in, boolean tab) throws IOException {
		// reset for the next line parsing
		int filled = 0;
		int unfilled = linebuf.length;

		while (true) {
			// read next character
			int b = readbyte(in);
			int b2;

			switch (b) {
			case -1: // end of socket input stream
				break;

			case '\r':
				b2 = readbyte(in); // read ahead

				// CR as the last octet before end of stream ends the line; nothing needs to be
				// pushed back.
				if (b2 == -1) {
					break;
				} // CR terminates

				// With tab set, a CR-LF followed by a tab or space is a folded header line: the
				// break is dropped and the line continues. Otherwise the octet read ahead is
				// pushed back for the next read.
				if (b2 == '\n') { // CR-LF invokes a line
					if (tab) {
						int b3 = readbyte(in); // read ahead

						// The third octet is pushed back unless it folds the line, so the first
						// byte of the next line or of the body is kept.
						if (b3 == '\t' || b3 == ' ') {
							continue;
						}

						unreadbyte(b3);
					}

					break;
				}

				// A lone CR is a line end as well; with tab folding, a tab or space right after it
				// continues the line.
				if (tab && (b2 == '\t' || b2 == ' ')) {
					continue;
				}

				unreadbyte(b2);
				break;

			case '\n':
				if (!tab) {
					break;
				}

				b2 = readbyte(in); // read ahead

				if (b2 == -1) {
					break;
				} // LF terminates

				// A bare LF also ends a line, so servers that send LF alone still parse; folding
				// follows the same rule as after CR-LF.
				if (tab && (b2 == '\t' || b2 == ' ')) {
					continue;
				}

				unreadbyte(b2);
				break;

			default:
				// expand line buffer if necessary
				if (--unfilled <= 0) {
					char[] linebuf2 = new char[linebuf.length + INIT_LINE_BUF_SIZE];
					System.arraycopy(linebuf, 0, linebuf2, 0, filled);
					linebuf = linebuf2;
					unfilled = linebuf.length - filled;
				}

				// add new character
				linebuf[filled++] = (char) b;

				continue;
			}

			// return end of stream or next line
			return (b == -1 && filled == 0) ? null : new String(linebuf, 0, filled);
		}
	}

	/*
	 * Write specified value quoted with double quote characters
	 */
	protected void writeQuoted(String value) throws IOException {
		out.write('\"');
		out.write(value.getBytes());
		out.write('\"');
	}

	/*
	 * Write specified integer to POP protocol
	 */
	protected void writeInt(int value) throws IOException {
		out.write(Integer.toString(value).getBytes());
	}

	/*
	 * Finalize and cleanup this object; disconnect connection if it is open and closes all resources that are allocated in this object.
	 */
	protected void finalize() throws Throwable {
		// disallocates all resources
		if (connected) {
			try {
				disconnect();
			} catch (IOException e) {
				//
			}
		}

		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				//
			}
		}

		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				//
			}
		}

		if (soc != null) {
			try {
				soc.close();
			} catch (IOException e) {
				//
			}
		}
	}
}
