package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.BQCodec;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.HMACCodec;
import com.sap.aii.af.sdk.xi.util.RecordableInputStream;
import com.sap.aii.af.sdk.xi.util.RecordableOutputStream;
import com.sap.aii.af.sdk.xi.util.RecordableStream;
import com.sap.aii.af.sdk.xi.util.URI;
import com.sap.tc.logging.Severity;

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
 *  An IMAP client for the client that wants to read or write an e-mail message (MessageContext) from or to an IMAP server.
 * This class provides functions to connect, disconnect, select, list, get, put, copy, and delete a MessageContext.
 * The protocol, host, port and folder are taken from the URI for this class.
 * Refer to {@link URI} for the detailed information about the URI constructs.
 * <br><br>
 * Several properties are set before calling put or getMessageContext.
 * Refer to {@link #setProperty} for the properties and values.
 * <br><br>
 * When a secure connection is established by means of TLS/SSL, the certificate (client/trusted) to use by this class is to be pre-configured in the client keystore or set by means of a number of
 * {@link #setClientCertificate(String, String) setClientCertificate} and
 * {@link #setTrustedCertificates(X509Certificate[]) setTrustedCertificates} methods.
 * <br>
 */
public class IMAPClientConnection
{
	/**
	 * Versioning identifier.
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/IMAPClientConnection.java#1 $";
	
	/**
	 * Trace for this class.
	 */
	private static final MessageTrace TRACE = new MessageTrace( IMAPClientConnection.VERSION_ID );

	/* Basic fields */
		/** the specified target to connect to */
		protected URI target;
		/** the specified folder */
		protected String folder;
		/** the user name to connect to the IMAP server */
		protected String imapuser;
		/** the password to connect to the IMAP server */
		protected String imappassword;
		/** the authentication method to connect to the IMAP server */
		protected String imapauth;
		/** the filename for the client certificate chain; domain's private key to present to server for authentication */
		protected String certfilename;
		/** the password to access the client certificate/private key material */
		protected String certpass;
		/** the keystore containing client certificate */
		protected KeyStore certkeystore;
		/** the key entry alias for the client certificate */
		protected String certalias;
		/** the chain of the client certificates (client X509Certificate chain) used in the case of IMAP over SSL (IMAPS) */
		protected X509Certificate[] certchain;
		/** the domain's private key primarily used for signing along with the client certificate */
		protected PrivateKey privatekey;
		/** trusted server certificates */
		protected X509Certificate[] trustedcerts;
		/** the response to the client to notify the success of the connection */
		protected String greeting;
		/** indicate whether the client connects to the IMAP server */
		protected boolean connected;
		/** the file separator to specify the folder as a variant of slash */
		protected String fileseparator;
		/** indicate whether the folder in the IMAP server is selected for easy access to the messages under the folder */
		protected boolean selected;
		/** the IMAP sequential tag (number for communication to server) */
		protected int seqnum;
		/** String representation of seqnum */
		protected String seqnumstr;
		/** the socket connecting to the server */
		protected Socket soc;
		/** the input stream from the server */
		protected InputStream in;
		/** the output stream to the server */
		protected OutputStream out;
		
		/**
		 * Indicates whether this IMAP client has successfully linked to the server or not 
		 */
		protected boolean serverLinkSuccess ;
		
		/**
		 * Indicates whether this IMAP client has successfully logged into the server or not 
		 */
		protected boolean serverLoginSuccess ;


	/* Properties for MIME and SOAP */
		/** the MIME header properties at the moment of parsing the message (/ properties of the MessageContext at the moment of writing to the message) */
		protected Hashtable properties;
		/** indicates whether multipart is enforced */
		protected boolean forcemp;
		/** the XML encoding */
		protected String xmlenc;
		/** the MIME transfer encoding */
		protected String transenc;
		/** the version of SOAP (1 for SOAP 1.1 and 2 for SOAP 1.2; SOAP 1.1 by default) */
		protected int soapver = 1;
		/** indicates whether Content-Disposition is added */
		protected boolean addcdispo;
		/** indicates whether MIME-Version is added */
		protected boolean addversion;
		/** the multipart attachment setting passed to the MIME parser when getting a message by its UID */
		protected boolean isMultipartAttachment;

	/* Properties for IMAP */
		/** the time out of the connection */
		protected int timeout;

	/* Properties for debugging */
		/** indicates whether the request is recorded */
		protected boolean reqrec;
		/** indicates whether the response is recorded */
		protected boolean resprec;
		/** the input-side recordable stream */
		protected RecordableStream recin;
		/** the output-side recordable stream */
		protected RecordableStream recout;
	
	/* Constants */
		/** IMAP default port */ 
		protected static final int DEFAULT_IMAP_PORT = 143;
		/** IMAPS default port */ 
		protected static final int DEFAULT_IMAPS_PORT = 993;
		/** CRLF */
		protected static final byte[] C_CRLF = "\r\n".getBytes();
		/** USER-AGENT value */
		protected static final byte[] C_USER_AGENT = "X-Mailer: SAP-Messaging-com.sap.aii.af.sdk.xi/1.0\r\n".getBytes();
		/** :_ value */
		protected static final byte[] C_COLON = ": ".getBytes();
		/** CONTENT-LENGTH string */
		protected static final byte[] C_CONTENT_LENGTH = "Content-Length: ".getBytes();
		/** CONTENT-TRANSFER-ENCODING string */
		protected static final byte[] C_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding: ".getBytes();
		/** DATE string */
		protected static final byte[] C_DATE = "Date: ".getBytes();
		/** SUBJECT string */
		protected static final byte[] C_SUBJECT = "Subject: ".getBytes();
		/** =?utf-8?B? */
		protected static final byte[] C_BCODED_HEADER = "=?utf-8?B?".getBytes();
		/** ?= */
		protected static final byte[] C_BCODED_TRAILER = "?=".getBytes();
		/** TO string */
		protected static final byte[] C_TO = "To: ".getBytes();
		/** FROM string */
		protected static final byte[] C_FROM = "From: ".getBytes();
		/** CC string */
		protected static final byte[] C_CC = "Cc: ".getBytes();
		/** MESSAGE-ID string */
		protected static final byte[] C_MESSAGE_ID = "Message-ID: ".getBytes();
		/** LOGIN string */
		protected static final byte[] C_LOGIN = "LOGIN ".getBytes();
		/** AUTHENTICATE string */
		protected static final byte[] C_AUTHENTICATE = "AUTHENTICATE ".getBytes();
		/** CRAM-MD5 string */
		protected static final byte[] C_CRAM_MD5 = "CRAM-MD5\r\n".getBytes();
		/** LOGOUT string */
		protected static final byte[] C_LOGOUT = "LOGOUT\r\n".getBytes();
		/** CLOSE string */
		protected static final byte[] C_CLOSE = "CLOSE\r\n".getBytes();
		/** NOOP string */
		protected static final byte[] C_NOOP = "NOOP\r\n".getBytes();
		/** STATUS string */
		protected static final byte[] C_STATUS = "STATUS ".getBytes();
		/** STATUS parameters */
		protected static final byte[] C_STATUS_PARAMS = " (MESSAGES UNSEEN)\r\n".getBytes();
		/** EXAMINE string */
		protected static final byte[] C_EXAMINE = "EXAMINE ".getBytes();
		/** SELECT string */
		protected static final byte[] C_SELECT = "SELECT ".getBytes();
		/** FETCH string */
		protected static final byte[] C_FETCH = "FETCH ".getBytes();
		/** FETCH parameters */
		protected static final byte[] C_FETCH_PARAMS_RFC822 = " (RFC822)\r\n".getBytes();
		/** LIST string */
		protected static final byte[] C_LIST = "LIST ".getBytes();
		/** STORE string */
		protected static final byte[] C_STORE = "STORE ".getBytes();
		/** STORE parameters */
		protected static final byte[] C_STORE_PARAMS_DELETED = " +FLAGS (\\Deleted)\r\n".getBytes();
		/** APPEND string */
		protected static final byte[] C_APPEND = "APPEND ".getBytes();
		/** APPEND parameters (literal start) */
		protected static final byte[] C_APPEND_PARAMS1 = " {".getBytes();
		/** APPEND parameters (literal end) */
		protected static final byte[] C_APPEND_PARAMS2 = "}\r\n".getBytes();
		/** COPY string */
		protected static final byte[] C_COPY = "COPY ".getBytes();
		/** CREATE string */
		protected static final byte[] C_CREATE = "CREATE ".getBytes();
		/** ", " */
		protected static final byte[] C_COMMA = ", ".getBytes();
		protected static final int TYPE_BINARY = 1;
		protected static final int TYPE_MESSAGE_CONTEXT = 2;
		protected static final int TYPE_MESSAGE_CONTEXT_NOSOAP = 3;
		/** the write buffer size */
		protected static final int WB_SIZE = 8192;

		private static final String MAIL_ADAPTER_USER = "XI:MailAdapterUser"; //$NON-NLS-1$
	
		private static final String MAIL_ADAPTER_PFX = "XI:MailAdapter";
	

	/**
	 * Constructor: Creates an IMAP client connection based on the specified URI.
	 * The URI follows the same restriction as the basic specification for {@link URI}.
	 * The user authentication is to be set by setAuthentication(String-s) methods before connecting.
	 *
	 * @param url a URI.
	 */
	public IMAPClientConnection( URI url )
	{
		target = url;
		properties = new Hashtable();
		timeout = 0;
	}

	/**
	 * Sets the user authentication.
	 *
	 * @param user a nullable user name.
	 * @param password a user password.
	 */
	public void setAuthentication( String user, String password )
	{
		setAuthentication( user, password, null );		
	}

	/**
	 * Sets the user authentication.
	 *
	 * @param user a nullable user name.
	 * @param password a user password.
	 * @param auth a nullable authentication method.
	 *  currently only "CRAM-MD5" is supported.
	 * 	A null will grant the IMAP LOGIN authentication.	 */
	public void setAuthentication( String user, String password, String auth )
	{
		this.imapuser = user;
		this.imappassword = password;
		this.imapauth = auth;
	}

	/**
	 * Sets the client certificate from the specified key file.
	 * Note that this setting overrides the client certificate in the client keystore.
	 *
	 * @param certfilename a filename for the client certificate chain; domain's private key to present to server for authentication.
	 * @param certpass the password to access the client certificate/private key material.
	 */
	public void setClientCertificate( String certfilename, String certpass )
	{
		this.certfilename = certfilename;
		this.certpass = certpass;
	}

	/**
	 * Sets the client certificate from the specified key entry in the specified key store.
	 * Note that this setting overrides the client certificate set by use of {@link #setClientCertificate(String,String) setClientCertificate(String,String)}
	 * or in the client keystore.
	 *
	 * @param certkeystore a keystore containing client certificate.
	 * @param certalias the key entry alias for the client certificate.
	 */
	public void setClientCertificate( KeyStore certkeystore, String certalias )
	{
		this.certkeystore = certkeystore;
		this.certalias = certalias;
	}

	/**
	 * Sets the client certificate from the specified key array and private key.
	 * Note that this setting overrides the client certificate set by use of {@link #setClientCertificate(String,String) setClientCertificate(String,String)},
	 * {@link #setClientCertificate(KeyStore,String) setClientCertificate(KeyStore,String)} or in the client keystore.
	 *
	 * @param certchain a certificate chain of the client.
	 * @param privatekey the private key of the client.
	 */
	public void setClientCertificate( X509Certificate[] certchain, PrivateKey privatekey )
	{
		this.certchain = certchain;
		this.privatekey = privatekey;
	}

	/**
	 * Sets the trusted server certificates.
	 *
	 * @param trustedcerts a certificate array of trusted servers.
	 */
	public void setTrustedCertificates( X509Certificate[] trustedcerts )
	{
		this.trustedcerts = trustedcerts;
	}

	/**
	 * Gets the first greeting message from the server.
	 *
	 * @return the first greeting message from the server if successfully opened a sesson; null if not opened yet.
	 */
	public String getGreeting()
	{
		return greeting;
	}

	/**
	 * Gets the XML encoding.
	 *
	 * @return the XML encoding.
	 */
	public String getXMLEncoding()
	{
		return xmlenc;
	}

	/**
	 * Sets the XML encoding.
	 *
	 * @param xmlenc the content type to be used.
	 */
	public void setXMLEncoding( String xmlenc )
	{
		this.xmlenc = xmlenc;
	}

	/**
	 * Checks whether multipart is enforced.
	 *
	 * @return true if multipart is enforced.
	 */
	public boolean isMultipartEnforced()
	{
		return forcemp;
	}

	/**
	 * sets this instance to force multipart.
	 *
	 * @param forcemp a true to force multipart.
	 */
	public void setMultipartEnforced( boolean forcemp )
	{
		this.forcemp = forcemp;
	}

	/**
	 * Gets the boolean value of whether input
	 * is a multipart attachment
	 * 
	 * @return the multipart attachment setting.
	 */
	public boolean getMultipartAttachment()
	{
		return isMultipartAttachment;
	}

	/**
	 * sets the boolean value of the multipart attachment
	 * 
	 * @param isMultipartAttachment the multipart attachment setting.
	 */
	public void setMultipartAttachment( boolean isMultipartAttachment )
	{
		this.isMultipartAttachment = isMultipartAttachment;
	}

	/**
	 * Gets the version of SOAP.
	 * Version 1 represents SOAP 1.1 and version 2 represents SOAP 1.2.
	 * SOAP 1.1 by default.
	 *
	 * @return 1 or 2.
	 */
	public int getSOAPVersion()
	{
		return soapver;
	}

	/**
	 * Sets the version of SOAP.
	 * Version 1 represents SOAP 1.1 and version 2 represents SOAP 1.2.
	 * SOAP 1.1 by default.
	 *
	 * @param v 1 or 2.
	 */
	public void setSOAPVersion( int v )
	{
		soapver = v;
	}

	/**
	 * Gets the transfer encoding.
	 *
	 * @return the transfer encoding.
	 * @see #setTransferEncoding(String)
	 */
	public String getTransferEncoding()
	{
		return transenc;
	}
		
	/**
	 * Sets the transfer encoding.
	 * Default is null, null means no encoding.
	 *
	 * @param transenc a transfer encoding, which is base64
	 * 			or quoted-printable.
	 */
	public void setTransferEncoding( String transenc )
	{
		this.transenc = transenc;
	}

	/**
	 * Checks whether Content-Disposition is added or not.
	 *
	 * @return true if Content-Disposition is added.
	 */
	public boolean isContentDispositionAdded()
	{
		return addcdispo;
	}

	/**
	 * Sets this setting of whether Content-Disposition is added or not.
	 * false by default.
	 *
	 * @param addcdispo true to make Content-Disposition added.
	 */
	public void setContentDispositionAdded( boolean addcdispo )
	{
		this.addcdispo = addcdispo;
	}

	/**
	 * Checks whether MIME-Version is added or not.
	 *
	 * @return true if MIME-Version is added.
	 */
	public boolean isMIMEVersionAdded()
	{
		return addversion;
	}

	/**
	 * Sets this setting of whether MIME-Version is added or not.
	 * false by default.
	 *
	 * @param addversion true to make MIME-Version added.
	 */
	public void setMIMEVersionAdded( boolean addversion )
	{
		this.addversion = addversion;
	}

	/**
	 * Gets the connection time out.
	 *
	 * @return time out in milliseconds, which has no real time out by default.
	 */
	public int getConnectionTimeout()
	{
		return timeout;
	}

	/**
	 * Sets the connection time out.
	 * Use zero to indicate no real time out, which is by default.
	 *
	 * @param timeout in milliseconds.
	 */
	public void setConnectionTimeout( int timeout )
	{
		this.timeout = timeout;
	}

	/**
	 * Sets the property.
	 * By default, not set.
	 * The name is stored in upper case. When putting a message, each property is written as a MIME header.
	 * Following properties are written in a special way.
	 *
	 * <table border="1">
	 * <tr bgcolor="#CCCCCC"><td>Name</td><td>Description</td><td>Default</td><td>object</td></tr>
	 * <tr><td>SUBJECT</td><td>MIME header subject</td><td>null</td><td>MessageContext and Binary</td></tr>
	 * <tr><td>FROM</td><td>MIME header from e-mail address</td><td>null</td><td>MessageContext and Binary</td></tr>
	 * <tr><td>TO</td><td>MIME header to e-mail address</td><td>null</td><td>MessageContext and Binary</td></tr>
	 * <tr><td>CC</td><td>MIME header CC e-mail address</td><td>null</td><td>MessageContext and Binary</td></tr>
	 * </table>
	 *
	 * @param name the property name.
	 * @param value the property value.
	 */
	public void setProperty( String name, String value )
	{
		properties.put( name.toUpperCase( Locale.ENGLISH ), value );
	}

	/**
	 * Gets the property.
	 * After getting a binary, the properties hold the MIME headers of the parsed message,
	 * except Content-Transfer-Encoding, with upper case names.
	 *
	 * @param name the property name.
	 * @return the property value, which is for example the property value for the parsed message.
	 */
	public String getProperty( String name )
	{
		return (String)properties.get( name.toUpperCase( Locale.ENGLISH ) );
	}

	/**
	 * Gets the property keys.
	 * The elements in the returned Enumeration are Strings representing the property name.
	 * Getting a message clears the properties set before.
	 *
	 * @return the property keys.
	 * @see #setProperty(String,String)
	 * @see #getProperty(String)
	 */
	public Enumeration getPropertyKeys()
	{
		return properties.keys();
	}

	/**
	 * Sets the request recording.
	 * The default value is false.
	 *
	 * @param rec if true, record all the request communication with the server.
	 */
	public void setRequestRecording( boolean rec )
	{
		reqrec = rec;
	}

	/**
	 * Checks whether request recording.
	 *
	 * @return true if request recording.
	 */
	public boolean isRequestRecording()
	{
		return reqrec;
	}

	/**
	 * Sets the response recording.
	 * The default value is false.
	 *
	 * @param rec if true, record all the response communication with the server.
	 */
	public void setResponseRecording( boolean rec )
	{
		resprec = rec;
	}

	/**
	 * Checks whether response recording.
	 *
	 * @return true if response recording.
	 */
	public boolean isResponseRecording()
	{
		return resprec;
	}

	/**
	 * Gets the request record.
	 *
	 * @return the request record.
	 */
	public Binary getRequestRecord()
	{
		return recout == null ? null : recout.getRecord();
	}

	/**
	 * Gets the response record.
	 *
	 * @return the response record.
	 */
	public Binary getResponseRecord()
	{
		return recin == null ? null : recin.getRecord();
	}

	/**
	 * Puts an e-mail to the specified IMAP folder.
	 * If the folder is not specified, the folder for the target URI is used.
	 *
	 * @param mc the message context to put.
	 * @param folder the IMAP folder to put the message to.
	 * @throws IOException if I/O error occurs.
	 * @see IMAPClientConnection#connect() connect() method on details of connecting to the server is described
	 */
	public void put( MessageContext mc, String folder ) throws IOException
	{
		putObject( mc, folder );
	}

	/**
	 * Puts an e-mail to the specified IMAP folder.
	 * If the folder is not specified, the folder for the target URI is used.
	 *
	 * @param bin the binary to put.
	 * @param folder the IMAP folder to put the message to.
	 * @throws IOException if I/O error occurs.
	 * @see IMAPClientConnection#connect() connect() method on details of connecting to the server is described
	 */
	public void put( Binary bin, String folder ) throws IOException
	{
		putObject( bin, folder );
	}

	/**
	 * Puts an e-mail to the folder for the specified target URI.
	 *
	 * @param mc the message context to put.
	 * @throws IOException if I/O error occurs.
	 * @see IMAPClientConnection#connect() connect() method on details of connecting to the server is described
	 */
	public void put( MessageContext mc ) throws IOException
	{
		putObject( mc, null );
	}

	/**
	 * Puts an e-mail to the folder for the specified target URI.
	 *
	 * @param bin the binary to put.
	 * @throws IOException if I/O error occurs.
	 * @see IMAPClientConnection#connect() connect() method on details of connecting to the server is described
	 */
	public void put( Binary bin ) throws IOException
	{
		putObject( bin, null );
	}
	
	/**
	 * Gets a message context from an e-mail with the specified index in the IMAP folder.
	 * If an XI message is contained in an e-mail, specifying whether the SOAP part of the e-mail is ignored or not will affect
	 * the way an XI message is parsed.
	 * Specifically, if the SOAP part is ignored, the XI message in an e-mail will be processed as a non-SOAP payload
	 * with a possibility of attachment.
	 *
	 * @param index 1 or greater.
	 * @param nosoap if true, ignore the SOAP part if any.
	 * @return the message context of the e-mail with the specified index.
	 * @throws IOException if I/O error occurs.
	 * @see IMAPClientConnection#connect() connect() method on details of connecting to the server is described
	 */
	public MessageContext getMessageContext( int index, boolean nosoap ) throws IOException
	{
		return (MessageContext)getObject( nosoap ? TYPE_MESSAGE_CONTEXT_NOSOAP : TYPE_MESSAGE_CONTEXT, index );
	}

	/**
	 * Gets a message context from an e-mail with the specified index in the IMAP folder.
	 *
	 * @param index 1 or greater.
	 * @return the message context of the e-mail with the specified index.
	 * @throws IOException if I/O error occurs.
	 * @see IMAPClientConnection#connect() connect() method on details of connecting to the server is described
	 */
	public MessageContext getMessageContext( int index ) throws IOException
	{
		return getMessageContext( index, false );
	}

	/**
	 * Gets a binary from an e-mail with the specified index in the IMAP folder.
	 *
	 * @param index 1 or greater.
	 * @return the binary of the e-mail with the specified index.
	 * @throws IOException if I/O error occurs.
	 * @see IMAPClientConnection#connect() connect() method on details of connecting to the server is described
	 */
	public Binary getBinary( int index ) throws IOException
	{
		return (Binary)getObject( TYPE_BINARY, index );
	}

	/**
	 * Gets the number of e-mails in the IMAP folder.
	 * The first value in the returned array represents the number of all e-mails, and the second value in the returned array represents the number of the unseen e-mails from IMAP service.
	 *
	 * @return the number of e-mails in the IMAP folder.
	 * @throws IOException if I/O error occurs.
	 * @see IMAPClientConnection#connect() connect() method on details of connecting to the server is described
	 */
	public synchronized int[] getSize() throws IOException
	{
		final String SIGNATURE = "getSize()";

		connect();

		// read the status of the IMAP folder
		writeSeqnum();
		out.write( C_STATUS );
		writeQuoted( folder );
		out.write( C_STATUS_PARAMS );
		out.flush();

		String respline = null;
		do {
			respline = readline( in, false );
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to STATUS; "+respline );

			// unexpected response for STATUS
			if( !respline.startsWith( "* " ) )
				throw new IOException( "invalid IMAP status response; not finding * STATUS, but "+respline );
		}while( !respline.startsWith( "* STATUS " ) );

		// the folder name is sent as a literal; the status follows in the next line
		if( '{' == respline.charAt( 9 ) )
			respline = readline( in, false );
		
		int d1 = respline.indexOf( "MESSAGES " );
		int d2 = respline.indexOf( "UNSEEN " );
		int[] size = null;
		if( d1 < 0 || d2 < 0 )
			throw new IOException( "invalid IMAP status response; not finding (MESSAGES ? UNSEEN ?), but "+respline );
		else{
			// Example: for "* STATUS INBOX (MESSAGES 12 UNSEEN 3)", d1+9 points at "12", which
			// ends at the next space. d2+7 points at "3", which ends at ')'.
			int d12 = respline.indexOf( ' ', d1 + 9 );
			int d22 = respline.indexOf( ')', d2 + 7 );
			if( d12 < 0 || d22 < 0 )
				throw new IOException( "invalid IMAP status response; not finding (MESSAGES ? UNSEEN ?), but "+respline );

			size = new int[2];
			try{
				size[0] = Integer.parseInt( respline.substring( d1 + 9, d12 ) );
				size[1] = Integer.parseInt( respline.substring( d2 + 7, d22 ) );
			}catch( NumberFormatException e ){
				throw new IOException( "invalid IMAP status response; not finding (MESSAGES ? UNSEEN ?), but "+respline );
			}
		}

		// read the trailing line
		do {
			respline = readline( in, false );
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to STATUS; "+respline );
		} while( respline.startsWith( "* " ) );

		// unexpected response for STATUS
		if( respline.startsWith( seqnumstr ) && respline.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() ){
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "retrieved size ({0},{1})", new Object[] { Integer.toString( size[0] ), Integer.toString( size[1] ) } );
			return size;
		}
		else
			throw new IOException( "unexpected status response; read "+respline );
	}

	/**
	 * Checks the connection status.
	 * If the server does not answer NOOP, the folder is closed, the connection is disconnected
	 * and this client is marked as not connected.
	 *
	 * @throws IOException declared for subclasses; errors of the check itself are not thrown.
	 */
	protected void checkConnection() throws IOException
	{
		final String SIGNATURE = "checkConnection()";

		try{
			// A failed NOOP means the link is assumed lost. close and disconnect are tried with
			// their errors ignored, and the flags are then cleared so that connect opens a new
			// session.
			noop();
		}catch( IOException e ){
			try{
				close();
			}
			catch( Exception e1 ){
			}

			try{
				disconnect();
			}catch( Exception e1 ){
			}

			connected = false;
			selected = false;
		}
	}

	/**
	 * Noop to the IMAP server.
	 *
	 * @throws IOException if the response is unexpected and/or I/O error.
	 */
	protected void noop() throws IOException
	{
		final String SIGNATURE = "noop()";

		// no need to noop
		if( !connected )
			return;

		// noop
		writeSeqnum();
		out.write( C_NOOP );
		out.flush();

		String respline = null;
		do {
			respline = readline( in, false );
			if( respline == null )
				throw new IOException( "connection closed by server during NOOP" );
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to NOOP; "+respline );
		} while( respline.startsWith( "* " ) );

		// unexpected response for NOOP
		if( respline.startsWith( seqnumstr ) && respline.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() )
			return;
		else
			throw new IOException( "unexpected noop response; read "+respline );
	}

	/**
	 * Closes the currently selected folder on the IMAP server.
	 *
	 * @throws IOException if the response is unexpected and/or I/O error.
	 */
	protected void close() throws IOException
	{
		final String SIGNATURE = "close()";

		// currently no need to close
		if( !connected || !selected )
			return;

		// close
		writeSeqnum();
		out.write( C_CLOSE );
		out.flush();

		String respline;
		do{
			respline = readline( in, false );
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to CLOSE; "+respline );
		} while( respline.startsWith( "* " ) );

		// unexpected response for CLOSE
		if( !respline.startsWith( seqnumstr ) || respline.indexOf( "OK", seqnumstr.length() ) - 1 != seqnumstr.length() )
			throw new IOException( "unexpected close response; read "+respline );
	}

	/**
	 * Lists the names matching the specified pattern.
	 * The reference name of the LIST command is empty.
	 * The first listed entry also determines the folder separator kept in the fileseparator field.
	 *
	 * @param pattern the client's folder pattern that may contain the wildcard.
	 * @return the folder names.
	 * @throws IOException if the response is unexpected and/or I/O error.
	 */
	public synchronized String[] list( String pattern ) throws IOException
	{
		final String SIGNATURE = "list(String)";

		connect();

		// write a list without the leading reference
		writeSeqnum();
		out.write( C_LIST );
		writeQuoted( "" );
		out.write( ' ' );
		writeQuoted( pattern );
		out.write( C_CRLF );
		out.flush();

		// read the list
		String respline;
		int f1, f2;
		Vector names = new Vector();
		while( true ){
			respline = readline( in, false );
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to LIST; "+respline );

			respline = respline.trim();

			// not a list response
			if( !respline.startsWith( "* " ) )
				break;

			// get the mail name in this line
			f2 = respline.length();
			// The name is the last quoted token, or the last space-separated token if it is not
			// quoted. A name given as "{n}" is a literal, and the real name is read from the next
			// line.
			if( respline.charAt( f2 - 1 ) == '"' ){
				f2 = f2 - 1;
				f1 = respline.lastIndexOf( '"', f2 - 1 ) + 1;
			}
			else
				f1 = respline.lastIndexOf( ' ', f2 ) + 1;
				
			String fname = respline.substring( f1, f2 );

			// mail name indicates a literal
			if( fname.charAt( 0 ) == '{' && fname.charAt( fname.length() - 1 ) == '}' ){
				fname = readline( in, false );
				if( TRACE.beLogged( Severity.INFO ) )
					TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to LIST; "+fname );
			}
			names.addElement( fname );

			// Only the first entry ever listed sets the separator; later lists keep it.
			if( fileseparator == null ){
				boolean quotedsep = false;
				// The separator is the token two characters after the closing ')' of the flags. A
				// quoted "\\" is unescaped to a single backslash.
				f1 = respline.indexOf( ')' ) + 2;
				if( respline.charAt( f1 ) == '"' ){
					f1 = f1 + 1;
					f2 = respline.indexOf( '"', f1 + 1 );
					quotedsep = true;
				}
				else
					f2 = respline.indexOf( ' ', f1 );
				fileseparator = respline.substring( f1, f2 );
				if( quotedsep && fileseparator.length() == 2 && fileseparator.charAt( 0 ) == '\\' )
					fileseparator = fileseparator.substring( 1 );
			}
		}

		// unexpected response for list
		if( respline.startsWith( seqnumstr ) && respline.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() )
		{
			return (String[])names.toArray( new String[names.size()] );
		}
		else
			throw new IOException( "unexpected list response; read "+respline );
	}

	/**
	 * Marks mail deletion for the e-mail specified by the index.
	 * After deleting the mail, the automatic delete operation is done by calling close() method.
	 *
	 * @param index the e-mail index on the IMAP server.
	 * @throws IOException if IO error occurs.
	 */
	public void markDeleted( int index ) throws IOException
	{
		markDeleted( index, index );
	}

	/**
	 * Marks mail deletion for the e-mail from the specified index to another specified.
	 * After deleting the mail, the automatic delete operation is done by calling close() method.
	 *
	 * @param fromindex the first e-mail index to mark on the IMAP server.
	 * @param toindex the last e-mail index to mark on the IMAP server.
	 * @throws IOException if IO error occurs.
	 */
	public synchronized void markDeleted( int fromindex, int toindex ) throws IOException
	{
		final String SIGNATURE = "markDeleted(int,int)";

		connect();
		select();

		// write store
		writeSeqnum();
		out.write( C_STORE );
		writeInt( fromindex );
		out.write( ':' );
		writeInt( toindex );
		out.write( C_STORE_PARAMS_DELETED );
		out.flush();

		String respline;
		do {
			respline = readline( in, false );
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to STORE; "+respline );
		} while( respline.startsWith( "* " ) );

		// unexpected response for STORE
		if( respline.startsWith( seqnumstr ) && respline.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() )
			return;
		else
			throw new IOException( "unexpected store response; read "+respline );
	}

	/**
	 * Copies the e-mail with the specified index to a folder.
	 * Note that the copied mail is not automatically deleted.
	 *
	 * @param index the e-mail index on the IMAP server.
	 * @param folder the folder to copy the e-mail to.
	 * @throws IOException if IO error occurs.
	 */
	public void copy( int index, String folder ) throws IOException
	{
		copy( index, index, folder );
	}

	/**
	 * Copies the e-mails from the specified index to another specified in a folder.
	 * Note that the copied mails are not automatically deleted.
	 *
	 * @param fromindex the starting e-mail index to start the copy from on the IMAP server.
	 * @param toindex the ending e-mail index to end the copy on the IMAP server.
	 * @param tofolder the folder to copy the e-mails to.
	 * @throws IOException if IO error occurs.
	 */
	public synchronized void copy( int fromindex, int toindex, String tofolder ) throws IOException
	{
		final String SIGNATURE = "copy(int,int,String)";

		connect();
		select();

		// encode the folder name when '/' is used as the folder separator
		tofolder = encodeFolderName( tofolder );

		// write copy
		writeSeqnum();
		out.write( C_COPY );
		writeInt( fromindex );
		out.write( ':' );
		writeInt( toindex );
		out.write( ' ' );
		writeQuoted( tofolder );
		out.write( C_CRLF );
		out.flush();

		String respline;
		do {
			respline = readline( in, false );
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to COPY; "+respline );
		} while( respline.startsWith( "* " ) );

		// unexpected response for COPY
		if( respline.startsWith( seqnumstr ) && respline.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() )
			return;
		else
			throw new IOException( "unexpected copy response; read "+respline );
	}

	/**
	 * Selects the client folder in the IMAP server.
	 *
	 * @throws IOException if the response is unexpected and/or I/O error.
	 */
	protected void select() throws IOException
	{
		final String SIGNATURE = "select()";

		// already selected
		if( selected )
			return;
		connect();

		// select
		writeSeqnum();
		out.write( C_SELECT );
		writeQuoted( folder );
		out.write( C_CRLF );
		out.flush();

		String respline;
		do {
			respline = readline( in, false );
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to SELECT; "+respline );
		} while( respline.startsWith( "* " ) );

		// unexpected response for select
		if( respline.startsWith( seqnumstr ) && respline.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() ){
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "selected "+folder );
			selected = true;
		}
		else
			throw new IOException( "unexpected select response; read "+respline );
	}

	/**
	 * Disconnects from the IMAP server.
	 *
	 * @throws IOException if the response is unexpected and/or I/O error.
	 */
	public synchronized void disconnect() throws IOException
	{
		final String SIGNATURE = "disconnect()";

		// currently no need to disconnect
		if( !connected )
			return;

		try{

			// close the folder
			close();

			// logout
			writeSeqnum();
			out.write( C_LOGOUT );
			out.flush();

			String respline;
			do{
				respline = readline( in, false );
				if( TRACE.beLogged( Severity.INFO ) )
					TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to LOGOUT; "+respline );
			} while( respline.startsWith( "* " ) );

			// unexpected response for LOGOUT
			if( !respline.startsWith( seqnumstr ) || respline.indexOf( "OK", seqnumstr.length() ) - 1 != seqnumstr.length() )
				throw new IOException( "unexpected logout response; read "+respline );

		}finally{

			// The state is cleared and the streams are closed even when LOGOUT fails, so a later
			// connect always starts over.
			connected = false;
			selected = false;

			if( in != null ){
				try { in.close(); } catch( IOException e ) {}
			}

			if( out != null ){
				try { out.close(); } catch( IOException e ) {}
			}

			if( soc != null ){
				try { soc.close(); } catch( IOException e ) {}
			}
		}
	}

	/**
	 * Connects to the IMAP server and determines the IMAP folder.
	 * If not explicitly done, this object automatically connects to the IMAP server
	 * when put, getMessageContext, getBinary, or getSize is called.
	 * An existing connection is checked with NOOP first and is reopened if it has been lost.
	 * <br><br>
	 * The IMAP server is obtained from the URI specified at the time of instantiating this class.
	 * The URI must be specified in a form as follows.
	 * <blockquote>
	 * (imap | imaps) ://{host}:{port}/{folder}
	 * </blockquote>
	 * <br>
	 * This method performs the user authentication, which must have been set before.
	 *
	 * @throws IOException if the response is unexpected and/or I/O error.
	 */
	public synchronized void connect() throws IOException
	{
		final String SIGNATURE = "connect()";

		// An open session is checked with NOOP first. If that fails, checkConnection clears
		// connected, and the code below reconnects.
		checkConnection();

		if( connected )
			return;

		// Each new session restarts the tag counter.
		resetSeqnum();

		String respline;

		// get the target protocol
		String proto = target.getScheme();
		if( proto.equals( "imap" ) ){

			// get the target IMAP host
			String imaphost = target.getHost();

			// get the target IMAP port
			int imapport = target.getPort();
			if( imapport < 0 )
				imapport = DEFAULT_IMAP_PORT;

			TRACE.debugT( SIGNATURE, "Try to construct Socket on imaphost '" + imaphost + "' and imapport '" + imapport + "'." );

			soc = new Socket( imaphost, imapport );
			
			
			try{

				// set the time out
				if( timeout > 0 )
					soc.setSoTimeout( timeout );
			}
			catch( Exception e ){
				TRACE.warningT( SIGNATURE, Categories.XI_SDK, "Socket.setSoTimeout(int) not supported" );
			}

			// get the input stream
			in = getInputStream( soc );

			// get the output stream
			out = getOutputStream( soc );
		}
		else if( proto.equals( "imaps" ) ){

			// get the target IMAPS host
			String imaphost = target.getHost();

			// get the target IMAPS port
			int imapport = target.getPort();
			if( imapport < 0 )
				imapport = DEFAULT_IMAPS_PORT;

			// get an instance of the SSL socket factory
			SSLSocketFactory sslfactory = null;
			try{
				sslfactory = (SSLSocketFactory)Class.forName( "com.sap.aii.af.sdk.xi.net.SSLSocketFactory" ).newInstance();
			}catch( Exception e ){
				throw new IOException( "failed to instantiate the required SSL factory" );
			}

			// open the SSL socket on the specified host
			StringWriter ssldebug = new StringWriter();
			if( TRACE.beLogged( Severity.DEBUG ) )
				TRACE.debugT( SIGNATURE, "Creating an SSL Socket on host '" + imaphost + "' and port '" + imapport + "'." );

			try {
				// create the socket with the configured client certificate, if any

				if( certchain != null && privatekey != null ) {
					TRACE.debugT( SIGNATURE, Categories.XI_SDK, "creating a ssl socket from certificate chain and private key" );

					// The order of the branches fixes the precedence of the client certificate
					// settings: first the chain with its private key, then the keystore alias,
					// then the key file, and last no client certificate.
					soc = sslfactory.createSocket( imaphost, imapport, certchain, privatekey, trustedcerts, false, ssldebug );
				}
				else if( certkeystore != null && certalias != null ) {
					TRACE.debugT( SIGNATURE, Categories.XI_SDK, "creating a ssl socket from keystore and alias" );

					soc = sslfactory.createSocket( imaphost, imapport, certkeystore, certalias, trustedcerts, false, ssldebug );
				}
				else if( certfilename != null && certpass != null ) {
					TRACE.debugT( SIGNATURE, Categories.XI_SDK, "creating a ssl socket from certificate file and password" );

					soc = sslfactory.createSocket( imaphost, imapport, certfilename, certpass, ssldebug );
				}
				else {
					TRACE.debugT( SIGNATURE, Categories.XI_SDK, "creating a ssl socket without certificate" );
					soc = sslfactory.createSocket( imaphost, imapport, trustedcerts, false, ssldebug );
				}

				if( soc == null){
					throw new IOException( "unable to create a socket" );
				}
				try{

					// set the time out
					if( timeout > 0 )
						soc.setSoTimeout( timeout );
				}
				catch( Exception e ){
					TRACE.warningT( SIGNATURE, Categories.XI_SDK, "Socket.setSoTimeout(int) not supported" );
				}

				// get the input stream
				in = getInputStream( soc );

				// get the output stream
				out = getOutputStream( soc );
			}
			catch( IOException e ) {
				// Any SSL debug output is logged before the exception is thrown again.
				TRACE.errorT( SIGNATURE, Categories.XI_SDK, "SOA.apt_mail.3020", "additional info " + ssldebug.toString() );

				throw e;
			}
		}
		// unknown protocol
		else
			throw new IOException( "invalid protocol name: "+proto+"; imap or imaps expected" );

		try{
		// read the greeting from the server
		respline = readline( in, false );
		if( TRACE.beLogged( Severity.INFO ) )
			TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to connect; "+respline );

		// check the greeting of the server
		if( respline.startsWith( "* OK" ) ) {
			serverLinkSuccess = true;
			// The text after "* OK " is kept. A bare "* OK" gives an empty greeting.
			greeting = respline.length() > 4 ? respline.substring( 5 ) : "";
		} else {
			throw new IOException( "unexpected greeting response; read "+respline );
		}

		// empty user or password
		if( imapuser == null || imappassword == null ) 
				throw new IOException( "invalid user authentication; user or password not set" );

		// use the plain LOGIN
		if( imapauth == null ){

			writeSeqnum();
			out.write( C_LOGIN );
			writeQuoted( imapuser );
			out.write( ' ' );
			writeQuoted( imappassword );
			out.write( C_CRLF );
			out.flush();

			do{
				respline = readline( in, false );
				if( TRACE.beLogged( Severity.INFO ) )
					TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to LOGIN; "+respline );
			} while( respline.startsWith( "* " ) );

			// unexpected response for login
			if( !respline.startsWith( seqnumstr ) || respline.indexOf( "OK", seqnumstr.length() ) - 1 != seqnumstr.length() )
				throw new IOException( "unexpected login response; read "+respline );
			connected = true;
			selected = false;
			serverLoginSuccess = true;

		} else {
			
			if( imapauth.equals( "CRAM-MD5" ) ){

				// write authentication method
				writeSeqnum();
				out.write( C_AUTHENTICATE );
				out.write( C_CRAM_MD5 );
				out.flush();

				// read server response
				respline = readline( in, false );

				// if no then authentication is not supported
				if( respline.startsWith( seqnumstr ) && respline.indexOf( "NO", seqnumstr.length() ) - 1 == seqnumstr.length() )
					throw new IOException( "the specified authentication unsupported: "+imapauth );

				// server challenge
				else if( respline.startsWith( "+ " ) ){

					// convert b64 server challenge to oct
					byte[] chal = new Binary( respline.substring( 2 ), "BASE64" ).getBytes();

					// generate the digest
					byte[] hmac = null;
					try {
						// If MD5 were missing, hmac would stay null and the next line would throw
						// NullPointerException.
						hmac = HMACCodec.digest( "MD5", imappassword.getBytes(), chal );
					} catch( NoSuchAlgorithmException nsae ) {
							//don't expect this
					}

					// user plus hex digest
					byte[] resp = new byte[imapuser.length() + 1 + (hmac.length << 1)];
					System.arraycopy( imapuser.getBytes(), 0, resp, 0, imapuser.length() );
					System.arraycopy( Binary.toHexByteArray( hmac, 0, hmac.length ), 0, resp, imapuser.length() + 1, hmac.length << 1 );
					resp[imapuser.length()] = ' ';

					// write response
					out.write( Binary.toBase64ByteArray( resp ) );
					out.write( C_CRLF );
					out.flush();

					// read response
					do {
						respline = readline( in, false );
						if( TRACE.beLogged( Severity.INFO ) )
							TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to AUTHENTICATE; "+respline );
					} while( respline.startsWith( "* " ) );
				
					// authentication response
					if( !respline.startsWith( seqnumstr ) || respline.indexOf( "OK", seqnumstr.length() ) - 1 != seqnumstr.length() )
						throw new IOException( "unexpected authenticate response; read "+respline );
					connected = true;
					selected = false;
					serverLoginSuccess = true;
				}
	
				// unexpected response for AUTHENTICATE
				else
					throw new IOException( "unexpected response to AUTHENTICATE: "+respline );
			}
			else
				throw new IOException( "the specified authentication unsupported: "+imapauth );
		}
		}finally{
			// a session that did not log in releases its streams and socket at once
			if( !connected ){
				try { in.close(); } catch( IOException e ) {}
				try { out.close(); } catch( IOException e ) {}
				try { soc.close(); } catch( IOException e ) {}
			}
		}

		// Listing "Inbox" is only for its side effect. It sets fileseparator from the first LIST
		// reply, which encodeFolderName needs before it converts the URI path.
		if( connected ){

			// read a list to keep the folder separator in the fileseparator field
			list( "Inbox" );

			// convert the path (URI char set) to the absolute path name
			String fpath = target.getPath();
			// The leading '/' of the URI path is dropped. Any remaining '/' is converted to the
			// server's separator.
			folder = encodeFolderName( fpath.length() > 0 ? fpath.substring( 1 ) : fpath );
		}
	}

	/** 
	  * The temporary byte. 
	  */
  protected int tmpbyte = -1;
  
  /**
   * Returns the byte pushed back by {@link #unreadbyte(int)} if any, otherwise
   * calls {@code read} method on {@link InputStream}.
   * 
   * @param in the {@link InputStream}
   * @return a certain byte
   * @throws IOException if IO error occurs.
   * 
   * @see InputStream#read()
   */
  protected int readbyte( final InputStream in ) throws IOException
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
   * The initial line buffer size
   */
  protected static final int INIT_LINE_BUF_SIZE = 128;
  /**
   * The line buffer 
   */
  protected char linebuf[] = new char[INIT_LINE_BUF_SIZE];

	/**
	 * Reads a line as a string from the stream with translation between CR, LF and CR LF.
	 * The returned string does not contain CR or LF.
	 *
	 * @param in the input stream to read from.
	 * @param check_mult_line if true, a line break followed by a tab or space continues the line.
	 * @return the line, or null if the end of the stream is reached before any character.
     * @throws IOException if IO error occurs.
	 */
	protected String readline(final InputStream in, boolean check_mult_line) throws IOException
	{
		int filled = 0;
		int unfilled = linebuf.length;
		int b;

		loop: while (true)
		{
		  // CR, LF and CR LF all end a line. With check_mult_line set, a break followed by a tab
		  // or space is folded into the same line, which is how MIME header continuation lines are
		  // joined.
		  switch (b = readbyte( in)) 
		  {
		  case '\r':
		    int b2 = readbyte( in);
		    if( b2 == -1 )
			    break loop;

		    if( b2 == '\n' )
		    {
		    	if( check_mult_line ){
		    		int b3 = readbyte( in );
		    		if( b3 == '\t' || b3 == ' ' )
		    			continue loop;
			    	// The byte after CR LF belongs to the next line, so it is pushed back. Only
			    	// one byte can be pushed back; a second unreadbyte before a read throws.
			    	unreadbyte( b3 );
		    	}
		      break loop;
		    }

		    if( check_mult_line && ( b2 == '\t' || b2 == ' ') )
		    	continue loop;
		    // A lone CR ends the line; the byte after it starts the next line and is pushed back.
		    unreadbyte( b2 );
		    break loop;
		  case -1:
		    break loop;
		  case '\n':
		    b2 = readbyte( in);
        if( b2 == -1 )
          break loop;

        if( check_mult_line && ( b2 == '\t' || b2 == ' ') ){
          continue loop;
        }
        unreadbyte( b2 );
        break loop;
		  default:
		    unfilled--;
        // The buffer grows by INIT_LINE_BUF_SIZE chars whenever it is full, so a line of any
        // length is kept. Each byte is widened to a char one to one, with no charset decoding.
        if( unfilled <= 0 )
        {
          char[] linebuf2 = new char[linebuf.length + INIT_LINE_BUF_SIZE];
          System.arraycopy(linebuf, 0, linebuf2, 0, filled);
          linebuf = linebuf2;
          unfilled = linebuf.length - filled;
        }
        linebuf[filled++] = (char)b;
		  }
		}		
		

		// null is returned only when the stream ends before any byte of the line. An empty line
		// before a break returns "" instead, which callers use to find the end of the MIME
		// headers.
		if( b == -1 && filled == 0 )
			return null;
		else
			return new String(linebuf, 0, filled);

	}
	  /**
   * Sets the temporary byte.
   * 
   * @param c the byte value to set
   * @throws IOException if a byte is already pushed back.
   * @see InputStream
   */
  protected void unreadbyte( final int c ) throws IOException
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
  
  /**
   * Invokes {@link #readbytes(InputStream, byte[], int, int) readbytes(in, buf,
   * 0, buf.length)}.
   * 
   * @param in the {@link InputStream}
   * @param buf a byte buffer array
   * @return the number of bytes read
   * @throws IOException if IO error occurs.
   * 
   * @see #readbytes(InputStream, byte[], int, int)
   */
  protected int readbytes(final InputStream in, final byte[] buf)
      throws IOException
  {
    return readbytes(in, buf, 0, buf.length);
  }

  /**
   * Reads bytes from the {@link InputStream} and stores them in the byte buffer
   * array.
   * 
   * @param in the {@link InputStream}
   * @param buf a byte buffer array
   * @param index the index of the starting position in the buffer array
   * @param len maximum number of bytes read
   * @return the number of bytes read
   * @throws IOException if IO error occurs.
   * 
   * @see InputStream#read(byte[], int, int)
   */
  protected int readbytes(final InputStream in, final byte[] buf,
      final int index, final int len) throws IOException
  {
    int rlen;

    if (tmpbyte >= 0)
    {
      buf[index] = (byte) tmpbyte;
      tmpbyte = -1;
      // The stream is asked for one byte fewer because the pushed-back byte already fills
      // buf[index]. If the stream is at its end, read returns -1 and the result is 0, not -1.
      rlen = in.read(buf, index + 1, len - 1) + 1;
    }
    else
    {
      rlen = in.read(buf, index, len);
    }
    
    return rlen;
  }
	/**
	 * Writes a quoted value to the output stream.
	 * Internally, this method surrounds the specified value with quotation, escaping quotation marks and backslashes,
	 * before writing it to the output stream. A value containing line breaks is written as an IMAP literal.
	 *
	 * @param value the string to quote.
         * @throws IOException if IO error occurs.
	 */
	protected void writeQuoted( String value ) throws IOException
	{
		byte[] bytes = value.getBytes();
		for( int i = 0; i < bytes.length; i++ ){
			// A value with CR or LF cannot go into a quoted string, so it is sent as a literal.
			// That waits for the server's "+" continuation before the bytes are written.
			if( bytes[i] == '\r' || bytes[i] == '\n' ){
				writeLiteral( bytes );
				return;
			}
		}
		out.write( '"' );
		for( int i = 0; i < bytes.length; i++ ){
			if( bytes[i] == '"' || bytes[i] == '\\' )
				out.write( '\\' );
			out.write( bytes[i] );
		}
		out.write( '"' );
	}

	private void writeLiteral( byte[] bytes ) throws IOException
	{
		out.write( '{' );
		writeInt( bytes.length );
		out.write( C_APPEND_PARAMS2 );
		out.flush();
		String respline;
		do {
			respline = readline( in, false );
		} while( respline != null && respline.startsWith( "* " ) );
		// A null line means the stream ended before the server accepted the literal.
		if( respline == null || !respline.startsWith( "+" ) )
			throw new IOException( "unexpected literal continuation response; read "+respline );
		out.write( bytes );
	}

	private void readTaggedOK( String cmd ) throws IOException
	{
		String respline;
		do {
			respline = readline( in, false );
		} while( respline != null && respline.startsWith( "* " ) );
		if( respline == null || !respline.startsWith( seqnumstr ) || respline.indexOf( "OK", seqnumstr.length() ) - 1 != seqnumstr.length() )
			throw new IOException( "unexpected "+cmd+" response; read "+respline );
	}

	private static void checkUID( String uid ) throws IOException
	{
		// A UID is written into the command unquoted. A CR or LF in it would end the command early
		// and start a second one, so such a UID is refused before any I/O.
		if( uid.indexOf( '\r' ) >= 0 || uid.indexOf( '\n' ) >= 0 )
			throw new IOException( "invalid message UID" );
	}

	/**
	 * Writes the string representation of the specified value to the output stream.
	 *
	 * @param value the integer to be converted to a string.
         * @throws IOException if IO error occurs.
	 */
	protected void writeInt( int value ) throws IOException
	{
		out.write( Integer.toString( value ).getBytes() );
	}

	/**
	 * Increments and writes the IMAP sequential tag (number for communication to server) to the output stream.
	 * The tag is the number in base 36 without its leading digit.
	 *
         * @throws IOException if IO error occurs.
	 */
	protected void writeSeqnum() throws IOException
	{
		// The tag is the counter in base 36 minus its leading digit. resetSeqnum sets 1679666,
		// which is "zzzz" + ... in base 36 it is 1000002 minus 1 style; after ++ it becomes
		// 1679667, printed as "1000003" in base 36, so the tag is "000003". Tags stay six
		// characters until the counter passes "1zzzzzz".
		seqnumstr = Integer.toString( ++seqnum, 36 ).substring( 1 ).toUpperCase( Locale.ENGLISH );
		out.write( seqnumstr.getBytes() );
		out.write( ' ' );
	}

	/**
	 * Resets the IMAP sequential tag.
	 */
	protected void resetSeqnum()
	{
		// 1679666 is one below 36^4 * 36 + 3 in base 36, so the first tag written is "000003";
		// every tag drops the leading "1" digit to keep a fixed width.
		seqnum = 1679666;
	}

	/**
	 * Encodes the folder name taken from the URL.
	 * URL's file separator '/' is always converted to the folder separator of the server.
	 * All other characters are used as is.
	 *
	 * @param s a folder name from the URL.
	 * @return the folder name for the server.
	 */
	protected String encodeFolderName( String s )
	{
		// A name with no '/' is returned unchanged, even before fileseparator is known.
		if( s.indexOf( '/' ) < 0 )
			return s;

		// URL's file separator is always converted to the folder separator
		StringBuffer sbuf = new StringBuffer();
		char c;
		for( int i = 0; i < s.length(); i++ ){
			c = s.charAt( i );
			if( c == '/' )
				sbuf.append( fileseparator );
			else
				sbuf.append( c );
		}

		return sbuf.toString();
	}

	/**
	 * Disconnects from the IMAP server if still connected and closes the socket on the client connection.
	 *
         * @throws Throwable if occurs.
	 */
	protected void finalize() throws Throwable
	{
		try{
			// disconnect when this object is not yet disconnected
			if( connected ){
				try{
					disconnect();
				}catch( IOException e ){
				}
			}

			// close the input stream
			if( in != null ){
				try { in.close(); } catch( IOException e ) {}
			}

			// close the output stream
			if( out != null ) {
				try { out.close(); } catch( IOException e ) {}
			}

			// close the socket
			if( soc != null ){
				try { soc.close(); } catch( IOException e ) {}
			}
		}finally{
			super.finalize();
		}
	}
	
	/**
	 * Puts an XI message to the IMAP server.
	 *  
	 * @param obj message to put. MessageContext or Binary is available.
	 * @param tofolder the IMAP folder to put the message to, or null for the folder of the target URI.
	 * @throws IOException if I/O error occurs.
	 */
	protected synchronized void putObject( Object obj, String tofolder ) throws IOException {

		final String SIGNATURE = "putObject(Object,String)";

		// connect
		connect();

		// write MIME headers to the temporary output stream
		BinaryBufferOutputStream tmpout = new BinaryBufferOutputStream();
		// write the user agent
		tmpout.write( C_USER_AGENT );
		// write the date
		SimpleDateFormat df = new SimpleDateFormat( "EEE, d MMM yyyy HH:mm:ss -0000", Locale.US );
		// The Date header is always written in UTC with a fixed "-0000" offset, using English day
		// and month names.
		df.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		tmpout.write( C_DATE );
		tmpout.write( df.format( new Date() ).getBytes() );
		tmpout.write( C_CRLF );

		// Every stored property becomes a header. SUBJECT, FROM, TO and CC get their own
		// formatting; other keys are written with their uppercase names.
		Enumeration pe = properties.keys();
		while( pe.hasMoreElements() ){

			String key = (String)pe.nextElement();
			String value = (String)properties.get( key );
			if( key.equals( "SUBJECT" ) )
				writeSubject( value, tmpout );
			else if( key.equals( "FROM" ) )
				writeFrom( value, tmpout );
			else if( key.equals( "TO" ) )
				writeTo( value, tmpout, false );
			else if( key.equals( "CC" ) )
				writeTo(  value, tmpout, true );
			else{
				tmpout.write( key.getBytes() );
				tmpout.write( C_COLON );
				writeHeader( value, tmpout, true );
				tmpout.write( C_CRLF );
			}
		}

		// serialize according to the object type
		// MessageContext
		if( obj instanceof MessageContext ) {

			// new template for the MIME serialization
			MIMEOutputSource osource = new MIMEOutputSource();
			osource.setNoContentLength( false );
			osource.setContentDispositionAdded( addcdispo );
			osource.setMIMEVersionAdded( addversion );
			osource.setMultipartEnforced( forcemp );
			osource.setSOAPVersion( soapver );
			if( transenc != null )
				osource.setTransferEncoding( transenc );
			if( xmlenc != null )
				osource.setXMLEncoding( xmlenc );

			// serialize out
			osource.serialize( (MessageContext)obj, tmpout );
		}
		// Binary
		else if( obj instanceof Binary ) {

			// transfer encoding
			if( transenc != null ) {
				obj = new Binary( ((Binary)obj).getBytes( transenc ) );
				tmpout.write( C_CONTENT_TRANSFER_ENCODING );
				tmpout.write( transenc.getBytes() );
				tmpout.write( C_CRLF );
			}

			// write the object
			int objlen = ((Binary)obj).length();
			// An empty line ends the headers before the body bytes.
			tmpout.write( C_CRLF );
			if( objlen < WB_SIZE )
				tmpout.write( ((Binary)obj).getBytes() );
			else{
				byte[] objbuf = new byte[WB_SIZE];
				int i;
				// The body is copied in WB_SIZE chunks. After the loop, the last chunk holds
				// objlen-(i-WB_SIZE) bytes. Example: if objlen is 20000, two full 8192-byte chunks
				// are copied, and the last write is 3616 bytes.
				for( i = WB_SIZE; i < objlen; i += WB_SIZE ){
					((Binary)obj).getBytes( i - WB_SIZE, i, objbuf, 0 );
					tmpout.write( objbuf );
				}
				((Binary)obj).getBytes( i - WB_SIZE, objlen, objbuf, 0 );
				tmpout.write( objbuf, 0, objlen - i + WB_SIZE );
			}
		}
		else
			tmpout.write( C_CRLF );

		// specific folder
		if( tofolder == null )
			tofolder = folder;

		// encode the folder name when '/' is used as the folder separator
		else
			tofolder = encodeFolderName( tofolder );

		// get the full mail size to append
		Binary objfull = tmpout.toBinary();
		// The whole message is built in memory first, because the APPEND literal needs its exact
		// byte count before any data is sent.
		int objfullsize = objfull.length();

		// write append with the counting preparation
		writeSeqnum();
		out.write( C_APPEND );
		writeQuoted( tofolder );
		out.write( C_APPEND_PARAMS1 );
		writeInt( objfullsize );
		out.write( C_APPEND_PARAMS2 );
		out.flush();

		String respline = null;
		do {
			respline = readline( in, false );
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to APPEND; "+respline );
		} while( respline.startsWith( "* " ) );

		// a good response
		if( respline.startsWith( "+ " ) ){

			// write the object
			if( objfullsize < WB_SIZE )
				out.write( objfull.getBytes() );
			else{
				byte[] objbuf = new byte[WB_SIZE];
				int i;
				for( i = WB_SIZE; i < objfullsize; i += WB_SIZE ){
					objfull.getBytes( i - WB_SIZE, i, objbuf, 0 );
					out.write( objbuf );
				}
				objfull.getBytes( i - WB_SIZE, objfullsize, objbuf, 0 );
				out.write( objbuf, 0, objfullsize - i + WB_SIZE );
			}
			// The CRLF ends the APPEND command after the literal. It is not part of the message
			// bytes that were counted.
			out.write( C_CRLF );
			out.flush();

			// test the successful saving
			String respline1 = null;
			do {
				respline1 = readline( in, false );
				if( TRACE.beLogged( Severity.INFO ) )
					TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to APPEND; "+respline1 );
			} while( respline1.startsWith( "* " ) );

			// unexpected response for append
			if( respline1.startsWith( seqnumstr ) && respline1.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() )
				return;
			else
				throw new IOException( "unexpected append response; read "+respline1 );
		}

		// unexpected response for append
		else
			throw new IOException( "unexpected append response; read "+respline );
	}


	/**
	 * Gets an XI message from the IMAP server with the specified index.
	 *
	 * @param type the get type, such as whether the data is to get as a MessageContext object or not.
	 * @param index the index of an XI message in the IMAP folder.
	 * @return an XI message saved in the IMAP folder as an object according to the get type or null if the type is unknown.
	 * @throws IOException if I/O error occurs or the message is not found.
	 */
	protected synchronized Object getObject(int type, int  index)
			throws IOException
	{
		final String SIGNATURE = "getObject(int,int)";

		// connect
		connect();

		// select the folder
		select();

		// properties reset
		properties.clear();

		// write fetch
		writeSeqnum();
		out.write( C_FETCH );
		writeInt( index );
		out.write( ':' );
		writeInt( index );
		out.write( C_FETCH_PARAMS_RFC822 );
		out.flush();

		String respline = readline( in, false );
		if( TRACE.beLogged( Severity.DEBUG ) )
			TRACE.debugT( SIGNATURE, Categories.XI_SDK, "server responding to fetch: "+respline );

		// message not found
		if( respline.startsWith( seqnumstr ) && respline.indexOf( "NO", seqnumstr.length() ) - 1 == seqnumstr.length() )
			throw new IOException( "the specified message not found: "+respline );

		// get the number in the {}
		int sp1 = respline.indexOf( '{' );
		int sp2 = respline.indexOf( '}' );
		// The FETCH reply must carry a "{n}" literal size. sp2 < 2 also rejects a '}' found too
		// early to enclose a number.
		if( !respline.startsWith( "* " ) || sp1 < 0 || sp2 < 2 )
			throw new IOException( "invalid response for fetch: "+respline );

		// parse the object size
		int objlen;
		try{
			objlen = Integer.parseInt( respline.substring( sp1 + 1, sp2 ) );
		}catch( NumberFormatException e ){
			throw new IOException( "invalid response for fetch: "+respline );
		}
		if( TRACE.beLogged( Severity.DEBUG ) )
			TRACE.debugT( SIGNATURE, Categories.XI_SDK, "the fetched object size: "+objlen );

		// read the object to memory
		BinaryBufferOutputStream odataout = new BinaryBufferOutputStream();
		byte[] objbuf = new byte[WB_SIZE];
		int objtoreadlen, objreadlen = 0, len;
		// The read stops at objlen bytes so the closing ")" of the FETCH reply stays unread for
		// the lines that follow. An early end of stream leaves the data short without an error.
		while( objreadlen < objlen ){
			objtoreadlen = WB_SIZE > objlen - objreadlen ? objlen - objreadlen : WB_SIZE;
			len = in.read( objbuf, 0, objtoreadlen );
			if( len < 0 )
				break;
			objreadlen += len;
			odataout.write( objbuf, 0, len );
		}
		Binary odata = odataout.toBinary();

		// parse the object according to the get type
		BinaryBufferInputStream brin = new BinaryBufferInputStream( odata );
		Object data = null;
		String ctransenc = null;
		if( type == TYPE_MESSAGE_CONTEXT || type == TYPE_MESSAGE_CONTEXT_NOSOAP ) {

			// new template for the MIME serialization
			MIMEInputSource isource = new MIMEInputSource();
			if( type == TYPE_MESSAGE_CONTEXT_NOSOAP )
				isource.setNoSOAPPart( true );

			// deserialize
			data = isource.parse( brin );
		}
		else if( type == TYPE_BINARY ) {

			// read the MIME headers
			while( true ){
				// Headers are read with folding on. They end at the first empty line, or at the
				// end of the data.
				String line = readline( brin ,  true );
				if( line == null || line.length() == 0 )
					break;
				int mpos = line.indexOf( ':' );

				if( mpos < 0 )
					throw new IOException( "invalid syntax in MIME header: "+line );
				// Header names are stored uppercase, and any later header with the same name
				// replaces the earlier one. Content-Transfer-Encoding is kept out of the
				// properties and is used only to decode the body.
				String headername = line.substring( 0, mpos ).toUpperCase( Locale.ENGLISH );
				String headervalue = line.substring( mpos + 1 ).trim();
				// get the MIME header transfer encoding
				if( headername.equalsIgnoreCase( "CONTENT-TRANSFER-ENCODING" ) )
					ctransenc = headervalue;
				else
					properties.put( headername, headervalue );
			}
			// read the MIME body raw data
		  BinaryBufferOutputStream bout = new BinaryBufferOutputStream();
	    while( true ) {
	
	      len = readbytes( brin, objbuf );
		
	      if( len < 0 )
	        break;
	      bout.write( objbuf, 0, len );
	    }
	  

	    // make out the binary data
	    data = bout.toBinary();
	    // Only base64 and quoted-printable bodies are decoded. Any other encoding is returned as
	    // raw bytes.
	    if( ctransenc != null
	        && (ctransenc.equalsIgnoreCase( "BASE64" ) || ctransenc.equalsIgnoreCase( "QUOTED-PRINTABLE" ) ) )
	    do {
	      data = new Binary( (Binary)data, ctransenc );
	    } while( false );
		}

		// The first line after the literal is the rest of the FETCH reply (the closing
		// parenthesis). It is read and discarded before the tagged status is looked for.
		respline = readline( in, false );
		if( TRACE.beLogged( Severity.INFO ) )
			TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to fetch; "+respline );
		do{
			respline = readline( in, false );
			if( TRACE.beLogged( Severity.INFO ) )
				TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to fetch; "+respline );
		} while( respline.startsWith( "* " ) );

		// unexpected response for fetch
		if( respline.startsWith( seqnumstr ) && respline.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() )
			return data;
		else
			throw new IOException( "unexpected fetch response; read "+respline );
	}
	private void writeSubject( String value, OutputStream out) throws IOException {
		out.write( C_SUBJECT );
		writeHeader( value, out, true );
		out.write( C_CRLF );
	}
	private void writeFrom( String value, OutputStream out) throws IOException {
		out.write( C_FROM );
		out.write( ' ' );
		writeHeader( value, out, false );
		out.write( C_CRLF );
	}
	private void writeTo( String value, OutputStream out, boolean cc ) throws IOException {
		out.write( cc ? C_CC : C_TO );
		int opos = 0;
		int i;
		boolean notInQuotes = true;
		for( i = 0; i < value.length(); i++ ) {

			// to track whether a comma is inside a quoted string.
			char c = value.charAt( i );
			char prevc = i > 0 ? value.charAt( i-1 ) : c;
			// Commas or semicolons inside a double-quoted display name do not split addresses. A
			// quote preceded by a backslash does not toggle the state.
			if( ((i == 0) && (c == '"')) || (prevc != '\\') && (c == '"') )
				notInQuotes = !notInQuotes;
			else if( notInQuotes && (c == ',' || c == ';') ) {

				// write the address before the separator
				String valuei = value.substring( opos, i ).trim();
				// Each address is written as " address, ", and the final one is followed by CRLF.
				out.write( ' ' );
				writeHeader( valuei, out, false );
				out.write( C_COMMA );
				opos = i + 1;
			}

		}

		String valuei = value.substring( opos ).trim();
		out.write( ' ' );
		writeHeader( valuei, out, false );
		out.write( C_CRLF );

	}
	private void writeHeader( String value, OutputStream out, boolean textheader)
                throws IOException
	{
		final String SIGNATURE = "writeHeader(String,OutputStream,boolean)";
		TRACE.entering(SIGNATURE, new Object[] {value, new Boolean(textheader)} );

        if(value != null && value.length() > 0)
        {
                byte valuebytes[] = value.getBytes("UTF-8");
                boolean bcoding = false;
                for(int i = 0; i < valuebytes.length; i++)
                {
                        // Any byte with the high bit set in the UTF-8 form marks the value as
                        // non-ASCII. Such text is B-encoded, while pure ASCII is written as is.
                        if((valuebytes[i] & 0x80) == 0)
                                continue;
                        bcoding = true;
                        break;
                }

                if(textheader)
                {
                        if(bcoding)
                          valuebytes = ( BQCodec.encodeB( value , "utf-8") ).getBytes();
                        out.write(valuebytes);
                } 
		else if(!bcoding)
                {
                        out.write(valuebytes);
                } 
		else
                {
                        // For an address with non-ASCII text, only the display name is B-encoded.
                        // The angle-bracket address part is written raw, and a name that follows
                        // the address in parentheses has its parentheses removed.
                        String mailaddr = value;
                        String name = null;
                        boolean notInQuotes = true;
                        int i1 = -1;
                        int i2 = -1;
                        for(int i = 0; i < value.length(); i++)
                        {
							  char c = value.charAt(i);
                              char prevc = i > 0 ? value.charAt(i-1) : c;
                              if(i == 0 && c == '"' || prevc != '\\' && c == '"')
                                notInQuotes = !notInQuotes;
                              else
                              if(notInQuotes)
                              {
                              if(c == '<')
                                        i1 = i;
                              else
                              if(c == '>')
                                {
                                        i2 = i;
                                        break;
                                }
                            }
                        }

                        if(i1 != -1)
                        {
                                if(i2 != -1)
                                        mailaddr = value.substring(i1, i2 + 1);
                                else
                                        mailaddr = value.substring(i1);
                                if(i1 > 0)
                                        name = value.substring(0, i1).trim();
                                else
                                if(i2 != -1 && i2 < value.length() - 1)
                                {
                                        name = value.substring(i2 + 1).trim();
				        if ((name!=null) &&
					    name.startsWith("(") && name.endsWith(")")) {
					    name = name.substring(1, name.length()-1).trim();
	        			}
                                }
                        }
		        if (name!=null) {		    
                          // Surrounding double quotes are stripped before the name is encoded.
                          if (name.startsWith("\"") && (name.endsWith("\"")) &&
                            (name.length()>1))
                             name=name.substring(1, name.length()- 1);
                          if (name.length()>0) {
                          	valuebytes = (BQCodec.encodeB( name , "utf-8") ).getBytes();
                            out.write(valuebytes);
                            out.write(" ".getBytes());
                          }
		        }
                        out.write(mailaddr.getBytes());

                }
        }
		TRACE.exiting(SIGNATURE);
    }
	/**
	 * Gets the in stream.
	 * If response recording, a recordable stream is created for the specified socket/SSL socket.
	 *
	 * @param soc the socket/SSL socket connecting to the IMAP server.
     * @throws IOException if IO error occurs.
	 */
	protected InputStream getInputStream( Socket soc ) throws IOException
	{
		InputStream in = new BufferedInputStream( soc.getInputStream() );

		// response recording; create a recordable stream for the specified socket
		if( resprec ) {
			recin = new RecordableInputStream( in );
			recin.setRecording( true );
			in = (RecordableInputStream)recin;
		}
		return in;
	}

	/**
	 * Gets the out stream.
	 * If request recording, a recordable stream is created for the specified socket/SSL socket.
	 *
	 * @param soc the socket/SSL socket connecting to the IMAP server.
     * @throws IOException if IO error occurs.
	 */
	protected OutputStream getOutputStream( Socket soc ) throws IOException
	{
		OutputStream out = new BufferedOutputStream(soc.getOutputStream());

		// request recording; create a recordable stream for the specified socket
		if( reqrec ) {
			recout = new RecordableOutputStream( out );
			recout.setRecording( true );
			out = (RecordableOutputStream) recout;
		}
		return out;
	}
	
	
/**
 * Gets a message context from an e-mail with the specified UID in the IMAP folder.
 * If the SOAP part is ignored, the XI message in an e-mail will be processed as a non-SOAP payload.
 *
 * @param index the unique identifier of the e-mail.
 * @param nosoap if true, ignore the SOAP part if any.
 * @return the message context of the e-mail with the specified UID.
 * @throws IOException if I/O error occurs.
 */
public MessageContext getMessageContext( String index, boolean nosoap ) throws IOException
{
	return (MessageContext)getObject( nosoap ? TYPE_MESSAGE_CONTEXT_NOSOAP : TYPE_MESSAGE_CONTEXT, index );
}


/**
 * Gets a message context from an e-mail with the specified UID in the IMAP folder.
 *
 * @param index the unique identifier of the e-mail.
 * @return the message context of the e-mail with the specified UID.
 * @throws IOException if I/O error occurs.
 * @see IMAPClientConnection#connect() connect() method on details of connecting to the server is described
 */
public MessageContext getMessageContext( String index ) throws IOException
{
	return getMessageContext( index, false );
}

/**
 * Gets the current mail UIDs in the IMAP folder.
 *
 * @return the UIDs of the e-mails in the IMAP folder, or null if the folder is empty.
 * @throws IOException if I/O error occurs.
 * 
 */
public synchronized String[] getUIDList() throws IOException
{
    String SIGNATURE = "getUIDList";
    String[] UIDs =null;

    connect();
    writeSeqnum();

    // select the folder
    out.write("SELECT ".getBytes());
    writeQuoted(folder);
    out.write(C_CRLF);
    out.flush();
    String respline;

    do
    {
        respline = readline(in,false);
    }
    while(respline.startsWith("* "));

    if(!respline.startsWith(seqnumstr) || respline.indexOf("OK", seqnumstr.length()) - 1 != seqnumstr.length())
        throw new IOException( "unexpected select response;  "+respline);

    writeSeqnum();
    out.write("UID SEARCH ALL\r\n".getBytes());
    out.flush();
    respline = readline(in, false);

    //empty Folder
    if(respline.equalsIgnoreCase("* SEARCH") )
    {
        readTaggedOK("UID SEARCH");
        return null;

    }

    // message not found
    if( respline.startsWith( seqnumstr ) && respline.indexOf( "NO", seqnumstr.length() ) - 1 == seqnumstr.length() )
        throw new IOException( "the specified message not found: "+respline );

    //read IDs
    int sp1 = respline.indexOf("SEARCH ");
    if(!respline.startsWith( "* " )|| sp1 < 0 )
        throw new IOException( "invalid response for UID search: "+respline );

	// Offset 9 skips "* SEARCH ". The remaining tokens are the UIDs. A reply that is exactly "*
	// SEARCH" is caught above and returns null.
	StringTokenizer st = new StringTokenizer(respline.substring(9, respline.length()));
	UIDs =  new String[st.countTokens()];
	int i=0;
	while(st.hasMoreTokens())
	{
	    UIDs[i++] = st.nextToken();
	}
	readTaggedOK("UID SEARCH");
	return UIDs;
}

/**
 * Gets an XI message from the IMAP server with the specified mailUID.
 * 'mailUID' is the unique identifier for a message.
 * @param type the get type, such as whether the data is to get as a MessageContext object or not.
 * @param mailUID the unique identifier of an XI message in the IMAP folder.
 * @return an XI message saved in the IMAP folder as an object according to the get type or null if the type is unknown.
 * @throws IOException if I/O error occurs or the message is not found.
 */
protected synchronized Object getObject(int type, String  mailUID) throws IOException
{
	final String SIGNATURE = "getObject(int,String)";
	checkUID( mailUID );
	// connect
	connect();

	// select the folder
	select();

	// properties reset
	properties.clear();

	// write fetch
	writeSeqnum();
	out.write( "UID FETCH ".getBytes() );
	out.write( mailUID.getBytes() );
	// BODY[] returns the full message, headers included, as a literal, just like RFC822 in the
	// index-based fetch.
	out.write( " body[]\r\n".getBytes() );
	out.flush();

	String respline = readline( in, false );
	if( TRACE.beLogged( Severity.DEBUG ) )
		TRACE.debugT( SIGNATURE, Categories.XI_SDK, "server responding to fetch: "+respline );

	// message not found
	if( respline.startsWith( seqnumstr ) && respline.indexOf( "NO", seqnumstr.length() ) - 1 == seqnumstr.length() )
		throw new IOException( "the specified message not found: "+respline );

	// get the number in the {}
	int sp1 = respline.indexOf( '{' );
	int sp2 = respline.indexOf( '}' );
	if( !respline.startsWith( "* " ) || sp1 < 0 || sp2 < 2 )
		throw new IOException( "invalid response for fetch: "+respline );

	// parse the object size
	int objlen;
	try{
		objlen = Integer.parseInt( respline.substring( sp1 + 1, sp2 ) );
	}catch( NumberFormatException e ){
		throw new IOException( "invalid response for fetch: "+respline );
	}
	if( TRACE.beLogged( Severity.DEBUG ) )
		TRACE.debugT( SIGNATURE, Categories.XI_SDK, "the fetched object size: "+objlen );

	// read the object to memory
	BinaryBufferOutputStream odataout = new BinaryBufferOutputStream();
	byte[] objbuf = new byte[WB_SIZE];
	int objtoreadlen, objreadlen = 0, len;
	while( objreadlen < objlen ){
		objtoreadlen = WB_SIZE > objlen - objreadlen ? objlen - objreadlen : WB_SIZE;
		len = in.read( objbuf, 0, objtoreadlen );
		if( len < 0 )
			break;
		objreadlen += len;
		odataout.write( objbuf, 0, len );
	}
	Binary odata = odataout.toBinary();

	// parse the object according to the get type
	BinaryBufferInputStream brin = new BinaryBufferInputStream( odata );
	Object data = null;
	
	String ctransenc = null;
	
	if( type == TYPE_MESSAGE_CONTEXT || type == TYPE_MESSAGE_CONTEXT_NOSOAP ) {

		// new template for the MIME serialization
		MIMEInputSource isource = new MIMEInputSource();
		if( type == TYPE_MESSAGE_CONTEXT_NOSOAP )
			isource.setNoSOAPPart( true );
		// Only the UID fetch passes the multipart attachment setting to the parser.
		isource.setMultipartAttachment(isMultipartAttachment);
		// deserialize
		data = isource.parse( brin );
	}
	else if( type == TYPE_BINARY ) {
		// read the MIME headers
	  while( true ) {
		
	    String line = readline( brin , true );
	    if( line == null || line.length() == 0 )
	      break;
	    int mpos = line.indexOf( ':' );

	    if( mpos < 0 )
	      throw new IOException( "invalid syntax in MIME header: "+line );
	    String headername = line.substring( 0, mpos ).toUpperCase( Locale.ENGLISH );
	    String headervalue = line.substring( mpos + 1 ).trim();
	    // get the MIME header transfer encoding
	    if( headername.equalsIgnoreCase( "CONTENT-TRANSFER-ENCODING" ) )
	      ctransenc = headervalue;
	    else
	      properties.put( headername, headervalue );
	  }
		// read the MIME body raw data
	  BinaryBufferOutputStream bout = new BinaryBufferOutputStream();
    while( true ) {
	
      len = readbytes( brin, objbuf );
		
      if( len < 0 )
        break;
      bout.write( objbuf, 0, len );
    }
	  

    // make out the binary data
    data = bout.toBinary();
    if( ctransenc != null
        && (ctransenc.equalsIgnoreCase( "BASE64" ) || ctransenc.equalsIgnoreCase( "QUOTED-PRINTABLE" ) ) )
    do {
      data = new Binary( (Binary)data, ctransenc );
    } while( false );
	}

	respline = readline( in, false );
	if( TRACE.beLogged( Severity.INFO ) )
		TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to fetch; "+respline );
	do{
		respline = readline( in, false );
		if( TRACE.beLogged( Severity.INFO ) )
			TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to fetch; "+respline );
	} while( respline.startsWith( "* " ) );

	// unexpected response for fetch
	if( respline.startsWith( seqnumstr ) && respline.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() )
		return data;
	else
		throw new IOException( "unexpected fetch response; read "+respline );
}

/**
 * Marks the e-mail specified by the UID as seen and deleted.
 * After deleting the mail, the automatic delete operation is done by calling close() method.
 * @param UID the unique identifier of the e-mail on the IMAP server.
 * @throws IOException if IO error occurs.
 */
public synchronized void markDeleted( String UID ) throws IOException
{
	final String SIGNATURE = "markDeleted(int,int)";

	checkUID( UID );
	connect();
	select();

	// write store
	writeSeqnum();
	out.write( "uid store ".getBytes() );
	out.write( UID.getBytes() );
	// FLAGS without a '+' replaces all existing flags on the message with \Seen and \Deleted.
	out.write( " flags (\\seen \\deleted)\r\n".getBytes() );
	out.flush();

	String respline;
	do {
		respline = readline( in, false );
		if( TRACE.beLogged( Severity.INFO ) )
			TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to STORE; "+respline );
	} while( respline.startsWith( "* " ) );

	// unexpected response for STORE
	if( respline.startsWith( seqnumstr ) && respline.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() )
		return;
	else
		throw new IOException( "unexpected store response; read "+respline );
}

/**
 * Copies the e-mail with the specified UID to a folder.
 * Note that the copied mail is not automatically deleted.
 * @param UID the unique identifier of the e-mail on the IMAP server.
 * @param tofolder the folder to copy the e-mail to.
 * @throws IOException if IO error occurs.
 */
public void copy( String UID, String tofolder ) throws IOException
{
	copy( UID, UID, tofolder );
}

/**
 * Copies the e-mails from the specified UID to another specified in a folder.
 * Note that the copied mails are not automatically deleted.
 *'mailUID' is the unique identifier for a message.
 * @param fromUID the starting e-mail UID to start the copy from on the IMAP server.
 * @param toUID the ending e-mail UID to end the copy on the IMAP server.
 * @param tofolder the folder to copy the e-mails to.
 * @throws IOException if IO error occurs.
 */
public synchronized void copy( String fromUID, String toUID, String tofolder ) throws IOException
{
	final String SIGNATURE = "copy(int,int,String)";
	checkUID( fromUID );
	checkUID( toUID );
	connect();
	select();

	// encode the folder name when '/' is used as the folder separator
	tofolder = encodeFolderName( tofolder );

	// write copy
	writeSeqnum();
	out.write( "UID COPY ".getBytes() );
	out.write( fromUID.getBytes() );
	out.write( ':' );
	out.write( toUID.getBytes() );
	out.write( ' ' );
	writeQuoted( tofolder );
	out.write( C_CRLF );
	out.flush();

	String respline;
	do {
		respline = readline( in, false );
		if( TRACE.beLogged( Severity.INFO ) )
			TRACE.infoT( SIGNATURE, Categories.XI_SDK, "server responding to COPY; "+respline );
	} while( respline.startsWith( "* " ) );

	// unexpected response for COPY
	if( respline.startsWith( seqnumstr ) && respline.indexOf( "OK", seqnumstr.length() ) - 1 == seqnumstr.length() )
		return;
	else
		throw new IOException( "unexpected copy response; read "+respline );
}
	
/**
 * Was the server connect successfully, but still maybe an error on the login process.
 * @return true - if the connection to the server was successfully.
 * 				false - if there was no successful connection to the server.
 */
public boolean isServerLinkSuccess() {
	return serverLinkSuccess;
}

/**
 * Was the server login is successfully.
 * @return true - if the login process was also successfully.
 *                            false - if the connection to the server was successfully, but there was an error on the login process.
 */
public boolean isServerLoginSuccess() {
	return serverLoginSuccess;
}



}
