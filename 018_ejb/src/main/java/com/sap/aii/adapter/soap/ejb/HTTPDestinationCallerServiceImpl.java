package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.net.MIMEInputSource;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.CallerService;
import com.sap.aii.af.sdk.xi.util.HTTPTrace;
import com.sap.aii.af.sdk.xi.util.URI;
import com.sap.security.core.server.destinations.api.ConfigurationException;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class implements the CallerService Used to call the EndPoint through HTTP to send
 * synchronous messages. Implementation can be set as service in bubble definition <bs:property
 * key="" value=""/>.
 * 
 * @see com.sap.aii.af.sdk.xi.srt.CallerService
 */
public class HTTPDestinationCallerServiceImpl implements CallerService {

    /**
     * Version string.
     */
    public static final String VERSION_ID =
        "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/" +
        "com/sap/aii/adapter/soap/ejb/HTTPDestinationCallerServiceImpl.java#1 $";
    /**
     * Trace object assigned to this class. Used for writting trace.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    // *****************************************************************
    // Instance and class variables
    // *****************************************************************

    /**
     * Properties given in the binding file
     */
    protected Hashtable properties;

    /**
     * Default HTTP header binding for the endpoint.
     */
    protected Hashtable defaultbinding;

    /**
     * Encoding set at the connection
     */
    protected String xmlenc;

    /**
     * Flag denoting the need to enforce multipart
     */
    protected boolean forcemp;

    /**
     * Encoding set at the stream
     */
    protected String transenc;

    /**
     * Encoding of the stream
     */
    protected String enc;

    /**
     * Accept encoding set at the stream
     */
    protected String acceptenc;

    /**
     * SOAP Version to be used in implementation (1 for SOAP 1.1)
     */
    protected int soapver = 1;

    /**
     * Flag denoting the need for dynamic configuration of the call
     */
    protected boolean dynamicmode;

    /**
     * Map containing the dynamic configuration headers
     */
    protected Map dynamicheaders;

    /**
     * Map containing the authentication key configuration information
     */
    protected Map authkeys;

    /**
     * Connect / read timeout in milliseconds
     */
    protected int timeout;

    /**
     * Destination service
     */
    protected DestinationService destinationService;

    /**
     * Creates a new instance of HTTPDestinationCallerServiceImpl.
     */
    public HTTPDestinationCallerServiceImpl() {
        // An empty table is passed so that properties is never null with this constructor. Later
        // lookups in call() rely on that.
        this(new Hashtable());
    }

    /**
     * Creates a new instance of HTTPDestinationCallerServiceImpl with configurable properties.
     * 
     * @param props
     *            the properties
     */
    public HTTPDestinationCallerServiceImpl(Hashtable props) {
        // With a null table this guard skips every option. However, call() reads properties
        // without checking, so a null table fails there.
        properties = props;
        if (properties != null) {
            transenc = (String) properties.get("contentTransferEncoding");
            enc = (String) properties.get("contentEncoding");
            acceptenc = (String) properties.get("acceptEncoding");

            // Only the presence of the key matters here. Any value, even "false", turns dynamic
            // mode on.
            dynamicmode = properties.get("dynamicConfiguration") != null;
            dynamicheaders = (Map) properties.get("dynamicHeaders");
            authkeys = (Map) properties.get("authKeys");
            // This service is required by call(). Without it, creating the connection throws, and
            // call() reports that as a BubbleException.
            this.destinationService = (DestinationService) properties.get("destinationService");

        }
        // The binding starts out empty and is filled only through setDefaultBinding.
        defaultbinding = new Hashtable();
    }

    // =================================================================
    // =================================================================
    // CallerService interface
    // =================================================================
    // =================================================================

    /**
     * Sends the message through HTTP. A MIMEOutputSource is used to write the message context
     * to the HTTP connection. The contents of the response are read and parsed by a MIMEInputSource
     * with the bounced property set to true and a new message context is generated with the
     * contents of the response.
     * 
     * @param inmc
     *            message context to be sent to the endpoint
     * @param endpoint
     *            URI of the endpoint to send the message to
     * @return response message to the message
     * @exception BubbleException
     *                if the request could not be sent
     */
    public MessageContext call(MessageContext inmc, URI endpoint) throws BubbleException {

        // The signature label is used in the trace calls of this method.
        final String SIGNATURE = SIGNATURE_CALL;

        // This stays null unless post failed, so failures before that point report "Failed to call
        // the endpoint: null".
        String errorstatusinfo = null;
        try {

            // ======================================
            // get URI protocol and user info
            // ======================================
            String proto = endpoint.getScheme();
            // User info is read before merging or connecting, because it may set basic
            // authentication on the connection further down.
            String userinfo = endpoint.getUserInfo();

            // ======================================
            // merge default binding into message context
            // ======================================
            mergeBinding(inmc, defaultbinding);

            // ======================================
            // check dynamic configuration parameters
            // ======================================
            Map dcparams = (Map) inmc.getAttribute("$DC_PARAMS", 1);

            // Dynamic overrides apply only when dynamic mode is configured and the message also
            // carries $DC_PARAMS in the outbound scope.
            boolean ldcmode = dynamicmode && dcparams != null;

            MessageContext out = null;

            // ======================================
            // check for protocol
            // ======================================
            if (proto.equals("http") || proto.equals("https")) {
                // ======================================
                // open HTTP connection
                // ======================================
                String endpointStr = endpoint.toString();
                if(defaultbinding.get("sap-client")!=null){
                	endpointStr+=(endpointStr.indexOf('?') < 0 ? "?" : "&")+"sap-client="+defaultbinding.get("sap-client");
                }
                // The destination takes its URL from the string built above. Proxy settings,
                // accept encoding and authentication calls on this connection class have no
                // effect.
                HTTPDestinationClientConnection con = new HTTPDestinationClientConnection(
                		destinationService, endpointStr.toString());
                // The int timeout is widened to long. The connection ignores the value.
                con.setConnectionTimeout(timeout);

                // set up the stream
                con.setMultipartEnforced(forcemp);
                con.setSOAPVersion(soapver);
                if (transenc != null)
                    con.setTransferEncoding(transenc);
                if (xmlenc != null)
                    con.setXMLEncoding(xmlenc);
                if (enc != null)
                    con.setEncoding(enc);
                if (acceptenc != null)
                    con.setAcceptEncoding(acceptenc);

                // if the URI has user info extracted any, set basic
                // authentication
                if (userinfo != null) {
                    /*
                     * Note that the user info part of the URI is supposed that to
                     * be of format user:password
                     */
                    int dpos = userinfo.indexOf(':');
                    // Without a ':' the whole user info is the user name and the password is empty.
                    String user = dpos < 0 ? userinfo : userinfo.substring(0, dpos);
                    String password = dpos < 0 ? "" : userinfo.substring(dpos + 1);
                    con.setAuthentication(user, password);
                }

                // ======================================
                // add http authentication
                // ======================================
                String user = (String) properties.get("user"); // basic
                                                                // authentication
                                                                // user
                String password = (String) properties.get("password"); // basic
                                                                        // authentication
                                                                        // password

                // ======================================
                // obtain proxy parameters
                // ======================================
                URI proxyURL = null;
                String proxyUser = (String) properties.get("proxyUser"); // proxy
                                                                            // authentication
                                                                            // user
                String proxyPassword = (String) properties.get("proxyPassword"); // proxy
                                                                                    // authentication
                                                                                    // password
                String proxyHost = (String) properties.get("proxyHost");
                String proxyPort = (String) properties.get("proxyPort");
                // A proxy is configured only when both host and port are set. The URL is always
                // http, whatever the endpoint scheme is.
                if (proxyHost != null && proxyPort != null)
                    proxyURL = new URI("http://" + proxyHost + ":" + proxyPort);

                // ======================================
                // dynamic configuration values probe
                // ======================================
                if (ldcmode) {
                    // replace destination basic authentication params if
                    // authentication data is to be overriden
                    String authkey = (String) dcparams.get("TAuthKey");
                    // Dynamic configuration can override the user and password taken from the
                    // binding properties. The auth key itself becomes the user name, and its
                    // password is looked up in authKeys, which gives null if the key is absent
                    // there.
                    if (authkey != null)
                        user = authkey;
                    if (authkey != null && authkeys != null)
                        password = (String) authkeys.get(authkey);

                    // replace proxy server location if this has been
                    // overriden
                    String proxyloc = (String) dcparams.get("TProxyLocation");
                    // TProxyLocation takes precedence over proxyHost and proxyPort. It must parse
                    // as a URI, or the call fails.
                    if (proxyloc != null)
                        proxyURL = new URI(proxyloc);

                    // replace proxy authentication params if
                    // authentication data is to be overriden
                    authkey = (String) dcparams.get("TProxyAuthKey");

                    // Proxy credentials are overridden in the same way as the basic credentials,
                    // with the key standing in as the proxy user name.
                    if (authkey != null)
                        proxyUser = authkey;

                    if (authkey != null && authkeys != null)
                        proxyPassword = (String) authkeys.get(authkey);
                }

                // set the basic authentication data on connection
                if (user != null && password != null)
                    con.setAuthentication(user, password);

                // set the proxy location on connection
                if (proxyURL != null)
                    con.setProxyURL(proxyURL);

                // set the proxy authentication data for this connection
                if (proxyUser != null && proxyPassword != null)

                    con.setProxyAuthentication(proxyUser, proxyPassword);

                // ======================================
                // check for HTTP Trace
                // ======================================
                String traceHTTP = (String) properties.get("httpTrace"); // plain|hex|headers
                // Trace setup errors are logged and swallowed, so a bad trace configuration never
                // blocks sending the message.
                try {
                    if (traceHTTP != null) {

                        // Party, service and channel identify this call within the HTTP trace.
                        String party = (String) properties.get("party");
                        String service = (String) properties.get("service");
                        String channel = (String) properties.get("channel");

                        HTTPTrace httpTrace = null;
                        // Locks the connection object, which is local to this call.
                        synchronized (con) {
                            // create new HTTPTrace object
                            httpTrace = new HTTPTrace(party, service, channel);

                            // determines how the body is traced depending on
                            // severity value
                            if (traceHTTP.equals("plain") || traceHTTP.equals("hex")) {
                                // Only "plain" and "hex" are passed on as severities. "headers" is
                                // accepted silently, and any other value only causes a warning, so
                                // both of those cases trace headers without setting a severity.
                                httpTrace.setSeverity(traceHTTP);
                            }
                            // else omit body
                            else if (!traceHTTP.equals("headers")) {
                                TRACE
                                        .warningT("call(MessageContext, URI)",
                                                "TraceHTTP property value not accepted. Only HTTP headers"
                                                        + " will be traced. See note 1904944 for possible values.");
                            }
                            // The trace is attached whatever the value was. Only the body detail
                            // depends on the severity set above.
                            con.setHTTPTrace(httpTrace);
                        }
                    }
                } catch (Exception e) {
                    TRACE.errorT("call(MessageContext, URI)", "Error initiating HTTP trace.", e);
                }

                // ======================================
                // send message through HTTP
                // ======================================
                try {
                    // On failure the HTTP status is recorded before rethrowing, so the final
                    // BubbleException message includes it. The status is 0 and null if no response
                    // was read.
                    out = con.post(inmc);
                } catch (Exception e) {
                    // The status holds whatever post stored. If the failure happened before the
                    // response was read, this shows "HTTP 0 null".
                    errorstatusinfo = "HTTP " + con.getStatusCode() + ' ' + con.getStatusMessage();
                    throw e;
                }

            } else
                    throw new BubbleException("Unsupported protocol: " + proto);

            // Returns the response context that post built from the reply.
            return out;

        } catch (Exception e) {

            // Every failure, including an unsupported protocol, reaches the caller as a
            // BubbleException with the cause attached.
            throw new BubbleException("Failed to call the endpoint: " + errorstatusinfo, e);
        }
    }

    /**
     * Merges the source hashtable into the destination message context
     * 
     * @param dst
     *            message context as a destination
     * @param src
     *            hashtable to be merged into destination
     */
    protected void mergeBinding(MessageContext dst, Hashtable src) {

        // The entries are written into the outbound scope (1), replacing existing attributes with
        // the same key. A value that is not a String throws ClassCastException.
        for (Enumeration e = src.keys(); e.hasMoreElements();) {
            // retrieve value for each key and add key-value pair to the
            // outbound attributes of the message context
            String key = (String) e.nextElement();
            // The cast requires every binding value to be a String.
            dst.setAttribute(key, (String) src.get(key), 1);
        }
    }

    /**
     * Sets the default binding for the caller beeing extracted with this implementation.
     * 
     * @param key
     *            key of the binding header
     * @param value
     *            vlaue to set with the header
     */
    public void setDefaultBinding(String key, String value) {
        // Hashtable rejects null keys and values, so a null value here throws
        // NullPointerException.
        defaultbinding.put(key, value);
    }

    /**
     * Gets the default HTTP binding header for given key
     * 
     * @param key
     *            key of the HTTP header
     * @return value of the default header bound
     */
    public String getDefaultBinding(String key) {
        // Returns null when the key is not bound.
        return (String) defaultbinding.get(key);
    }

    /**
     * Retrieves an enumeration of HTTP binding header keys
     * 
     * @return enumeration of header keys
     */
    public Enumeration getDefaultBindingKeys() {
        // The enumeration is taken from the live table.
        return defaultbinding.keys();
    }

    // *****************************************************************
    // *****************************************************************
    // Property access methods
    // *****************************************************************
    // *****************************************************************

    /**
     * Gets the name of XML encoding given to the client connection. If this property has not been
     * specified, a null is returned
     * 
     * @return XML encoding, null if none
     */
    public String getXMLEncoding() {
        // Returns null unless setXMLEncoding was called, and a null value is not passed on to the
        // connection.
        return xmlenc;
    }

    /**
     * Specifies the encoding given at the client connection, e.g. "UTF-8"
     * 
     * @param xmlenc
     *            XML encoding to set, null to not set
     */
    public void setXMLEncoding(String xmlenc) {
        // A null value means the connection keeps its own XML encoding.
        this.xmlenc = xmlenc;
    }

    /**
     * Gets the flag denoting the need for mult part message streams. If this property is set, the
     * messages are always sent as multiparts
     * 
     * @return forced multipart flag
     */
    public boolean isMultipartEnforced() {
        // Copied onto every new connection in call().
        return forcemp;
    }

    /**
     * Specifies whether messages sent should always be sent through as MIME multipart messages
     * 
     * @param forcemp
     *            forced multipart flag
     */
    public void setMultipartEnforced(boolean forcemp) {
        // Takes effect from the next call.
        this.forcemp = forcemp;
    }

    /**
     * Gets the SOAP version, 1 for SOAP 1.1, 2 for SOAP 1.2, other number for undefined
     * 
     * @return SOAP version
     */
    public int getSOAPVersion() {
        // Defaults to 1.
        return soapver;
    }

    /**
     * Sets the SOAP version, 1 for SOAP 1.1, 2 for SOAP 1.2, other number for undefined
     * 
     * @param v
     *            SOAP version
     */
    public void setSOAPVersion(int v) {
        // The value is passed through to the output source unchecked.
        this.soapver = v;
    }

    /**
     * Configures http connection timeout
     * 
     * @param timeout
     *            in milliseconds
     */
    public void setConnectionTimeout(int timeout) {
        // The value is handed to the connection, which ignores it.
        this.timeout = timeout;
    }

    /**
     * Returns the configured connection timeout in milliseconds
     * 
     * @return connection timeout
     */
    public int getConnectionTimeout() {
        // Returns 0 unless a timeout was set.
        return this.timeout;
    }

    /**
     * HTTPDestinationClientConnection implements a client connection over an HTTP destination with
     * both sending and receiving of XML messages.
     */
    static class HTTPDestinationClientConnection {

        /**
         * The destination supplies the URL connection and its settings.
         */
        private HTTPDestination destination;

        private String enc;

        private boolean forcemp;

        private String transenc;

        private int soapver;

        private String xmlenc;

        /**
         * Stays 0 until a response code has been read in post.
         */
        private int statuscode;

        /**
         * Stays null until a response has been read.
         */
        private String statusmessage;

        /**
         * When this is null, all trace hooks in post are skipped.
         */
        private HTTPTrace httpTrace = null;

        /**
         * Creates a new instance of HTTPDestinationClientConnection
         * 
         * @param destinationService
         *            service used to create the HTTP destination
         * @param endpointURI
         *            URL of this client connection
         * @throws DestinationException
         * @throws RemoteException
         */

        public HTTPDestinationClientConnection(DestinationService destinationService, String endpointURI)
                throws DestinationException, RemoteException {

            // The cast assumes the service returns an HTTP destination for the type "HTTP".
            // Assertion ticket authentication is switched on for every destination created here.
            this.destination = (HTTPDestination) destinationService.createDestination("HTTP");
            this.destination.setUrl(endpointURI);
            this.destination.setAssertionTicketAuthentication();

        }

        /**
         * @param destination
         */
        public HTTPDestinationClientConnection(HTTPDestination destination) {
            // This constructor sets only the destination. All other settings keep their defaults
            // until the setters are called.
            super();
            this.destination = destination;
        }

        /**
         * Has no effect. Authentication comes from the destination.
         */
        public void setAuthentication(String user, String password) {
        }

        /**
         * Has no effect. The timeout is not applied to the connection.
         */
        public void setConnectionTimeout(long timeout) {

        }

        /**
         * Setting null disables tracing for this connection.
         */
        public void setHTTPTrace(HTTPTrace httpTrace) {
            this.httpTrace = httpTrace;
        }

        /**
         * Syntactical sugar
         * 
         * @param forcemp
         *            forced multipart flag to set
         */
        public void setMultipartEnforced(boolean forcemp) {
            // Read when the output source is configured in post.
            this.forcemp = forcemp;
        }

        /**
         * Syntactical sugar
         * 
         * @param soapver
         *            SOAP version to set: 1 for 1.1, 2 for 1.2
         */
        public void setSOAPVersion(int soapver) {
            // Read when the output source is configured in post.
            this.soapver = soapver;
        }

        /**
         * Syntactical sugar
         * 
         * @param transenc
         *            transfer encoding to set, null to not set
         */
        public void setTransferEncoding(String transenc) {
            // Only applied in post when it is non-null.
            this.transenc = transenc;
        }

        /**
         * Syntactical sugar
         * 
         * @param xmlenc
         *            XML encoding to set, null to not set
         */
        public void setXMLEncoding(String xmlenc) {
            // Only applied in post when it is non-null.
            this.xmlenc = xmlenc;
        }

        /**
         * Syntactical sugar
         * 
         * @param enc
         *            content encoding to set, null to not set
         */
        public void setEncoding(String enc) {
            // Only applied in post when it is non-null.
            this.enc = enc;
        }

        /**
         * Accept encoding is ignored by this connection
         * 
         * @param acceptenc
         *            accept encoding to set, null to not set
         */
        public void setAcceptEncoding(String acceptenc) {
        }

        // ignored; the destination defines the connection
        public void setProxyURL(URI proxy) {
        }

        /**
         * Has no effect. The proxy is defined by the destination.
         */
        public void setProxyAuthentication(String user, String password) {
        }

        /**
         * Return the status code that was returned in the last HTTP response. This function is used to
         * report the HTTP status in method call().
         * 
         * @return status code
         */
        public int getStatusCode() {
            // Returns 0 when no response has been read.
            return statuscode;
        }

        /**
         * Return the status message that was returned in the last HTTP response. This function is used
         * to report the HTTP status in method call().
         * 
         * @return status message
         */
        public String getStatusMessage() {
            // Returns null when no response has been read.
            return statusmessage;
        }

        /**
         * Implementation of synchronous posting
         * 
         * @param mc
         *            message context of the request
         * @return message context to the request message
         * @throws IOException
         *             if the writing or reading has failed
         */
        public MessageContext post(MessageContext mc) throws IOException {

            // The signature label is used for TRACE.catching.
            final String SIGNATURE = SIGNATURE_POST;

            // Kept as a local variable so the finally block can run whatever stage failed.
            HttpURLConnection con = null;
            // Records whether the request message has no SOAP part, so the response parser can be
            // set up to match.
            boolean nosoappart = false;
            try {
                try {
                    // A configuration failure is turned into an IOException before anything is
                    // sent.
                    con = destination.getURLConnection();
                } catch (ConfigurationException cex) {
                    // This throw also passes through the finally block, so an attached trace is
                    // still finished.
                    throw new IOException("Unable to get URLConnection: " + cex);
                }

                // + send the message through HTTP
                try {
                    // Content-Length is always sent, and multipart is forced only if the flag is
                    // set.
                    MIMEOutputSource osource = new MIMEOutputSource();
                    // send with Content-Length header
                    osource.setNoContentLength(false);
                    // send the message as a multipart message if enforced
                    osource.setMultipartEnforced(forcemp);
                    // The SOAP version is always passed on, even when it is 0.
                    osource.setSOAPVersion(soapver);

                    // Encodings are applied only when they were set. Otherwise the output source
                    // defaults stay in effect.
                    if (enc != null)
                        osource.setEncoding(enc);
                    if (transenc != null)
                        osource.setTransferEncoding(transenc);
                    if (xmlenc != null)
                        osource.setXMLEncoding(xmlenc);

                    // if message is multimessage add header 'sap-xi-format' with value 'InterfaceCollection'
                    if (XMBMessageOperator.isMultimessage(mc.getMessage())) {
                        // The header must be set before serialize writes to the connection,
                        // because request headers cannot be changed once output has started.
                        con.setRequestProperty("sap-xi-format", "InterfaceCollection");
                    }

                    // The trace has to be attached before serialize runs so that the request is
                    // captured.
                    if (httpTrace != null) {
                        osource.setHTTPTrace(httpTrace, null);
                        httpTrace.startTraceRequest(con);
                    }

                    // Read before sending so the response parser can be told to expect no SOAP
                    // part.
                    Message mo = mc.getMessage();
                    if (mo != null) {
                        nosoappart = mo.hasNoSOAPPart();
                    }

                    // Failures at any step of sending become IOExceptions, and the original is
                    // logged with TRACE.catching.
                    osource.serialize(mc, con);
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    throw new IOException("Error parsing or writing request message: " + e);
                }

                // + receive the SOAP response
                MIMEInputSource isource = null;
                String statusline = null;
                // Reading the status code finishes the request. The status is stored before
                // parsing so that call() can report it even if parsing fails.
                try { // get the HTTP status code and message
                    statuscode = con.getResponseCode();
                    statusmessage = con.getResponseMessage();
                    // The status line always says HTTP/1.1, whatever protocol version the server
                    // actually used.
                    statusline = "HTTP/1.1 " + statuscode + " " + statusmessage;

                    isource = new MIMEInputSource();
                    // The flag is set only when true, so the parser keeps its default otherwise.
                    if (nosoappart) {
                        isource.setNoSOAPPart(nosoappart);
                    }
                    // Response tracing starts before parse consumes the stream.
                    if (httpTrace != null) {
                        httpTrace.startTraceResponse(con);
                        isource.setHTTPTrace(httpTrace, statusline);
                    }

                    MessageContext responseContext = isource.parse(con);
                    // The response is marked as bounced. The HTTP status code and message are
                    // stored as inbound attributes (scope 0).
                    responseContext.setBounced(true);
                    responseContext.setAttribute("$HTTP_STATUS_CODE", Integer.toString(statuscode),
                            0);
                    responseContext.setAttribute("$HTTP_STATUS_MESSAGE", statusmessage,
                            0);

                    // The finally block still runs after this return and finishes the trace.
                    return responseContext;

                } catch (Exception e) {

                    // The error response is traced only if the parser was created and tracing is
                    // on.
                    if (isource != null && httpTrace != null) {
                        isource.traceErrorHTTPResponse();

                    }
                    TRACE.catching(SIGNATURE, e);
                    // The status fields keep whatever was read before the failure, so the caller
                    // can report them.
                    throw new IOException("Error receiving or parsing request message: " + e);
                }

            } finally {

                // The trace is finished on every exit path, including a failure to get the
                // connection.
                if (httpTrace != null) {
                    httpTrace.finish();
                }
            }
        }

    }

    /**
     * Trace labels used by the methods of this class.
     */
    static final String SIGNATURE_CALL = "call(MessageContext, URI)";

    /**
     * Trace label for post.
     */
    static final String SIGNATURE_POST = "post(MessageContext)";

}
