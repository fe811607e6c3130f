package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBuffer;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.HMACCodec;
import com.sap.aii.af.sdk.xi.util.RecordableInputStream;
import com.sap.aii.af.sdk.xi.util.RecordableOutputStream;
import com.sap.aii.af.sdk.xi.util.RecordableStream;
import com.sap.aii.af.sdk.xi.util.URI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.Socket;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * The class defines a POP client connector. The implementation supports
 * RFC 1939, Post Office Protocol Version 3.
 * The POP server stores incoming messages; the POP client connects to it,
 * retrieves the size and list of the stored messages, retrieves single
 * messages and marks them as deleted.
 */
public class POPClientConnection {

	/** $Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/POPClientConnection.java#1 $ */
	public final static String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/POPClientConnection.java#1 $";
	/** logging facility */
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

    /** the POP server to receive the messages from */
    protected URI target;
    /** used when authentication is required */
    protected String popuser;
    /** used when authentication is required */
    protected String poppassword;
    /** used when authentication is required */
    protected String popauth;
    /** used when client certificate authentication is required */
    protected String clientcertname;
    /** password of the cert */
    protected String clientcertpass;
    /** used when client certificate authentication is required */
    protected KeyStore certkeystore;
    /** used when client certificate authentication is required */
    protected String certalias;
    /** used when client certificate authentication is required */
    protected X509Certificate[] certchain;
    /** used when client certificate authentication is required */
    protected PrivateKey privatekey;
    /** used when client certificate authentication is required */
    protected X509Certificate[] trustedcerts;
    /** POP server greeting */
    protected String greeting;
    /** true if the current socket is connected */
    protected boolean connected;

    /** socket that opens the connection to the POP server */
    protected Socket soc;
    /** the input stream of the socket to receive the message */
    protected InputStream in;
    /** the output stream of the socket to send the commands */
    protected OutputStream out;
    protected boolean serverLinkSuccess = false;
    protected boolean serverLoginSuccess = false;

    protected Hashtable properties = new Hashtable();

    /** enforces the use of multipart if true */
    protected boolean forcemp;
    /** specifies encoding of XML */
    protected String xmlenc;
    /** specifies encoding of MIME */
    protected String transenc;
    /** specifies SOAP version */
    protected int soapver = 1;
    /** specifies send/receive request timeout in milliseconds */
    protected int timeout = 0;
    /** recording flag */
    protected boolean reqrec;
    /** recording flag */
    protected boolean resprec;
    /** recorder for response message */
    protected RecordableStream recin;
    /** recorder for request message */
    protected RecordableStream recout;
    
    protected boolean isMultipartAttachment;
    
    /** the default port number of POP */
    protected static int DEFAULT_POP_PORT  = 110;
    /** the default port number of POP over SSL */
    protected static int DEFAULT_POPS_PORT = 995;

    protected static final byte[] C_CRLF   = "\r\n".getBytes();
    protected static final byte[] C_USER_AGENT = "X-Mailer: SAP-Messaging-com.sap.aii.af.sdk.xi/1.0\r\n".getBytes();
    protected static final byte[] C_COLON = ": ".getBytes();
    protected static final byte[] C_CONTENT_LENGTH  = "Content-Length: ".getBytes();
    protected static final byte[] C_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding: ".getBytes();
    protected static final byte[] C_DATE   = "Date: ".getBytes();
    protected static final byte[] C_SUBJECT = "Subject: ".getBytes();
    protected static final byte[] C_TO    = "To: ".getBytes();
    protected static final byte[] C_FROM  = "From: ".getBytes();
    protected static final byte[] C_CC    = "Cc: ".getBytes();
    protected static final byte[] C_MESSAGE_ID = "Message-ID: ".getBytes();

    /** POP USER command */
    protected static final byte[] C_USER = "USER ".getBytes();
    /** POP PASS command */
    protected static final byte[] C_PASS = "PASS ".getBytes();
    /** POP APOP command */
    protected static final byte[] C_APOP = "APOP ".getBytes();
    /** POP AUTH command */
    protected static final byte[] C_AUTH = "AUTH ".getBytes();
    /** POP CRAM-MD5 command */
    protected static final byte[] C_CRAM_MD5 = "CRAM-MD5\r\n".getBytes();
    /** POP QUIT command */
    protected static final byte[] C_QUIT = "QUIT\r\n".getBytes();
    /** POP NOOP command */
    protected static final byte[] C_NOOP = "NOOP\r\n".getBytes();
    /** POP STAT command */
    protected static final byte[] C_STAT = "STAT\r\n".getBytes();
    /** POP RETR command */
    protected static final byte[] C_RETR = "RETR ".getBytes();
    /** POP LIST command */
    protected static final byte[] C_LIST = "LIST\r\n".getBytes();
    /** POP DELE command */
    protected static final byte[] C_DELE = "DELE ".getBytes();

    /** POP'success string */
    protected static final String S_OK   = "+OK";
    /** POP'error string */
    protected static final String S_ERR  = "-ERR";

    /** The IO type is binary */
    protected static final int TYPE_BINARY = 1;
    /** The IO type is MessageContext */
    protected static final int TYPE_MESSAGE_CONTEXT = 2;
    /** The IO type is MessageContext without SOAP part */
    protected static final int TYPE_MESSAGE_CONTEXT_NOSOAP = 3;

    protected static final int WB_SIZE = 8192;
    protected static final int INIT_LINE_BUF_SIZE = 128;

    /**
     * Constructs a POPClientConnection object
     *
     * @param target The POP server to receive the messages from
     */
    public POPClientConnection(URI target) {
	this.target = target;
    }

    /**
     * Specifies the user and password for authentication.
     * This pair of parameters must be specified when the target
     * server requires authentication before accepting a request.
     * If authentication is not required, you don't need to call this method.<br/>
     * Note that this call specifies USER/PASS method in POP3 authentication
     * by default. To use APOP or AUTH to access the server, call
     * setAuthentication(String user, String password, String algorithm).
     *
     * @param user the user name for authentication
     * @param password the password for authentication
     */
    public void setAuthentication(String user, String password) {
    	setAuthentication(user, password, null);
    }

    /**
     * Specifies the user and password for authentication,
     * and authenticate algorithm. Here the password is given in plain text.<br/>
     * If authenticate algorithm is set to "APOP",
     * POP server sends a timestamp to client, and expects client to respond
     * with an MD5 hash value of the timestamp and the password.<br/>
     * If authenticate algorithm is set to "CRAM-MD5",
     * POP server sends a random string to client,
     * and expects client to respond with an HMAC-MD5 value encoded in BASE64.<br/>
     * No other algorithm than "APOP" or "CRAM-MD5" is supported.
     *
     * @param user the user name for authentication
     * @param password the password for authentication
     * @param auth the authentication algorithm
     */
    public void setAuthentication(String user, String password, String auth) {
    	popuser = user;
    	poppassword = password;
    	popauth = auth;
    }

    /**
     * Specifies an SSL Client Certificate file to be used in perform client
     * authentication during SSL connection establishment with POP server.
     *
     * @param clientcertname Name of client certificate file.
     * @param clientcertpass Password of client certificate
     */
    public void setClientCertificate(String clientcertname, String clientcertpass) {
	this.clientcertname = clientcertname;
	this.clientcertpass = clientcertpass;
    }

    /**
     * Specifies an SSL Client Certificate from a KeyStore alias to be used in perform client
     * authentication during SSL connection establishment with POP server.
     *
     * @param certkeystore Keystore containing client private key and certificate chain
     * @param certalias Name of private key alias
     */
    public void setClientCertificate(KeyStore certkeystore, String certalias) {
	this.certkeystore = certkeystore;
	this.certalias = certalias;
    }

    /**
     * Specifies an SSL Client Certificate, which contains an end certificate
     * and a non-empty certificate chain to be used in perform client
     * authentication during SSL connection establishment with POP server.
     *
     * @param certchain Client certificate chain or null if client certificate is not used
     * @param privatekey Client private key that corresponds to client certificate chain
     */
    public void setClientCertificate(X509Certificate[] certchain, PrivateKey privatekey) {
	this.certchain = certchain;
	this.privatekey = privatekey;
    }
    
	/**
	 * Specifies multiple Trusted Certificates (or list of auth cas) to be used in perform server 
	 * authentication during SSL connection establishment
	 * 
	 * @param trustedCerts The trusted certificates
	 */
	public void setTrustedCertificates(X509Certificate[] trustedCerts) {
		this.trustedcerts = trustedCerts;
	}

    /**
     * Returns the greeting given by the target server after a connection has been
     * established. The returned string may be null.
     *
     * @return The greeting given by the target server
     */
    public String getGreeting() {
	return greeting;
    }

    /**
     * Returns XML encoding of this MIME message.
     *
     * @return The XML encoding
     */
    public String getXMLEncoding() {
	return xmlenc;
    }

    /**
     * Specifies the XML encoding in this MIME message.
     *
     * @param xmlenc The XML encoding
     */
    public void setXMLEncoding(String xmlenc) {
	this.xmlenc = xmlenc;
    }

    /**
     * Returns the flag that outputs this MIME message as a multipart MIME document
     * even when the message context has no binary attachments.
     * By default this flag is false.
     *
     * @return true if use of multipart MIME document is forced
     */
    public boolean isMultipartEnforced() {
	return forcemp;
    }

    /**
     * Sets the flag that outputs this MIME message as a multipart MIME document
     * even when the message context has no binary attachments.
     * By default this flag is false.
     *
     * @param forcemp set true to force use of multipart MIME document
     */
    public void setMultipartEnforced(boolean forcemp) {
	this.forcemp = forcemp;
    }

	/**
	 * Gets the flag that let the SOAP document as body and the following binary data as 
	 * multipart resource.<br/>
	 * Default setting is false.
	 *  
	 * @return true if set MultipartAttachment
	 */
	public boolean getMultipartAttachment() {
		return isMultipartAttachment;
	}

	/**
	 * Sets the flag that let the SOAP document as body and the following binary data as
	 * multipart resource.<br/>
	 * Default setting is false.
	 *  
	 * @param flag set true to set MultipartAttachment
	 */
	public void setMultipartAttachment(boolean flag) {
		this.isMultipartAttachment = flag;
	}

    /**
     * Returns the SOAP version of this context.
     * By default the SOAP version is 1.
     *
     * @return The SOAP version of this context
     */
    public int getSOAPVersion() {
	return soapver;
    }

    /**
     * Specifies the SOAP version of this context.
     *
     * @param v The SOAP version of this context
     */
    public void setSOAPVersion(int v) {
	soapver = v;
    }

    /**
     * Returns the type of the content transfer encoding of this MIME message.
     *
     * @return The content transfer encoding
     */
    public String getTransferEncoding() {
	return transenc;
    }

    /**
     * Specifies the type of the content transfer encoding of this MIME message.
     *
     * @param transenc The content transfer encoding
     */
    public void setTransferEncoding(String transenc) {
	this.transenc = transenc;
    }

    /**
     * Returns the read timeout of this connector in milliseconds.
     *
     * @return The read timeout of this connector
     */
    public int getConnectionTimeout() {
	return timeout;
    }

    /**
     * Specifies the read timeout of this connector.
     *
     * @param timeout The read timeout of this connector
     */
    public void setConnectionTimeout(int timeout) {
	this.timeout = timeout;
    }

    /**
     * Sets a named property.
     *
     * @param name Name of the property
     * @param value Value of the property
     */
    public void setProperty(String name, String value) {
	// Property names are stored in upper case using English locale rules. Lookups are therefore
	// case-insensitive and do not depend on the default locale.
	properties.put(name.toUpperCase(Locale.ENGLISH), value);
    }

    /**
     * Obtains a named property.
     *
     * @param name Name of the property
     */
    public String getProperty(String name) {
	return (String) properties.get(name.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Returns an enumeration of all the keys in the property list of the connector.
     *
     * @return keys of all header fields
     */
    public Enumeration getPropertyKeys() {
	return properties.keys();
    }

    /**
     * Turns on or off request recording.
     *
     * @param rec true if request recording is turned on
     */
    public void setRequestRecording(boolean rec) {
	reqrec = rec;
    }

    /**
     * Returns true if request recording is turned on.
     *
     * @return true if request recording is turned on
     */
    public boolean isRequestRecording() {
	return reqrec;
    }

    /**
     * Turns on or off response recording.
     *
     * @param rec true if response recording is turned on
     */
    public void setResponseRecording(boolean rec) {
	resprec = rec;
    }

    /**
     * Returns true if response recording is turned on.
     *
     * @return true if response recording is turned on
     */
    public boolean isResponseRecording() {
	return resprec;
    }

    /**
     * Returns a request message binary recorded during the last communication.
     * This call is valid only if isRequestRecording() return true.
     *
     * @return request message binary; or null
     */
    public Binary getRequestRecord() {
	return (recout == null)? null: recout.getRecord();
    }

    /**
     * Returns a response message binary recorded during the last communication.
     * This call is valid only if isResponseRecording() return true.
     *
     * @return response message binary; or null
     */
    public Binary getResponseRecord() {
	return (recin == null)? null: recin.getRecord();
    }

    /**
     * Receives a single message from the server.
     * Each message is assigned a 1-based index by the server.
     *
     * @param index message number
     * @return a mail message
     * @exception java.io.IOException Occurs when the implementation encounters an IO problem
     */
    public Binary getBinary(int index) throws IOException {
	return (Binary) getObject(TYPE_BINARY, index);
    }

    /**
     * Returns a pair of the number of messages on the server
     * and the total size of these messages.
     *
     * @return number of messages and total size of messages
     * @exception java.io.IOException Occurs when the implementation encounters an IO problem
     */
    public synchronized int[] getSize() throws IOException {
    String SIGNATURE = "getSize()";
	    connect();

	out.write(C_STAT);
	out.flush();

	String respline = readline(in, false);
	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server responding to STAT; " + respline);
	if (! respline.startsWith(S_OK)){
		throw new IOException("invalid POP status response; not finding " + S_OK + " ");
	}
	// The STAT reply is "+OK count size". The count is read between the first and the last space,
	// and the size after the last space. For example, "+OK 2 320" gives {2, 320}.
	int d1 = respline.indexOf(' ');
	int d2 = respline.lastIndexOf(' ');
	if (d1 < 0 || d2 < 0){
		throw new IOException("invalid POP status response; not finding " + S_OK + " ? ?");
	}
	int[] size = new int[2];
	try {
		size[0] = Integer.parseInt(respline.substring(d1 + 1, d2));
		size[1] = Integer.parseInt(respline.substring(d2 + 1));
	} catch (NumberFormatException ne) {
		throw new IOException("invalid POP status response; not finding " + S_OK + " ? ?");
	}
	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "retrieved size ({0},{1})" + new Object[] {Integer.toString(size[0]), Integer.toString(size[1])});
    return size;
    }
    
    /**
     * A dead connection is detected by NOOP. Any IO failure closes it quietly and clears
     * connected, so connect() opens a fresh one.
     */
    protected void checkConnection() throws IOException {
    	String SIGNATURE = "checkConnection()";
    	try {
    		noop();
    	} catch (IOException ioe) {
			try {
				disconnect();
			} catch (IOException ioe2) {
			}
			connected = false;
    	}
    }

    /**
     * This does nothing when not connected. A reply other than +OK is treated as a failure.
     */
    protected void noop() throws IOException {
    String SIGNATURE = "noop()";
    	if (!connected){
    		return;
    	}

    	out.write(C_NOOP);
    	out.flush();

    	String respline = readline(in, false);
    	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
    		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server responding to NOOP; " + respline);
   	if (respline == null || ! respline.startsWith(S_OK)){
   		throw new IOException("unexpected noop response; read " + respline);
   	}
    }

    /**
     * Retrieves the size of each message from the server. The value with
     * index of zero of the returned array indicates the size of the first message
     * listed by the server.
     *
     * @return array of sizes
     * @exception java.io.IOException Occurs when the implementation encounters an IO problem
     */
    public synchronized int[] list() throws IOException {
    String SIGNATURE = "list()";
   	connect();

	out.write(C_LIST);
	out.flush();

	Vector sizes = new Vector();

	String respline = readline(in, false);
	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server responding to LIST; " + respline);
	if (! respline.startsWith(S_OK)){
		throw new IOException("unexpected list response; read " + respline);
	}

	// Each listing line is "n size". Only the part after the first space is kept, in the order
	// given by the server, until a line starting with ".". A size that is not a number throws
	// NumberFormatException.
	while (true){
		respline = readline(in, false);
    	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
    		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server responding to LIST; " + respline);
		if (respline.startsWith(".")){
			break;
		}
		int dpos = respline.indexOf(' ');
		if (dpos < 0){
			throw new IOException("invalid POP list response; not finding ? ?");
		}
		sizes.addElement(Integer.valueOf(respline.substring(dpos + 1)));
	}

	int[] isizes = new int[sizes.size()];
	for (int i = 0; i < isizes.length; i++){
		isizes[i] = ((Integer) sizes.elementAt(i)).intValue();
	}

    return isizes;
    }

    /**
     * Mark the specified message as deleted
     *
     * @param index the specified message
     * @exception java.io.IOException Occurs when the implementation encounters an IO problem
     */
    public synchronized void markDeleted(int index) throws IOException {
    String SIGNATURE = "markDeleted(int)";
		connect();

		// The index is sent as a decimal number. The server normally removes marked messages only
		// after QUIT, when the session ends.
		out.write(C_DELE);
		writeInt(index);
		out.write(C_CRLF);
		out.flush();

		String respline = readline(in, false);
		if (!respline.startsWith(S_OK))
			throw new IOException("unexpected dele response; read " + respline);
    }

    /**
     * Terminates the current connection to the target server.
     *
     * @exception java.io.IOException Occurs when the implementation encounters an IO problem
     */
    public synchronized void disconnect() throws IOException {
    String SIGNATURE = "disconnect()";
    	if (!connected){
    		return;
    	}

    	// Streams and the socket are always closed, and connected is cleared, even when QUIT fails
    	// or gets no +OK.
    	try {
			out.write(C_QUIT);
			out.flush();

			String respline = readline(in, false);
	    	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
	    		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server responding to QUIT; " + respline);
	    	if (respline == null || ! respline.startsWith(S_OK)){
				throw new IOException("unexpected QUIT response; read " + respline);
			}
       	} finally {
			connected = false;

			if (in  != null){
				try {
					in.close();
				} catch (IOException ioe){}
			}
			if (out != null){
				try {
					out.close();
				} catch (IOException ioe){}
			}
			if (soc != null){
				try {
					soc.close();
				} catch (IOException ioe){}
			}
		}
    }

    /**
     * Connects to the target server. If already connected, this method does nothing.
     *
     * @exception java.io.IOException Occurs when the implementation encounters an IO problem
     */
    public synchronized void connect() throws IOException {
    // This checks a live connection with NOOP first. If it is dead, it is dropped and a new one is
    // opened. After opening, it reads the greeting and logs in with USER/PASS, APOP or CRAM-MD5.
    // Credentials are required: without a user and password, the socket is left open and an
    // IOException is thrown. connected becomes true only after login succeeds.
    String SIGNATURE = "connect()";
    
    	// A failed NOOP marks the connection as closed, so the code below reopens it instead of
    	// reusing a stale socket.
    	checkConnection();
    	if (connected){
    		return;
    	}

    	// A socket left over from a failed login is closed before a new one is opened.
    	if (soc != null){
    		try {
    			soc.close();
    		} catch (IOException ioe){}
    	}
    String proto = target.getScheme();
       	if (proto.equals("pop")){
    		String pophost = target.getHost();
    		int popport = target.getPort();
    		// A URI without a port gives a negative port, so the protocol default is used instead.
    		if (popport < 0){
    			popport = DEFAULT_POP_PORT;
    		}

	    	soc = new Socket(pophost, popport);
	    	try {
	    		// A timeout of 0 or less leaves the socket's default blocking read behaviour
	    		// unchanged.
	    		if (timeout > 0){
	    			soc.setSoTimeout(timeout);
	    		}
	    	} catch (Exception e){
	            TRACE.warningT(SIGNATURE, Categories.XI_SDK, "Socket.setSoTimeout(int) not supported");
	    	}
		in = getInputStream(soc);
		out = getOutputStream(soc);

    	} else if (proto.equals("pops")){
    		String pophost = target.getHost();
    		int popport = target.getPort();
    		if (popport < 0){
    			popport = DEFAULT_POPS_PORT;
    		}

		SSLSocketFactory sslfactory = null;
    		try {
    			// The factory is loaded by name at run time. Any failure is turned into an
    			// IOException.
    			sslfactory = (SSLSocketFactory) Class.forName("com.sap.aii.af.sdk.xi.net.SSLSocketFactory").newInstance();
    		} catch (Exception e) {
    			throw new IOException("failed to instantiate the required SSL factory");
    		}
		StringWriter ssldebug = new StringWriter();
    		if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
    			TRACE.debugT(SIGNATURE, "Creating an SSL Socket on host '" + pophost + "' and port '" + popport + "'.");
		
    		// The client credential is chosen in this order: certificate chain with private key,
    		// then keystore with alias, then certificate file with password. If none is set, no
    		// client certificate is used. Each choice needs both of its values to be non-null.
    		try {
    			if (certchain != null && privatekey != null){
                   	TRACE.debugT(SIGNATURE, Categories.XI_SDK, "creating a ssl socket from certificate chain and private key");
    				soc = sslfactory.createSocket(pophost, popport, certchain, privatekey, trustedcerts, false, ssldebug);
    			} else if (certkeystore != null && certalias != null){
                   	TRACE.debugT(SIGNATURE, Categories.XI_SDK, "creating a ssl socket from keystore and alias");
    				soc = sslfactory.createSocket(pophost, popport, certkeystore, certalias, trustedcerts, false, ssldebug);
    			} else if (clientcertname != null && clientcertpass != null){
                   	TRACE.debugT(SIGNATURE, Categories.XI_SDK, "creating a ssl socket from certificate file and password");
    				soc = sslfactory.createSocket(pophost, popport, clientcertname, clientcertpass, ssldebug);
    			} else {
                   	TRACE.debugT(SIGNATURE, Categories.XI_SDK, "creating a ssl socket without certificate");
    				soc = sslfactory.createSocket(pophost, popport, trustedcerts, false, ssldebug);
    			}
	    		if (soc == null){
	    			throw new IOException("unable to create a socket");
	    		}
	    		try {
		    		if (timeout > 0){
		    			soc.setSoTimeout(timeout);
		    		}
	    		} catch (Exception e){
		            TRACE.warningT(SIGNATURE, Categories.XI_SDK, "Socket.setSoTimeout(int) not supported");
	    		}
			in = getInputStream(soc);
			out = getOutputStream(soc);
	    	} catch (IOException ioe){
	    			// The SSL debug output collected during the handshake is logged only when
	    			// creating the socket fails.
	    			TRACE.errorT(SIGNATURE, Categories.XI_SDK,"SOA.apt_mail.3022", "additional info " + ssldebug.toString());
	    		throw ioe;
	    	}
    	} else {
    		throw new IOException("invalid protocol name: " + proto + "; pop or pops expected");
    	}

	String respline = readline(in, false);
	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "Server responding to CONNECT : " + respline);
        // readline returns null if the server closes the connection before sending a greeting.
        // Mapping null to "" turns this into the greeting IOException below instead of a
        // NullPointerException.
        if (respline == null) {
                respline = "";

                if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
        		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "Response is null so setting it to empty to avoid NPE.");
        }
    	if (! respline.startsWith(S_OK)){
			throw new IOException("unexpected greeting response; read " + respline);
	}
	// This skips "+OK " to keep the greeting text. For example, "+OK ready" gives "ready", and a
	// bare "+OK" gives "".
	greeting = (respline.length() > 3)? respline.substring(4): "";
	serverLinkSuccess = true;

	if (popuser != null && poppassword != null){
		if (popauth == null){
			out.write(C_USER);
			out.write(popuser.getBytes());
			out.write(C_CRLF);
			out.flush();

			respline = readline(in, false);
	    	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
	    		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server responding to USER; " + respline);
	    	if (! respline.startsWith(S_OK)){
				throw new IOException("unexpected user response; read " + respline);
			}
			out.write(C_PASS);
			out.write(poppassword.getBytes());
			out.write(C_CRLF);
			out.flush();

			respline = readline(in, false);
	    	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
	    		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server responding to PASS; " + respline);
	    	if (! respline.startsWith(S_OK)){
				throw new IOException("unexpected password response; read " + respline);
			}
			connected = true;
			serverLoginSuccess = true;
		} else if (popauth.equals("APOP")){
			// The APOP timestamp is the last <...> in the greeting, including the angle brackets.
			// The digest is MD5 of the timestamp bytes followed by the password bytes, sent as
			// hex.
			int htpos1 = respline.lastIndexOf('<');
			int htpos2 = respline.lastIndexOf('>');
			if (htpos1 < 0 || htpos1 > htpos2){
				throw new IOException("missing timestamp for APOP in " + respline);
			}
			String hotime = respline.substring(htpos1, htpos2 + 1);
			byte[] hotimebytes = hotime.getBytes();
			byte[] passbytes = poppassword.getBytes();
			byte[] rdata = new byte[hotimebytes.length + passbytes.length];
			System.arraycopy(hotimebytes, 0, rdata, 0, hotimebytes.length);
			System.arraycopy(passbytes, 0, rdata, hotimebytes.length, passbytes.length);

			byte[] resp = null;
    			try {
    				MessageDigest md = MessageDigest.getInstance("MD5");
    				md.update(rdata);
    				resp = md.digest();
    			} catch (NoSuchAlgorithmException nse){
		    		// we will not know.
    			}

			out.write(C_APOP);
			out.write(popuser.getBytes());
			out.write(' ');
			out.write(Binary.toHexByteArray(resp, 0, resp.length));
			out.write(C_CRLF);
			out.flush();

			respline = readline(in, false);
	    	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
	    		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server responding to APOP; " + respline);
	    	if (! respline.startsWith(S_OK)){
				throw new IOException("unexpected authentication response; read " + respline);
			}

			connected = true;
			serverLoginSuccess = true;
		} else if (popauth.equals("CRAM-MD5")){
			out.write(C_AUTH);
			out.write(C_CRAM_MD5);
			out.flush();

			respline = readline(in, false);
	    	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
	    		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server responding to AUTH; " + respline);
	    	if (respline.startsWith(S_ERR)){
				throw new IOException("the specified authentication unsupported: " + popauth);
			}
	    	// The CRAM-MD5 challenge comes as "+ " followed by BASE64. Only the text after those
	    	// two characters is decoded.
	    	if (! respline.startsWith("+ ")){
				throw new IOException("unexpected auth response; read " + respline);
			}

			byte[] chal = new Binary(respline.substring(2), "BASE64").getBytes();
			byte[] hmac = null;
    			try {
    				hmac = HMACCodec.digest("MD5", poppassword.getBytes(), chal);
    			} catch (NoSuchAlgorithmException nse){
		    		// we will not know.
    			}
			// response is "<user> <hex digest>", BASE64 encoded
			byte[] userbytes = popuser.getBytes();
			// The response is the user name, a space and the HMAC in hex. The hex takes two bytes
			// per digest byte, so a 16-byte MD5 HMAC needs user length + 1 + 32 bytes.
			byte[] resp = new byte[userbytes.length + 1 + (hmac.length << 1)];
			System.arraycopy(userbytes, 0, resp, 0, userbytes.length);
			System.arraycopy(Binary.toHexByteArray(hmac, 0, hmac.length), 0, resp, userbytes.length + 1, hmac.length << 1);
			resp[userbytes.length] = ' ';

			out.write(Binary.toBase64ByteArray(resp));
			out.write(C_CRLF);
			out.flush();

			respline = readline(in, false);
	    	if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
	    		TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server responding to AUTH response; " + respline);
	    	if (! respline.startsWith(S_OK)){
				throw new IOException("unexpected authentication response; read " + respline);
			}

			connected = true;
			serverLoginSuccess = true;
		} else {
			throw new IOException("unsupported authentication algorithm: " + popauth);
		}
	} else {
		throw new IOException("invalid user authentication; user or password not set");
	}
    }

    /**
     * Receives a single message from the server.
     * Each message is assigned a 1-based index by the server.
     *
     * @param index message number
     * @param nosoap true if the message has no SOAP part
     * @return a mail message
     * @exception java.io.IOException Occurs when the implementation encounters an IO problem
     */
    public MessageContext getMessageContext(int index, boolean nosoap) throws IOException {
	return (MessageContext) getObject((nosoap)? TYPE_MESSAGE_CONTEXT_NOSOAP: TYPE_MESSAGE_CONTEXT, index);
    }

    /**
     * Receives a single message from the server.
     * Each message is assigned a 1-based index by the server.
     *
     * @param index message number
     * @return a mail message
     * @exception java.io.IOException Occurs when the implementation encounters an IO problem
     */
    public MessageContext getMessageContext(int index) throws IOException {
	return getMessageContext(index, false);
    }

    /**
     * This sends RETR for the 1-based index and collects the multi-line reply up to the lone "."
     * line. It then parses the reply either as a MIME message context or as a raw Binary with its
     * headers split off. Header properties from the previous call are cleared first, so after a
     * TYPE_BINARY read, getProperty shows only this message's headers.
     */
    protected synchronized Object getObject(int type, int index) throws IOException {
    String SIGNATURE = "getObject(int,int)";
		connect();

		properties.clear();

		out.write(C_RETR);
		writeInt(index);
		out.write(C_CRLF);
		out.flush();

		String respline = readline(in, false);
    	if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
    		TRACE.debugT(SIGNATURE, Categories.XI_SDK, "server responding to RETR: "+ respline);
		if (! respline.startsWith(S_OK)){
			throw new IOException("the specified message not found: " + respline);
		}

		// Every line is re-terminated with CRLF, whatever terminator the server sent. The result
		// therefore has uniform line ends, and a final CRLF follows the last data line.
		BinaryBuffer odatabuf = new BinaryBuffer();
    
		do {
   		respline = readline(in, false);

			// Per POP3 byte-stuffing, a line starting with "." has that dot removed, unless the
			// line is the lone terminator. For example, "..x" becomes ".x".
			if (respline.startsWith(".")){
	    		// a single dot ends the multi-line response; otherwise remove the byte-stuffed dot
	    		if (respline.length() == 1){
	    			break;
	    		}
	    		respline = respline.substring(1);
			}

			// readline widened each byte to a char, so ISO-8859-1 gives the bytes back unchanged.
			odatabuf.append(respline.getBytes("ISO-8859-1"));
			odatabuf.append(C_CRLF);
		} while (true);
		
		Binary odata = odatabuf.toBinary();
		BinaryBufferInputStream brin = new BinaryBufferInputStream(odata);

		Object obj = null;
		if (type == TYPE_MESSAGE_CONTEXT || type == TYPE_MESSAGE_CONTEXT_NOSOAP){
			MIMEInputSource isource = new MIMEInputSource();

			if (type == TYPE_MESSAGE_CONTEXT_NOSOAP) {
				isource.setNoSOAPPart(true);
			}
			isource.setMultipartAttachment(isMultipartAttachment);
			// The MIME parser reads from the buffered copy, not from the socket. So the POP
			// connection is already past the terminator and can be reused.
			obj = isource.parse(brin);
		} else if (type == TYPE_BINARY){
			String ctransenc = null;
			// Header lines are read with folding enabled until the first empty line or end of
			// data. Everything after that is the body.
			do {
				String line = readline(brin, true);
				if (line == null || line.length() == 0){
					break;
				}

				int mpos = line.indexOf(':');
				int lpos = line.length()-1;
				if (mpos < 0){
					// invalid syntax (may be nested more deep)
					throw new IOException("invalid syntax in MIME header: " + line);
				}
				// Header names are stored upper-cased, matching setProperty and getProperty. A
				// repeated header keeps only its last value.
				String headername = line.substring(0, mpos).toUpperCase(Locale.ENGLISH);
				String headervalue = line.substring(mpos + 1).trim();
	
				// Content-Transfer-Encoding is kept apart from the properties, because it decides
				// how the body is decoded below.
				if (headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING")){
					ctransenc = headervalue;
				} else {
					properties.put(headername, headervalue);
				}
			} while (true);

			BinaryBufferOutputStream bout = new BinaryBufferOutputStream();
			byte[] objbuf = new byte[WB_SIZE];
			int len;
			do {
				// The body is read with readbytes, so a byte that readline pushed back at the end
				// of the headers is not lost.
				len = readbytes(brin, objbuf);
				if (len < 0){
					break;
				}
				bout.write(objbuf, 0, len);
			} while (true);
			obj = bout.toBinary();
			if (ctransenc != null){
				// Only BASE64 and QUOTED-PRINTABLE bodies are decoded through the Binary
				// constructor. Any other encoding is returned as raw bytes.
				if (ctransenc.equalsIgnoreCase("BASE64") || ctransenc.equalsIgnoreCase("QUOTED-PRINTABLE")){
					obj = new Binary((Binary) obj, ctransenc);
				}
			}
		}
		return obj;
    }

    protected InputStream getInputStream(Socket soc) throws IOException {
	InputStream in;

	in = new BufferedInputStream(soc.getInputStream());
	// The recorder wraps the buffered stream. It is replaced on every new connection, so
	// getResponseRecord covers only the current connection.
	if (resprec){
		recin = new RecordableInputStream(in);
		recin.setRecording(true);
		in = (InputStream) recin;
	}

	return in;
    }

    protected OutputStream getOutputStream(Socket soc) throws IOException {
	OutputStream out;

	out = new BufferedOutputStream(soc.getOutputStream());
	// The recorder wraps the buffered stream and is replaced on every new connection, so
	// getRequestRecord covers only the current connection.
	if (reqrec){
		recout = new RecordableOutputStream(out);
		recout.setRecording(true);
		out = (OutputStream) recout;
	}

	return out;
    }

    protected char[] linebuf = new char[INIT_LINE_BUF_SIZE];
    /**
     * This holds one pushed-back byte for readbyte and readbytes. -1 means the slot is empty. Only
     * one byte can be pending at a time.
     */
    protected int tmpbyte = -1;

    protected int readbyte(InputStream in) throws IOException {
    	int c = -1;
    	if (tmpbyte < 0){
    		c = in.read();
    	} else {
    		c = tmpbyte;
    		tmpbyte = -1; 
    	}
    	return c;
    }

	/**
	 * There is only one slot. Pushing back a second byte before the first is read throws an
	 * IOException.
	 */
	protected void unreadbyte(int c) throws IOException {
    	if (tmpbyte < 0){
    		tmpbyte  = c;
    	} else {
    		throw new IOException("buffer overflow");
    	}
	}

	/**
	 * This returns the number of bytes read, or a negative value at end of stream. It honours a
	 * byte pushed back by readline.
	 */
	protected int readbytes(InputStream in, byte[] buf) throws IOException {
		return readbytes(in, buf, 0, buf.length);
	}

	protected int readbytes(InputStream in, byte[] buf, int index, int len) throws IOException {
		int rlen;
		if (tmpbyte >= 0){
			buf[index] = (byte) tmpbyte;
			tmpbyte = -1;
			// The pending byte fills buf[index], and the stream fills the rest of the range. If
			// the stream is already at end, read returns -1, and adding 1 gives 0 bytes instead of
			// the 1 that was stored.
			rlen = in.read(buf, index + 1, len - 1) + 1;
		} else {
			rlen = in.read(buf, index, len);
		}
		return rlen;
	}

	/**
	 * Reads one line from the stream and returns it without its line terminator. A line ends at
	 * CRLF, at a bare CR or a bare LF, or at end of stream. If the stream ends before any byte is
	 * read, the result is null; otherwise the result is the bytes read so far, each widened to a
	 * char, so this works only for single-byte text. When tab is true, a terminator followed by a
	 * space or tab is treated as a folded header line: both are dropped and reading goes on, so
	 * the next line is joined without a separator.
	 */
	protected String readline(InputStream in, boolean tab) throws IOException {
		int b;
		int filled = 0;
		int unfilled = linebuf.length;

		loop: do {
			switch (b = readbyte(in)){
			case '\r': {
				// A CR is a terminator on its own. The byte after it is pushed back unless it is
				// the LF of a CRLF, or a space or tab that folds the line.
				int b2 = readbyte(in);
				if (b2 == -1){
					break loop;
				} else if (b2 == '\n'){
					if (tab){
						// A look-ahead byte is needed to spot folding after CRLF. A byte that does
						// not fold the line is pushed back with unreadbyte, which can hold only
						// one byte.
						int b3 = readbyte(in);
						if (b3 == '\t' || b3 == ' '){
							// line folding
							continue loop;
						} else {
							unreadbyte(b3);
						}
					}
					break loop;
				} else if (tab && (b2 == '\t' || b2 == ' ')){
					// line folding
					continue loop;
				} else {
					unreadbyte(b2);
					break loop;
				}
			}
			case '\n': {
				// A bare LF ends the line. Only with tab is the byte after it read, to spot
				// folding, and pushed back otherwise, so an LF followed by CR is read as two
				// separate line ends.
				if (!tab){
					break loop;
				}
				int b2 = readbyte(in);
				if (b2 == -1){
					break loop;
				} else if (b2 == '\t' || b2 == ' '){
					// line folding
					continue loop;
				} else {
					unreadbyte(b2);
					break loop;
				}
			}
			case -1:
				break loop;
			default:
				// The buffer grows by INIT_LINE_BUF_SIZE chars before the last slot is used. For
				// example, with a 128-char buffer, the 128th byte triggers growth to 256 before it
				// is stored. linebuf is an instance field, so the larger size is kept for later
				// calls.
				if (--unfilled <= 0){
	    				char[] linebuf2 = new char[linebuf.length + INIT_LINE_BUF_SIZE];
	    				System.arraycopy(linebuf, 0, linebuf2, 0, filled);
	    				linebuf = linebuf2;
				    	unfilled = linebuf.length - filled;
	    			}
				linebuf[filled++] = (char) b;
				break;
			}
		} while (true);
		// An empty line in the middle of the stream returns "". Null is returned only when nothing
		// was read before end of stream.
		return (b == -1 && filled == 0)? null: new String(linebuf, 0, filled);
	}

	protected void writeQuoted(String value) throws IOException {
		out.write('"');
		out.write(value.getBytes());
		out.write('"');
	}

	protected void writeInt(int value) throws IOException {
		out.write(Integer.toString(value).getBytes());
	}

@Override
protected void finalize() throws Throwable {
	try {
		// The connection is closed through QUIT when it is still connected. The streams and socket
		// are then closed as well.
		if (connected){
			try {
				disconnect();
			} catch (IOException ioe){}
		}
		if (in != null){
			try {
				in.close();
			} catch (IOException ioe){}
		}
		if (out != null){
			try {
				out.close();
			} catch (IOException ioe){}
		}
		if (soc != null){
			try {
				soc.close();
			} catch (IOException ioe){}
		}
	} finally {
		super.finalize();
	}
}

public boolean isServerLinkSuccess() {
	return serverLinkSuccess;
}

public boolean isServerLoginSuccess() {
	return serverLoginSuccess;
}

}
