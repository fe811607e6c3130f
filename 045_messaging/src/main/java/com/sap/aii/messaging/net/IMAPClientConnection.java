/*
 * Speaks IMAP to one server over a plain or TLS socket: it stores messages with APPEND and reads,
 * copies, flags and lists them by sequence number or UID. Operations that talk to the server begin
 * with connect. It probes an open session with NOOP and, when needed, reopens it, logs in by LOGIN
 * or CRAM-MD5, learns the folder separator through LIST and derives the working folder from the
 * URI path. Fetch, store and copy also call select. Each command gets a fresh tag from
 * writeSeqnum, and replies are read line by line, skipping untagged "* " lines until isTaggedOK
 * accepts the tagged one.
 */
package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBuffer;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.util.BQCodec;
import com.sap.aii.messaging.util.HMACCodec;
import com.sap.aii.messaging.util.RecordableInputStream;
import com.sap.aii.messaging.util.RecordableOutputStream;
import com.sap.aii.messaging.util.RecordableStream;
import com.sap.aii.messaging.util.URI;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.Socket;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * An instance holds at most one IMAP session at a time. The target URI fixed at construction
 * supplies the scheme, host, port and folder path each time a session is opened.
 */
public class IMAPClientConnection
{

	// ----------------
	// static fields
	// ----------------

	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/IMAPClientConnection.java#3 $";

	/** Trace reference */
	private static final Trace TRACE = new Trace(VERSION_ID);

	// -----------------------
	// instance fields
	// -----------------------

	// target server info

	protected URI target;

	/** folder to select */
	protected String folder;

	/* imap authentication */

	/** imapusername */
	protected String imapuser;
	/** imap password */
	protected String imappassword;
	/** specified authentication */
	protected String imapauth;
	/** certificate file name */
	protected String certfilename;
	/** certificate password */
	protected String certpass;
	/** keystore */
	protected KeyStore certkeystore;
	/** alias for the certificate in the key store */
	protected String certalias;
	/** client certificate chain */
	protected X509Certificate[] certchain;
	/** client private key */
	protected PrivateKey privatekey;
	/** trusted certificate list */
	protected X509Certificate[] trustedcerts;
	/** use trusted certificates only */
	protected boolean replacecerts;

	// ------------------
	// current session
	// ------------------

	/** greeting message */
	protected String greeting;
	/** be connected to IMAP server */
	protected boolean connected;

	/** filepath delimiter */
	protected String fileseparator;

	/** folder selected */
	protected boolean selected;

	// -----------------------
	// working fields
	// -----------------------

	/** sequence number */
	protected int seqnum;
	/** sequence number in string */
	protected String seqnumstr;

	/** IMAP socket */
	protected Socket soc;
	/** input stream */
	protected InputStream in;
	/** output stream */
	protected OutputStream out;

	/* headers */

	/** user defined headers and external properties */
	protected Hashtable properties;

	/** enforce multipart context */
	protected boolean forcemp;
	/** xml encoding */
	protected String xmlenc;
	/** content transfer encoding */
	protected String transenc;
	/** soap version */
	protected int soapver;
	/** add Content-Disposition header to application/xml parts */
	protected boolean addcdispo;
	/** add MIME-Version header */
	protected boolean addversion;

	/** connection timeout */
	protected int timeout;

	// --------------------
	// transport recording
	// --------------------

	/** be recording request */
	protected boolean reqrec;
	/** be recording response */
	protected boolean resprec;

	/* input recording stream */
	protected RecordableStream recin;
	/* output recording stream */
	protected RecordableStream recout;

	// ------------------
	// constants
	// ------------------

	/** default IMAP port */
	protected static final int DEFAULT_IMAP_PORT = 143;

	/** default IMAPS port */
	protected static final int DEFAULT_IMAPS_PORT = 993;

	/** CRLF */
	protected static final byte C_CRLF[] = "\r\n".getBytes();
	/** user agent */
	protected static final byte C_USER_AGENT[] = "X-Mailer: SAP-Messaging-com.sap.aii.messaging/1.0\r\n"
			.getBytes();
	/** ':' */
	protected static final byte C_COLON[] = ": ".getBytes();
	/** Content-Length */
	protected static final byte C_CONTENT_LENGTH[] = "Content-Length: "
			.getBytes();
	/** Content-Transfer-Encoding */
	protected static final byte C_CONTENT_TRANSFER_ENCODING[] = "Content-Transfer-Encoding: "
			.getBytes();
	/** Date */
	protected static final byte C_DATE[] = "Date: ".getBytes();
	/** Subject */
	protected static final byte C_SUBJECT[] = "Subject: ".getBytes();
	/** Subject Header */
	protected static final byte C_BCODED_HEADER[] = "=?utf-8?B?".getBytes();
	/** Subject Trailer */
	protected static final byte C_BCODED_TRAILER[] = "?=".getBytes();
	/** To */
	protected static final byte C_TO[] = "To: ".getBytes();
	/** From */
	protected static final byte C_FROM[] = "From: ".getBytes();
	/** Cc */
	protected static final byte C_CC[] = "Cc: ".getBytes();
	/** Message-ID */
	protected static final byte C_MESSAGE_ID[] = "Message-ID: ".getBytes();
	/** IMAP LOGIN */
	protected static final byte[] C_LOGIN = "LOGIN ".getBytes();
	/** IMAP AUTHENTICATE */
	protected static final byte[] C_AUTHENTICATE = "AUTHENTICATE ".getBytes();
	/** authentication mechanism CRAM-MD5 */
	protected static final byte C_CRAM_MD5[] = "CRAM-MD5\r\n".getBytes();
	/** IMAP LOGOUT */
	protected static final byte[] C_LOGOUT = "LOGOUT\r\n".getBytes();
	/** IMAP CLOSE */
	protected static final byte[] C_CLOSE = "CLOSE\r\n".getBytes();
	/** IMAP NOOP */
	protected static final byte[] C_NOOP = "NOOP\r\n".getBytes();
	/** IMAP STATUS */
	protected static final byte[] C_STATUS = "STATUS ".getBytes();
	/** IMAP STATUS PARAMS */
	protected static final byte[] C_STATUS_PARAMS = " (MESSAGES UNSEEN)\r\n"
			.getBytes();
	/** IMAP EXAMINE */
	protected static final byte[] C_EXAMINE = "EXAMINE ".getBytes();
	/** IMAP SELECT */
	protected static final byte[] C_SELECT = "SELECT ".getBytes();
	/** IMAP FETCH */
	protected static final byte[] C_FETCH = "FETCH ".getBytes();
	/** IMAP FETCH PARAMS */
	protected static final byte[] C_FETCH_PARAMS_RFC822 = " (RFC822)\r\n"
			.getBytes();
	/** IMAP LIST */
	protected static final byte[] C_LIST = "LIST ".getBytes();
	/** IMAP STORE */
	protected static final byte[] C_STORE = "STORE ".getBytes();
	/** IMAP STORE PARAMS */
	protected static final byte[] C_STORE_PARAMS_DELETED = " +FLAGS (\\Deleted)\r\n"
			.getBytes();
	/** IMAP APPEND */
	protected static final byte[] C_APPEND = "APPEND ".getBytes();
	/** IMAP APPEND PARAMS */
	protected static final byte[] C_APPEND_PARAMS1 = " {".getBytes();
	/** IMAP APPEND PARAMS */
	protected static final byte[] C_APPEND_PARAMS2 = "}\r\n".getBytes();
	/** IMAP COPY */
	protected static final byte[] C_COPY = "COPY ".getBytes();
	/** IMAP CREATE */
	protected static final byte[] C_CREATE = "CREATE ".getBytes();
	/** Semicolon */
	protected static final byte[] C_SEMICOLON = "; ".getBytes();

	/** binary */
	protected static final int TYPE_BINARY = 1;
	/** MessageContext */
	protected static final int TYPE_MESSAGE_CONTEXT = 2;
	/** MessageContext-NoSOAP */
	protected static final int TYPE_MESSAGE_CONTEXT_NOSOAP = 3;

	/** buffer size */
	protected static final int WB_SIZE = 8 * 1024;

	/**
	 * User name under which putObject asks for its request monitor.
	 */
	private static final String MAIL_ADAPTER_USER = "XI:MailAdapterUser";
	/**
	 * Prefix joined to every component and request name that putObject opens on the monitor.
	 */
	private static final String MAIL_ADAPTER_PFX = "XI:MailAdapter";

	// -------------------------------------------------------
	// constructors
	// -------------------------------------------------------

	/**
	 * IMAP Client to access IMAP server
	 * 
	 */
	public IMAPClientConnection(URI urlIn)
	{
		// Starts empty. setProperty upper-cases keys, so every lookup must upper-case too, as
		// getProperty does.
		properties = new Hashtable();
		// Default SOAP version, handed to the MIME serializer when a MessageContext is put.
		soapver = 1;
		// Zero leaves the socket read timeout unset, because connect applies the value only when
		// it is above zero.
		timeout = 0;

		// The URI is not inspected here; connect reads its scheme, host, port and path only when
		// it opens a new session.
		this.target = urlIn;
	}

	/** set authentication information for IMAP. */
	public void setAuthentication(String user, String password)
	{
		// A null mechanism makes connect log in with the plain LOGIN command.
		setAuthentication(user, password, null);
	}

	/** set authentication information for IMAP. */
	public void setAuthentication(String user, String password, String auth)
	{
		// These values are read only during login in connect, so changing them while a session is
		// live has no effect until the next reconnect.
		imapuser = user;
		imappassword = password;
		imapauth = auth;
	}

	// -------------------------------------------------------
	// public methods
	// -------------------------------------------------------

	/** set client side certificate. */
	public void setClientCertificate(String filename, String password)
	{
		// Third choice for imaps: connect uses this pair only when neither a certificate chain
		// with key nor a keystore with alias is fully set.
		this.certfilename = filename;
		this.certpass = password;
	}

	/** set client side certificate. */
	public void setClientCertificate(KeyStore keystore, String alias)
	{
		// Second choice for imaps, used when no complete chain/private-key pair is set; both the
		// keystore and the alias must be non-null.
		this.certkeystore = keystore;
		this.certalias = alias;
	}

	/** set client side certificate. */
	public void setClientCertificate(X509Certificate[] chain,
			PrivateKey privatekey)
	{
		// First choice for imaps: connect builds the TLS socket from this pair when both values
		// are non-null.
		this.certchain = chain;
		this.privatekey = privatekey;
	}

	/** set trusted certificates. */
	public void setTrustedCertificates(X509Certificate[] certs,
			boolean replace)
	{
		// Passed to socket creation for the chain, keystore and no-certificate cases; the
		// certificate-file case does not receive them.
		this.trustedcerts = certs;
		this.replacecerts = replace;
	}

	/** get the greeting message received from IMAP server. */
	public String getGreeting()
	{
		// Null until a greeting has been read; otherwise the text after "* OK " in the server's
		// first line.
		return greeting;
	}

	/* headers (reference) */

	/** get xml encoding */
	public String getXMLEncoding()
	{
		return xmlenc;
	}

	/**
	 * set xml encoding.
	 * 
	 * @param xmlenc
	 *            the encoding charset name of xml document
	 */
	public void setXMLEncoding(String xmlenc)
	{
		// Applied only when a MessageContext is put, and only if it is non-null.
		this.xmlenc = xmlenc;
	}

	/** check the multipart context enforcement status */
	public boolean isMultipartEnforced()
	{
		return forcemp;
	}

	/** set always using multipart context */
	public void setMultipartEnforced(boolean enforce)
	{
		// Handed to the MIME serializer for MessageContext puts only.
		this.forcemp = enforce;
	}

	/** get soap version */
	public int getSOAPVersion()
	{
		return soapver;
	}

	/* soap version of the message */
	public void setSOAPVersion(int v)
	{
		// Forwarded to the MIME serializer on each MessageContext put.
		soapver = v;
	}

	/** get default transfer encoding */
	public String getTransferEncoding()
	{
		return transenc;
	}

	/**
	 * set default transfer encoding.
	 * 
	 * @param transferEncoding
	 *            the content transfer encoding name
	 */
	public void setTransferEncoding(String transferEncoding)
	{
		// For a Binary put, a non-null value re-encodes the body and adds a
		// Content-Transfer-Encoding header. For a MessageContext put, it is passed on to the
		// serializer.
		this.transenc = transferEncoding;
	}

	/** check the Content-Disposition header addition status */
	public boolean isContentDispositionAdded()
	{
		return addcdispo;
	}

	/** Content-Disposition header addition */
	public void setContentDispositionAdded(boolean added)
	{
		// Affects MessageContext puts only, through the serializer.
		this.addcdispo = added;
	}

	/** check the Mime Version header addition status */
	public boolean isMIMEVersionAdded()
	{
		return addversion;
	}

	/** set The Mime Version header addition */
	public void setMIMEVersionAdded(boolean added)
	{
		// Affects MessageContext puts only, through the serializer.
		this.addversion = added;
	}

	/** get connection timeout */
	public int getConnectionTimeout()
	{
		return timeout;
	}

	/* connection timeout (in millisecond) */
	public void setConnectionTimeout(int timeout)
	{
		// Takes effect for sockets opened after this call; a live session keeps the timeout it
		// started with.
		this.timeout = timeout;
	}

	/**
	 * set custom properties. keys are stored in upper case and written as headers of
	 * the messages put.
	 */
	public void setProperty(String key, String value)
	{
		// Upper-casing makes keys case-insensitive, so "Subject" and "SUBJECT" overwrite one
		// entry. It is also what lets putObject match SUBJECT, FROM, TO and CC. Hashtable rejects
		// a null value with a NullPointerException.
		properties.put(key.toUpperCase(), value);
	}

	/** get a custom property or a header of the last fetched binary message. */
	public String getProperty(String key)
	{
		// Every fetch clears the table before reading. A binary fetch then refills it with that
		// message's headers, so values set with setProperty are gone after any fetch.
		return (String) (properties.get(key.toUpperCase()));
	}

	/** get the iterator for property keys. */
	public Enumeration getPropertyKeys()
	{
		// Enumerates the live table; its keys are upper-case.
		return properties.keys();
	}

	/* recording (reference) */

	/** set request recording */
	public void setRequestRecording(boolean rec)
	{
		// Read only when a socket is opened, in getOutputStream, so it applies from the next
		// session on.
		this.reqrec = rec;
	}

	/** check the status of the request recording */
	public boolean isRequestRecording()
	{
		return reqrec;
	}

	/** set response recording */
	public void setResponseRecording(boolean rec)
	{
		// Read only when a socket is opened, in getInputStream, so it applies from the next
		// session on.
		this.resprec = rec;
	}

	/** check the status of the response recording */
	public boolean isResponseRecording()
	{
		return resprec;
	}

	/** get the recorded content of the request output stream */
	public Binary getRequestRecord()
	{
		// Null until a session has been opened with request recording on. The record then covers
		// every byte written on that socket, login commands included.
		return (recout == null ? null : recout.getRecord());
	}

	/** get the recorded content of the response input stream */
	public Binary getResponseRecord()
	{
		// Null until a session has been opened with response recording on. The record then covers
		// every byte read from that socket.
		return (recin == null ? null : recin.getRecord());
	}

	/** put an object to destination folder. */
	public void put(MessageContext mc, String tofolder) throws IOException
	{
		// The folder name passes through encodeFolderName, so "/" becomes the server's separator.
		putObject(mc, tofolder);
	}

	/** put an object to destination folder. */
	public void put(Binary bin, String tofolder) throws IOException
	{
		putObject(bin, tofolder);
	}

	/** put an object to default folder. */
	public void put(MessageContext mc) throws IOException
	{
		// A null folder makes putObject use the folder that connect derived from the URI path.
		putObject(mc, null);
	}

	/** put an object to default folder. */
	public void put(Binary bin) throws IOException
	{
		putObject(bin, null);
	}

	/** get a message object by the index number. */
	public MessageContext getMessageContext(int index, boolean nosoap)
			throws IOException
	{
		// The index is the message sequence number in the working folder. nosoap tells the MIME
		// parser to expect no SOAP part.
		return (MessageContext) getObject(nosoap ? TYPE_MESSAGE_CONTEXT_NOSOAP
				: TYPE_MESSAGE_CONTEXT, index);
	}

	/** get a message object by the index number. */
	public MessageContext getMessageContext(int index) throws IOException
	{
		return getMessageContext(index, false);
	}

	/** get a binary by the index number. */
	public Binary getBinary(int index) throws IOException
	{
		// Besides returning the body, this fills the property table with the message headers.
		return (Binary) getObject(TYPE_BINARY, index);
	}

	/**
	 * get the number of messages in the folder and the number of the messages the client
	 * has not read yet.
	 */
	public synchronized int[] getSize() throws IOException
	{
		String SIGNATURE = "getSize()";
		int[] size;
		int p0, p1, p2, p3;
		String respline;

		// connect also sets the folder field, which the STATUS command below quotes.
		connect();

		// STATUS does not need a selected folder, so select is not called here.
		writeSeqnum();
		out.write(C_STATUS);
		writeQuoted(folder);
		out.write(C_STATUS_PARAMS);
		out.flush();

		// Every line before the STATUS line must be untagged. A tagged line such as a NO reply
		// arrives first raises an IOException instead of ending the loop.
		do
		{
			respline = readline(in, false);

			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to STATUS; "
								+ respline);
			}

			// Empty on purpose: only lines that are not untagged are rejected; other untagged
			// lines are skipped.
			if (respline.startsWith("* "))
			{
			}
			else
			{
				throw new IOException(
						"invalid IMAP status response; not finding * STATUS, but "
								+ respline);
			}
		}
		while (!respline.startsWith("* STATUS "));

		// get the size
		if (respline.charAt(9) == '{')
		{
			respline = readline(in, false);
		}

		// Example: "* STATUS INBOX (MESSAGES 12 UNSEEN 3)". The MESSAGES count runs from p0+9 to
		// the next space (char 32), giving 12. The UNSEEN count runs from p1+7 to ")" (char 41),
		// giving 3. The result is {12, 3}.
		p0 = respline.indexOf("MESSAGES ");
		p1 = respline.indexOf("UNSEEN ");
		if ((p0 >= 0) && (p1 >= 0))
		{
			p2 = respline.indexOf((char) 32, p0 + 9);
			p3 = respline.indexOf((char) 41, p1 + 7);
			if ((p2 >= 0) && (p3 >= 0))
			{
				size = new int[2];
				try
				{
					// A non-numeric count throws NumberFormatException, which becomes the same
					// IOException as a missing token.
					size[0] = Integer.parseInt(respline.substring(p0 + 9, p2));
					size[1] = Integer.parseInt(respline.substring(p1 + 7, p3));
				}
				catch (NumberFormatException e)
				{
					throw new IOException(
							"invalid IMAP status response; not finding (MESSAGES ? UNSEEN ?), but "
									+ respline);
				}
			}
			else
			{
				throw new IOException(
						"invalid IMAP status response; not finding (MESSAGES ? UNSEEN ?), but "
								+ respline);
			}
		}
		else
		{
			throw new IOException(
					"invalid IMAP status response; not finding (MESSAGES ? UNSEEN ?), but "
							+ respline);
		}

		// read the rest response string
		do
		{
			// Drains any further untagged lines so the next read starts at the tagged completion.
			respline = readline(in, false);

			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to STATUS; "
								+ respline);
			}
		}
		while (respline.startsWith("* "));

		// The completion must carry this command's tag followed by OK; NO or BAD fails.
		if (isTaggedOK(respline))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected status response; read "
					+ respline);
		}

		if (TRACE.beLogged(Trace.SEVERITY_INFO))
		{
			TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
					"retrieved size ({0},{1})", new Object[] {
							Integer.toString(size[0]),
							Integer.toString(size[1]) });
		}

		return size;
	}

	/** check the connection is available or not(in case of session cutoff). */
	protected void checkConnection() throws IOException
	{
		// A failed NOOP marks the session as dead. Close and disconnect are tried with all errors
		// swallowed, and both flags are forced false so connect opens a fresh socket. Before the
		// first login, noop returns at once and nothing changes.
		final String SIGNATURE = "checkConnection()";
		try
		{
			noop();
		}
		catch (IOException ioe)
		{
			try
			{
				close();
			}
			catch (Exception e)
			{
			}
			try
			{
				disconnect();
			}
			catch (Exception e)
			{
			}
			connected = false;
			selected = false;
		}
	}

	/** check the sever is online. */
	protected void noop() throws IOException
	{
		String SIGNATURE = "noop()";

		String respline;

		// Returns without any I/O when not logged in, which keeps checkConnection harmless before
		// the first connect.
		if (!connected)
		{
			return;
		}

		writeSeqnum();
		out.write(C_NOOP);
		out.flush();

		do
		{
			respline = readline(in, false);
			// readline gives null only at end of stream with nothing read, meaning the server has
			// closed the connection.
			if (respline == null)
			{
				throw new IOException("connection closed by server during NOOP");
			}

			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to NOOP; "
								+ respline);
			}
		}
		while (respline.startsWith("* "));

		// Success needs the tagged OK of this NOOP; anything else makes checkConnection tear the
		// session down.
		if (isTaggedOK(respline))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected noop response; read "
					+ respline);
		}
	}

	/** close the current folder. */
	protected void close() throws IOException
	{
		String SIGNATURE = "close()";

		String respline;

		// CLOSE is sent only while a folder is selected. In IMAP it also expunges messages flagged
		// deleted. The selected flag is left as is; disconnect and checkConnection reset it.
		if (connected)
		{
			if (selected)
			{
				writeSeqnum();
				out.write(C_CLOSE);
				out.flush();

				respline = null;
				do
				{
					respline = readline(in, false);

					if (TRACE.beLogged(Trace.SEVERITY_INFO))
					{
						TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
								"server responding to CLOSE; "
										+ respline);
					}
				}
				while (respline.startsWith("* "));

				if (isTaggedOK(respline))
				{
					// OK
				}
				else
				{
					throw new IOException("unexpected close response; read "
							+ respline);
				}
			}
		}
	}

	/** get the folder list. */
	public synchronized String[] list(String name) throws IOException
	{
		String SIGNATURE = "list(String)";

		Vector names;
		String respline, fname;
		int f1, f2;

		// connect itself calls list("Inbox") right after login. That nested call reaches connect
		// again, where the NOOP succeeds and connected is already true, so it returns early. The
		// monitor is reentrant, so the synchronized nesting does not block.
		connect();

		writeSeqnum();
		out.write(C_LIST);
		// Sends LIST with an empty reference name and the given pattern, as in LIST "" "Inbox".
		writeQuoted("");
		out.write(32);
		writeQuoted(name);
		out.write(C_CRLF);
		out.flush();

		names = new Vector();
		// Every untagged line is taken as a LIST reply. The first line that is not untagged ends
		// the loop and must be the tagged OK.
		for (;;) // until find LIST response string
		{
			respline = readline(in, false); // returned folder
			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to LIST; "
								+ respline);
			}
			// Trimming keeps trailing blanks from hiding a closing quote from the check below.
			respline = respline.trim();
			if (respline.startsWith("* "))
			{
				// Takes the last token as the name. Example: for `* LIST (\HasNoChildren) "/"
				// "INBOX"` the line ends in a quote, so the text between the last two quotes gives
				// INBOX. An unquoted last token is taken from after the last space.
				f2 = respline.length();
				if (respline.charAt(f2 - 1) == '"')
				{
					f2--;
					f1 = respline.lastIndexOf('"', f2 - 1) + 1;
				}
				else
				{
					f1 = respline.lastIndexOf(' ', f2) + 1;
				}
				fname = respline.substring(f1, f2);
				// A token like "{5}" announces a literal. The byte count is not used; the whole
				// next line is taken as the name.
				if ((fname.charAt(0) == '{')
						&& (fname.charAt(fname.length() - 1) == '}'))
				{
					// folder name sent as a literal on the next line
					fname = readline(in, false);
					if (TRACE.beLogged(Trace.SEVERITY_INFO))
					{
						TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
								"server responding to LIST; "
										+ fname);
					}
				}
				names.addElement(fname);
				// The separator is learned once per instance and is never cleared on disconnect.
				// It starts two characters after the first ")". Example: in `* LIST
				// (\HasNoChildren) "/" "INBOX"`, f1 lands on the opening quote, moves past it, and
				// f2 finds the closing quote, giving "/".
				if (fileseparator == null)
				{
					f1 = 2 + respline.indexOf(')');
					if (respline.charAt(f1) == '"')
					{
						f1++;
						f2 = respline.indexOf('"', f1 + 1);
					}
					else
					{
						f2 = respline.indexOf(' ', f1);
					}
					fileseparator = respline.substring(f1, f2);
				}
			}
			else
				break;
		}
		if (isTaggedOK(respline))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected list response; read "
					+ respline);
		}
		// Names come back in the order the server sent them, one per untagged line.
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** mark the messages deleted. */
	public void markDeleted(int index) throws IOException
	{
		// A single message is sent as the range n:n.
		markDeleted(index, index);
	}

	/** mark the messages deleted. */
	public synchronized void markDeleted(int fromindex, int toindex)
			throws IOException
	{
		String SIGNATURE = "markDeleted(int,int)";

		String respline;

		// connect must run before select. A reconnect clears the selected flag, and only then does
		// select reissue SELECT on the new session.
		connect();
		select();

		writeSeqnum();
		out.write(C_STORE);
		// Example: markDeleted(3, 5) sends "<tag> STORE 3:5 +FLAGS (\Deleted)". The messages are
		// only flagged; they are removed when close sends CLOSE, during disconnect or after a
		// failed NOOP.
		writeInt(fromindex);
		out.write((byte) ':');
		writeInt(toindex);
		out.write(C_STORE_PARAMS_DELETED);
		out.flush();

		do
		{
			respline = readline(in, false);

			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to STORE; "
								+ respline);
			}
		}
		while (respline.startsWith("* "));

		if (isTaggedOK(respline))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected store response; read "
					+ respline);
		}
	}

	/** copy the messages to a specified folder. */
	public void copy(int index, String tofolder) throws IOException
	{
		// A single message is copied as the range n:n.
		copy(index, index, tofolder);
	}

	/** copy the messages to a specified folder. */
	public synchronized void copy(int fromindex, int toindex, String tofolder)
			throws IOException
	{
		String SIGNATURE = "copy(int,int,String)";

		String respline;

		connect();

		// COPY needs a selected folder. As in markDeleted, connect comes first so a reconnect
		// resets the selection.
		select();

		// Turns "/" into the server separator that connect learned through LIST. Example:
		// "Archive/Old" with separator "." becomes "Archive.Old".
		tofolder = encodeFolderName(tofolder);

		writeSeqnum();
		out.write(C_COPY);
		// Example: copy(2, 4, "Archive/Old") sends `<tag> COPY 2:4 "Archive.Old"`.
		writeInt(fromindex);
		out.write((byte) ':');
		writeInt(toindex);
		out.write(32);
		writeQuoted(tofolder);
		out.write(C_CRLF);
		out.flush();

		do
		{
			respline = readline(in, false);

			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to COPY; "
								+ respline);
			}
		}
		while (respline.startsWith("* "));

		if (isTaggedOK(respline))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected copy response; read "
					+ respline);
		}
	}

	/** select the current folder. */
	protected void select() throws IOException
	{
		String SIGNATURE = "select()";

		String respline;

		// The flag is cached per session, so SELECT is sent once. It is cleared by login,
		// disconnect and a failed NOOP. Because the folder comes from the URI, this always selects
		// the working folder.
		if (selected) // already selected?
		{
			return;
		}

		// Callers in this class call connect before select, so this call normally returns after
		// the NOOP probe.
		connect();

		writeSeqnum();
		out.write(C_SELECT);
		writeQuoted(folder);
		out.write(C_CRLF);
		out.flush();

		do
		{
			respline = readline(in, false);

			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to SELECT; "
								+ respline);
			}
		}
		while (respline.startsWith("* "));

		if (isTaggedOK(respline))
		{
			// OK
			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"selected "
								+ folder);
			}
			// Set only after the tagged OK, so a refused SELECT is retried on the next call.
			selected = true;
		}
		else
		{
			throw new IOException("unexpected select response; read "
					+ respline);
		}
	}

	/** disconnect from the IMAP server. */
	public synchronized void disconnect() throws IOException
	{
		String SIGNATURE = "disconnect()";

		String respline;

		// Nothing to do without a login. Streams opened by a connect whose login failed are closed
		// by connect's own finally block.
		if (!connected)
		{
			return;
		}

		try
		{
			// CLOSE goes out before LOGOUT so flagged messages are expunged while the folder is
			// still selected.
			close();

			writeSeqnum();
			out.write(C_LOGOUT);
			out.flush();

			// The untagged BYE that LOGOUT produces is skipped by this loop.
			do
			{
				respline = readline(in, false);

				if (TRACE.beLogged(Trace.SEVERITY_INFO))
				{
					TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
							"server responding to LOGOUT; "
									+ respline);
				}
			}
			while (respline.startsWith("* "));

			if (isTaggedOK(respline))
			{
				// OK
			}
			else
			{
				throw new IOException("unexpected logout response; read "
						+ respline);
			}
		}
		finally
		{
			// Runs even when CLOSE or LOGOUT fails, so the flags are always reset. The streams and
			// socket are closed with their errors ignored; the fields keep their old references.
			connected = false;
			selected = false;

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

	/** connect to imap and login. */
	public synchronized void connect() throws IOException
	{
		String SIGNATURE = "connect()";

		String proto, imaphost, respline;
		int imapport;

		String fpath;

		// Probes a live session with NOOP and tears it down on failure, so the connected flag
		// below reflects a session that still answers.
		checkConnection();
		if (connected)
		{
			return;
		} // already connected

		// The tag counter restarts for every new session.
		resetSeqnum();

		proto = target.getScheme();
		// The scheme comparison is case-sensitive: only "imap" and "imaps" are accepted, and any
		// other scheme ends in an IOException below.
		if (proto.equals("imap"))
		{
			// IMAP
			imaphost = target.getHost();
			imapport = target.getPort();
			// A negative port is replaced by 143.
			if (imapport < 0)
			{
				imapport = DEFAULT_IMAP_PORT;
			}

			TRACE.debugT(SIGNATURE,
					"Try to construct Socket on imaphost '"
							+ imaphost + "' and imapport '" + imapport
							+ "'.");

			// The socket is created without a connect timeout. The timeout field sets only the
			// read timeout afterwards.
			soc = new Socket(imaphost, imapport);

			try
			{
				// Failing to set the read timeout is logged as a warning and does not stop the
				// connection.
				if (timeout > 0)
				{
					soc.setSoTimeout(timeout);
				}
			}
			catch (Exception e)
			{
				TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK,
						"Socket.setSoTimeout(int) not supported");
			}
			in = getInputStream(soc);
			out = getOutputStream(soc);
		}
		else
		{
			if (proto.equals("imaps"))
			{
				// IMAPS
				imaphost = target.getHost();
				imapport = target.getPort();
				if (imapport < 0)
				{
					// A negative port is replaced by 993.
					imapport = DEFAULT_IMAPS_PORT;
				}

				SSLSocketFactory sslfactory = null;
				try
				{
					// The TLS factory is loaded by class name through reflection. Any failure
					// becomes an IOException that does not carry the cause.
					sslfactory = (SSLSocketFactory) Class.forName(
							"com.sap.aii.messaging.net.SSLSocketFactory")
							.newInstance();
				}
				catch (Exception e)
				{
					throw new IOException(
							"failed to instantiate the required SSL factory");
				}

				// Collects diagnostic text from the factory. It is written to the trace only when
				// socket creation or stream setup throws an IOException.
				StringWriter ssldebug = new StringWriter();

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE,
							"Creating an SSL Socket on host '"
									+ imaphost + "' and port '" + imapport
									+ "'.");
				}

				try
				{
					// Precedence: chain with private key, then keystore with alias, then
					// certificate file with password, then no client certificate. Each pair counts
					// only when both values are non-null.
					if ((certchain != null) && (privatekey != null))
					{
						TRACE
								.debugT(SIGNATURE,
										PublicCategories.XI_SDK,
										"creating a ssl socket from certificate chain and private key");
						soc = sslfactory.createSocket(imaphost, imapport,
								certchain, privatekey, trustedcerts,
								replacecerts, ssldebug);
					}
					else if ((certkeystore != null) && (certalias != null))
					{
						TRACE
								.debugT(SIGNATURE,
										PublicCategories.XI_SDK,
										"creating a ssl socket from keystore and alias");
						soc = sslfactory.createSocket(imaphost, imapport,
								certkeystore, certalias, trustedcerts,
								replacecerts, ssldebug);
					}
					else if ((certfilename != null) && (certpass != null))
					{
						TRACE
								.debugT(SIGNATURE,
										PublicCategories.XI_SDK,
										"creating a ssl socket from certificate file and password");
						soc = sslfactory.createSocket(imaphost, imapport,
								certfilename, certpass, ssldebug);
					}
					else
					{
						TRACE
								.debugT(SIGNATURE,
										PublicCategories.XI_SDK,
										"creating a ssl socket without certificate");
						soc = sslfactory.createSocket(imaphost, imapport,
								trustedcerts, replacecerts, ssldebug);
					}

					// A factory that returns null instead of throwing is treated as a failure.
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
						TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK,
								"Socket.setSoTimeout(int) not supported");
					}

					in = getInputStream(soc);
					out = getOutputStream(soc);
				}
				catch (IOException e)
				{
					// The collected TLS diagnostics are logged, then the same exception is
					// rethrown unchanged.
					TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
							"additional info "
									+ ssldebug.toString());

					throw e;
				}
			}
			else
			{
				throw new IOException("invalid protocol name: " + proto
						+ "; imap or imaps expected");
			}
		}

		try
		{
		// The try that starts here covers the greeting and the login. Its finally closes
		// everything if login did not set connected.
		respline = readline(in, false); // greeting
		if (TRACE.beLogged(Trace.SEVERITY_INFO))
		{
			TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
					"server responding to connect; "
							+ respline);
		}

		// Only an "* OK" greeting is accepted; any other first line, including a pre-authenticated
		// one, raises an IOException.
		if (respline.startsWith("* OK"))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected greeting response; read "
					+ respline);
		}

		// Example: "* OK ready" gives "ready". A bare "* OK" of length 4 gives an empty string.
		greeting = ((respline.length() > 4) ? respline.substring(5) : "");

		// login
		if (imapauth == null)
		{
			writeSeqnum();
			out.write(C_LOGIN);
			// User and password go out as quoted strings. writeQuoted escapes quotes and
			// backslashes and throws on line breaks.
			writeQuoted(imapuser);
			out.write(32);
			writeQuoted(imappassword);
			out.write(C_CRLF);
			out.flush();

			do
			{
				respline = readline(in, false);

				if (TRACE.beLogged(Trace.SEVERITY_INFO))
				{
					TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
							"server responding to LOGIN; "
									+ respline);
				}
			}
			while (respline.startsWith("* "));

			if (isTaggedOK(respline))
			{
				// OK
				connected = true;
				// connected is set only after a tagged OK here or in the CRAM-MD5 branch; that is
				// what keeps the finally block from closing the socket.
				selected = false;
			}
			else
			{
				throw new IOException("unexpected login response; read "
						+ respline);
			}
		}
		else if (imapauth.equals("CRAM-MD5"))
		{
			byte[] chal = null;
			byte[] hmac = null;
			byte[] resp = null;

			writeSeqnum();
			out.write(C_AUTHENTICATE);
			out.write(C_CRAM_MD5);
			out.flush();

			// receive a challenge
			respline = readline(in, false);
			// A tagged NO placed right after the tag means the server refused the mechanism.
			if (respline.startsWith(seqnumstr)
					&& ((respline.indexOf("NO") - 1) == seqnumstr.length()))
			{
				throw new IOException(
						"the specified authentication unsupported: "
								+ imapauth);
			}

			// The server must answer with a "+ " continuation that carries the base64 challenge.
			if (respline.startsWith("+ "))
			{
			}
			else
			{
				throw new IOException(
						"unexpected response to AUTHENTICATE: "
								+ respline);
			}

			chal = new Binary(respline.substring(2), "BASE64").getBytes();

			hmac = null;
			try
			{
				// The digest is HMAC-MD5 keyed with the password bytes over the decoded challenge.
				hmac = HMACCodec.digest("MD5", imappassword.getBytes(), chal);
			}
			catch (NoSuchAlgorithmException e)
			{
			}

			// Builds user, one space, then the digest as hex text. With a 3-character user and the
			// 16-byte MD5 digest, the buffer is 3 + 1 + 32 = 36 bytes.
			resp = new byte[imapuser.length() + 1 + (hmac.length << 1)];
			System.arraycopy(imapuser.getBytes(), 0, resp, 0,
					imapuser.length());
			System.arraycopy(Binary.toHexByteArray(hmac, 0, hmac.length), 0,
					resp, imapuser.length() + 1, hmac.length << 1);
			resp[imapuser.length()] = (byte) 32;

			// The whole reply is sent base64-encoded as one line.
			out.write(Binary.toBase64ByteArray(resp));
			out.write(C_CRLF);
			out.flush();

			do
			{
				respline = readline(in, false);

				if (TRACE.beLogged(Trace.SEVERITY_INFO))
				{
					TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
							"server responding to AUTHENTICATE; "
									+ respline);
				}
			}
			while (respline.startsWith("* "));

			if (isTaggedOK(respline))
			{
				// OK
				connected = true;
				selected = false;
			}
			else
			{
				throw new IOException(
						"unexpected authenticate response; read "
								+ respline);
			}
		}
		else
		{
			throw new IOException("the specified authentication unsupported: "
					+ imapauth);
		}
		}
		finally
		{
			// a session that did not log in releases its streams and socket at once
			if (!connected)
			{
				try { in.close(); } catch (IOException e) {}
				try { out.close(); } catch (IOException e) {}
				try { soc.close(); } catch (IOException e) {}
			}
		}

		if (connected)
		{
			// Listing here learns the separator that encodeFolderName needs before the folder
			// below is encoded. The nested connect call returns early, as described in list.
			list("Inbox");

			// check path
			fpath = target.getPath();
			folder = encodeFolderName((fpath.length() > 0 ? fpath.substring(1)
					: fpath));
		}
	}

	/** put an object */
	protected synchronized void putObject(Object obj, String tofolder)
			throws IOException
	{
		final String SIGNATURE = "putObject(Object,String)";
		final String prfx = MAIL_ADAPTER_PFX;
		final String usrName = MAIL_ADAPTER_USER;
		final String reqName = prfx + "IMAPClientConnection.putObject()";
		final String cmpName = reqName;

		IMonitor monitor = null;

		/*
		 * ------------------------------------------------------------------
		 * JARM: open monitor
		 * ------------------------------------------------------------------
		 */
		try
		{
			// The monitor is opened before anything else. The outer finally closes its component
			// and request whether the put succeeds or fails, and only logs a warning when no
			// monitor was obtained.
			monitor = TaskMonitor.getRequestMonitor(usrName, reqName);

			TRACE.debugT(SIGNATURE,
					"Got JARM RequestMonitor for user '"
							+ usrName + "' and request '"
							+ reqName + "'.");

			monitor.startComponent(cmpName);

			TRACE.debugT(SIGNATURE,
					"JARM component '" + cmpName
							+ "' opened.");

			/*
			 * ------------------------------------------------------------------
			 * JARM: connectMailServer
			 * ------------------------------------------------------------------
			 */
			monitor.startComponent(prfx
					+ "IMAPClientConnection.putObject.connectMailServer");
			connect();
			monitor.endComponent(prfx
					+ "IMAPClientConnection.putObject.connectMailServer");

			// build the message headers
			BinaryBufferOutputStream tmpout = new BinaryBufferOutputStream();

			tmpout.write(C_USER_AGENT);

			// The Date header is formatted in UTC with a fixed "-0000" offset. Locale.US keeps the
			// day and month names in English.
			SimpleDateFormat df = new SimpleDateFormat(
					"EEE, d MMM yyyy HH:mm:ss -0000", Locale.US);
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			tmpout.write(C_DATE);
			tmpout.write(df.format(new Date()).getBytes());
			tmpout.write(C_CRLF);

			Enumeration pe = properties.keys();

			while (pe.hasMoreElements())
			{
				// singleLine replaces line breaks with spaces, so a value containing CR or LF
				// stays on a single header line.
				String key = singleLine((String) pe.nextElement());
				String value = singleLine((String) properties.get(key));

				// SUBJECT, FROM, TO and CC get their own formatting; any other key is written as
				// "KEY: value" with the upper-cased name. Headers follow the table's enumeration
				// order, not the order they were set.
				if (key.equals("SUBJECT"))
				{
					writeSubject(value, tmpout);
				}
				else if (key.equals("FROM"))
				{
					writeFrom(value, tmpout);
				}
				else if (key.equals("TO"))
				{
					writeTo(value, tmpout, false);
				}
				else if (key.equals("CC"))
				{
					writeTo(value, tmpout, true);
				}
				else
				{
					tmpout.write(key.getBytes());
					tmpout.write(C_COLON);
					tmpout.write(value.getBytes());
					tmpout.write(C_CRLF);
				}
			}

			/*
			 * ------------------------------------------------------------------
			 * JARM: sending
			 * ------------------------------------------------------------------
			 */
			monitor.startComponent(prfx
					+ "IMAPClientConnection.putObject.sendMessage");
			try
			{
				if (obj instanceof MessageContext)
				{

					// The serializer appends its own MIME headers, blank line and body after the
					// headers written above.
					MIMEOutputSource osource = new MIMEOutputSource();

					osource.setNoContentLength(false);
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

					osource.serialize((MessageContext) obj, tmpout);
				}
				else if (obj instanceof Binary)
				{
					// With a transfer encoding, the body is re-encoded and the matching header is
					// added before the blank line.
					if (transenc != null)
					{
						obj = new Binary(((Binary) obj).getBytes(transenc));
						tmpout.write(C_CONTENT_TRANSFER_ENCODING);
						tmpout.write(transenc.getBytes());
						tmpout.write(C_CRLF);
					}
					int objlen = ((Binary) obj).length();
					// This blank line separates the headers from the body.
					tmpout.write(C_CRLF);
					// Copies in 8 KiB chunks. Example: objlen 20000 copies [0,8192) and
					// [8192,16384) in the loop, which stops at i = 24576. The tail [16384,20000)
					// then writes 20000 - 24576 + 8192 = 3616 bytes. At exactly 16384, the tail
					// writes a full 8192 bytes.
					if (objlen >= WB_SIZE)
					{
						byte[] objbuf = new byte[WB_SIZE];
						int i;
						for (i = WB_SIZE; i < objlen; i += WB_SIZE)
						{
							((Binary) obj).getBytes(i - WB_SIZE, i, objbuf, 0);
							tmpout.write(objbuf);
						}
						((Binary) obj).getBytes(i - WB_SIZE, objlen, objbuf, 0);
						tmpout.write(objbuf, 0, objlen - i + WB_SIZE);
					}
					else
					{
						tmpout.write(((Binary) obj).getBytes());
					}
				}
				else
				{
					// Any other object type yields a message of headers and a blank line only.
					tmpout.write(C_CRLF);
				}

				String respline;

				// find the destination
				if (tofolder == null)
				{
					// A null target uses the session folder, which connect has already encoded;
					// any other name is encoded here.
					tofolder = folder;
				}
				else
				{
					tofolder = encodeFolderName(tofolder);
				}

				// append a message
				Binary objfull = tmpout.toBinary();
				int objfullsize = objfull.length();
				// The command ends in the literal marker {n}, where n is objfullsize. Example:
				// `<tag> APPEND "INBOX" {1200}`.
				writeSeqnum();
				out.write(C_APPEND);
				writeQuoted(tofolder);
				out.write(C_APPEND_PARAMS1);
				writeInt(objfullsize);
				out.write(C_APPEND_PARAMS2);
				out.flush();
				do
				{
					respline = readline(in, false);

					if (TRACE.beLogged(Trace.SEVERITY_INFO))
					{
						TRACE.infoT(
								SIGNATURE,
								PublicCategories.XI_SDK,
								"server responding to APPEND; "
										+ respline);
					}
				}
				while (respline.startsWith("* "));
				// Data may be sent only after the server's "+ " continuation; a tagged NO or BAD
				// at this point raises an IOException.
				if (respline.startsWith("+ "))
				{
					// Same chunked copy as for the body above, this time straight onto the socket.
					if (objfullsize >= WB_SIZE)
					{
						byte[] objbuf = new byte[WB_SIZE];
						int i;
						for (i = WB_SIZE; i < objfullsize; i += WB_SIZE)
						{
							objfull.getBytes(i - WB_SIZE, i, objbuf, 0);
							out.write(objbuf);
						}
						objfull.getBytes(i - WB_SIZE, objfullsize, objbuf, 0);
						out.write(objbuf, 0, objfullsize - i + WB_SIZE);
					}
					else
					{
						out.write(objfull.getBytes());
					}
					// This CRLF ends the APPEND command line after the literal and is not counted
					// in the announced size.
					out.write(C_CRLF);
					out.flush();
					do
					{
						respline = readline(in, false);
						if (TRACE.beLogged(Trace.SEVERITY_INFO))
						{
							TRACE.infoT(
									SIGNATURE,
									PublicCategories.XI_SDK,
									"server responding to APPEND; "
											+ respline);
						}
					}
					while (respline.startsWith("* "));
					if (isTaggedOK(respline))
					{
						// OK
					}
					else
					{
						throw new IOException(
								"unexpected append response; read "
										+ respline);
					}
				}
				else
				{
					throw new IOException("unexpected append response; read "
							+ respline);
				}
			}
			finally
			{
				// The sendMessage component ends whether or not the append succeeded.
				monitor.endComponent(prfx
						+ "IMAPClientConnection.putObject.sendMessage");

			}
		}
		finally
		{
			if (monitor != null)
			{
				monitor.endComponent(cmpName);
				TRACE.debugT(SIGNATURE,
						"Closed JARM component " + cmpName);

				monitor.endRequest(reqName);
				TRACE.debugT(SIGNATURE,
						"JARM RequestMonitor '" + reqName
								+ "' closed");

			}
			else
			{
				TRACE.warningT(SIGNATURE,
						"Cannot close JARM monitor because it's <null>");
			}
		}
	}

	/**
	 * get a message object of the given type by the index number.
	 */
	protected synchronized Object getObject(int type, int index)
			throws IOException
	{
		String SIGNATURE = "getObject(int,int)";

		String respline;
		int objlen;
		int sp1, sp2;
		byte[] objbuf;
		BinaryBuffer odatabuf;
		BinaryBufferOutputStream odataout;
		Binary odata;
		BinaryBufferInputStream brin;
		Object obj;
		boolean inheader;
		int objreadlen;
		int len;

		// connect comes before select so that a reconnect clears the selection and the folder is
		// selected again.
		connect();
		select();

		// Clears custom properties as well, so headers for later puts must be set again after any
		// fetch.
		properties.clear();

		writeSeqnum();
		out.write(C_FETCH);
		writeInt(index);
		out.write((byte) ':');
		writeInt(index);
		out.write(C_FETCH_PARAMS_RFC822);
		out.flush();

		// findout the message length
		respline = readline(in, false);
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
					"server responding to fetch: " + respline);
		}

		// direct NO
		if (respline.startsWith(seqnumstr)
				&& ((respline.indexOf("NO") - 1) == seqnumstr.length()))
		{
			throw new IOException(
					"the specified message not found: " + respline);
		}

		// check the length
		sp1 = respline.indexOf('{');
		sp2 = respline.indexOf('}');
		if (!respline.startsWith("* ") || (sp1 < 0) || (sp2 < 2))
		{
			throw new IOException("invalid response for fetch: " + respline);
		}

		try
		{
			// Example: "* 3 FETCH (RFC822 {1534}" gives objlen 1534. A non-numeric size becomes an
			// IOException.
			objlen = Integer.parseInt(respline.substring(sp1 + 1, sp2));
		}
		catch (NumberFormatException e)
		{
			throw new IOException("invalid response for fetch: " + respline);
		}
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
					"the fetched object size: " + objlen);
		}

		// read headers + data
		objbuf = new byte[WB_SIZE];
		odatabuf = new BinaryBuffer();
		inheader = true;
		objreadlen = 0;

		// objreadlen counts literal bytes consumed. readline maps each byte to one char and strips
		// the line end, so each line adds its length plus 2 for the assumed CRLF.
		while (objreadlen < objlen)
		{
			respline = readline(in, false);
			len = respline.length();
			objreadlen += (len + 2);
			if (respline.length() == 0)
			{
				// The blank line ends the headers and is added back so the parser still finds the
				// header/body boundary.
				inheader = false;
				odatabuf.append(C_CRLF);
				break; // done with the headers
			}
			else if (inheader && (respline.length() > 14)
					&& ("CONTENT-LENGTH".equalsIgnoreCase(respline
							.substring(0, 14)))) // ignore content-length
			{
				continue;
			}
			else
			{
				odatabuf.append(respline.getBytes());
				odatabuf.append(C_CRLF);
			}
		}

		odataout = new BinaryBufferOutputStream();

		// The body is read raw, in reads capped at WB_SIZE and at the bytes left in the literal,
		// so no byte past the literal is consumed. Example: objlen 1534 with 400 header bytes
		// leaves 1134 to read. End of stream stops early.
		while (objreadlen < objlen)
		{
			int objtoreadlen = (WB_SIZE > objlen - objreadlen ? objlen
					- objreadlen : WB_SIZE);
			len = in.read(objbuf, 0, objtoreadlen);
			if (len < 0)
			{
				break;
			}
			objreadlen += len;
			odataout.write(objbuf, 0, len);
		}
		// Headers and body are joined and read back from memory by one of the parsers below.
		odata = odatabuf.toBinary().concat(odataout.toBinary());
		brin = new BinaryBufferInputStream(odata);

		// read data

		obj = null;
		if ((type == TYPE_MESSAGE_CONTEXT)
				|| (type == TYPE_MESSAGE_CONTEXT_NOSOAP))
		{
			MIMEInputSource isource = new MIMEInputSource();
			if (type == TYPE_MESSAGE_CONTEXT_NOSOAP)
			{
				// Tells the MIME parser to expect no SOAP part.
				isource.setNoSOAPPart(true);
			}

			obj = isource.parse(brin);
		}
		else if (type == TYPE_BINARY)
		{
			// read headers
			String ctransenc = null;
			for (;;)
			{
				String headername, headervalue;
				int mpos, mlen;

				// tab mode joins folded header lines. The byte peeked after each line end is
				// pushed back into the shared one-byte slot, and readbytes below picks it up
				// first.
				String line = readline(brin, true);
				if ((line == null) || (line.length() == 0))
				{
					break;
				} // no more header
				mpos = line.indexOf(':');
				mlen = line.length();
				if (mpos < 0)
				{
					throw new IOException(
							"invalid syntax in MIME header: "
									+ line);
				}
				// Names are upper-cased so getProperty finds them. Content-Transfer-Encoding is
				// kept aside to decode the body and is not stored.
				headername = line.substring(0, mpos).toUpperCase();
				headervalue = line.substring(mpos + 1).trim();

				if (headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING"))
				{
					ctransenc = headervalue;
				}
				else
				{
					properties.put(headername, headervalue);
				}
			}

			// read data
			BinaryBufferOutputStream bout = new BinaryBufferOutputStream();
			for (;;)
			{
				// readbytes returns -1 at the end of the in-memory message; its first call also
				// delivers any pushed-back byte.
				len = readbytes(brin, objbuf);
				if (len < 0)
				{
					break;
				}
				bout.write(objbuf, 0, len);
			}

			obj = bout.toBinary();
			// Only BASE64 and QUOTED-PRINTABLE bodies are decoded; any other encoding is returned
			// as stored.
			if ((ctransenc != null)
					&& (ctransenc.equalsIgnoreCase("BASE64") || ctransenc
							.equalsIgnoreCase("QUOTED-PRINTABLE")))
			{
				obj = new Binary((Binary) obj, ctransenc);
			}
		}

		// The rest of the FETCH reply after the literal (its closing line) is read and discarded.
		// The loop then skips untagged lines up to the tagged completion.
		respline = readline(in, false);
		if (TRACE.beLogged(Trace.SEVERITY_INFO))
		{
			TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
					"server responding to fetch; "
							+ respline);
		}
		do
		{
			respline = readline(in, false);
			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to fetch; "
								+ respline);
			}
		}
		while (respline.startsWith("* "));

		if (isTaggedOK(respline))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected fetch response; read "
					+ respline);
		}

		return obj;
	}

	/** replace line breaks in a header name or value by spaces. */
	private static String singleLine(String s)
	{
		// Null passes through unchanged.
		if (s == null)
		{
			return null;
		}
		return s.replace('\r', ' ').replace('\n', ' ');
	}

	/** write a message number or UID set. */
	private void writeSequenceSet(String value) throws IOException
	{
		// Rejects line breaks so the value cannot end the command line early. Anything else, such
		// as "5:9" or "3,7", is written as it stands.
		if ((value.indexOf('\r') >= 0) || (value.indexOf('\n') >= 0))
		{
			throw new IOException("invalid message set: line break not allowed");
		}
		out.write(value.getBytes());
	}

	/** write a subject header value. */
	private void writeSubject(String value, OutputStream out)
			throws IOException
	{
		// Scans the UTF-8 bytes for any byte with the high bit set. All-ASCII text such as "Hello"
		// is folded as it is; otherwise the whole value is B-encoded as one UTF-8 encoded word.
		byte[] subjectbytes = value.getBytes("UTF-8");

		boolean bcoding = false;
		for (int i = 0; i < subjectbytes.length; i++)
		{
			if ((subjectbytes[i] & 0x80) != 0)
			{
				bcoding = true;
				break;
			}
		}
		out.write(C_SUBJECT);
		if (value != null)
		{
			if (bcoding)
			{
				subjectbytes = BQCodec.encodeB(value, "utf-8").getBytes();
			}
			// The shared folding helper breaks long header values across continuation lines.
			SMTPClientConnection.writeFolded(subjectbytes, out);
		}
		out.write(C_CRLF);
	}

	/** write a from header. */
	private void writeFrom(String value, OutputStream out) throws IOException
	{
		out.write(C_FROM);
		out.write(32);
		out.write(value.getBytes());
		out.write(C_CRLF);
	}

	/** write a to header. */
	private void writeTo(String value, OutputStream out, boolean cc)
			throws IOException
	{
		// Splits the value on ";". Each trimmed address is written after a space, and the
		// addresses are joined by "; ". Example: "a@x ; b@y" yields the addresses "a@x" and "b@y".
		int opos = 0;
		String valuei;

		out.write(cc ? C_CC : C_TO);
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == ';')
			{
				valuei = value.substring(opos, i).trim();
				out.write(32);
				out.write(valuei.getBytes());
				out.write(C_SEMICOLON);
				opos = i + 1;
			}
		}
		valuei = value.substring(opos).trim();
		out.write(32);
		out.write(valuei.getBytes());
		out.write(C_CRLF);
	}

	/** get an input stream. */
	protected InputStream getInputStream(Socket soc) throws IOException
	{
		InputStream in;
		in = new BufferedInputStream(soc.getInputStream());
		// With response recording on, the stream is wrapped and the wrapper is kept in recin for
		// getResponseRecord. Each new socket replaces the earlier recorder.
		if (resprec)
		{
			recin = new RecordableInputStream(in);
			recin.setRecording(true);
			in = (RecordableInputStream) recin;
		}
		return in;
	}

	/** get an output stream. */
	protected OutputStream getOutputStream(Socket soc) throws IOException
	{
		OutputStream out;
		out = new BufferedOutputStream(soc.getOutputStream());
		// With request recording on, the stream is wrapped and kept in recout for
		// getRequestRecord. Each new socket replaces the earlier recorder.
		if (reqrec)
		{
			recout = new RecordableOutputStream(out);
			recout.setRecording(true);
			out = (RecordableOutputStream) recout;
		}
		return out;
	}

	/** byte pushed back by unreadbyte, -1 if none. */
	protected int tmpbyte = -1;

	/**
	 * Returns the pending pushed-back byte first, otherwise reads from the stream. The slot is not
	 * tied to a stream, so a byte pushed back while reading one stream is returned by the next
	 * read from any stream.
	 */
	protected int readbyte(InputStream in) throws IOException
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
	 * The slot holds one byte. A second push before a read throws "buffer overflow". Pushing -1
	 * leaves the slot empty.
	 */
	protected void unreadbyte(int c) throws IOException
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

	protected int readbytes(InputStream in, byte[] buf) throws IOException
	{
		return readbytes(in, buf, 0, buf.length);
	}

	/**
	 * A pending pushed-back byte goes to buf[index] first; up to len-1 more bytes come from the
	 * stream, and the stored byte is counted in the result.
	 */
	protected int readbytes(InputStream in, byte[] buf, int index, int len)
			throws IOException
	{
		int rlen;
		if (tmpbyte >= 0)
		{
			buf[index] = (byte) tmpbyte;
			tmpbyte = -1;
			rlen = in.read(buf, index + 1, len - 1) + 1;
		}
		else
		{
			rlen = in.read(buf, index, len);
		}
		return rlen;
	}

	/** line buffer used by readline. */
	protected char linebuf[] = new char[INIT_LINE_BUF_SIZE];
	/**
	 * Initial size of the line buffer, and the step by which readline grows it.
	 */
	protected static final int INIT_LINE_BUF_SIZE = 128;

	/**
	 * read a line. with tab set, a line break followed by a tab or a space continues the
	 * line (folded header).
	 */
	protected String readline(InputStream in, boolean tab) throws IOException
	{
		// Bytes become chars one to one, without charset decoding. CRLF, a bare LF or a bare CR
		// ends a line, and the terminator is not kept.
		int filled = 0;
		int unfilled = linebuf.length;
		int b, b2, b3;
		loop: for (;;)
		{
			b = readbyte(in);
			switch (b)
			{
			case -1:
				break loop;
			case (byte) '\n':
				// After LF, the next byte is peeked. In tab mode a tab or space continues the line
				// and is dropped; any other byte is pushed back.
				b2 = readbyte(in);
				if (b2 == -1)
				{
					break loop;
				}
				if (tab && ((b2 == (byte) '\t') || (b2 == (byte) ' ')))
				{
					continue loop;
				}
				unreadbyte(b2);
				break loop;
			case (byte) '\r':
				b2 = readbyte(in);
				if (b2 == -1)
				{
					break loop;
				}
				// In tab mode a fold drops the whitespace byte. Example: "Subject: a" CRLF " b"
				// becomes "Subject: ab".
				if (b2 == (byte) '\n')
				{
					if (!tab)
					{
						break loop;
					}
					b3 = readbyte(in);
					if ((b3 == (byte) '\t') || (b3 == (byte) ' '))
					{
						continue loop;
					}
					unreadbyte(b3);
					break loop;
				}
				// In tab mode, a bare CR followed by whitespace is also treated as a fold.
				if (tab && ((b2 == (byte) '\t') || (b2 == (byte) ' ')))
				{
					continue loop;
				}

				// A byte that follows a bare CR belongs to the next line, so it is pushed back.
				unreadbyte(b2);
				break loop;
			default:
				// Grows the buffer by INIT_LINE_BUF_SIZE when it fills up. With 128 slots, the
				// 128th char brings unfilled to 0 and triggers the growth to 256 before it is
				// stored.
				if (--unfilled <= 0)
				{
					char linebuf2[] = new char[linebuf.length
							+ INIT_LINE_BUF_SIZE];
					System.arraycopy(linebuf, 0, linebuf2, 0, filled);
					linebuf = linebuf2;
					unfilled = linebuf.length - filled;
				}
				linebuf[filled++] = (char) b;
			}
		} // loop

		// Null only at end of stream with nothing read; an empty line returns "".
		if ((b == -1) && (filled == 0))
		{
			return null;
		}

		return new String(linebuf, 0, filled);
	}

	/** write a string quoted. */
	protected void writeQuoted(String value) throws IOException
	{
		// Line breaks are rejected. Quotes and backslashes get a backslash, and the result is
		// wrapped in double quotes (34). Example: a"b is sent as "a\"b".
		if ((value.indexOf('\r') >= 0) || (value.indexOf('\n') >= 0))
		{
			throw new IOException("invalid quoted string: line break not allowed");
		}
		StringBuffer sbuf = new StringBuffer(value.length() + 2);
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if ((c == '"') || (c == '\\'))
			{
				sbuf.append('\\');
			}
			sbuf.append(c);
		}
		out.write(34);
		out.write(sbuf.toString().getBytes());
		out.write(34);
	}

	/** write an int. */
	protected void writeInt(int value) throws IOException
	{
		out.write(Integer.toString(value).getBytes());
	}

	/** reset seqnum. */
	protected void resetSeqnum()
	{
		// Start value of the tag counter for each new session.
		seqnum = 1679666;
	}

	private void readTaggedOK(String cmd) throws IOException
	{
		String respline;
		do
		{
			// End of stream gives null, which ends the loop and becomes an IOException rather than
			// a NullPointerException.
			respline = readline(in, false);
		}
		while (respline != null && respline.startsWith("* "));
		if (respline == null || !isTaggedOK(respline))
		{
			throw new IOException("unexpected " + cmd + " response; read " + respline);
		}
	}

	/**
	 * Success requires the line to start with our tag, and the first "OK" after the tag must
	 * begin right after the tag and one space, as in "001F OK ...".
	 */
	private boolean isTaggedOK(String respline)
	{
		return respline.startsWith(seqnumstr)
				&& ((respline.indexOf("OK", seqnumstr.length()) - 1) == seqnumstr.length());
	}

	/** write seqnum. */
	protected void writeSeqnum() throws IOException
	{
		// The tag is the incremented counter in base 36, minus its first digit, upper-cased. It is
		// stored in seqnumstr, which isTaggedOK and the NO checks compare against, so every
		// command must call this before its reply is read.
		seqnumstr = Integer.toString(++seqnum, 36).substring(1).toUpperCase();
		out.write(seqnumstr.getBytes());
		out.write((byte) 32);
	}

	/** encode folder name. */
	protected String encodeFolderName(String s)
	{
		// Each "/" becomes the separator learned by list, which connect runs before any caller
		// gets here. A name without "/" is returned unchanged.
		if (s.indexOf('/') < 0)
		{
			return s;
		}

		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '/')
			{
				sbuf.append(fileseparator);
			}
			else
			{
				sbuf.append(c);
			}
		}
		return sbuf.toString();
	}

	/** called by garbage collector when this object is destroyed. */
	protected void finalize() throws Throwable
	{
		try
		{
			// Logs out a live session. The streams and socket are then closed regardless, with
			// IOExceptions ignored, and super.finalize always runs.
			if (connected)
			{
				try
				{
					disconnect();
				}
				catch (IOException e)
				{
				}
			}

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
		finally
		{
			super.finalize();
		}
	}

	/** get the message context by its UID. */
	public MessageContext getMessageContext(String UID, boolean nosoap) throws IOException
	{
		// The UID text is sent through writeSequenceSet, so it may also hold a range or list.
		return (MessageContext) getObject(nosoap ? TYPE_MESSAGE_CONTEXT_NOSOAP
				: TYPE_MESSAGE_CONTEXT, UID);
	}
	
	/** get the message context by its UID. */
	public MessageContext getMessageContext(String UID) throws IOException
	{
		return getMessageContext(UID, false);
	}
	
	
	public synchronized String[] getUIDList() throws IOException
	{
		String SIGNATURE = "getUIDList";
		String respline;
		
		connect();

		// Sends its own SELECT of the working folder without consulting or setting the selected
		// flag.
		writeSeqnum();
		out.write("SELECT ".getBytes());
		writeQuoted(folder);
		out.write(C_CRLF);
		out.flush();

		do
		{
			respline = readline(in, false);
		}
		while (respline.startsWith("* "));

		if (isTaggedOK(respline))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected select response;  "
					+ respline);
		}
		
		writeSeqnum();
		// Asks for the UIDs of every message in the folder.
		out.write("UID SEARCH ALL\r\n".getBytes());
		out.flush();
		
		String[] UIDs;
		respline = readline(in, false);
		// A bare "* SEARCH" means the folder is empty. The tagged OK is consumed and null is
		// returned, not an empty array.
		if (respline.equalsIgnoreCase("* SEARCH"))
		{
			readTaggedOK("UID SEARCH");
			return null;
		}
		else if (respline.startsWith(seqnumstr)
				&& ((respline.indexOf("NO") - 1) == seqnumstr.length()))
		{
			throw new IOException(
					"the specified message not found: " + respline);
		}
		else if(respline.startsWith("* ") && (respline.indexOf("SEARCH ") >= 0))
		{
			// collect the UIDs following "* SEARCH "
			StringTokenizer st = new StringTokenizer(respline.substring(9, 
					respline.length()));
			UIDs = new String[st.countTokens()];
			
			int i = 0;
			while(st.hasMoreTokens())
			{
				UIDs[i++] = st.nextToken();
			}
		}
		else
		{
			throw new IOException("invalid response for UID search: " + respline);
		}
		// Consumes the tagged completion so the next command starts on a clean line.
		readTaggedOK("UID SEARCH");
		return UIDs;
		
	}
	
	
	/** mark the message deleted. */
	public synchronized void markDeleted(String UID) throws IOException
	{
		String SIGNATURE = "markDeleted(int,int)";

		String respline;

		connect();
		select();

		writeSeqnum();
		out.write("uid store ".getBytes());
		writeSequenceSet(UID);
		// FLAGS without "+" replaces all of the message's flags with \Seen and \Deleted. The
		// message is removed when CLOSE is later sent.
		out.write(" flags (\\seen \\deleted)\r\n".getBytes());
		out.flush();

		do
		{
			respline = readline(in, false);

			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to STORE; "
								+ respline);
			}
		}
		while (respline.startsWith("* "));

		if (isTaggedOK(respline))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected store response; read "
					+ respline);
		}
	}
	
	
	/** copy messages in UID-based list to a specified folder. */
	public void copy(String UID, String tofolder) throws IOException
	{
		// A single UID is copied as the range UID:UID.
		copy(UID, UID, tofolder);
	}
	
	/** copy messages in UID-based list to a specified folder. */
	public synchronized void copy(String fromUID, String toUID, String tofolder)
	throws IOException
	{
		String SIGNATURE = "copy(int,int,String)";

		String respline;

		connect();

		select();

		tofolder = encodeFolderName(tofolder);

		writeSeqnum();
		// Example: copy("5", "9", "Archive/Old") sends `<tag> UID COPY 5:9 "Archive.Old"`.
		out.write("UID COPY ".getBytes());
		writeSequenceSet(fromUID);
		out.write(":".getBytes());
		writeSequenceSet(toUID);
		out.write(32);
		writeQuoted(tofolder);
		out.write(C_CRLF);
		out.flush();

		do
		{
			respline = readline(in, false);

			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to COPY; "
								+ respline);
			}
		}
		while (respline.startsWith("* "));

		if (isTaggedOK(respline))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected copy response; read "
					+ respline);
		}
	}
	
	/** get a message object of the given type by the UID.
	 */
	protected synchronized Object getObject(int type, String mailUID)
			throws IOException
	{
		String SIGNATURE = "getObject(int,String)";

		String respline;
		int objlen;
		int sp1, sp2;
		byte[] objbuf;
		BinaryBuffer odatabuf;
		BinaryBufferOutputStream odataout;
		Binary odata;
		BinaryBufferInputStream brin;
		Object obj;
		boolean inheader;
		int objreadlen;
		int len;

		connect();
		// As in the index variant, connect runs before select so a reconnect selects the folder
		// again.
		select();

		// Custom properties are cleared here too, before the fetch.
		properties.clear();

		writeSeqnum();

		out.write("UID FETCH ".getBytes());
		writeSequenceSet(mailUID);
		// BODY[] returns the whole message as one literal, so the same parsing as the index
		// variant follows.
		out.write(" body[]\r\n".getBytes());
		
		out.flush();

		// findout the message length
		respline = readline(in, false);
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
					"server responding to fetch: " + respline);
		}

		// direct NO
		if (respline.startsWith(seqnumstr)
				&& ((respline.indexOf("NO") - 1) == seqnumstr.length()))
		{
			throw new IOException(
					"the specified message not found: " + respline);
		}

		// check the length
		sp1 = respline.indexOf('{');
		sp2 = respline.indexOf('}');
		if (!respline.startsWith("* ") || (sp1 < 0) || (sp2 < 2))
		{
			throw new IOException("invalid response for fetch: " + respline);
		}

		try
		{
			// Example: "* 3 FETCH (UID 9 BODY[] {1534}" gives objlen 1534.
			objlen = Integer.parseInt(respline.substring(sp1 + 1, sp2));
		}
		catch (NumberFormatException e)
		{
			throw new IOException("invalid response for fetch: " + respline);
		}
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
					"the fetched object size: " + objlen);
		}

		// read headers + data
		objbuf = new byte[WB_SIZE];
		odatabuf = new BinaryBuffer();
		inheader = true;
		objreadlen = 0;

		while (objreadlen < objlen)
		{
			respline = readline(in, false);
			len = respline.length();
			// Counts the line length plus the 2 stripped line-end bytes against the literal size.
			objreadlen += (len + 2);
			if (respline.length() == 0)
			{
				inheader = false;
				odatabuf.append(C_CRLF);
				break; // done with the headers
			}
			else if (inheader && (respline.length() > 14)
					&& ("CONTENT-LENGTH".equalsIgnoreCase(respline
							.substring(0, 14)))) // ignore content-length
			{
				continue;
			}
			else
			{
				odatabuf.append(respline.getBytes());
				odatabuf.append(C_CRLF);
			}
		}

		odataout = new BinaryBufferOutputStream();

		// Reads only up to the end of the literal, so the closing line stays on the socket for the
		// reads below.
		while (objreadlen < objlen)
		{
			int objtoreadlen = (WB_SIZE > objlen - objreadlen ? objlen
					- objreadlen : WB_SIZE);
			len = in.read(objbuf, 0, objtoreadlen);
			if (len < 0)
			{
				break;
			}
			objreadlen += len;
			odataout.write(objbuf, 0, len);
		}
		odata = odatabuf.toBinary().concat(odataout.toBinary());
		brin = new BinaryBufferInputStream(odata);

		// read data

		obj = null;
		if ((type == TYPE_MESSAGE_CONTEXT)
				|| (type == TYPE_MESSAGE_CONTEXT_NOSOAP))
		{
			MIMEInputSource isource = new MIMEInputSource();
			if (type == TYPE_MESSAGE_CONTEXT_NOSOAP)
			{
				isource.setNoSOAPPart(true);
			}

			obj = isource.parse(brin);
		}
		else if (type == TYPE_BINARY)
		{
			// read headers
			String ctransenc = null;
			for (;;)
			{
				String headername, headervalue;
				int mpos, mlen;

				// Folded headers are joined. The pushed-back byte is picked up by readbytes when
				// the body is read.
				String line = readline(brin, true);
				if ((line == null) || (line.length() == 0))
				{
					break;
				} // no more header
				mpos = line.indexOf(':');
				mlen = line.length();
				if (mpos < 0)
				{
					throw new IOException(
							"invalid syntax in MIME header: "
									+ line);
				}
				headername = line.substring(0, mpos).toUpperCase();
				headervalue = line.substring(mpos + 1).trim();

				if (headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING"))
				{
					ctransenc = headervalue;
				}
				else
				{
					properties.put(headername, headervalue);
				}
			}

			// read data
			BinaryBufferOutputStream bout = new BinaryBufferOutputStream();
			for (;;)
			{
				len = readbytes(brin, objbuf);
				if (len < 0)
				{
					break;
				}
				bout.write(objbuf, 0, len);
			}

			obj = bout.toBinary();
			// Only BASE64 and QUOTED-PRINTABLE bodies are decoded.
			if ((ctransenc != null)
					&& (ctransenc.equalsIgnoreCase("BASE64") || ctransenc
							.equalsIgnoreCase("QUOTED-PRINTABLE")))
			{
				obj = new Binary((Binary) obj, ctransenc);
			}
		}

		// Discards the closing line of the FETCH reply before looking for the tagged completion.
		respline = readline(in, false);
		if (TRACE.beLogged(Trace.SEVERITY_INFO))
		{
			TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
					"server responding to fetch; "
							+ respline);
		}
		do
		{
			respline = readline(in, false);
			if (TRACE.beLogged(Trace.SEVERITY_INFO))
			{
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
						"server responding to fetch; "
								+ respline);
			}
		}
		while (respline.startsWith("* "));

		// Only this command's tagged OK counts as success.
		if (isTaggedOK(respline))
		{
			// OK
		}
		else
		{
			throw new IOException("unexpected fetch response; read "
					+ respline);
		}

		return obj;
	}

}
