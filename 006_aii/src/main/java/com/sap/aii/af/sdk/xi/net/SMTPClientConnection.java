package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.BQCodec;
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
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides functions that XI adapters can use to deliver messages over SMTP.
 */
public class SMTPClientConnection
{

/**
 * Provides the version information as a String.
 */
public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/SMTPClientConnection.java#1 $";

private final static MessageTrace TRACE = new MessageTrace(VERSION_ID); 

protected URI target;
protected String smtpuser;
protected String smtppassword;
protected String smtpauth;
protected boolean serverLinkSuccess;
protected boolean serverLoginSuccess;
protected boolean authsupported;
protected String clientcertname;
protected String clientcertpass;
protected KeyStore certkeystore;
protected String certalias;
protected X509Certificate[] certchain;
protected PrivateKey privatekey;
private X509Certificate[] trustedcerts;
protected String smtpclient;
protected URI frommbox;
protected URI[] tomboxes;
protected String greeting;
protected String subject = "";
protected boolean dsnsupported;
protected boolean dsnreported;
protected int statuscode;
protected String statusmessage;
protected Hashtable properties = new Hashtable();
protected boolean forcemp;
protected String xmlenc;
protected String transenc;
protected int soapver = 1;
protected boolean addcdispo;
protected boolean addversion;
protected int timeout = 0;
protected boolean reqrec;
protected boolean resprec;
protected RecordableStream recin;
protected RecordableStream recout;

protected static final int DEFAULT_SMTP_PORT = 25;
protected static final int DEFAULT_SMTPS_PORT = 465;

protected static final byte[] C_MAIL_FROM = "MAIL FROM:".getBytes();
protected static final byte[] C_RCPT_TO = "RCPT TO:".getBytes();
protected static final byte[] C_NOTIFY = "NOTIFY=SUCCESS,FAILURE"
	.getBytes();
protected static final byte[] C_ORCPT = "ORCPT=rfc822;".getBytes();
protected static final byte[] C_HELO = "HELO ".getBytes();
protected static final byte[] C_EHLO = "EHLO ".getBytes();
protected static final byte[] C_QUIT = "QUIT".getBytes();
protected static final byte[] C_AUTH_LOGIN = "AUTH LOGIN".getBytes();
protected static final byte[] C_AUTH_PLAIN = "AUTH PLAIN".getBytes();
protected static final byte[] C_AUTH_CRAM_MD5 = "AUTH CRAM-MD5"
								.getBytes();
protected static final byte[] C_DATA = "DATA".getBytes();
protected static final byte[] C_DATE = "Date: ".getBytes();
protected static final byte[] C_SUBJECT = "Subject: ".getBytes();
protected static final byte[] C_TO = "To: ".getBytes();
protected static final byte[] C_FROM = "From: ".getBytes();
protected static final byte[] C_CC = "Cc: ".getBytes();
protected static final byte[] C_MESSAGE_ID = "Message-ID: ".getBytes();
protected static final byte[] C_CRLF = "\r\n".getBytes();
protected static final byte[] C_CONTENT_TRANSFER_ENCODING = 
   "Content-Transfer-Encoding: ".getBytes();
protected static final byte[] C_COLON = ": ".getBytes();
protected static final byte[] C_COMMA = ", ".getBytes();

protected static final int WB_SIZE = 8192;
protected boolean mailPingTest = false;

/**
 * Constructor.
 * Example:
 * <PRE>
 * String url = "smtp://mail.example"; // "smtps://mail.example:465" is also fine
 * SMTPClientConnection client = new SMTPClientConnection(new URI(url));
 * client.setAuthentication("&lt;user&gt;", "&lt;password&gt;", null);
 * // If you want to override the default values of any other attributes
 * // of SMTPClientConnection, do it here
 * String messageID = client.send(new Binary("Hello, world!"));
 * </PRE>
 */
public SMTPClientConnection(URI url)
{
	target = url;
	try
	{
		smtpclient = InetAddress.getLocalHost().getHostName();
	}
	catch (UnknownHostException e)
	{
		smtpclient = "unknown";
	}
}

/**
 * Retrieves "from" mail box.
 */
public URI getFromMailBox()
{
	return frommbox;
}

/**
 * Sets "from" mail box.
 *
 * @param mbox	"from" mail box
 */
public void setFromMailBox(URI mbox)
{
	frommbox = mbox;
}

/**
 * Retrieves "to" mail boxes.
 */
public URI[] getToMailBoxes()
{
	return tomboxes;
}

/**
 * Sets "to" mail boxes.
 *
 * @param mboxes	"to" mail boxes
 */
public void setToMailBoxes(URI[] mboxes)
{
	tomboxes = mboxes;
}

/**
 * Retrieves the greeting from the SMTP server. The greeting is available
 * once the connection has been established. Typically, the greeting contains
 * the server's name. Example:
 * <PRE>
 * 220 mail.example ESMTP service ready
 * </PRE>
 */
public String getGreeting()
{
	return greeting;
}

/**
 * Determines whether delivery status notifications (success and failure)
 * are requested for each recipient. This is performed only if the SMTP
 * server supports DSN.
 */
public boolean isDSNReported()
{
	return dsnreported;
}

/**
 * Specifies whether delivery status notifications (success and failure)
 * are requested for each recipient. This is performed only if the SMTP
 * server supports DSN.
 *
 * @param dsnreported	<B>true</B> if notifications should be requested, and
 *			<B>false</B> if not
 */
public void setDSNReported(boolean dsnreported)
{
	this.dsnreported = dsnreported;
}

/**
 * Retrieves the subject of the message.
 */
public String getSubject()
{
	return subject;
}

/**
 * Specifies the subject of the message. By default, the subject is empty.
 *
 * @param subject	subject
 */
public void setSubject(String subject)
{
	this.subject = subject;
}

/**
 * Specifies the username and password for authentication. Authentication
 * is performed only if the SMTP server supports authentication via PLAIN
 * or LOGIN. If this function is not called, the SMTP server is assumed to
 * not authenticate transactions.
 * 
 * @param user		the username
 * @param password	the password
 */
public void setAuthentication(String user, String password)
{
	setAuthentication(user, password, null);
}

/**
 * Specifies the username, password, and the authentication method.<BR>
 * <B>Note:</B>
 * <UL>
 * <LI>If the authentication method is null, LOGIN or PLAIN is used,
 * whichever the SMTP server offers.</LI>
 * <LI>If an authentication method is given, the SMTP server must offer it,
 * and only CRAM-MD5 is supported.</LI>
 * </UL>
 * 
 * @param user		the username
 * @param password	the password
 * @param auth		the authentication method
 */
public void setAuthentication(String user, String password, String auth)
{
	smtpuser = user;
	smtppassword = password;
	smtpauth = auth;
}

/**
 * Specifies the client certificate for SMTPS connection.
 * The client certificate is required only if
 * the server demands client authentication by certificates.
 *
 * @param	clientcertname		The filename of the PKCS#12 file
 * @param	clientcertpass		The password of the PKCS#12 file
 */
public void setClientCertificate(String clientcertname, String clientcertpass)
{
	this.clientcertname = clientcertname;
	this.clientcertpass = clientcertpass;
}

/**
 * Specifies the client certificate for SMTPS connection.
 * The client certificate is required only if
 * the server demands client authentication by certificates.
 *
 * @param	certkeystore		The keystore in which the client certificate
 *								is stored
 * @param	certalias			The Alias of the client certificate that is to 
 *								be used for SSL connection
 */
public void setClientCertificate(KeyStore certkeystore, String certalias)
{
	this.certkeystore = certkeystore;
	this.certalias = certalias;
}

/**
 * Specifies the client private key and certificate chain for SMTPS connection.
 * The client certificate is required only if
 * the server demands client authentication by certificates.
 *
 * @param	certchain		The certificate chain of the client certificate
 * @param	privatekey		The private key of the client certificate that is to
 *							be used for SSL connection.
 */
public void setClientCertificate(X509Certificate[] certchain, 
								 PrivateKey privatekey)
{
	this.certchain = certchain;
	this.privatekey = privatekey;
}

/**
 * Specifies the trusted certificates for SMTPS connection.
 * The certificate of the certificate issuer (root CA) should be specified 
 * if any peer certificate is to be trusted.
 *
 * @param	trustedcerts	A set of root certificates
 */
public void setTrustedCertificates(X509Certificate[] trustedcerts)
{
	this.trustedcerts = trustedcerts;
}

/**
 * Retrieves the encoding to be used for generating the XML body.
 * It returns null if it isn't set.
 */
public String getXMLEncoding()
{
	return xmlenc;
}

/**
 * Specifies the encoding to be used for generating the XML body of a
 * message context object. If it isn't set, the serializer's default is used.
 *
 * @param xmlenc	the encoding
 */
public void setXMLEncoding(String xmlenc)
{
	this.xmlenc = xmlenc;
}

/**
 * Determines whether a multipart message is generated even if there is
 * only the SOAP part.
 */
public boolean isMultipartEnforced()
{
	return forcemp;
}

/**
 * Specifies whether to generate a multipart message even if there is only the 
 * SOAP part.
 *
 * @param forcemp	<B>true</B> if a multipart message should be generated,
 *			and <B>false</B> if not
 */
public void setMultipartEnforced(boolean forcemp)
{
	this.forcemp = forcemp;
}

/**
 * Returns the SOAP version that is used when a message context is
 * serialized.
 */
public int getSOAPVersion()
{
	return soapver;
}

/**
 * Specifies the SOAP version that is used when a message context is
 * serialized. The default value is 1.
 */
public void setSOAPVersion(int v)
{
	soapver = v;
}

/**
 * Retrieves the transfer encoding to be used for generating the
 * Content-Transfer-Encoding: header in the MIME part. It returns null if it
 * isn't set.
 */
public String getTransferEncoding()
{
	return transenc;
}

/**
 * Specifies the transfer encoding to be used for generating the
 * Content-Transfer-Encoding: header in the MIME part.
 * If it isn't set, no Content-Transfer-Encoding: header is written for a
 * Binary message.
 * 
 * @param transenc	the transfer encoding (null means it is not specified)
 */
public void setTransferEncoding(String transenc)
{
	this.transenc = transenc;
}

/**
 * Determines whether the Content-Disposition header is added to each message
 * part.
 */
public boolean isContentDispositionAdded()
{
	return addcdispo;
}

/**
 * Specifies whether the Content-Disposition header is added to each message
 * part.
 *
 * @param addcdispo	<B>true</B> if the header should be added, and
 *			<B>false</B> if not
 */
public void setContentDispositionAdded(boolean addcdispo)
{
	this.addcdispo = addcdispo;
}

/**
 * Determines whether the MIME-Version header is added to each message part.
 */
public boolean isMIMEVersionAdded()
{
	return addversion;
}

/**
 * Specifies whether the MIME-Version header is added to each message part.
 *
 * @param addversion	<B>true</B> if the header should be added, and
 *			<B>false</B> if not
 */
public void setMIMEVersionAdded(boolean addversion)
{
	this.addversion = addversion;
}

/**
 * Retrieves the socket read timeout in milliseconds.
 *
 * @return	0 if the timeout has been disabled
 */
public int getConnectionTimeout()
{
	return timeout;
}

/**
 * Specifies the socket read timeout in milliseconds for the connection to
 * the SMTP server. If a read times out, the client's <B>send</B> method
 * throws an exception. A 0 timeout is interpreted as an infinite timeout.
 * The default value is 0.
 *
 * @param timeout	a positive, non-0 number
 */
public void setConnectionTimeout(int timeout)
{
	this.timeout = timeout;
}

/**
 * Retrieves the SMTP status code of the most recent communication with the
 * SMTP server. The client checks the following codes.
 * <PRE>
 * 220	Ready with your name
 * 235	Authentication successful
 * 250	Mail action took place
 * 334	Geting ready for authentication or continuation of active session
 * 354	Ready for content
 * </PRE>
 */
public int getStatusCode()
{
	return statuscode;
}

/**
 * Retrieves the status message from the SMTP server that is received along
 * it status code (e.g., "OK" in response to 250).
 */
public String getStatusMessage()
{
	return statusmessage;
}

/**
 * Adds a property of the SMTP message. Subject, From, To and Cc replace the
 * corresponding headers. Otherwise, an extension header is created. Example:
 * <PRE>
 * smtpclient.setProperty("TO", "receiver@mail.example");
 * smtpclient.setProperty("From", "sender@mail.example");
 * smtpclient.setProperty("Cc", "copy@mail.example");
 * smtpclient.setProperty("X-Priority", "1");
 * smtpclient.setProperty("Reply-To", "reply@mail.example");
 * </PRE>
 * implies that the message will have the following headers, in addition to
 * those that are used for identifying the MIME parts.
 * <PRE>
 * To: receiver@mail.example
 * From: sender@mail.example
 * Cc: copy@mail.example
 * X-Priority: 1
 * Reply-To: reply@mail.example
 * </PRE>
 * The name is case-insensitive. The name <B>MIME-Version</B> and
 * <B>Content-Type</B> should not be specified. If <B>To</B> and <B>From</B>
 * are omitted, the recipient and the sender are added in it.
 */
public void setProperty(String name, String value)
{
	properties.put(name.toUpperCase(Locale.ENGLISH), value);
}

/**
 * Retrieves the value that was set for the specified property by
 * <B>setProperty</B>. The name is case-insensitive. If the property has not
 * been set, null is returned.
 */
public String getProperty(String name)
{
	return (String)properties.get(name.toUpperCase(Locale.ENGLISH));
}

/**
 * Creates an enumerator for intrinsic headers and extension headers.
 */
public Enumeration getPropertyKeys()
{
	return properties.keys();
}

/**
 * Specifies whether the message should be recorded for later retrieval.
 * If the message is recorded, the <B>getRequestRecord</B> method of the class
 * returns the record.
 *
 * @param rec	<B>true</B> if the message should be recorded, and
 *				<B>false</B> if not
 */
public void setRequestRecording(boolean rec)
{
	reqrec = rec;
}

/**
 * Determines whether the message to the SMTP server is recorded.
 */
public boolean isRequestRecording()
{
	return reqrec;
}

/**
 * Specifies whether the response from the SMTP server should be recorded for
 * later retrieval. If the response is recorded, the <B>getResponseRecord</B>
 * method of the class returns the record.
 * 
 * @param rec	<B>true</B> if the response should be recorded, and
 *				<B>false</B> if not
 */
public void setResponseRecording(boolean rec)
{
	resprec = rec;
}

/**
 * Determines whether the response from the SMTP server is recorded.
 */
public boolean isResponseRecording()
{
	return resprec;
}

/**
 * Retrieves the record of the data sent to the SMTP server.
 *
 * @return			the record, or null if nothing was recorded
 */
public Binary getRequestRecord()
{
	return recout == null ? null : recout.getRecord();
}

/**
 * Retrieves the record of the data received from the SMTP server.
 *
 * @return			the record, or null if nothing was recorded
 */
public Binary getResponseRecord()
{
	return recin == null ? null : recin.getRecord();
}

/**
 * Initiates a session with the SMTP server and send a message.
 * Returns a message id.
 *
 * @param bin	input message
 */
public String send(Binary bin)
	throws IOException
{
	return sendObject(bin);
}

/**
 * Initiates a session with the SMTP server and send a message.
 * Returns a message id.
 *
 * @param mc	message context
 */
public String send(MessageContext mc)
	throws IOException
{
	return sendObject(mc);
}

/**
 * Synchronized because the line buffer, pushback byte, status fields and recorders are shared
 * instance state used through one session. Streams and socket are closed in finally on every path,
 * and close errors are ignored.
 */
protected synchronized String sendObject(Object obj)
	throws IOException
{
	String SIGNATURE = "send(Object)";
	String envid = null;
	Socket soc = null;
	InputStream in = null;
	OutputStream out = null;
	try
	{
		String proto = target.getScheme();
		// The scheme decides plain SMTP on port 25 or SMTPS on 465 when the URI has no port; any
		// other scheme is rejected.
		if (proto.equals("smtp"))
		{
			String smtphost = target.getHost();
			int smtpport = target.getPort();
			if (smtpport < 0) 
			{
				smtpport = DEFAULT_SMTP_PORT;
			}
			soc = new Socket(smtphost, smtpport);
			try
			{
				// A timeout of 0 or less leaves the socket's default read behaviour; failure to
				// set it is only traced.
				if (timeout > 0)
				{
					soc.setSoTimeout(timeout);
				}
			}
			catch (Exception e)
			{
				TRACE.warningT(SIGNATURE, Categories.XI_SDK,
					"Socket.setSoTimeout(int) not supported");
			}
			in = getInputStream(soc);
			out = getOutputStream(soc);
		}
		else if (proto.equals("smtps"))
		{
			String smtphost = target.getHost();
			int smtpport = target.getPort();
			if (smtpport < 0) 
			{
				smtpport = DEFAULT_SMTPS_PORT;
			}
			
			SSLSocketFactory sslfactory = null;
			try
			{
				// The SSL factory is loaded by name, so a missing class surfaces as an IOException
				// rather than a link error.
				sslfactory = (SSLSocketFactory)
					Class.forName("com.sap.aii.af.sdk.xi.net." +
							"SSLSocketFactory").newInstance();
			}
			catch (Exception e)
			{
				throw new IOException("failed to instantiate the required " +
						"SSL factory");
			}

			StringWriter ssldebug = new StringWriter();
			if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, "Creating an SSL Socket on host "
						+ "'" + smtphost + "' and port '" + smtpport + "'.");
			}
			
			try
			{
				// Client credentials are tried in a fixed order: certificate chain with key, then
				// keystore with alias, then PKCS#12 file with password, then none; the first
				// complete pair wins.
				if (certchain != null && privatekey != null)
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
							"creating a ssl socket from certificate chain " +
							"and private key");
					soc = sslfactory.createSocket(smtphost, 
							smtpport, certchain, privatekey, trustedcerts, 
							false, ssldebug);
				}
				else if (certkeystore != null && certalias != null)
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
							"creating a ssl socket from keystore and " +
							"alias");
					soc = sslfactory.createSocket(smtphost, 
							smtpport, certkeystore, certalias, trustedcerts, 
							false, ssldebug);
				}
				else if (clientcertname != null && clientcertpass != null)
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
							"creating a ssl socket from certificate file and " +
							"password");
					soc = sslfactory.createSocket(smtphost, 
							smtpport, clientcertname, clientcertpass, 
							ssldebug);
				}				 
				else
				{
					TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
							"creating a ssl socket without certificate");
					soc = sslfactory.createSocket(smtphost, 
							smtpport, trustedcerts, false, ssldebug);
				}
				if (soc == null)
				{
					throw new IOException("unable to create a socket");
				}
				try
				{
					if (timeout > 0)
					{
						soc.setSoTimeout(timeout);
					}
				}
				catch (Exception e)
				{
					TRACE.warningT(SIGNATURE, Categories.XI_SDK,
						"Socket.setSoTimeout(int) not supported");
				}
				in = getInputStream(soc);
				out = getOutputStream(soc);
			}
			catch (IOException e)
			{
				// SSL handshake details collected in ssldebug are only written to the trace when
				// socket setup fails.
				TRACE.errorT(SIGNATURE, Categories.XI_SDK, 
						"SOA.apt_mail.3021", "additional info " 
						+ ssldebug.toString());
				throw e;
			}
		}
		else
		{
			throw new IOException("invalid protocl name " + proto + 
				"; smtp or smtps expected");
		}

		// The connection is already open at this point, so these checks throw after connecting;
		// the finally block still closes it.
		if (frommbox == null)
		{
			throw new IOException("no sender address specified");
		}
		if (tomboxes == null)
		{
			throw new IOException("no receiver address specified");
		}
		
		// Every recipient must be a mailto URI and no address may contain CR or LF, because these
		// paths go verbatim into RCPT TO and the To header; a line break would inject further SMTP
		// commands.
		for (int i = 0; i < tomboxes.length; i++)
		{
			String toproto = tomboxes[i].getScheme();
			if (!toproto.equals("mailto"))
			{
				throw new IOException("invalid protocol name " + toproto +
					" in receiver address " + tomboxes[i]);
			}
			if (hasLineBreak(tomboxes[i].getPath()))
			{
				throw new IOException("invalid receiver address " + 
					tomboxes[i]);
			}
		}
		if (hasLineBreak(frommbox.getPath()))
		{
			throw new IOException("invalid sender address " + frommbox);
		}

		// The first server reply must be 220; its message becomes the greeting.
		String statusline;
		do
		{
			statusline = readline(in, false);
		}
		while (ismultilinestatus(statusline));
		decodestatus(statusline);
		if (statuscode != 220)
		{
			throw new IOException("server not ready; " + statusline);
		}
		else
		{
			if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server ready; " +
					statusline);
			}
		}
		serverLinkSuccess = true;
		greeting = statusmessage;
		authsupported = false;
		String authmethod = null;

		out.write(C_EHLO);
		out.write(smtpclient.getBytes());
		out.write(C_CRLF);
		out.flush();
		do
		{
			statusline = readline(in, false);
			if (statusline.startsWith("250-AUTH"))
			{
				authsupported = true;
				if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
				{
					TRACE.infoT(SIGNATURE, Categories.XI_SDK, 
						"server supports authentication; " + statusline);
				}
				if (smtpauth == null)
				{
					// When no method was requested, LOGIN is preferred over PLAIN if the server
					// lists both.
					if (statusline.indexOf("LOGIN") > 0)
					{
						authmethod = "LOGIN";
					}
					else if (statusline.indexOf("PLAIN") > 0)
					{
						authmethod = "PLAIN";
					}
				}
				else
				{
					// An explicitly requested method is only accepted if it appears on the AUTH
					// line; otherwise authmethod stays null and the CRAM-MD5 branch below throws.
					if (statusline.indexOf(smtpauth) > 0)
					{
						authmethod = smtpauth;
					}
				}
			}
			else if (statusline.startsWith("250-DSN"))
			{
				dsnsupported = true;
			}
		}
		while (ismultilinestatus(statusline));
		decodestatus(statusline);
		if (statuscode != 250)
		{
			// If EHLO is refused the session falls back to HELO and the EHLO capability lines are
			// no longer trusted for authentication; DSN flags already set stay set.
			authsupported = false;

			out.write(C_HELO);
			out.write(smtpclient.getBytes());
			out.write(C_CRLF);
			out.flush();
			// the HELO reply is kept apart; the checks below use the EHLO reply
			String statusline2;
			do
			{
				statusline2 = readline(in, false);
			}
			while (ismultilinestatus(statusline2));
			decodestatus(statusline2);
			if (statuscode != 250)
			{
				throw new IOException("server not responding OK to HELO;" 
					+ " " + statusline2);
			}
			else
			{
				if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
				{
					TRACE.infoT(SIGNATURE, Categories.XI_SDK, 
						"server responding to HELO; " + statusline2);
				}
			}
		}
		// After EHLO, statusline holds the last reply line (the one with a space after the code),
		// so an AUTH or DSN keyword on that line is picked up here; earlier lines were handled in
		// the loop. indexOf > 0 rather than >= 0 because the keyword can never start the line
		// after the code.
		if (statusline.indexOf("AUTH") > 0)
		{
			authsupported = true;
			if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, Categories.XI_SDK, 
					"server supports authentication; " + statusline);
			}
			if (smtpauth == null)
			{
				if (statusline.indexOf("LOGIN") > 0)
				{
					authmethod = "LOGIN";
				}
				else if (statusline.indexOf("PLAIN") > 0)
				{
					authmethod = "PLAIN";
				}
			}
			else
			{
				if (statusline.indexOf(smtpauth) > 0)
				{
					authmethod = smtpauth;
				}
			}
		}
		else if (statusline.indexOf("DSN") > 0)
		{
			dsnsupported = true;
		}
		if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
		{
			TRACE.infoT(SIGNATURE, Categories.XI_SDK, 
				"server responding to EHLO; " + statusline);
		}

		
		// Authentication runs only when the server advertised AUTH and both user and password are
		// set; otherwise the session continues unauthenticated without error.
		if (authsupported && smtpuser != null && smtppassword != null)
		{
			if (smtpauth == null)
			{
				if (authmethod == null)
				{
					throw new IOException("server does not support " +
						"PLAIN or LOGIN authentication");
				}
				if (authmethod.equals("LOGIN"))
				{
					out.write(C_AUTH_LOGIN);
					out.write(C_CRLF);
					out.flush();
					do
					{
						statusline = readline(in, false);
					}
					while (ismultilinestatus(statusline));
					decodestatus(statusline);
					if (statuscode != 334)
					{
						throw new IOException("server not responding OK to " +
							"AUTH LOGIN; " + statusline);
					}

					out.write((new Binary(smtpuser)).toBase64ByteArray());
					out.write(C_CRLF);
					out.flush();
					do
					{
						statusline = readline(in, false);
					}
					while (ismultilinestatus(statusline));
					decodestatus(statusline);
					if (statuscode != 334)
					{
						throw new IOException("server not responding OK " +
							"during AUTH; " + statusline);
					}
					out.write((new Binary(smtppassword)).toBase64ByteArray());
					out.write(C_CRLF);
					out.flush();
					do
					{
						statusline = readline(in, false);
					}
					while (ismultilinestatus(statusline));
					decodestatus(statusline);
					if (statuscode != 235)
					{
						throw new IOException("server not responding OK to " +
							"AUTH; " + statusline);
					}
				}
				else if (authmethod.equals("PLAIN"))
				{
					out.write(C_AUTH_PLAIN);
					out.write(C_CRLF);
					out.flush();
					do
					{
						statusline = readline(in, false);
					}
					while (ismultilinestatus(statusline));
					decodestatus(statusline);
					if (statuscode != 334)
					{
						throw new IOException("server not responding OK to " +
							"AUTH PLAIN; " + statusline);
					}
					// AUTH PLAIN sends NUL, user, NUL, password in one base64 string, with an
					// empty authorization identity in front.
					Binary auth = 
						new Binary((char)0 + smtpuser + (char)0 + 
							smtppassword);
					out.write(auth.toBase64ByteArray());
					out.write(C_CRLF);
					out.flush();
					do
					{
						statusline = readline(in, false);
					}
					while (ismultilinestatus(statusline));
					decodestatus(statusline);
					if (statuscode != 235)
					{
						throw new IOException("server not responding OK " +
							"to AUTH; " + statusline);
					}
				}
			}
			else
			{
				if (authmethod == null)
				{
					throw new IOException("server does not support the " +
						"requested authentcation " + smtpauth);
				}
				if (!authmethod.equals("CRAM-MD5"))
				{
					throw new IOException("unsupported authentication " +
						"method " + authmethod);
				}
				out.write(C_AUTH_CRAM_MD5);
				out.write(C_CRLF);
				out.flush();
				do
				{
					statusline = readline(in, false);
				}
				while (ismultilinestatus(statusline));
				decodestatus(statusline);
				if (statuscode != 334)
				{
					throw new IOException("server not responding OK to " +
						"AUTH CRAM-MD5; " + statusline);
				}
				byte[] chal = 
					new Binary(statusline.substring(4), "BASE64").getBytes();
				byte[] hmac = null;
				try
				{
					// If the MD5 algorithm is unavailable the exception is swallowed and hmac
					// stays null, so the next statement fails with NullPointerException.
					hmac = HMACCodec.digest("MD5", smtppassword.getBytes(), 
						chal);
				}
				catch (NoSuchAlgorithmException e)
				{
				}
				// The CRAM-MD5 response is the user name, one space, then the HMAC as
				// lowercase-or-uppercase hex, two characters per digest byte; with a 16-byte MD5
				// digest and user "bob" the array is 3 + 1 + 32 = 36 bytes. Lengths use
				// smtpuser.length(), so they match getBytes() only when each character encodes to
				// one byte.
				byte[] resp = new byte[smtpuser.length() + 1 + 
					(hmac.length << 1)];
				System.arraycopy(smtpuser.getBytes(), 0, resp, 0, 
					smtpuser.length());
				System.arraycopy(Binary.toHexByteArray(hmac, 0, hmac.length), 
					0, resp, smtpuser.length() + 1, hmac.length << 1);
				// 0x20 separates user name and digest in the CRAM-MD5 response.
				resp[smtpuser.length()] = 0x20; // space
				out.write(Binary.toBase64ByteArray(resp));
				out.write(C_CRLF);
				out.flush();
				do
				{
					statusline = readline(in, false);
				}
				while (ismultilinestatus(statusline));
				decodestatus(statusline);
				if (statuscode != 235)
				{
					throw new IOException("server not responding OK to " +
						"AUTH; " + statusline);
				}
			}
			if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, Categories.XI_SDK, 
					"authenticated");
			}
		}
		serverLoginSuccess = true;

		// In ping mode the session ends after greeting, EHLO and optional login; no QUIT is sent
		// and the connection is simply closed in finally.
		if (mailPingTest) {
			TRACE.debugT(SIGNATURE,"Completed Mail Ping Test");
			return "ok";
		}
		
		
		String fromaddr = frommbox.getPath();
		out.write(C_MAIL_FROM);
		out.write('<');
		out.write(fromaddr.getBytes());
		out.write('>');
		out.write(C_CRLF);
		out.flush();
		do
		{
			statusline = readline(in, false);
		}
		while (ismultilinestatus(statusline));
		decodestatus(statusline);
		if (statuscode != 250)
		{
			throw new IOException("server not responding OK to " +
				"MAIL FROM; " + statusline);
		}
		else
		{
			if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, Categories.XI_SDK, 
					"server responding to MAIL FROM:<" + fromaddr + ">; " + 
					statusline);
			}
		}

		for (int i = 0; i < tomboxes.length; i++)
		{
			String toaddr = tomboxes[i].getPath();
			out.write(C_RCPT_TO);
			out.write('<');
			out.write(toaddr.getBytes());
			out.write('>');
			// NOTIFY and ORCPT are added only when the server advertised DSN and the caller asked
			// for reports.
			if (dsnsupported && dsnreported)
			{
				out.write(' ');
				out.write(C_NOTIFY);
				out.write(' ');
				out.write(C_ORCPT);
				out.write(toaddr.getBytes());
			}
			out.write(C_CRLF);
			out.flush();
			do
			{
				statusline = readline(in, false);
			}
			while (ismultilinestatus(statusline));
			decodestatus(statusline);
			if (statuscode != 250)
			{
				throw new IOException("server not responding OK to RCPT " +
					"TO; " + statusline);
			}
			else
			{
				if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
				{
					TRACE.infoT(SIGNATURE, Categories.XI_SDK, 
						"server responding to RCPT TO:<" + toaddr + ">; " + 
						statusline);
				}
			}
		}

		out.write(C_DATA);
		out.write(C_CRLF);
		out.flush();
		do
		{
			statusline = readline(in, false);
		}
		while (ismultilinestatus(statusline));
		decodestatus(statusline);
		if (statuscode != 354)
		{
			throw new IOException("server not responding OK to DATA; " + 
				statusline);
		}
		else
		{
			if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, Categories.XI_SDK, 
					"server responding to DATA:" + statusline);
			}
		}

		// The date is formatted in UTC with the literal zone "-0000", with Locale.US so day and
		// month names stay English as mail headers require.
		SimpleDateFormat df = 
			new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss -0000", 
				Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		out.write(C_DATE);
		out.write(df.format(new Date()).getBytes());
		out.write(C_CRLF);

		// Default Subject, From and To headers are written only when no property of that name was
		// set; a set property is written in the loop below instead, never both.
		if (properties.get("SUBJECT") == null)
		{
			writeSubject(subject, out);
		}

		if (properties.get("FROM") == null)
		{
			writeFrom(fromaddr, out, true);
		}

		if (properties.get("TO") == null)
		{
			String[] toaddrs = new String[tomboxes.length];
			for (int i = 0; i < tomboxes.length; i++)
			{
				toaddrs[i] = tomboxes[i].getPath();
			}
			writeTo(toaddrs, out, true, false);
		}

		// Properties are written in Hashtable key order, which is not the order they were set.
		// Keys are the upper-cased names, so extension headers appear upper-cased, such as
		// "X-PRIORITY".
		Enumeration pe = properties.keys();
		while (pe.hasMoreElements())
		{
			String key = (String)pe.nextElement();
			String value = (String)properties.get(key);
			if (key.equals("SUBJECT"))
			{
				writeSubject(value, out);
			}
			else if (key.equals("FROM"))
			{
				writeFrom(value, out, false);
			}
			else if (key.equals("TO"))
			{
				writeTo(value, out, false, false);
			}
			else if (key.equals("CC"))
			{
				writeTo(value, out, false, true);
			}
			else
			{
				// The value is cleaned by writeHeader, but a key with CR or LF would start a new
				// header, so it is rejected.
				if (hasLineBreak(key))
				{
					throw new IOException("invalid header name " + key);
				}
				out.write(key.getBytes());
				out.write(C_COLON);
				writeHeader(value, out, true);
				out.write(C_CRLF);
			}
		}

		out.flush();
		OutputStream outbackup = out;
		if (obj instanceof MessageContext)
		{
			// Only the message body goes through SMTPFilterOutputStream; headers above are written
			// to the plain stream, and the original is restored before the closing "." so the
			// terminator is not altered.
			out = new SMTPFilterOutputStream(out);
			MIMEOutputSource osource = new MIMEOutputSource();
			osource.setNoContentLength(true);
			osource.setContentDispositionAdded(addcdispo);
			osource.setMIMEVersionAdded(addversion);
			osource.setMultipartEnforced(forcemp);
			osource.setSOAPVersion(soapver);
			if (transenc != null)
			{
				osource.setTransferEncoding(transenc);
			}
			if (xmlenc != null)
			{
				osource.setXMLEncoding(xmlenc);
			}
			osource.serialize((MessageContext)obj, out);
			out.flush();
		}
		else if (obj instanceof Binary)
		{
			if (transenc != null)
			{
				// With a transfer encoding, the body is re-encoded and a Content-Transfer-Encoding
				// header is added before the blank line that ends the headers.
				obj = 
					new Binary(((Binary)obj).getBytes(transenc));
				out.write(C_CONTENT_TRANSFER_ENCODING);
				out.write(transenc.getBytes());
				out.write(C_CRLF);
			}
			int objlen = ((Binary)obj).length();
			out.write(C_CRLF);
			out = new SMTPFilterOutputStream(out);
			if (objlen < WB_SIZE)
			{
				out.write(((Binary)obj).getBytes());
			}
			else
			{
				byte[] objbuf = new byte[WB_SIZE];
				int i;
				// Bodies of WB_SIZE bytes or more are copied in 8192-byte blocks; for 20000 bytes
				// the loop sends 0-8192 and 8192-16384, leaves i at 24576, and the tail sends
				// 20000 - 24576 + 8192 = 3616 bytes.
				for (i = WB_SIZE; i < objlen; i += WB_SIZE)
				{
					((Binary)obj).getBytes(i - WB_SIZE, i, objbuf, 
						0);
					out.write(objbuf);
				}
				((Binary)obj).getBytes(i - WB_SIZE, objlen, objbuf, 
					0);
				out.write(objbuf, 0, objlen - i + WB_SIZE);
			}
			out.flush();
		}
		else
		{
			// Any other object sends only the blank line ending the headers, so the message has no
			// body.
			out.write(C_CRLF);
		}
		out = outbackup;
		// CRLF "." CRLF ends the DATA section.
		out.write(C_CRLF);
		out.write('.');
		out.write(C_CRLF);
		out.flush();
		do
		{
			statusline = readline(in, false);
		}
		while (ismultilinestatus(statusline));
		decodestatus(statusline);
		if (statuscode != 250)
		{
			throw new IOException("server not responding OK to .; " + 
				statusline);
		}
		else
		{
			if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, Categories.XI_SDK, 
					"server responding to .:" + statusline);
			}
		}
		// The id returned is the first word of the final 250 reply message, or the whole message
		// if it has no space.
		int epos = statusmessage.indexOf(' ');
		if (epos < 0)
		{
			epos = statusmessage.length();
		}
		envid = statusmessage.substring(0, epos);
		// The QUIT reply is read and traced but its code is not checked.
		out.write(C_QUIT);
		out.write(C_CRLF);
		out.flush();
		do
		{
			statusline = readline(in, false);
		}
		while (ismultilinestatus(statusline));
		decodestatus(statusline);
		if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
		{
			TRACE.infoT(SIGNATURE, Categories.XI_SDK, "server closing; " +
				statusline);
		}

		return envid;
	}
	finally
	{
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
		if (out != null)
		{
			try
			{
				out.close();
			}
			catch (IOException e)
			{
			}
		}
		if (soc != null)
		{
			try
			{
				soc.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}

private void writeSubject(String value, OutputStream out)
	throws IOException
{
	final String SIGNATURE = "writeSubject(String,OutputStream)";
	TRACE.entering(SIGNATURE);
	out.write(C_SUBJECT);
	writeHeader(value, out, true);
	out.write(C_CRLF);
	TRACE.exiting(SIGNATURE);
}

private void writeHeader(String value, OutputStream out, 
    boolean textHeader) throws IOException
{
	final String SIGNATURE = "writeHeader(String,OutputStream,boolean)";
	TRACE.entering(SIGNATURE, new Object[] {value, 
			new Boolean(textHeader)
	});
	if (value != null && value.length() > 0)
	{
        // CR and LF become spaces so a header value can never start another header line.
        value = value.replace('\r', ' ').replace('\n', ' ');
        byte[] valuebytes = value.getBytes("UTF-8");
        boolean bcoding = false;
        for (int i = 0; i < valuebytes.length; i++)
        {
            // Only values with a byte of 0x80 or above, that is non-ASCII in UTF-8, are B-encoded;
            // pure ASCII goes out unchanged.
            if ((valuebytes[i] & 0x80) != 0) 
            {
                bcoding = true;
                break;
            }
        }
	    if (textHeader)
	    {
			if (bcoding)
			{
                valuebytes = 
                    BQCodec.encodeB(value, "utf-8").getBytes();
			}
		    out.write(valuebytes);
	    }
	    else
	    {
        	// For address headers only the display name is encoded; the address in angle brackets
        	// must stay plain.
        	if (!bcoding)
        	{
				out.write(valuebytes);
			}
			else
			{
                String mailaddr = value;
			    String name = null;
			
    			boolean notInQuotes = true;
    			int i1 = -1, i2 = -1;
    			for (int i = 0; i < value.length(); i++)
    			{
    				char c = value.charAt(i);
    				char prevc = (i > 0 ? value.charAt(i - 1)
    					: c);
    
    				// Quote tracking skips quotes escaped by a backslash, so '<' and '>' inside a
    				// quoted display name are ignored.
    				if ((i == 0 && c == '"') || 
    					(prevc != '\\' && c == '"'))
    				{
    					notInQuotes = !notInQuotes;
    				}
    				else if (notInQuotes)
    				{
    					if (c == '<')
    					{
                            i1 = i;
    					}
    					else if (c == '>')
    					{
    						i2 = i;
    						break;
    					}
    				}
    			}
    			if (i1 != -1)
    			{
    				if (i2 != -1)
    				{
    					mailaddr = value.substring(i1,
    						i2 + 1);
    				}
    				else
    				{
    					mailaddr = value.substring(i1);
    				}
    					
    				// A name before '<' wins; otherwise text after '>' is taken as the name, with
    				// surrounding parentheses removed as in "<a@b> (Name)".
    				if (i1 > 0)
    				{
    					name = value.substring(0, i1).trim();
    				}
    				else if (i2 != -1)
    				{
    					if (i2 < value.length() - 1)
                        {
                            name = value.substring(i2 + 1).trim();
                        	if (name != null && name.startsWith("(")
                        		 && name.endsWith(")"))
                        	{
                                name = name.substring(1, 
                                	name.length() - 1).trim();
                        	}
                        }
    				}
    			}
                    
			    if (name != null)
			    {
			        // Enclosing double quotes are dropped before encoding; the length check stops
			        // a single '"' from being cut.
			        if (name.startsWith("\"") && 
			            name.endsWith("\"") && name.length() > 1)
			        {
			            name = name.substring(1, name.length() - 1);
			        }
			        if (name.length() > 0)
			        {
			            valuebytes = BQCodec.encodeB(name, "utf-8").getBytes();
			            out.write(valuebytes);
			            out.write(" ".getBytes());
			        }
			    }
			    out.write(mailaddr.getBytes());
		    }
		}
	}
	TRACE.exiting(SIGNATURE);
}

private static boolean hasLineBreak(String s)
{
	// Null counts as having no line break.
	return s != null && (s.indexOf('\r') >= 0 || s.indexOf('\n') >= 0);
}

/**
 * With b set the value is a bare address and gets angle brackets; property values are written as
 * given.
 */
private void writeFrom(String value, OutputStream out, boolean b)
	throws IOException
{
	out.write(C_FROM);
	if (b)
	{
		out.write('<');
	}

	writeHeader(value, out, false);
	if (b)
	{
		out.write('>');
	}
	out.write(C_CRLF);
}

private void writeTo(String value, OutputStream out, boolean b, boolean cc)
	throws IOException
{
	out.write(cc ? C_CC : C_TO);
	int opos = 0;

	boolean notInQuotes = true;
	for (int i = 0; i < value.length(); i++)
	{
		char c = value.charAt(i);
		char prevc = (i > 0 ? value.charAt(i - 1) : c);

		if ((i == 0 && c == '"') || (prevc != '\\' && c == '"'))
		{
			notInQuotes = !notInQuotes;
		}
		else if (notInQuotes)
		{
			// Commas and semicolons outside quotes separate addresses; each part is trimmed and
			// written with ", " between, so "a@x; b@y" becomes "a@x, b@y".
			if (c == ',' || c == ';')
			{
				String valuei = value.substring(opos, i).trim();
				if (b)
				{
					out.write('<');
				}
				writeHeader(valuei, out, false);
				if (b)
				{
					out.write('>');
				}
				out.write(C_COMMA);
				opos = i + 1;
			}
		}
	}

	String valuei = value.substring(opos).trim();
	if (b)
	{
		out.write('<');
	}
	writeHeader(valuei, out, false);
	if (b)
	{
		out.write('>');
	}
	out.write(C_CRLF);
}

private void writeTo(String[] values, OutputStream out, boolean b, boolean cc)
	throws IOException
{
	out.write(cc ? C_CC : C_TO);

	for (int i = 0; i < values.length; i++)
	{
		if (b)
		{
			out.write('<');
		}
		writeHeader(values[i], out, false);
		if (b)
		{
			out.write('>');
		}

		// The separator test uses tomboxes.length, so this method is only correct for arrays of
		// that length, as its one caller passes.
		if (i < tomboxes.length - 1)
		{
			out.write(C_COMMA);
		}
	}
	out.write(C_CRLF);
}

protected InputStream getInputStream(Socket soc)
	throws IOException
{
	InputStream in = new BufferedInputStream(soc.getInputStream());
	// The recorder wraps the buffered stream and is replaced on every send, so getResponseRecord
	// returns only the last session.
	if (resprec)
	{
		recin = new RecordableInputStream(in);
		recin.setRecording(true);
		in = (RecordableInputStream)recin;
	}

	return in;
}

protected OutputStream getOutputStream(Socket soc)
	throws IOException
{
	OutputStream out = new BufferedOutputStream(soc.getOutputStream());
	// The record is of bytes written by this client, including the base64 credentials sent during
	// authentication.
	if (reqrec)
	{
		recout = new RecordableOutputStream(out);
		recout.setRecording(true);
		out = (RecordableOutputStream)recout;
	}

	return out;
}

/**
 * The initial size of the line buffer.
 */
protected static final int INIT_LINE_BUF_SIZE = 128;
protected char[] linebuf = new char[INIT_LINE_BUF_SIZE];
protected int tmpbyte = -1;

/**
 * Returns the byte pushed back by unreadbyte if there is one, otherwise reads the stream; -1 means
 * end of input.
 */
protected int readbyte(InputStream in)
	throws IOException
{
	int c = -1;
	if (tmpbyte < 0)
	{
		c = in.read();
	}
	else
	{
		c = tmpbyte;
		tmpbyte = -1;
	}
	return c;
}

/**
 * Pushes back one byte for the next readbyte; only a single byte of pushback exists.
 */
protected void unreadbyte(int c)
	throws IOException
{
	if (tmpbyte < 0)
	{
		tmpbyte = c;
	}
	else
	{
		throw new IOException("buffer overflow");
	}
}

public String readline(InputStream in, boolean tab)
	throws IOException
{
	int filled = 0;
	int unfilled = linebuf.length;
	int b;
	ENDOFINPUT:
	do
	{
		int b2;
		// With tab set, a line break followed by a space or tab is folded into the current line
		// and the break itself is dropped. Without tab, CRLF, a bare CR or a bare LF each ends the
		// line.
		switch (b = readbyte(in))
		{
		case '\r':
			b2 = readbyte(in);
			if (b2 == -1)
			{
				break ENDOFINPUT;
			}
			if (b2 == '\n')
			{
				if (tab)
				{
					// The byte after CRLF is read from the stream directly, not through readbyte,
					// so a byte already pushed back would be skipped; this only matters when tab
					// folding is on.
					b2 = in.read();
					if (b2 != '\t' && b2 != ' ')
					{
						unreadbyte(b2);
						break ENDOFINPUT;
					}
					else
					{
						continue ENDOFINPUT;
					}
				}
				else
				{
					break ENDOFINPUT;
				}
			}
			else if (tab && (b2 == '\t' || b2 == ' '))
			{
				continue ENDOFINPUT;
			}
			else
			{
				// The byte after a bare CR is pushed back so it begins the next line. unreadbyte
				// holds one byte only, so a second push before the next read throws "buffer
				// overflow".
				unreadbyte(b2);
			}
			break ENDOFINPUT;
		case '\n':
			b2 = in.read();
			if (b2 == -1)
			{
				break ENDOFINPUT;
			}
			else if (tab && (b2 == '\t' || b2 == ' '))
			{
				continue ENDOFINPUT;
			}
			else
			{
				unreadbyte(b2);
			}
			break ENDOFINPUT;
		case -1:
			break ENDOFINPUT;
		default:
			// The buffer grows by INIT_LINE_BUF_SIZE whenever it would fill, so a 300-character
			// line grows it from 128 to 256 and then to 384 chars. Each byte is widened to a char
			// as is, so the result is only meaningful for single-byte text.
			if (--unfilled <= 0)
			{
				char[] linebuf2 =
					new char[linebuf.length +
						INIT_LINE_BUF_SIZE];
				System.arraycopy(linebuf, 0, linebuf2, 0, filled);
				linebuf = linebuf2;
				unfilled = linebuf.length - filled;
			}
			linebuf[filled++] = (char)b;
		}
	}
	while (true);

	// Null is returned only when end of input arrives before any character of the line; a partial
	// last line without a terminator is still returned as text.
	return b == -1 && filled == 0 ? null :
		new String(linebuf, 0, filled);
}

protected void decodestatus(String statusline)
{
	int wp1 = -1;
	int statuslen = statusline.length();
	wp1 = statusline.indexOf(' ');
	if (wp1 < 0)
	{
		wp1 = statuslen;
	}
	statuscode = Integer.parseInt(statusline.substring(0, wp1));
	// With no space after the code, the message is empty rather than the whole line; "250" gives
	// code 250 and message "". A status line without a leading number makes parseInt throw
	// NumberFormatException, which is not an IOException and escapes send unchanged.
	statusmessage = (wp1 == statuslen ? "" : statusline.substring(wp1 + 1));
}

protected boolean ismultilinestatus(String statusline)
{
	final String SIGNATURE = "ismultilinestatus(String)";
	if (statusline == null)
	{
		statusline = "";
		if (TRACE.beLogged(MessageTrace.SEVERITY_INFO))
		{
			TRACE.infoT(SIGNATURE, Categories.XI_SDK, 
				"Status is null so setting it to empty to avoid NPE.");			
		}
	}
	// A reply line is a continuation when its fourth character is '-', as in "250-AUTH LOGIN";
	// "250 OK" ends the reply. A null line, which readline returns at end of input, counts as
	// final so the reading loops stop instead of spinning.
	return statusline.length() > 3 && statusline.charAt(3) == '-';
}

public boolean isMailPingTest()
{
	return mailPingTest;
}

public void setMailPingTest(boolean mailPingTest)
{
	this.mailPingTest = mailPingTest;
}

public boolean isAuthsupported()
{
	return authsupported;
}

public boolean isServerLinkSuccess()
{
	return serverLinkSuccess;
}

public boolean isServerLoginSuccess()
{
	return serverLoginSuccess;
}

}
