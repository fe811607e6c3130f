package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.exception.HttpException;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.HTTPTrace;
import com.sap.aii.af.sdk.xi.util.RecordableInputStream;
import com.sap.aii.af.sdk.xi.util.RecordableOutputStream;
import com.sap.aii.af.sdk.xi.util.RecordableStream;
import com.sap.aii.af.sdk.xi.util.URI;
import com.sap.jdsr.shared.httpapi.HttpHandler;
import com.sap.jdsr.util.ConvertHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The client-side HTTP connection for sending a SOAP message.
 * The classes {@link MIMEInputSource} and {@link MIMEOutputSource} are used for
 * reading and writing the messages as HTTP body.
 * <p>
 * The following self-explained sample shows how to do a synchronous call:
 * <p>
 * <pre>
 *     Message mo;
 *     String endpoint;
 *     String username;
 *     String passwd;
 *     .... // get endpoint from a MessageInterface.
 *     URI uri = new URI(endpoint);        // target endpoint URI.
 *     MessageContext mc = new MessageContext(mo); // encode message in MessageContext
 *     HTTPClientConnection conn = new HTTPClientConnection(uri); // get HTTP connection
 *     conn.setBasicAuthentication(username,passwd); // provide authentication info
 *     conn.setResponseRecording(true); // enable the recording of the response message
 *     mc = conn.post(mc);         // send it across the Internet
 *     mo = mc.getMessage();       // get the response message object
 *     if (mo == null)             // the SOAP body is probably a faulty
 *     {
 *         SOAPBody body = mc.getSOAPBody();  // decode the SOAP body
 *         Fault fault = body.getFault(); // decode the SOAP 1.1 fault
 *         ...
 *     }
 *     else ...
 *     Binary response = conn.getResponseRecord(); // get the response record
 * </pre>
 */
public class HTTPClientConnection
{
    public static final String VERSION_ID =
        "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/HTTPClientConnection.java#1 $";

    /**
     * Trace Object.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * The proxy URL used for this connection.
     */
    protected URI proxyurl;

    /**
     * The proxy basic authentication user name.
     */
    protected String proxyuser;

    /**
     * The proxy basic authentication password.
     */
    protected String proxypassword;

    /**
     * Whether the target server certificate should be verified during the handshaking
     */
    protected boolean hostVerification;

    /**
     * The target URL used for this connection.
     */
    protected URI target;

    /**
     * The target basic authentication user name.
     */
    protected String targetuser;

    /**
     * The target basic authentication password.
     */
    protected String targetpassword;

    /**
     * Keystore file name for client authentication (mutual SSL authentication).
     */
    protected String certfilename;

    /**
     * Keystore password for client authentication (mutual SSL authentication).
     */
    protected String certpass;

    /**
     * Truststore file name for secure socket communication
     */
    protected String truststorefilename;

    /**
     * Truststore password for secure socket communication
     */
    protected String truststorepass;

    /**
     * Keystore object for client authentication (mutual SSL authentication).
     */
    protected KeyStore certkeystore;

    /**
     * Keystore alias (keystore entry name) for client authentication (mutual SSL authentication).
     */
    protected String certalias;

    /**
     * The certificate chain for client authentication (mutual SSL authentication).
     */
    protected X509Certificate[] certchain;

    /**
     * The private key for client authentication (mutual SSL authentication).
     */
    protected PrivateKey privatekey;

    /**
     * The trusted certificates for the server authentication.
     * @see #setTrustedCertificates(X509Certificate[]) method.
     */
    protected X509Certificate[] trustedcerts;

    /**
     * The last status code returned by the server, e.g. 200, 404, etc.
     */
    protected int statuscode;

    /**
     * The last status message returned by the server, e.g. "OK", "bad request", etc.
     */
    protected String statusmessage;

    /**
     * The header properties as set for a request; replaced by the response headers after a call.
     */
    protected Hashtable<String, String> properties = new Hashtable<String, String>();

    /**
     * The request header properties as set, sent with every call.
     */
    private Hashtable<String, String> requestproperties = new Hashtable<String, String>();

    /**
     * Whether TCP_NODELAY is set on the last direct HTTP socket.
     */
    private boolean tcpNodelay;

    /**
     * Whether to use the multipart MIME format regardless of the content and properties.
     * Default is <b>false</b>.
     */
    protected boolean forcemp;

    /**
     * XML Encoding to be used in preparation of the XML document (XML declaration).
     */
    protected String xmlenc;

    /**
     * Transffer-Encoding of the SOAP payload. The valid values are
     * <b>base64</b> or <b>quoted-printable</b>.  Default is <b>null</b>, i.e. binary.
     */
    protected String transenc;

    /**
     * Used for compressing/decompressing the SOAP payload.
     * The valid values are supported for HTTP 1.1 Content-Encoding.
     * The default value is <b>null</b>.
     */
    protected String enc;

    /**
     * Specifies the Accept-Encoding HTTP header, which is used for
     * indicating to the HTTP server or in HTTP proxy servers to
     * support the desired compression technology.
     */
    protected String acceptenc;

    /**
     * The SOAP version to be used in the MIME output source.
     */
    protected int soapver = 1;
    /**
     * The transport timeout. Default is to 0, i.e. to wait infinitely.
     */
    protected int timeout = 0;

    /**
     * Whether the HTTP status codes 401, 404 and 503 are accepted instead of
     * being reported as an {@link HttpException}.
     */
    protected Boolean nosoapIgnoreStatusCode;

    /**
     * The service metering dimension: calling application.
     */
    protected String callingApp;

    /**
     * The service metering dimension: calling application type.
     */
    protected String callingType;

    /**
     * The service metering dimension: calling application company.
     */
    protected String callingCompany;

    /**
     * The service metering dimension: calling application system name.
     */
    protected String callingSys;

    /**
     * The service metering dimension: calling application client number.
     */
    protected String callingUsrCode;

    /**
     * The service metering dimension: calling application component (usually part of the URI path).
     */
    protected String callingComponent;

    /** Whether the call only tests the connection (ping). */
    private boolean isPingInvoked = false;

    /**
     * Whether the request should be recorded. Default is <b>false</b>.
     */
    protected boolean reqrec;

    /**
     * Whether the response should be recorded. Default is <b>false</b>.
     */
    protected boolean resprec;

    /**
     * The recordable input stream of the response, if any.
     */
    protected RecordableStream recin;

    /**
     * The recordable output stream of the request, if any.
     */
    protected RecordableStream recout;

    /**
     * The default HTTP port.
     */
    protected static final int DEFAULT_HTTP_PORT = 80;

    /**
     * The default HTTPS port.
     */
    protected static final int DEFAULT_HTTPS_PORT = 443;

    /**
     * The GET command of HTTP.
     */
    protected static byte[] C_GET;
    /**
     * Every Java platform must support UTF-8, so this catch is not expected to run. If it did, the
     * constant would stay null and its first write would throw NullPointerException. All the byte
     * constants below follow the same pattern.
     */
    static
    {

        try
        {
            C_GET = "GET ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The POST command of HTTP.
     */
    protected static byte[] C_POST;
    static
    {

        try
        {
            C_POST = "POST ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The OPTIONS command of HTTP.
     */
    protected static byte[] C_OPTIONS;
    static
    {
        try
        {
            C_OPTIONS = "OPTIONS ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The CONNECT command of HTTP.
     */
    protected static byte[] C_CONNECT;
    static
    {
        try
        {
            C_CONNECT = "CONNECT ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The OPTIONS command of HTTP.
     */
    protected static final String OPTIONS = "OPTIONS";

    /**
     * Trims of the leading and trailing whitespaces from the SOAP payload.
     */
    protected boolean trimWhiteSpaces;

    /**
     * The HTTP version 1.1 header.
     */
    protected static byte[] C_HTTP11CRLF;
    static
    {
        try
        {
            C_HTTP11CRLF = " HTTP/1.1\r\n".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP version 1.0 header.
     */
    protected static byte[] C_HTTP10CRLF;
    static
    {
        try
        {
            C_HTTP10CRLF = " HTTP/1.0\r\n".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP terminal sequence.
     */
    protected static byte[] C_CRLF;
    static
    {
        try
        {
            C_CRLF = "\r\n".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Accept: header.
     */
    protected static byte[] C_ACCEPT_ALL;
    static
    {
        try
        {
            C_ACCEPT_ALL = "Accept: */*\r\n".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Accept-Encoding: header.
     */
    protected static byte[] C_ACCEPT_ENCODING;
    static
    {
        try
        {
            C_ACCEPT_ENCODING = "Accept-Encoding: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Host: header.
     */
    protected static byte[] C_HOST;
    static
    {
        try
        {
            C_HOST = "Host: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Authorization: header.
     */
    protected static byte[] C_AUTHORIZATION;
    static
    {
        try
        {
            C_AUTHORIZATION = "Authorization: Basic ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Authorization: header for proxy.
     */
    protected static byte[] C_PROXY_AUTHORIZATION;
    static
    {
        try
        {
            C_PROXY_AUTHORIZATION = "Proxy-Authorization: Basic ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP User-Agent: header.
     */
    protected static byte[] C_USER_AGENT;
    static
    {
        try
        {
            C_USER_AGENT = "User-Agent: SAP-Messaging-com.sap.aii.af.sdk.xi/1.0505\r\n".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP header delimiter.
     */
    protected static byte[] C_COLON;
    static
    {
        try
        {
            C_COLON = ": ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Content-Length: header.
     */
    protected static byte[] C_CONTENT_LENGTH;
    static
    {
        try
        {
            C_CONTENT_LENGTH = "Content-Length: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Content-Transfer-Encoding: header.
     */
    protected static byte[] C_CONTENT_TRANSFER_ENCODING;
    static
    {
        try
        {
            C_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Content-Encoding: header.
     */
    protected static byte[] C_CONTENT_ENCODING;
    static
    {
        try
        {
            C_CONTENT_ENCODING = "Content-Encoding: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP SAP Passport header.
     */
    protected static byte[] C_SAP_PASSPORT;
    static
    {
        try
        {
            C_SAP_PASSPORT = "SAP-PASSPORT: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Calling Application header.
     */
    protected static byte[] C_METER_CALLINGAPP;
    static
    {
        try
        {
            C_METER_CALLINGAPP = "CallingApp: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Calling Application Type header.
     */
    protected static byte[] C_METER_CALLINGAPPTYPE;
    static
    {
        try
        {
            C_METER_CALLINGAPPTYPE = "CallingType: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Calling Company header.
     */
    protected static byte[] C_METER_CALLINGCOMPANY;
    static
    {
        try
        {
            C_METER_CALLINGCOMPANY = "CallingCompany: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Calling System header.
     */
    protected static byte[] C_METER_CALLINGSYS;
    static
    {
        try
        {
            C_METER_CALLINGSYS = "CallingSys: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Calling Client Number header.
     */
    protected static byte[] C_METER_CALLINGUSRCODE;
    static
    {
        try
        {
            C_METER_CALLINGUSRCODE = "CallingUsrCode: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The HTTP Calling Component header.
     */
    protected static byte[] C_METER_CALLINGCOMPONENT;
    static
    {
        try
        {
            C_METER_CALLINGCOMPONENT = "CallingComponent: ".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The sensitive data that should not be written in the trace file.
     */
    protected static byte[] C_MASK_SENSITIVE_DATA;
    static
    {
        try
        {
            // The mask has a fixed length, so a trace shows neither the credentials nor their
            // length.
            C_MASK_SENSITIVE_DATA = "*************".getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            TRACE.traceThrowable(500, "UTF-8 not supported.", uee);
        }
    }

    /**
     * The writing buffer size.
     */
    protected static final int WB_SIZE = 8192;

    /** Constant to set the name of standard unicode encoding to UTF8. */
    private static final String UTF8 = "UTF-8";

    /** Reference to dedicated class to trace HTTP messages. */
    private HTTPTrace httpTrace = null;

    /**
     * Constructs the HTTP client connection to a target server.
     * @param url the target server URL; must NOT be null.
     */
    public HTTPClientConnection(URI url)
    {
        // target must not be null; call dereferences it at once.
        target = url;
    }

    /**
     * Gets the proxy server URL to be used for tunneling the HTTP messages
     * through a firewall.
     * @return the proxy server URL to be used for tunneling the HTTP messages
     * through a firewall.
     */
    public URI getProxyURL()
    {
        return proxyurl;
    }

    /**
     * Sets the proxy server URL to be used for tunneling the HTTP messages
     * through a firewall.
     * @param proxy the proxy server URL.
     */
    public void setProxyURL(URI proxy)
    {
        // With a proxy set, plain HTTP sends the absolute URI to it, and HTTPS tunnels through it.
        proxyurl = proxy;
    }

    /**
     * Sets the user name (principal) and password for server authentication.
     * @param user the user name.
     * @param password the password.
     */
    public void setBasicAuthentication(String user, String password)
    {
        // Only a non-null user causes the Authorization header to be sent.
        targetuser = user;
        targetpassword = password;
    }

    /**
     * Sets the proxy user name (principal) and password for proxy authentication.
     * @param user the user name.
     * @param password the password.
     */
    public void setProxyAuthentication(String user, String password)
    {
        proxyuser = user;
        proxypassword = password;
    }

    /**
     * Sets the client X.509 certificate and private key for mutual SSL authentication.
     * @param certfilename the name of the JKS keystore file, which holds
     * the client certificate to be exhibited to the server; must NOT be null.
     * @param certpass the keystore password; must NOT be null.
     */
    public void setClientCertificate(String certfilename, String certpass)
    {
        // When several client credentials are set, the chain with private key wins, then keystore
        // with alias, then this file.
        this.certfilename = certfilename;
        this.certpass = certpass;
    }

    /**
     * Sets the client X.509 certificate and private key for mutual SSL authentication.
     * @param certkeystore the JKS Keystore object, which holds the
     * client certificate to be exhibited to the server; must NOT be null.
     * @param certalias the keystore entry alias; must NOT be null.
     */
    public void setClientCertificate(KeyStore certkeystore, String certalias)
    {
        this.certkeystore = certkeystore;
        this.certalias = certalias;
    }

    /**
     * Sets the client X.509 certificate and private key for mutual SSL authentication.
     * @param certchain the client certificate chain; must NOT be null.
     * @param privatekey the private key; must NOT be null.
     */
    public void setClientCertificate(X509Certificate[] certchain, PrivateKey privatekey)
    {
        this.certchain = certchain;
        this.privatekey = privatekey;
    }

    /**
     * Sets the trusted server certificates for the server authentication.
     * @param trustedcerts the trusted certificates for the server authentication.
     */
    public void setTrustedCertificates(X509Certificate[] trustedcerts)
    {
        this.trustedcerts = trustedcerts;
    }

    /**
     * Sets the truststore file for the server authentication.
     * @param truststorefilename Name of the local truststore file.
     * @param truststorepass Password to access the truststore file
     */
    public void setTrustedCertificates(String truststorefilename, String truststorepass)
    {
        // Used only for HTTPS through a proxy without host verification, combined with a client
        // certificate file.
        this.truststorefilename = truststorefilename;
        this.truststorepass = truststorepass;
    }

    /**
     * Gets the XML encoding as defined explicitly via {@link #setXMLEncoding(String)} method.
     * @return the XML encoding as defined explicitly via setXMLEncoding() method.
     * The default is <b>null</b>.
     */
    public String getXMLEncoding()
    {
        return xmlenc;
    }

    /**
     * Sets the XML encoding for the XML document.
     * @param xmlenc the XML encoding as defined in IANA's character sets. Must NOT be null.
     */
    public void setXMLEncoding(String xmlenc)
    {
        this.xmlenc = xmlenc;
    }

    /**
     * Returns whether the multi-part MIME should be forced to be used regardless
     * of the payload being binary clean or not.  Default is <b>false</b>.
     * @return whether the multi-part MIME should be forced to be used regardless
     * of the payload being binary clean or not.  Default is <b>false</b>.
     */
    public boolean isMultipartEnforced()
    {
        return forcemp;
    }

    /**
     * Defines whether the multi-part MIME should be forced to be used. By default,
     * it is set to <b>false</b>.
     * @param forcemp whether the multi-part MIME should be forced to be used.
     */
    public void setMultipartEnforced(boolean forcemp)
    {
        this.forcemp = forcemp;
    }

    /**
     * Returns the SOAP version of the outgoing message.
     * 1 for SOAP/1.1; 2 for SOAP/1.2.
     * The default is 1 for SOAP/1.1.
     * @return the SOAP version of the outgoing message.
     */
    public int getSOAPVersion()
    {
        return soapver;
    }

    /**
     * Sets the SOAP version of the outgoing message.
     * 1 for SOAP/1.1; 2 for SOAP/1.2.
     * @param v the SOAP version.
     */
    public void setSOAPVersion(int v)
    {
        // The value is not validated; it is passed as is to MIMEOutputSource.
        soapver = v;
    }

    /**
     * Returns the transferencoding, which can be <b>null</b> for binary, or
     * string "base64" or "quoted-printable".
     * @return the transferencoding, which can be <b>null</b> for binary, or
     * string "base64" or "quoted-printable".
     */
    public String getTransferEncoding()
    {
        return transenc;
    }

    /**
     * Sets the transferencoding of the outgoing payload.
     * @param transenc the transferencoding the outgoing payload:
     * <b>null</b> for binary, "base64" or "quoted-printable".
     */
    public void setTransferEncoding(String transenc)
    {
        this.transenc = transenc;
    }

    /**
     * Returns the HTTP Encoding to be used for the outgoing/incoming payload.
     * <p>
     * The default is <b>null</b>, i.e. the payload will NOT be compressed.
     * @return the Encoding to be used for the outgoing/incoming payload.
     */
    public String getEncoding()
    {
        return enc;
    }

    /**
     * Sets the Encoding to be used for the outgoing/incoming payload.
     * @param enc the HTTP Encoding to be used for the outgoing/incoming payload;
     * may be <b>null</b>, GZIP, X-GZIP, or DEFLATE.
     */
    public void setEncoding(String enc)
    {
        // For MessageContext requests the value goes to MIMEOutputSource. Binary requests compress
        // only for GZIP, X-GZIP or DEFLATE.
        this.enc = enc;
    }

    /**
     * Returns the value for the HTTP header Accept-Encoding; <b>null</b> if the header is not sent.
     * @return the acceptenc
     */
    public String getAcceptEncoding()
    {
        return acceptenc;
    }

    /**
     * Value for HTTP header Accept-Encoding of HTTP request.
     * @param acceptenc the acceptenc to set
     */
    public void setAcceptEncoding(String acceptenc)
    {
        this.acceptenc = acceptenc;
    }

    /**
     * Returns the transport timeout.
     * @return the transport timeout. The default is 0, i.e. connect forever.
     */
    public int getConnectionTimeout()
    {
        return timeout;
    }

    /**
     * Sets the transport timeout.
     * @param timeout the timeout in ms; 0 for waiting forever or connect forever.
     */
    public void setConnectionTimeout(int timeout)
    {
        // Applied as SO_TIMEOUT only when positive, and also passed to the factory for proxied
        // HTTPS with host verification.
        this.timeout = timeout;
    }

    /**
     * Returns whether the HTTP status codes 401, 404 and 503 are accepted instead of
     * being reported as an error.
     * @return the ignore status
     */
    public Boolean getNosoapIgnoreStatusCode()
    {
        return nosoapIgnoreStatusCode;
    }

    /**
     * Defines whether the HTTP status codes 401, 404 and 503 are accepted instead of
     * being reported as an error.
     * @param nosoapIgnoreStatusCode defines whether these HTTP status codes are accepted.
     */
    public void setNosoapIgnoreStatusCode(Boolean nosoapIgnoreStatusCode)
    {
        // null behaves as false.
        this.nosoapIgnoreStatusCode = nosoapIgnoreStatusCode;
    }

    /**
     * Returns the last status code returned by the server, e.g. 200, 404, etc.
     * @return the last status code returned by the server, e.g. 200, 404, etc.
     */
    public int getStatusCode()
    {
        // 0 before the first response. A call failing before the status line is decoded leaves the
        // previous values.
        return statuscode;
    }

    /**
     * Returns the last status message returned by the server, e.g. "OK",
     * "bad request", etc.
     * @return the last status message returned by the server, e.g.
     * "OK", "bad request", etc.
     */
    public String getStatusMessage()
    {
        return statusmessage;
    }

    /**
     * Sets a property as name-value pair; it is sent as HTTP request header.
     * @param name the name of the property.
     * @param value the value of the property.
     */
    public void setProperty(String name, String value)
    {
        // Names are uppercased with Locale.ENGLISH so the keys do not depend on the default
        // locale. A null name fails on toUpperCase, and Hashtable rejects a null value; both throw
        // NullPointerException. The pair goes to both tables: properties for getProperty,
        // requestproperties for sending on every call.
        properties.put(name.toUpperCase(Locale.ENGLISH), value);
        requestproperties.put(name.toUpperCase(Locale.ENGLISH), value);
    }

    /**
     * Returns a property by key name.
     * @param name the name of the property to be returned.
     * @return a property by key name.
     */
    public String getProperty(String name)
    {
        // Looks only in properties, which every call clears and refills with response headers.
        // After a call, a value set with setProperty is no longer found here even though it is
        // still sent.
        return properties.get(name.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Returns an enumeration of all property keys.
     * @return an enumeration of all property keys.
     */
    public Enumeration<String> getPropertyKeys()
    {
        // Keys are uppercase: the ones set with setProperty or, after a GET or Binary call, the
        // response header names.
        return properties.keys();
    }

    /**
     * Defines whether the HTTP request should be recorded.
     * @param rec whether the HTTP request should be recorded.
     */
    public void setRequestRecording(boolean rec)
    {
        // Takes effect at the next socket setup, where the streams are wrapped.
        reqrec = rec;
    }

    /**
     * Returns whether the HTTP request should be recorded.
     * @return whether the HTTP request should be recorded.
     */
    public boolean isRequestRecording()
    {
        return reqrec;
    }

    /**
     * Defines whether the response should be recorded.
     * @param rec whether the http response should be recorded.
     */
    public void setResponseRecording(boolean rec)
    {
        resprec = rec;
    }

    /**
     * Returns whether the http response should be recorded.
     * @return whether the http response should be recorded.
     */
    public boolean isResponseRecording()
    {
        return resprec;
    }

    /**
     * Returns the request record; null if it was not recorded.
     * @return the http request record; null if it was not recorded.
     */
    public Binary getRequestRecord()
    {
        // The record belongs to the most recent call made with request recording on.
        return recout == null ? null : recout.getRecord();
    }

    /**
     * Returns the response record; null if it was not recorded.
     * @return the response record; null if it was not recorded.
     */
    public Binary getResponseRecord()
    {
        return recin == null ? null : recin.getRecord();
    }

    /**
     * Just gets the HTTP response of the target server informing
     * whether some high-level protocol is running on the target server.
     * For example, it can be used to determine whether an XI server is running.
     * @return the SOAP message entity sent as a HTTP response by the server for
     * the current request.
     * @throws IOException when an I/O transport error occurs
     */
    public Binary get() throws IOException
    {
        // GET sends no body and no Content-Length. The response body is returned as read, whatever
        // the status.
        return (Binary) call(null);
    }

    /**
     * Invokes the synchronous post (call & reply) operation.
     * @param bin the outgoing SOAP message entity.
     * @return the SOAP message entity sent as a HTTP response by the server for
     * the request.
     * @throws IOException when an I/O transport error occurs
     */
    public Binary post(Binary bin) throws IOException
    {
        // The Binary is POSTed after optional compression and transfer encoding. The response
        // comes back as a Binary without status checks.
        return (Binary) call(bin);
    }

    /**
     * Invokes the synchronous post (call & reply) operation.
     * @param mc the outgoing MessageContext, which contains the message object.
     * @return the MessageContext with message object sent as a HTTP response by the server for
     * the request.
     * @throws IOException when an I/O transport error occurs
     */
    public MessageContext post(MessageContext mc) throws IOException
    {
        // On a 302 or 307 response the same MessageContext is returned, with the redirect
        // attributes added.
        return (MessageContext) call(mc);
    }

    /**
     * Invokes the Ping.
     * @return true for a successful request or false otherwise.
     * @throws IOException when an I/O transport error occurs
     */
    public boolean options() throws IOException
    {
        boolean isConnectionSuccess = false;
        // Any non-null obj is treated as a request with a body. The Boolean comes back only
        // through the ping paths of call, which are taken when setPingInvoked(true) was called
        // beforehand.
        isConnectionSuccess = (Boolean) call(OPTIONS);
        return isConnectionSuccess;
    }

    /**
     * Sets the dedicated HTTP trace object.
     * @param httpTrace the HTTP trace object.
     */
    public synchronized void setHTTPTrace(HTTPTrace httpTrace)
    {
        // synchronized like call, so the trace cannot change while a call is running.
        this.httpTrace = httpTrace;
    }

    /**
     * Sends one request over a new socket and reads one response; finally always closes the
     * streams and the socket. obj selects the kind of call. null sends GET and returns a Binary. A
     * Binary is POSTed raw and a Binary is returned. A MessageContext is POSTed as MIME and a
     * MessageContext is returned. In ping mode a Boolean is returned once the connection is set
     * up. The method is synchronized because statuscode, statusmessage, properties, linebuf,
     * tmpbyte, recin and recout are per-instance state changed by every call.
     */
    protected synchronized Object call(Object obj) throws IOException
    {
        final String SIGNATURE = "call(Object)";
        TRACE.entering(SIGNATURE, new Object[]{obj});

        if (TRACE.beLogged(Trace.SEVERITY_INFO))
        {
            TRACE.infoT(SIGNATURE, Categories.XI_SDK,
                "Calling endpoint: " + target.toString(false, true, false));
        }
        // The scheme is compared exactly with "http" and "https" below. Any other value, null
        // included, ends in the "Invalid protocol name" IOException.
        String proto = target.getScheme();
        Socket soc = null;
        InputStream in = null;
        OutputStream out = null;
        boolean traceOn = false;
        boolean recording = false;
        ByteArrayOutputStream helper = null;
        List<String> requestHttpHeaders = null;

        if (httpTrace != null)
        {
            traceOn = true;
            // helper receives a copy of every header byte written, for the trace. Credentials go
            // into it masked.
            helper = new ByteArrayOutputStream();
            // getSeverity must not return null. Only "plain" and "hex" also trace the Binary
            // bodies.
            String severity = httpTrace.getSeverity();
            if (severity.equals("plain")
                || severity.equals("hex"))
            {
                recording = true;
            }
        }
        // initiate variable for tracking if SAP Passport is set in
        // HTTP header
        boolean passportSet = false;
        try
        {
            String targethost = target.getHost();
            int targetport = target.getPort();
            // Path and host bytes are computed once because most branches write them.
            byte[] targetPathBytes = target.getPath(true, false).getBytes("UTF-8");
            byte[] hostBytes = targethost.getBytes("UTF-8");

            /* http protocol testing */
            if ("http".equals(proto))
            {
                // The port is defaulted only when the URI has none (getPort < 0). The Host header
                // below still leaves out a defaulted port.
                if (targetport < 0)
                    targetport = DEFAULT_HTTP_PORT;
                if (proxyurl == null)
                { /* http direct communication */
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    {
                        TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                            "Communication over HTTP. Creating a socket to host {0} at port {1}",
                            new Object[]{targethost, Integer.toString(targetport)});
                    }
                    // throw exception to caller if socket creation is failed. Otherwise, caller must
                    // check the soc for null. Otherwise, get a null pointer exception
                    try
                    {
                        // new Socket(host, port) connects immediately and has no connect timeout
                        // of its own. The timeout field only limits reads and is applied below.
                        soc = new Socket(targethost, targetport);
                    }
                    catch (Exception ex)
                    {
                        TRACE.errorT(SIGNATURE,
                            Categories.XI_SDK,
                            "Communication over HTTP. Failed in creating a socket to host "
                                + "{0} at port {1}. ",
                            new Object[]{targethost, Integer.toString(targetport)});
                        TRACE.traceThrowable(500,
                            "Communication over HTTP. Failed while creating a new socket to "
                                + "host "
                                + targethost
                                + " at port "
                                + targetport,
                            ex);
                        throw new IOException("Communication over HTTP. Unable to create a socket.",
                            ex);
                    }

                    if (soc == null)
                    {
                        TRACE.errorT(SIGNATURE,
                            Categories.XI_SDK,
                            "Communication over HTTP. Failed in creating a socket to host "
                                + "{0} at port {1}, Socket is null. ",
                            new Object[]{targethost, Integer.toString(targetport)});
                        throw new IOException("Communication over HTTP. Unable to create a socket.");
                    }
                    // check for current socket settings
                    tcpNodelay = soc.getTcpNoDelay();
                    // The option is read back rather than assumed, so tcpNodelay reflects what the
                    // socket reports.
                    TRACE.infoT(SIGNATURE, Categories.XI_SDK,
                        "Value of tcpNodelay currently: " + tcpNodelay);

                    // invoke api if the updated value is not already true
                    if (!tcpNodelay)
                    {
                        try
                        {
                            // Disables Nagle's algorithm so small request writes are not held back
                            // waiting for acknowledgements.
                            soc.setTcpNoDelay(true);
                            tcpNodelay = soc.getTcpNoDelay();
                            TRACE.infoT(SIGNATURE, Categories.XI_SDK,
                                "Value of tcpNodelay after the api call: " + tcpNodelay);
                        }
                        catch (Exception e)
                        {
                            // In ping mode a TCP_NODELAY failure counts as a failed ping.
                            // Otherwise it is only traced and the call goes on.
                            if (isPingInvoked)
                            {
                                return new Boolean(false);
                            }
                            else
                            {
                                TRACE.traceThrowable(400,
                                    "Communication over HTTP. "
                                        + "Socket.setTCPNoDelay not supported",
                                    e);
                            }
                        }
                    }
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    {
                        TRACE.debugT(SIGNATURE,
                            Categories.XI_SDK,
                            "Communication over HTTP. Socket created.");
                    }
                    try
                    {
                        // 0 or a negative value leaves reads blocking without limit;
                        // Socket.setSoTimeout itself would reject a negative value.
                        if (timeout > 0)
                        {
                            soc.setSoTimeout(timeout);
                        }
                    }
                    catch (Exception e)
                    {
                        TRACE
                            .traceThrowable(400,
                                "Communication over HTTP. Socket.setSoTimeout(int) not supported",
                                e);
                    }
                    try
                    {
                        in = getInputStream(soc);
                        out = getOutputStream(soc);

                        if (traceOn)
                        {
                            httpTrace.startTraceRequest(soc);
                        }
                    }
                    catch (IOException ex)
                    {
                        TRACE.traceThrowable(500,
                            "Communication over HTTP. I/O error occurred at getting "
                                + "input or output stream of socket.",
                            ex);
                        throw ex;
                    }
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    {
                        TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                            "Communication over HTTP. Sending a request ...");
                    }
                    // null obj means GET. Any other obj, including the ping marker OPTIONS, sends
                    // POST.
                    if (obj == null)
                    {
                        out.write(C_GET);
                        if (traceOn)
                        {
                            helper.write(C_GET);
                        }
                    }
                    else
                    {
                        out.write(C_POST);
                        if (traceOn)
                        {
                            helper.write(C_POST);
                        }
                    }
                    // A direct request line carries only the path of the target.
                    out.write(targetPathBytes);
                    // Every branch sends an HTTP/1.0 request line. On the GET and Binary paths the
                    // response body is later read until the server closes the connection.
                    out.write(C_HTTP10CRLF);
                    if (traceOn)
                    {
                        helper.write(targetPathBytes);
                        helper.write(C_HTTP10CRLF);
                    }
                    // Only this branch flushes the request line early. Elsewhere everything stays
                    // buffered until the flush after the body.
                    out.flush();
                }
                else
                {
                    String proxyhost = proxyurl.getHost();
                    int proxyport = proxyurl.getPort();
                    // The proxy port defaults to 80 in every proxy branch, the HTTPS ones
                    // included.
                    if (proxyport < 0)
                        proxyport = DEFAULT_HTTP_PORT;
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    {
                        TRACE.debugT(SIGNATURE,
                            Categories.XI_SDK,
                            "Communication over HTTP/PROXY. Creating a socket to proxy host "
                                + "{0} at port "
                                + "{1}",
                            new Object[]{proxyhost, Integer.toString(proxyport)});
                    }
                    try
                    {
                        soc = new Socket(proxyhost, proxyport);
                    }
                    catch (Exception ex)
                    {
                        if (isPingInvoked)
                        {
                            return new Boolean(false);
                        }
                        // otherwise the null socket is reported below
                    }
                    if (soc == null)
                    {
                        throw new IOException("Communication over HTTP/PROXY. Unable to create a "
                            + "socket.");
                    }
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    {
                        TRACE.debugT(SIGNATURE,
                            Categories.XI_SDK,
                            "Communication over HTTP/PROXY. Socket created.");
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
                        TRACE
                            .traceThrowable(
                                400,
                                "Communication over HTTP/PROXY. "
                                    + "Socket.setSoTimeout(int) not supported.",
                                e);
                    }
                    try
                    {
                        in = getInputStream(soc);
                        out = getOutputStream(soc);

                        if (traceOn)
                        {
                            httpTrace.startTraceRequest(soc);
                        }
                    }
                    catch (IOException ex)
                    {
                        TRACE.traceThrowable(500,
                            "Communication over HTTP/PROXY. I/O error occurred at "
                                + "getting input or output stream of socket.",
                            ex);
                        throw ex;
                    }

                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    {
                        TRACE
                            .debugT(
                                SIGNATURE,
                                Categories.XI_SDK,
                                "Communication over HTTP/PROXY. Sending a request ...");
                    }

                    if (obj == null)
                    {
                        out.write(C_GET);
                        if (traceOn)
                        {
                            helper.write(C_GET);
                        }
                    }
                    else
                    {
                        out.write(C_POST);
                        if (traceOn)
                        {
                            helper.write(C_POST);
                        }
                    }

                    // Through a forwarding proxy the request line carries the full target URI, so
                    // the proxy knows where to forward the request.
                    byte[] targetUTF = target.toString(false, true, false).getBytes("UTF-8");
                    out.write(targetUTF);
                    out.write(C_HTTP10CRLF);
                    if (traceOn)
                    {
                        helper.write(targetUTF);
                        helper.write(C_HTTP10CRLF);
                    }

                    // Proxy-Authorization is sent only when a proxy user is set, as Basic with
                    // base64 of "user:password". A null password is concatenated as the text
                    // "null".
                    if (proxyuser != null)
                    {
                        // create credential
                        String userinfo = proxyuser + ':' + proxypassword;
                        out.write(C_PROXY_AUTHORIZATION);
                        out.write(new Binary(userinfo).toBase64ByteArray(false));
                        out.write(C_CRLF);
                        if (traceOn)
                        {
                            // masking out sensitive data
                            helper.write(C_PROXY_AUTHORIZATION);
                            // The trace copy gets the fixed mask instead of the credentials.
                            helper.write(C_MASK_SENSITIVE_DATA);
                            helper.write(C_CRLF);
                        }
                    }
                }
            }
            else if ("https".equals(proto))
            { /* https protocol testing */
                TRACE.debugT(SIGNATURE,
                    Categories.XI_SDK,
                    "Host Verification Mode : " + hostVerification);
                // The HTTPS target port defaults to 443 when the URI names none.
                if (targetport < 0)
                    targetport = DEFAULT_HTTPS_PORT;
                SSLSocketFactory sslfactory = null;
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE.debugT(SIGNATURE,
                        Categories.XI_SDK,
                        "Communication over HTTPS. Creating a socket to host {0} at port {1}",
                        new Object[]{targethost, Integer.toString(targetport)});
                    TRACE.debugT(SIGNATURE,
                        Categories.XI_SDK,
                        "Communication over HTTPS. Creating an sslsocket facotry ...");
                }
                try
                {
                    // A factory is created for every call, so the SSL version bounds below are
                    // read again each time. Any failure here, a missing class included, becomes an
                    // IOException without its cause.
                    sslfactory =
                        (SSLSocketFactory) Class.forName(
                            "com.sap.aii.af.sdk.xi.net.SSLSocketFactory").newInstance();
                    // getProperty uppercases the key, so these are stored as
                    // "HTTPS.PROTOCOLMINVERSION" and "HTTPS.PROTOCOLMAXVERSION". They are null if
                    // not set.
                    sslfactory.setMinSslVersion(getProperty("HTTPS.ProtocolMinVersion"));
                    sslfactory.setMaxSslVersion(getProperty("HTTPS.ProtocolMaxVersion"));
                }
                catch (Exception ex)
                {
                    throw new IOException("Communication over HTTPS. Failed to instantiate the "
                        + "required SSL factory.");
                }
                Writer ssldebug = new TraceWriter(HTTPClientConnection.class);
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE.debugT(SIGNATURE,
                        Categories.XI_SDK,
                        "Communication over HTTPS. SSLSocketFactory created.");
                }
                if (proxyurl == null)
                { /* https direct communication */
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    {
                        TRACE.debugT(SIGNATURE,
                            "Communication over HTTPS. Creating an SSL Socket on host '"
                                + targethost
                                + "' and port '"
                                + targetport
                                + "'.");
                    }
                    try
                    {
                        // Client credentials are chosen in a fixed order: certificate chain with
                        // private key, then keystore with alias, then keystore file with password,
                        // else none. Only the first complete pair is used. The proxy branches and
                        // connectHttpsWithProxyConnect use the same order.
                        if (certchain != null && privatekey != null)
                        {
                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                            {
                                TRACE.debugT(SIGNATURE,
                                    Categories.XI_SDK,
                                    "Communication over HTTPS. Creating SSL socket with certificate "
                                        + "chain {0} and private key {1}",
                                    new Object[]{certchain, privatekey.getAlgorithm()});
                            }
                            soc =
                                sslfactory.createSocket(
                                    targethost,
                                    targetport,
                                    certchain,
                                    privatekey,
                                    trustedcerts,
                                    true,
                                    ssldebug,
                                    true,
                                    hostVerification); //host verification
                        }
                        else if (certkeystore != null && certalias != null)
                        {
                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                            {
                                TRACE.debugT(SIGNATURE,
                                    Categories.XI_SDK,
                                    "Communication over HTTPS. Creating SSL socket with keystore {0} "
                                        + "and alias {1}",
                                    new Object[]{certkeystore, certalias});
                            }
                            soc =
                                sslfactory.createSocket(
                                    targethost,
                                    targetport,
                                    certkeystore,
                                    certalias,
                                    trustedcerts,
                                    true,
                                    ssldebug,
                                    true,
                                    hostVerification); //host verification
                        }
                        else if (certfilename != null && certpass != null)
                        {
                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                            {
                                TRACE.debugT(SIGNATURE,
                                    Categories.XI_SDK,
                                    "Communication over HTTPS. Creating SSL socket with certificate file {0}",
                                    new Object[]{certfilename});
                            }
                            soc =
                                sslfactory.createSocket(
                                    targethost,
                                    targetport,
                                    certfilename,
                                    certpass,
                                    null,
                                    null,
                                    true,
                                    ssldebug,
                                    true,
                                    hostVerification); //host verification
                        }
                        else
                        { /* without client certificate */
                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                            {
                                TRACE
                                    .debugT(
                                        SIGNATURE,
                                        Categories.XI_SDK,
                                        "Communication over HTTPS. Creating SSL socket with no client "
                                            + "specific options.");
                            }
                            soc =
                                sslfactory.createSocket(
                                    targethost,
                                    targetport,
                                    (X509Certificate[]) null,
                                    null,
                                    trustedcerts,
                                    true,
                                    ssldebug,
                                    true,
                                    hostVerification);
                        }
                        // A null socket from the factory is a failed ping in ping mode and an
                        // IOException otherwise.
                        if (soc == null)
                        {
                            if (isPingInvoked)
                            {
                                return new Boolean(false);
                            }
                            else
                            {
                                throw new IOException("Communication over HTTPS. Unable to create a "
                                    + "socket");
                            }
                        }
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        {
                            TRACE.debugT(SIGNATURE,
                                Categories.XI_SDK,
                                "Communication over HTTPS. Socket created.");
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
                            TRACE.traceThrowable(400,
                                "Communication over HTTPS. "
                                    + "Socket.setSoTimeout(int) not supported",
                                e);
                        }
                        in = getInputStream(soc);
                        out = getOutputStream(soc);

                        if (traceOn)
                        {
                            httpTrace.startTraceRequest(soc);
                        }
                    }
                    catch (IOException ex)
                    {
                        // In ping mode any failure while setting up the direct HTTPS socket or its
                        // streams yields false instead of an exception.
                        if (isPingInvoked)
                        {
                            return new Boolean(false);
                        }
                        else
                        {
                            TRACE.traceThrowable(500,
                                "Communication over HTTPS. I/O error occurred at "
                                    + "getting input or output stream of socket.",
                                ex);
                            throw ex;
                        }
                    }
                    catch (Exception ex)
                    {
                        // Exceptions other than IOException are wrapped with their cause, so
                        // callers see only IOException.
                        if (isPingInvoked)
                        {
                            return new Boolean(false);
                        }
                        else
                        {
                            TRACE.traceThrowable(500,
                                "Communication over HTTPS. Error occurred creating socket "
                                    + "and setting up socket.",
                                ex);
                            throw new IOException("Communication over HTTPS. Error occurred creating socket "
                                + "and setting up socket.", ex);
                        }
                    }
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    {
                        TRACE.debugT(SIGNATURE,
                            Categories.XI_SDK,
                            "Communication over HTTPS. Sending a request ...");
                    }
                    if (obj == null)
                    {
                        out.write(C_GET);
                        if (traceOn)
                        {
                            helper.write(C_GET);
                        }
                    }
                    else
                    {
                        out.write(C_POST);
                        if (traceOn)
                        {
                            helper.write(C_POST);
                        }
                    }
                    out.write(targetPathBytes);
                    out.write(C_HTTP10CRLF);
                    if (traceOn)
                    {
                        helper.write(targetPathBytes);
                        helper.write(C_HTTP10CRLF);
                    }
                }
                else
                { /* https/proxy communication */
                    // without host verification the tunnel is opened with an own CONNECT request
                    if (!hostVerification)
                    {
                        // Without host verification this class opens the tunnel itself. The socket
                        // goes to the proxy, a CONNECT is written and the proxy's reply is
                        // skipped, and then the handshake is started on the same socket.
                        String proxyhost = proxyurl.getHost();
                        int proxyport = proxyurl.getPort();

                        if (proxyport < 0)
                            proxyport = DEFAULT_HTTP_PORT;
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        {
                            TRACE
                                .debugT(
                                    SIGNATURE,
                                    "Communication over HTTPS/PROXY. Creating an SSL Socket to "
                                        + "proxy host '"
                                        + proxyhost
                                        + "' and proxy port '"
                                        + proxyport
                                        + "'.");
                        }
                        try
                        {
                            if (certchain != null && privatekey != null)
                            {
                                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                                {
                                    TRACE.debugT(SIGNATURE,
                                        Categories.XI_SDK,
                                        "Communication over HTTPS/PROXY without host verification. "
                                            + "Creating an SSL proxy socket from certificate chain "
                                            + "and private key {0}",
                                        new Object[]{privatekey.getAlgorithm()});
                                }
                                soc =
                                    sslfactory.createSocket(
                                        proxyhost,
                                        proxyport,
                                        certchain,
                                        privatekey,
                                        trustedcerts,
                                        true,
                                        ssldebug);
                            }
                            else if (certkeystore != null && certalias != null)
                            {
                                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                                {
                                    TRACE.debugT(SIGNATURE,
                                        Categories.XI_SDK,
                                        "Communication over HTTPS/PROXY without host verification. "
                                            + "Creating an SSL proxy socket from keystore and alias {0}",
                                        new Object[]{certalias});
                                }
                                soc =
                                    sslfactory.createSocket(
                                        proxyhost,
                                        proxyport,
                                        certkeystore,
                                        certalias,
                                        trustedcerts,
                                        true,
                                        ssldebug);
                            }
                            else if (certfilename != null && certpass != null)
                            {
                                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                                {
                                    TRACE.debugT(SIGNATURE,
                                        Categories.XI_SDK,
                                        "Communication over HTTPS/PROXY. Creating an SSL proxy socket from certificate file {0}",
                                        new Object[]{certfilename});
                                }
                                // truststorefilename and truststorepass reach the factory only on
                                // this path.
                                soc =
                                    sslfactory.createSocket(
                                        proxyhost,
                                        proxyport,
                                        certfilename,
                                        certpass,
                                        truststorefilename,
                                        truststorepass,
                                        ssldebug);
                            }
                            else
                            { /* without client certificate */
                                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                                {
                                    TRACE.debugT(SIGNATURE,
                                        Categories.XI_SDK,
                                        "Communication over HTTPS/PROXY. Creating an SSL proxy "
                                            + "socket without certificate");
                                }
                                soc =
                                    sslfactory.createSocket(
                                        proxyhost,
                                        proxyport,
                                        trustedcerts,
                                        true,
                                        ssldebug);
                            }
                            if (soc == null)
                            {
                                if (isPingInvoked)
                                {
                                    return new Boolean(false);
                                }
                                else
                                {
                                    throw new IOException(
                                        "Communication over HTTPS/PROXY. Unable to create a socket");
                                }
                            }
                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                            {
                                TRACE.debugT(SIGNATURE,
                                    Categories.XI_SDK,
                                    "Communication over HTTPS/PROXY. Socket created.");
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
                                TRACE.traceThrowable(400,
                                    "Communication over HTTPS/PROXY. "
                                        + "Socket.setSoTimeout(int) not supported",
                                    e);
                            }

                            // the handshake is started explicitly after the proxy CONNECT
                            sslfactory.setAutoHandshake(soc, false);

                            in = getInputStream(soc);
                            out = getOutputStream(soc);

                            if (traceOn)
                            {
                                httpTrace.startTraceRequest(soc);
                            }
                        }
                        catch (IOException ex)
                        {
                            if (isPingInvoked)
                            {
                                return new Boolean(false);
                            }
                            else
                            {
                                TRACE.traceThrowable(500,
                                    "Communication over HTTPS/PROXY. I/O error occurred at "
                                        + "getting input or output stream of socket.",
                                    ex);
                                throw ex;
                            }
                        }
                        catch (Exception e)
                        {
                            if (isPingInvoked)
                            {
                                return new Boolean(false);
                            }
                            else
                            {
                                TRACE.traceThrowable(500,
                                    "Communication over HTTPS/PROXY. Error occurred creating "
                                        + "socket and setting up socket.",
                                    e);
                                throw new IOException("Communication over HTTPS/PROXY. Error occurred creating "
                                    + "socket and setting up socket.", e);
                            }
                        }

                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        {
                            TRACE.debugT(SIGNATURE,
                                Categories.XI_SDK,
                                "Communication over HTTPS/PROXY. Sending a proxy connect request ...");
                        }

                        // send CONNECT to the http proxy server
                        byte[] portBytes = Integer.toString(targetport).getBytes("UTF-8");
                        byte col = ':';
                        // The CONNECT line always carries the port, defaulted to 443 if the URI
                        // has none, for example "CONNECT h:443 HTTP/1.0".
                        out.write(C_CONNECT);
                        out.write(hostBytes);
                        out.write(col);
                        out.write(portBytes);
                        out.write(C_HTTP10CRLF);
                        if (traceOn)
                        {
                            helper.write(C_CONNECT);
                            helper.write(hostBytes);
                            helper.write(col);
                            helper.write(portBytes);
                            helper.write(C_HTTP10CRLF);
                        }
                        out.write(C_HOST);
                        out.write(hostBytes);
                        if (traceOn)
                        {
                            helper.write(C_HOST);
                            helper.write(hostBytes);
                        }
                        if (target.getPort() > 0)
                        {
                            out.write(col);
                            out.write(portBytes);

                            if (traceOn)
                            {
                                helper.write(col);
                                helper.write(portBytes);
                            }
                        }
                        out.write(C_CRLF);
                        out.write(C_USER_AGENT);

                        if (traceOn)
                        {
                            helper.write(C_CRLF);
                            helper.write(C_USER_AGENT);
                        }

                        if (proxyuser != null)
                        {
                            // create credential
                            String userinfo = proxyuser + ':' + proxypassword;
                            out.write(C_PROXY_AUTHORIZATION);
                            out.write(new Binary(userinfo).toBase64ByteArray(false));
                            out.write(C_CRLF);

                            if (traceOn)
                            {
                                // masking out sensitive data
                                helper.write(C_PROXY_AUTHORIZATION);
                                helper.write(C_MASK_SENSITIVE_DATA);
                                helper.write(C_CRLF);
                            }
                        }
                        // The empty line ends the CONNECT request. Nothing of the real request may
                        // go out before the tunnel is up.
                        out.write(C_CRLF);

                        if (traceOn)
                        {
                            helper.write(C_CRLF);
                        }
                        // send the CONNECT request before reading the proxy response
                        out.flush();

                        String line;

                        // skip the proxy response headers
                        do
                        {

                            // Reads the proxy reply up to its empty line or end of stream. The
                            // lines are only traced; the proxy's status is not evaluated here.
                            line = readline(in, false);
                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                            {
                                TRACE.debugT(SIGNATURE,
                                    Categories.XI_SDK,
                                    "Communication over HTTPS/PROXY. Proxy responds: " + line);
                            }
                        }
                        while (line != null && line.length() != 0);
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        {
                            TRACE.debugT(SIGNATURE,
                                Categories.XI_SDK,
                                "Communication over HTTPS/PROXY. Handshaking ...");
                        }
                        try
                        {
                            // The handshake must follow the proxy's reply. Until then the bytes on
                            // the socket belong to the exchange with the proxy, and afterwards
                            // they pass through the tunnel to the target. A failure is traced with
                            // the collected SSL debug text and rethrown.
                            sslfactory.startHandshake(soc);
                        }
                        catch (IOException e)
                        {
                            TRACE.traceThrowable(500,
                                "Communication over HTTPS/PROXY. Handshake error; Additional info "
                                    + ssldebug.toString(),
                                e);
                            throw e;
                        }

                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        {
                            TRACE.debugT(SIGNATURE,
                                Categories.XI_SDK,
                                "Communication over HTTPS/PROXY. Handshake done. "
                                    + "Sending a request ...");
                        }
                        // Inside the tunnel the request line carries only the path, as for a
                        // direct connection.
                        if (obj == null)
                        {
                            out.write(C_GET);
                            if (traceOn)
                            {
                                helper.write(C_GET);
                            }
                        }
                        else
                        {
                            out.write(C_POST);
                            if (traceOn)
                            {
                                helper.write(C_POST);
                            }
                        }
                        out.write(targetPathBytes);
                        out.write(C_HTTP10CRLF);
                        if (traceOn)
                        {
                            helper.write(targetPathBytes);
                            helper.write(C_HTTP10CRLF);
                        }
                    }
                    else
                    {
                        // HTTPS with host verification through proxy
                        soc =
                            connectHttpsWithProxyConnect(sslfactory, targethost, targetport);
                        // connectHttpsWithProxyConnect has already connected through the proxy and
                        // applied the timeout. Unlike the other HTTPS branches, its failures
                        // propagate even in ping mode.
                        try
                        {

                            in = getInputStream(soc);
                            out = getOutputStream(soc);

                            if (traceOn)
                            {
                                httpTrace.startTraceRequest(soc);
                            }

                        }
                        catch (IOException ex)
                        {
                            TRACE.traceThrowable(500,
                                "Communication over HTTPS/PROXY with host verification. I/O "
                                    + "error occurred at getting input or output stream of socket.",
                                ex);
                            throw ex;
                        }

                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        {
                            TRACE.debugT(SIGNATURE,
                                Categories.XI_SDK,
                                "Communication over HTTPS/PROXY with host verification. Handshake done. "
                                    + "Sending a request ...");
                        }
                        if (obj == null)
                        {
                            out.write(C_GET);
                            if (traceOn)
                            {
                                helper.write(C_GET);
                            }
                        }
                        else
                        {
                            out.write(C_POST);
                            if (traceOn)
                            {
                                helper.write(C_POST);
                            }
                        }

                        out.write(targetPathBytes);
                        out.write(C_HTTP10CRLF);
                        if (traceOn)
                        {
                            helper.write(targetPathBytes);
                            helper.write(C_HTTP10CRLF);
                        }
                    }
                }
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE.debugT(SIGNATURE,
                        Categories.XI_SDK,
                        "Communication over HTTPS/PROXY. Connected using cipher suite: "
                            + sslfactory.getActiveCipherSuiteName(soc));
                }
            }
            else
            {
                throw new IOException("Invalid protocol name: " + proto
                    + "; HHTP or HTTPS expected");

            }

            /* socket established; header communication starting */
            if (isPingInvoked)
            {
                // Ping mode stops here, so success means only that the socket and its streams were
                // set up. No headers are written and no response is read, and the finally block
                // still closes everything.
                return new Boolean(true);
            }
            if (TRACE.beLogged(Trace.SEVERITY_INFO))
            {
                TRACE.infoT(SIGNATURE,
                    Categories.XI_SDK,
                    "Socket established. Start writing HTTP headers ...");
            }

            // For every protocol the common headers go out in this order: Accept, optional
            // Accept-Encoding, Host, User-Agent, metering headers, Authorization, passport and
            // session lines, then the custom properties.
            out.write(C_ACCEPT_ALL);
            if (traceOn)
            {
                helper.write(C_ACCEPT_ALL);
            }
            // Accept-Encoding is sent verbatim. How the response is decoded depends only on the
            // Content-Encoding the server returns.
            if (acceptenc != null)
            {
                out.write(C_ACCEPT_ENCODING);
                out.write(acceptenc.getBytes(UTF8));
                out.write(C_CRLF);
                if (traceOn)
                {
                    helper.write(C_ACCEPT_ENCODING);
                    helper.write(acceptenc.getBytes(UTF8));
                    helper.write(C_CRLF);
                }
            }
            out.write(C_HOST);
            out.write(hostBytes);
            if (traceOn)
            {
                helper.write(C_HOST);
                helper.write(hostBytes);
            }
            // Host carries the port only when the URI names one, so a defaulted 80 or 443 is left
            // out.
            if (target.getPort() > 0)
            {
                out.write(':');
                out.write(Integer.toString(targetport).getBytes(UTF8));
                if (traceOn)
                {
                    helper.write(':');
                    helper.write(Integer.toString(targetport).getBytes(UTF8));
                }
            }
            out.write(C_CRLF);
            if (traceOn)
            {
                helper.write(C_CRLF);
            }

            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
            {
                TRACE.debugT(SIGNATURE,
                    Categories.XI_SDK,
                    "Writing Service Metering HTTP headers...");
            }
            out.write(C_USER_AGENT);
            if (traceOn)
            {
                helper.write(C_USER_AGENT);
            }
            // Each metering header is written only when its value is non-null. An empty string
            // still produces a header with an empty value.
            if (callingType != null)
            {
                out.write(C_METER_CALLINGAPPTYPE);
                out.write(callingType.getBytes(UTF8));
                out.write(C_CRLF);
                if (traceOn)
                {
                    helper.write(C_METER_CALLINGAPPTYPE);
                    helper.write(callingType.getBytes(UTF8));
                    helper.write(C_CRLF);
                }
            }
            if (callingApp != null)
            {
                out.write(C_METER_CALLINGAPP);
                out.write(callingApp.getBytes(UTF8));
                out.write(C_CRLF);
                if (traceOn)
                {
                    helper.write(C_METER_CALLINGAPP);
                    helper.write(callingApp.getBytes(UTF8));
                    helper.write(C_CRLF);
                }
            }
            if (callingComponent != null)
            {
                out.write(C_METER_CALLINGCOMPONENT);
                out.write(callingComponent.getBytes(UTF8));
                out.write(C_CRLF);
                if (traceOn)
                {
                    helper.write(C_METER_CALLINGCOMPONENT);
                    helper.write(callingComponent.getBytes(UTF8));
                    helper.write(C_CRLF);
                }
            }
            if (callingCompany != null)
            {
                out.write(C_METER_CALLINGCOMPANY);
                out.write(callingCompany.getBytes(UTF8));
                out.write(C_CRLF);
                if (traceOn)
                {
                    helper.write(C_METER_CALLINGCOMPANY);
                    helper.write(callingCompany.getBytes(UTF8));
                    helper.write(C_CRLF);
                }
            }
            if (callingSys != null)
            {
                out.write(C_METER_CALLINGSYS);
                out.write(callingSys.getBytes(UTF8));
                out.write(C_CRLF);
                if (traceOn)
                {
                    helper.write(C_METER_CALLINGSYS);
                    helper.write(callingSys.getBytes(UTF8));
                    helper.write(C_CRLF);
                }
            }
            if (callingUsrCode != null)
            {
                out.write(C_METER_CALLINGUSRCODE);
                out.write(callingUsrCode.getBytes(UTF8));
                out.write(C_CRLF);
                if (traceOn)
                {
                    helper.write(C_METER_CALLINGUSRCODE);
                    helper.write(callingUsrCode.getBytes(UTF8));
                    helper.write(C_CRLF);
                }
            }

            // The Authorization header depends on targetuser alone. When it is sent, user info
            // embedded in the target URI takes precedence over targetuser and targetpassword. A
            // null targetpassword is concatenated as the text "null".
            if (targetuser != null)
            {
                String userinfo = target.getUserInfo();
                if (userinfo == null)
                {
                    userinfo = targetuser + ':' + targetpassword;
                }
                out.write(C_AUTHORIZATION);
                out.write(new Binary(userinfo).toBase64ByteArray(false));
                out.write(C_CRLF);
                if (traceOn)
                {
                    // masking out sensitive data
                    helper.write(C_AUTHORIZATION);
                    helper.write(C_MASK_SENSITIVE_DATA);
                    helper.write(C_CRLF);
                }
            }
            if (obj instanceof MessageContext)
            {
                /**
                 * SAP Passport is to be sent as an HTTP request
                 * header separate from the following common application headers. SAP Passport byte
                 * header must be converted into Hex string format before sending thru the request
                 * header.
                 */

                // get SAP Passport from API
                byte[] dsrPassport =
                    (byte[]) ((MessageContext) obj).getAttribute(
                        "$SAP_PASSPORT",
                        0);
                // The passport bytes are sent hex-encoded. passportSet makes finally call
                // HttpHandler.afterReceivingResponse only for requests that carried this header.
                if (dsrPassport != null)
                {// not null then set as HTTP header
                    passportSet = true;
                    String hexDsrPassport = ConvertHelper.byteArrayToHex(dsrPassport);
                    // write to request headers
                    out.write(C_SAP_PASSPORT);
                    out.write(hexDsrPassport.getBytes(UTF8));
                    out.write(C_CRLF);
                    if (traceOn)
                    {
                        helper.write(C_SAP_PASSPORT);
                        helper.write(hexDsrPassport.getBytes(UTF8));
                        helper.write(C_CRLF);
                    }
                    if (TRACE.beLogged(Trace.SEVERITY_INFO))
                    {
                        TRACE.infoT(
                            SIGNATURE,
                            Categories.XI_SDK,
                            "SAP Passport set as HTTP header: " + hexDsrPassport
                                + " >> " + ConvertHelper.byteArrayToHex(dsrPassport));
                    }
                }
                // get session ID from API
                String sessionID =
                    (String) ((MessageContext) obj).getAttribute(
                        "SAP@STS_SESSION_ID",
                        0);
                // The session attribute is written as a raw line with no header name added, so it
                // must already be a complete "Name: value" header.
                if (sessionID != null)
                { // not null then set as HTTP header
                    out.write(sessionID.getBytes(UTF8));
                    out.write(C_CRLF);
                    if (traceOn)
                    {
                        helper.write(sessionID.getBytes(UTF8));
                        helper.write(C_CRLF);
                    }
                    if (TRACE.beLogged(Trace.SEVERITY_INFO))
                    {
                        TRACE.infoT(
                            SIGNATURE,
                            Categories.XI_SDK,
                            "Session Id set as HTTP header = " + sessionID);
                    }
                }
            }

            // Custom headers follow Hashtable key order, which is not insertion order. Names go
            // out uppercased as setProperty stored them; HTTP header names are case-insensitive.
            // Every property ever set is sent on every call.
            Enumeration<String> pe = requestproperties.keys();
            while (pe.hasMoreElements())
            {
                String key = pe.nextElement();
                String value = requestproperties.get(key);
                out.write(key.getBytes(UTF8));
                out.write(C_COLON);
                out.write(value.getBytes(UTF8));
                out.write(C_CRLF);
                if (traceOn)
                {
                    helper.write(key.getBytes(UTF8));
                    helper.write(C_COLON);
                    helper.write(value.getBytes(UTF8));
                    helper.write(C_CRLF);
                }
            }
            if (TRACE.beLogged(Trace.SEVERITY_INFO))
            {
                TRACE.infoT(SIGNATURE,
                    Categories.XI_SDK,
                    "Main HTTP headers successfully written. Start sending the content ...");
            }
            if (traceOn)
            {
                try
                {
                    // The list is only used by the MIME trace. A failure building it is logged and
                    // the request continues.
                    requestHttpHeaders = getRequestHTTPHeadersList(helper.toByteArray());
                }
                catch (Exception e)
                {
                    TRACE.errorT(SIGNATURE, "Could not get request HTTP headers list.");
                }
            }
            boolean nosoappart = false;

            if (obj instanceof MessageContext)
            {
                MIMEOutputSource osource = new MIMEOutputSource();
                osource.setNoContentLength(false);
                osource.setMultipartEnforced(forcemp);
                osource.setSOAPVersion(this.soapver);
                // The three optional settings are passed only when non-null, so MIMEOutputSource
                // otherwise keeps its own defaults.
                if (enc != null)
                {
                    osource.setEncoding(enc);
                }
                if (transenc != null)
                {
                    osource.setTransferEncoding(transenc);
                }
                if (xmlenc != null)
                {
                    osource.setXMLEncoding(xmlenc);
                }
                Message mo = ((MessageContext) obj).getMessage();
                if (mo != null)
                {
                    // Taken from the request message and later handed to MIMEInputSource for the
                    // response. It stays false when the context holds no message.
                    nosoappart = mo.hasNoSOAPPart();
                }
                if (traceOn)
                {
                    osource.setHTTPTrace(httpTrace, requestHttpHeaders);
                }
                // On this path this class writes no empty line ending the headers before serialize
                // is called.
                osource.serialize((MessageContext) obj, out);
            }
            else
            /* Binary */
            {
                // Anything other than a Binary here, that is null from get(), gets only the empty
                // line ending the headers and no body.
                if (obj instanceof Binary)
                {
                    nosoappart = true;
                    if (traceOn)
                    {
                        // The head is traced here, before Content-Encoding,
                        // Content-Transfer-Encoding and Content-Length are written, so those three
                        // headers are not part of the traced head.
                        httpTrace.traceHeaders(helper.toByteArray());
                    }
                    if (enc != null)
                    {
                        BinaryBufferOutputStream zout = new BinaryBufferOutputStream();
                        // Only GZIP, X-GZIP and DEFLATE, in any letter case, are applied. Any
                        // other enc value sends the body uncompressed and without a
                        // Content-Encoding header.
                        if (enc.equalsIgnoreCase("GZIP") || enc.equalsIgnoreCase("X-GZIP"))
                        {
                            GZIPOutputStream gzipout = new GZIPOutputStream(zout);
                            gzipout.write(((Binary) obj).getBytes(UTF8));
                            // finish completes the compressed stream without closing zout. Without
                            // it, toBinary would see an incomplete stream.
                            gzipout.finish();
                            // obj now holds the compressed bytes, so the transfer encoding and
                            // Content-Length below apply to the compressed form.
                            obj = zout.toBinary();
                            out.write(C_CONTENT_ENCODING);
                            out.write(enc.getBytes(UTF8));
                            out.write(C_CRLF);
                        }
                        else if (enc.equalsIgnoreCase("DEFLATE"))
                        {
                            DeflaterOutputStream deflout = new DeflaterOutputStream(zout);
                            deflout.write(((Binary) obj).getBytes(UTF8));
                            deflout.finish();
                            obj = zout.toBinary();
                            out.write(C_CONTENT_ENCODING);
                            out.write(enc.getBytes(UTF8));
                            out.write(C_CRLF);
                        }
                    }
                    if (transenc != null)
                    {
                        // Transfer encoding is applied after compression, the reverse of the
                        // decoding order used for responses below.
                        obj = new Binary(((Binary) obj).getBytes(transenc));
                        out.write(C_CONTENT_TRANSFER_ENCODING);
                        out.write(transenc.getBytes(UTF8));
                        out.write(C_CRLF);
                    }
                    // The length is taken after all encodings, so it counts the bytes actually
                    // sent.
                    int objlen = ((Binary) obj).length();
                    out.write(C_CONTENT_LENGTH);
                    out.write(Integer.toString(objlen).getBytes(UTF8));
                    out.write(C_CRLF);
                    // The second CRLF is the empty line that ends the header block; the body
                    // follows directly.
                    out.write(C_CRLF);
                    // Larger bodies are copied in 8192-byte slices. For objlen 20000, the loop
                    // writes 0..8192 and 8192..16384 and stops at i = 24576. The tail then writes
                    // 20000 - 24576 + 8192 = 3616 bytes starting at 16384. An exact multiple such
                    // as 16384 ends with a full 8192-byte tail.
                    if (objlen < WB_SIZE)
                    {
                        out.write(((Binary) obj).getBytes(UTF8));
                    }
                    else
                    {
                        byte[] objbuf = new byte[WB_SIZE];
                        int i;
                        for (i = WB_SIZE; i < objlen; i += WB_SIZE)
                        {
                            ((Binary) obj).getBytes(i - WB_SIZE, i, objbuf, 0);
                            out.write(objbuf);
                        }
                        ((Binary) obj).getBytes(i - WB_SIZE, objlen, objbuf, 0);
                        // objlen - i + WB_SIZE is the number of bytes not yet written, always
                        // between 1 and 8192 because i is the first multiple of 8192 not below
                        // objlen.
                        out.write(objbuf, 0, objlen - i + WB_SIZE);
                    }
                    if (recording)
                    {
                        httpTrace.trace((Binary) obj);
                    }
                }
                else /* no content */
                out.write(C_CRLF);
            }

            // Sends everything still buffered before blocking on the response.
            out.flush();
            if (TRACE.beLogged(Trace.SEVERITY_INFO))
            {
                TRACE.infoT(SIGNATURE,
                    Categories.XI_SDK,
                    "The whole request message successfully sent. Receiving ...");
            }

            if (traceOn)
            {
                // A fresh buffer collects the response head for the trace, starting with a CRLF
                // separator.
                httpTrace.startTraceResponse(soc);
                helper = new ByteArrayOutputStream();
                helper.write(C_CRLF);
            }

            // With tab false and a CRLF ending, the byte after the status line stays in the stream
            // for the header loop or the MIME parser.
            String statusline = readline(in, false);
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
            {
                TRACE.debugT(SIGNATURE,
                    Categories.XI_SDK,
                    "Server responds with: " + statusline);
            }
            if (traceOn && statusline != null)
            {
                helper.write(statusline.getBytes(UTF8));
            }
            // Sets statuscode and statusmessage or throws; everything below depends on them.
            decodestatus(statusline);

            // Check for redirect.
            boolean redirect = false;
            String redirectURI = null;
            // Both 302 and 307 count as redirects. The headers are scanned only until Location is
            // found, and the rest of the head stays unread here.
            if (statuscode == 307
                || statuscode == HttpURLConnection.HTTP_MOVED_TEMP)
            {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                        "Redirect response received." + statusline);
                }
                String header = readline(in, false);
                if (traceOn)
                {
                    helper.write(C_CRLF);
                    helper.write(header.getBytes((UTF8)));
                }
                String headerName = null;
                // search the Location header up to the empty line ending the headers
                while (header != null && header.length() > 0)
                {
                    int columnIdx = header.indexOf(':');
                    headerName = header.substring(0, columnIdx);
                    if ("Location".equalsIgnoreCase(headerName))
                    {
                        redirectURI = header.substring(columnIdx + 1).trim();
                        break;
                    }
                    header = readline(in, false);
                    if (traceOn)
                    {
                        helper.write(C_CRLF);
                        helper.write(header.getBytes((UTF8)));
                    }
                }
                // redirect is set even when no Location header was found. Then redirectURI stays
                // null and no $HTTP_REDIRECT_URI attribute is added.
                redirect = true;
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE.debugT(SIGNATURE,
                        Categories.XI_SDK,
                        "Will redirect to: " + redirectURI);
                }
                if (traceOn)
                {
                    httpTrace.traceHeaders(helper.toByteArray());
                }
            }

            /* reading response properties */
            properties.clear();

            // properties was cleared just above. After a call it holds only the response headers
            // (GET and Binary path) or nothing (MessageContext path). Values from setProperty
            // survive only in requestproperties.
            if (TRACE.beLogged(Trace.SEVERITY_INFO))
            {
                TRACE.infoT(SIGNATURE,
                    Categories.XI_SDK,
                    "Response received. Reading response message ...");
            }
            Object response;
            // GET and Binary requests read the head here and return the whole body as a Binary
            // whatever the status code. No HttpException is raised on this path.
            if (obj instanceof MessageContext == false)
            {
                // case where we are expecting binary in the response
                String ctransenc = null, cenc = null;
                String line;
                for (;;)
                {
                    // tab is set so folded continuation lines come back as one line.
                    line = readline(in, true);
                    if (line == null || line.length() == 0)
                        break;
                    if (traceOn)
                        helper.write(line.getBytes(UTF8));

                    // A header line without a colon aborts the call.
                    int mpos = line.indexOf(':');
                    if (mpos < 0)
                    {
                        throw new IOException("invalid syntax in MIME header: " + line);
                    }
                    // Names are uppercased with Locale.ENGLISH to match the keys getProperty looks
                    // up. A repeated header keeps only its last value.
                    String headername = line.substring(0, mpos).toUpperCase(Locale.ENGLISH);
                    String headervalue = line.substring(mpos + 1).trim();
                    // The two encoding headers drive the decoding below and are not stored in
                    // properties.
                    if (headername.equals("CONTENT-TRANSFER-ENCODING"))
                    {
                        ctransenc = headervalue;
                    }
                    else if (headername.equals("CONTENT-ENCODING"))
                    {
                        cenc = headervalue;
                    }
                    else
                        properties.put(headername, headervalue);
                }
                if (traceOn)
                    httpTrace.traceHeaders(helper.toByteArray());

                // The body is read to end of stream, not by Content-Length. This relies on the
                // server closing the connection after the response, the HTTP/1.0 default that
                // every request line of this class announces.
                BinaryBufferOutputStream bout = new BinaryBufferOutputStream();
                int len;
                byte[] objbuf = new byte[WB_SIZE];
                for (;;)
                {
                    // readbytes hands out the byte that readline pushed back while checking the
                    // last header line for continuation. Reading in directly here would drop the
                    // first body byte.
                    len = readbytes(in, objbuf);
                    if (len < 0)
                        break;
                    bout.write(objbuf, 0, len);
                }
                response = bout.toBinary();
                // Decoding runs in reverse of the sending side: transfer decoding first, then
                // decompression. Other transfer-encoding values leave the bytes as received.
                if (ctransenc != null)
                {
                    if (ctransenc.equalsIgnoreCase("BASE64")
                        || ctransenc.equalsIgnoreCase("QUOTED-PRINTABLE"))
                        response = new Binary((Binary) response, ctransenc);
                }
                if (cenc != null)
                {
                    InputStream zin = new BinaryBufferInputStream((Binary) response);
                    int zlen;
                    byte[] zinbuf = new byte[WB_SIZE];
                    BinaryBufferOutputStream zout = new BinaryBufferOutputStream();

                    // A Content-Encoding other than GZIP, X-GZIP or DEFLATE leaves zin as the
                    // plain buffer stream, so the loop below copies the body unchanged.
                    if (cenc.equalsIgnoreCase("GZIP") || cenc.equalsIgnoreCase("X-GZIP"))
                    {
                        zin = new GZIPInputStream(zin);
                    }
                    else
                    {
                        if (cenc.equalsIgnoreCase("DEFLATE"))
                        {
                            zin = new InflaterInputStream(zin);
                        }
                    }
                    for (;;)
                    {
                        zlen = zin.read(zinbuf);
                        if (zlen < 0)
                            break;
                        zout.write(zinbuf, 0, zlen);
                    }
                    response = zout.toBinary();
                }

                if (recording)
                    httpTrace.trace((Binary) response);
            }
            else
            {
                // A MessageContext request always gets a MessageContext back, marked bounced and
                // carrying $HTTP_STATUS_CODE and $HTTP_STATUS_MESSAGE. 202 yields an empty message
                // without reading the body.
                if (statuscode == HttpURLConnection.HTTP_ACCEPTED)
                { // HTTP 202
                    response = new MessageContext(new Message());
                }
                else if (redirect)
                {
                    // On redirect the request context itself is returned, so the attributes set
                    // below change the caller's object.
                    response = obj;
                }
                else
                {
                    // 401, 404 and 503 are thrown as HttpException unless nosoapIgnoreStatusCode
                    // is Boolean.TRUE; null counts as false. When they are ignored, the response
                    // is parsed like any other.
                    if (statuscode == HttpURLConnection.HTTP_UNAUTHORIZED
                        && !Boolean.TRUE.equals(nosoapIgnoreStatusCode))
                    {
                        throw new HttpException("User is not authorized! HTTP " + statuscode + " "
                            + statusmessage, statuscode);
                    }
                    else if (statuscode == HttpURLConnection.HTTP_NOT_FOUND
                        && !Boolean.TRUE.equals(nosoapIgnoreStatusCode))
                    {
                        throw new HttpException("URL [" + target.toString(false, true, true)
                            + "] not found on server! HTTP " + statuscode + " " + statusmessage,
                            statuscode);
                    }
                    else if (statuscode == HttpURLConnection.HTTP_UNAVAILABLE
                        && !Boolean.TRUE.equals(nosoapIgnoreStatusCode))
                    {
                        throw new HttpException("The server is currently unable to handle the "
                            + "HTTP request. HTTP " + statuscode + " " + statusmessage, statuscode);

                    }
                    else
                    {
                        // All other codes, 500 included, reach the MIME parser.
                        MIMEInputSource isource = new MIMEInputSource();

                        if (nosoappart)
                        {
                            isource.setNoSOAPPart(nosoappart);
                        }

                        if (traceOn)
                        {
                            isource.setHTTPTrace(httpTrace, statusline);
                        }
                        // This is the only place in this class where trimWhiteSpaces takes effect,
                        // and it applies to the parsed response.
                        isource.setTrimWhiteSpaces(trimWhiteSpaces);
                        try
                        {
                            // The response headers are left in the stream for parse. This class
                            // does not read them on this path, so properties stays empty.
                            response = isource.parse(in);
                        }
                        catch (IOException exio)
                        {
                            TRACE.traceThrowable(500,
                                "Error in parsing response message. ",
                                exio);
                            if (traceOn)
                                isource.traceErrorHTTPResponse();
                            // The status is appended to the message and the original exception is
                            // kept as cause.
                            throw new IOException(exio.getMessage() + "; HTTP " + statuscode
                                + " " + statusmessage, exio);
                        }
                    }
                }
                ((MessageContext) response).setBounced(true);
                // add status code and message as well
                ((MessageContext) response).setAttribute(
                    "$HTTP_STATUS_CODE",
                    Integer.toString(statuscode),
                    0);
                ((MessageContext) response).setAttribute(
                    "$HTTP_STATUS_MESSAGE",
                    statusmessage,
                    0);

                if (redirect && redirectURI != null)
                {
                    ((MessageContext) response).setAttribute(
                        "$HTTP_REDIRECT_URI",
                        redirectURI,
                        0);
                }
            }
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
            {
                TRACE.debugT(SIGNATURE,
                    Categories.XI_SDK,
                    "Response message successfully received and parsed. Returning back.");
            }
            return response;
        }
        finally
        {
            // reset the SAP Passport resource
            if (passportSet)
            {
                // Runs whether the call returned or failed, as long as the passport header was
                // written.
                HttpHandler.afterReceivingResponse();
            }

            // Input, output and socket are closed in turn. Close errors are only traced, so they
            // never replace the return value or an exception in flight.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException i)
                {
                    TRACE.traceThrowable(
                        300,
                        "Error closing the input stream",
                        i);
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException i)
                {
                    TRACE.traceThrowable(
                        300,
                        "Error closing the output stream",
                        i);
                }
            }
            if (soc != null)
            {
                try
                {
                    soc.close();
                }
                catch (IOException i)
                {
                    TRACE.traceThrowable(
                        300,
                        "Error closing the socket local: "
                            + soc.getLocalSocketAddress()
                            + "  remote: "
                            + soc.getRemoteSocketAddress(),
                        i);
                }
            }
        }
    }

    /**
     * This method converts extract the written request headers from the given byte array,
     * add their String representation to a list of headers and return this list.
     * Every header is added as a new element of the returned List (i.e. ArrayList).
     * @param writtenData the request headers in form of byte array
     * @return a list of the written request headers as Strings.
     */
    private List<String> getRequestHTTPHeadersList(byte[] writtenData)
    {
        final String SIGNATURE = "getRequestHTTPHeadersList(byte[])";
        List<String> result = new ArrayList<String>();
        String helper = null;
        try
        {
            // UTF-8 is always available, so helper is not expected to stay null. If it did, an
            // empty list would be returned.
            helper = new String(writtenData, UTF8);
        }
        catch (UnsupportedEncodingException e)
        {
            TRACE.warningT(SIGNATURE, "");
        }

        int start = 0;
        if (helper != null)
        {
            // Splits the traced head at each CRLF. For example, "POST /x HTTP/1.0\r\nHost: h\r\n"
            // gives "POST /x HTTP/1.0" and "Host: h". Text after the last CRLF is dropped, and an
            // empty line yields "".
            for (int end = helper.indexOf("\r\n"); end != -1; end = helper.indexOf("\r\n", start))
            {
                String line = helper.substring(start, end);
                result.add(line);
                start = end + 2;
            }
        }
        return result;
    }

    /**
     * Returns the recordable input stream. If the recording is not
     * enabled, it simply returns the buffered input stream.
     * @param soc the socket to read the data from.
     * @return input stream
     * @throws IOException if the operation fails
     */
    protected InputStream getInputStream(Socket soc) throws IOException
    {
        final String SIGNATURE = "getInputStream(Socket)";

        try
        {
            InputStream in = new BufferedInputStream(soc.getInputStream());
            // recin is replaced at each connection while resprec is set. With recording off,
            // getResponseRecord keeps returning the record of an earlier recorded call.
            if (resprec)
            {
                recin = new RecordableInputStream(in);
                recin.setRecording(true);
                in = (RecordableInputStream) recin;
            }

            return in;
        }
        catch (Exception exc)
        {
            String errorstr = "Failed to get the input stream from socket: " + exc;
            TRACE.traceThrowable(500, errorstr, exc);
            throw new IOException(errorstr);
        }
    }

    /**
     * Returns the recordable output stream. If the recording is not
     * enabled, it simply returns the buffered output stream.
     * @param soc the socket to write the data to.
     * @return output stream
     * @throws IOException if the operation fails
     */
    protected OutputStream getOutputStream(Socket soc) throws IOException
    { /* does not support chunking */
        final String SIGNATURE = "getOutputStream(Socket,StringWriter)";

        try
        {
            OutputStream out = new BufferedOutputStream(soc.getOutputStream());
            // recout is replaced at each connection while reqrec is set. With recording off,
            // getRequestRecord keeps returning an earlier record.
            if (reqrec)
            {
                recout = new RecordableOutputStream(out);
                recout.setRecording(true);
                out = (RecordableOutputStream) recout;
            }
            return out;
        }
        catch (Exception exc)
        {
            String errorstr = "Failed to get the output stream from socket: " + exc;
            TRACE.traceThrowable(500, errorstr, exc);
            throw new IOException(errorstr);
        }
    }

    /**
     * The line buffer.
     */
    protected char[] linebuf = new char[128];

    /**
     * The temporary input byte buffer; used for reading.
     */
    protected int tmpbyte = -1;

    /**
     * The initial line buffer size.
     */
    protected static final int INIT_LINE_BUF_SIZE = 128;

    /**
     * Reads a byte from the input stream. The method automatically
     * uses a temporary buffer if the next byte has been requested before.
     * @param in the input stream to read the byte from.
     * @return the byte read from the stream.
     * @throws IOException if the operation fails
     */
    protected int readbyte(InputStream in) throws IOException
    {
        int c = -1;
        // tmpbyte is -1 when empty, otherwise a pushed-back byte value 0..255. It is served before
        // the stream is read again.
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
     * Pushes the byte back to the temporary buffer so that it will be
     * automatically read next time.
     * @param c the byte to be pushed back to the temporary buffer.
     * @throws IOException if the operation fails.
     */
    protected void unreadbyte(int c) throws IOException
    {
        // Only one byte of push-back exists, and a second push-back before the first is read
        // throws "buffer overflow". readline never needs two, because readbyte empties tmpbyte
        // before each look-ahead.
        if (tmpbyte < 0)
        {
            tmpbyte = c;
        }
        else
            throw new IOException("buffer overflow");
    }

    /**
     * Reads maximum buf.lenght bytes from the input stream to the buffer buf.
     * It returns the numbers of the bytes actually read.
     * @param in the input stream to read from.
     * @param buf the buffer to be filled.
     * @return the numbers of the bytes actually read; -1 when the input
     * stream is empty.
     * @throws IOException if the operation fails.
     */
    protected int readbytes(InputStream in, byte[] buf) throws IOException
    {
        // Returns -1 only when the stream is at its end and no byte was pushed back.
        return readbytes(in, buf, 0, buf.length);
    }

    /**
     * Reads maximum "len" bytes from the input stream starting
     * at the given "index" in the given buffer.
     * @param in the input stream to read from.
     * @param buf the buffer to be filled.
     * @param index the starting index of the buffer.
     * @param len the maximal number of the bytes to be read.
     * @return the numbers of the bytes actually read; -1 when the input
     * stream is empty.
     * @throws IOException if the operation fails.
     */
    protected int readbytes(InputStream in, byte[] buf, int index, int len) throws IOException
    {
        int rlen;
        // A byte that readline pushed back is delivered first, into buf[index], and the stream
        // fills the rest after it. The body loop in call depends on this. Reading the response
        // headers with tab set ends by peeking at the byte after the empty line, which is the
        // first body byte, and that byte waits in tmpbyte.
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

    /**
     * Reads next line of the HTTP response from the input stream.
     * CR, LF or CRLF end the line. If <code>tab</code> is set, a line end
     * followed by Tab or Space continues the line.
     * @param in the input stream to read the data from.
     * @param tab whether to check for continuous line feeds.
     * @return the line read; null if there is no more data in the
     * input stream.
     * @throws IOException if the operation fails.
     */
    protected String readline(InputStream in, boolean tab) throws IOException
    {
        // Reads byte by byte through readbyte so that one byte can be peeked at and pushed back.
        // The returned line excludes the line end. An empty line gives "", and only end of stream
        // with nothing read gives null. linebuf is kept between calls and only grows.
        int filled = 0, unfilled = linebuf.length;
        int b;

        for (;;)
        { // read line until linefeed; Tab excluded if previous character CR
            b = readbyte(in);
            switch (b)
            {
                default:
                {
                    // unfilled is decremented before the store, so the buffer grows one slot
                    // early. With 128 chars, the 128th character of a line grows it to 256
                    // (unfilled becomes 256 - 127 = 129) before that character is stored at index
                    // 127.
                    --unfilled;
                    if (unfilled <= 0)
                    {
                        char[] ta = new char[linebuf.length + INIT_LINE_BUF_SIZE];
                        System.arraycopy(linebuf, 0, ta, 0, filled);
                        linebuf = ta;
                        unfilled = linebuf.length - filled;
                    }
                    linebuf[filled++] = (char) b;
                    continue;
                }
                case -1:
                    { // end of stream
                        break;
                    }
                case 10:
                    { // linefeed
                        // A bare LF always costs a look-ahead byte, even when tab is false. That
                        // byte is pushed back unless it continues the line.
                        b = readbyte(in);

                        if (b == -1)
                        { // end of stream
                            b = 10;
                            break;
                        }
                        // Continuation drops the line end and the single Tab or Space after it.
                        // For example, "A: x\r\n y" read with tab set gives "A: xy".
                        if (tab && (b == '\t' || b == ' '))
                        {
                            continue; // continuous line
                        }
                        unreadbyte(b);
                        b = 10;
                        break;
                    }

                case 13:
                    { // carriage return
                        // A CR is followed by a look-ahead too. CRLF ends the line, CR at end of
                        // stream ends it, and a lone CR followed by any other byte ends it with
                        // that byte pushed back.
                        b = readbyte(in);
                        if (b == -1)
                        { // end of stream
                            b = 10;
                            break;
                        }
                        if (b == 10/* linefeed */)
                        {
                            // Only with tab set does CRLF cost a second look-ahead. With tab false
                            // nothing after CRLF is consumed or pushed back, so whatever reads the
                            // stream next starts right after the line.
                            if (tab)
                            {
                                b = readbyte(in);
                                if (b == '\t' || b == ' ')
                                {
                                    continue; // continuous line
                                }
                                unreadbyte(b);
                            }
                            b = 10;
                            break;
                        } // line is not special
                        else if (tab && (b == '\t' || b == ' '))
                        {
                            // With tab set, a lone CR directly followed by Tab or Space also
                            // continues the line.
                            continue; // continuous line
                        }
                        unreadbyte(b);
                        b = 10;
                        break;
                    }
            }
            break;
        }
        // b is -1 here only if end of stream came before any line end. A last line without
        // terminator is still returned, and null means nothing at all was left.
        if (b == -1 && filled == 0)
        {
            return null;
        }
        return new String(linebuf, 0, filled);
    }

    /**
     * Parses HTTP response status line. Set the statuscode and
     * statusmessage fields.
     * @param statusline the status line to parse.
     * @throws IOException if the operation fails
     */
    protected void decodestatus(String statusline) throws IOException
    {
        // statusline is null when the server closed the connection before sending anything.
        if (statusline == null /* no status line */)
        {
            throw new IOException("invalid http response: " + statusline);
        }
        int wp1 = statusline.indexOf(' ');
        int wp2 = statusline.indexOf(' ', wp1 + 1);

        // The "HTTP/1" prefix accepts 1.0 and 1.1 replies. Two spaces are required, so a status
        // line without a reason phrase is rejected.
        if (!statusline.startsWith("HTTP/1") || wp1 <= 0 || wp2 <= 0)
        {
            throw new IOException("invalid http response: " + statusline);
        }

        // For "HTTP/1.1 200 OK", wp1 is 8 and wp2 is 12, giving 200 and "OK". A non-numeric code
        // throws NumberFormatException.
        statuscode = Integer.parseInt(statusline.substring(wp1 + 1, wp2));
        statusmessage = statusline.substring(wp2 + 1);
    }

    /**
     * Returns service metering calling application.
     * @return service metering calling application.
     */
    public String getCallingApp()
    {
        return callingApp;
    }

    /**
     * Sets service metering calling application.
     * @param callingApp the service metering calling application.
     */
    public void setCallingApp(String callingApp)
    {
        this.callingApp = callingApp;
    }

    /**
     * Returns the service metering calling application type.
     * @return the value sent in the HTTP header "CallingType".
     */
    public String getCallingType()
    {
        return callingType;
    }

    /**
     * Sets service metering calling application type.
     * @param callingType the service metering calling application type. It is sent in the
     * HTTP header "CallingType".
     */
    public void setCallingType(String callingType)
    {
        this.callingType = callingType;
    }

    /**
     * Returns service metering calling company.
     * @return service metering calling company.
     */
    public String getCallingCompany()
    {
        return callingCompany;
    }

    /**
     * Sets service metering calling company.
     * @param callingCompany the service metering calling company.
     */
    public void setCallingCompany(String callingCompany)
    {
        this.callingCompany = callingCompany;
    }

    /**
     * Returns service metering calling system.
     * @return service metering calling system.
     */
    public String getCallingSys()
    {
        return callingSys;
    }

    /**
     * Sets service metering calling system.
     * @param callingSys service metering calling system
     */
    public void setCallingSys(String callingSys)
    {
        this.callingSys = callingSys;
    }

    /**
     * Returns service metering calling client number.
     * @return service metering calling client number.
     */
    public String getCallingUsrCode()
    {
        return callingUsrCode;
    }

    /**
     * Sets service metering calling client number.
     * @param callingUsrCode the service metering calling client number.
     */
    public void setCallingUsrCode(String callingUsrCode)
    {
        this.callingUsrCode = callingUsrCode;
    }

    /**
     * Returns service metering calling application component (usually a part of the URI path).
     * @return service metering calling application component (usually a part of the URI path).
     */
    public String getCallingComponent()
    {
        return callingComponent;
    }

    /**
     * Sets service metering calling application component (usually a part of the URI path).
     * @param callingComponent the service metering calling application component.
     */
    public void setCallingComponent(String callingComponent)
    {
        this.callingComponent = callingComponent;
    }

    /**
     * Just gets whether the ping operation was invoked.
     * @return whether the ping operation was invoked
     */
    public boolean isPingInvoked()
    {
        return isPingInvoked;
    }

    /**
     * Just to set whether the ping operation was invoked.
     * @param isPingInvoked whether the ping operation was invoked
     */
    public void setPingInvoked(boolean isPingInvoked)
    {
        // The mode sticks to this instance and affects get, post and options alike until it is
        // reset.
        this.isPingInvoked = isPingInvoked;
    }

    /**
     * Opens the SSL socket through the proxy in one factory call, for HTTPS with host
     * verification. proxyurl must be non-null, which its only caller guarantees. Credentials are
     * chosen in the same order as in call, and the proxy user, password and timeout are handed to
     * the factory.
     */
    private Socket connectHttpsWithProxyConnect(
        SSLSocketFactory sslfactory,
        String targethost,
        int targetport) throws IOException
    {
        final String SIGNATURE =
            "connectHttpsWithProxyConnect(InputStream in, OutputStream out,"
                + "SSLSocketFactory sslfactory, String targethost, int targetport,Object obj)";

        TRACE.entering(SIGNATURE);

        String proxyhost = proxyurl.getHost();
        int proxyport = proxyurl.getPort();

        // The proxy port defaults to 80, as in call.
        if (proxyport < 0)
            proxyport = DEFAULT_HTTP_PORT;
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            TRACE
                .debugT(
                    SIGNATURE,
                    Categories.XI_SDK,
                    "Communication over HTTPS/PROXY. Creating a socket to host {0} at port {1}",
                    new Object[]{targethost, Integer.toString(targetport)});
        }

        Socket soc = null;
        Writer ssldebug = new TraceWriter(HTTPClientConnection.class);
        try
        {
            if (certchain != null && privatekey != null)
            {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE
                        .debugT(
                            SIGNATURE,
                            Categories.XI_SDK,
                            "Communication over HTTPS/PROXY with host verification. Creating an SSL proxy socket from "
                                + "certificate chain and private key {0}",
                            new Object[]{privatekey.getAlgorithm()});
                }
                soc =
                    sslfactory.createSocket(
                        targethost,
                        targetport,
                        proxyhost,
                        proxyport,
                        certchain,
                        privatekey,
                        trustedcerts,
                        true,
                        ssldebug,
                        timeout,
                        proxyuser,
                        proxypassword,
                        hostVerification);
            }
            else if (certkeystore != null && certalias != null)
            {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE
                        .debugT(
                            SIGNATURE,
                            Categories.XI_SDK,
                            "Communication over HTTPS/PROXY with host verification. Creating an SSL proxy socket from "
                                + "keystore and alias {0}",
                            new Object[]{certalias});
                }
                soc =
                    sslfactory.createSocket(
                        targethost,
                        targetport,
                        proxyhost,
                        proxyport,
                        certkeystore,
                        certalias,
                        trustedcerts,
                        true,
                        ssldebug,
                        true,
                        timeout,
                        proxyuser,
                        proxypassword,
                        hostVerification);
            }
            else if (certfilename != null && certpass != null)
            {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE
                        .debugT(
                            SIGNATURE,
                            Categories.XI_SDK,
                            "Communication over HTTPS/PROXY with host verification. Creating an SSL proxy socket from certificate file {0}",
                            new Object[]{certfilename});
                }
                soc =
                    sslfactory.createSocket(
                        targethost,
                        targetport,
                        proxyhost,
                        proxyport,
                        certfilename,
                        certpass,
                        null,
                        null,
                        ssldebug,
                        true,
                        true,
                        timeout,
                        proxyuser,
                        proxypassword,
                        hostVerification);
            }

            else
            { /* without client certificate */
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE
                        .debugT(
                            SIGNATURE,
                            Categories.XI_SDK,
                            "Communication over HTTPS/PROXY with host verification. Creating an SSL proxy socket "
                                + "without certificate");
                }
                soc =
                    sslfactory.createSocket(
                        targethost,
                        targetport,
                        proxyhost,
                        proxyport,
                        trustedcerts,
                        true,
                        ssldebug,
                        timeout,
                        proxyuser,
                        proxypassword,
                        hostVerification);
            }
            if (soc == null)
            {
                throw new IOException("Communication over HTTPS/PROXY with host verification. Unable to create a socket");
            }
            if (TRACE.beLogged(Trace.SEVERITY_INFO))
            {
                TRACE.infoT(SIGNATURE,
                    Categories.XI_SDK,
                    "SSL channel created - {0}:{1}--{2}:{3}",
                    new Object[]{
                        soc.getLocalAddress().getHostAddress(),
                        Integer.valueOf(soc.getLocalPort()),
                        soc.getInetAddress().getHostAddress(),
                        Integer.valueOf(soc.getPort())});
            }
            try
            {
                // The timeout is applied to the returned socket as well.
                if (timeout > 0)
                {
                    soc.setSoTimeout(timeout);
                }
            }
            catch (Exception e)
            {
                TRACE
                    .traceThrowable(
                        400,
                        "Communication over HTTPS/PROXY with host verification. "
                            + "Socket.setSoTimeout(int) not supported",
                        e);
            }
        }
        catch (IOException ex)
        {
            // On I/O failure the collected SSL debug text is traced first and the exception is
            // rethrown unchanged. Other exceptions pass through untraced.
            TRACE
                .debugT(
                    SIGNATURE,
                    Categories.XI_SDK,
                    "Handshaking error; additional info: \n ",
                    new Object[]{ssldebug.toString()});
            TRACE
                .traceThrowable(
                    500,
                    "Communication over HTTPS/PROXY with host verification. I/O Error creating SSL client socket"
                        + " via proxy: "
                        + proxyhost
                        + ":"
                        + proxyport,
                    ex);
            throw ex;
        }
        TRACE.exiting(SIGNATURE);
        return soc;
    }

    /**
     * Whether the target server certificate should be verified during the SSL handshaking.
     * The default is <b>false</b>.
     * @return the hostVerification whether the server certificate is verified.
     */
    public boolean isHostVerification()
    {
        return hostVerification;
    }

    /**
     * Turns on/off the host verification.  The default is <b>false</b>, i.e.
     * off.
     * @param hostVerification the hostVerification to set
     */
    public void setHostVerification(boolean hostVerification)
    {
        // Also selects how the proxy tunnel is built: false lets call write its own CONNECT, true
        // leaves it to connectHttpsWithProxyConnect.
        this.hostVerification = hostVerification;
    }
    /**
     * Sets the trimming of the leading and trailing whitespaces of the SOAP payload before
     * it is sent to the receiver.
     * @param trimWhiteSpaces whether the leading and trailing whitespaces of the SOAP payload
     * be trimmed before it is sent to the receiver.
     */
    public void setTrimWhiteSpaces(boolean trimWhiteSpaces)
    {
        // In this class the flag only reaches the MIMEInputSource that parses the response.
        this.trimWhiteSpaces = trimWhiteSpaces;
    }
}
