/*
 * Sends each outbound message to a REST endpoint over HTTP and, for synchronous calls, turns the
 * HTTP response into the reply message. A call enters through channel_receiveSync or
 * channel_receiveAsync and goes to executeCall. executeCall refreshes the configuration maps with
 * setupConfiguration, takes URL variables from the payload's root element, builds the URL, and
 * configures an HTTPWrapper. setMessageContent then builds the request body, the wrapper sends it,
 * redirects are followed, and result-handling rules or processResult build the reply. Shared state
 * is the operation and source maps and converterConfig_, all filled by setupConfiguration before
 * any URL or body is built, plus a lazily built SSL socket factory that channel_stop discards.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.DynamicHeaderNames;
import com.sap.aii.adapter.rest.ejb.RESTAdapterInfo;
import com.sap.aii.adapter.rest.ejb.RESTOutboundAudit;
import com.sap.aii.adapter.rest.ejb.channel.AuthenticationAttribute;
import com.sap.aii.adapter.rest.ejb.channel.CertificateAttribute;
import com.sap.aii.adapter.rest.ejb.channel.HTTPWrapper;
import com.sap.aii.adapter.rest.ejb.channel.OAuthAttribute;
import com.sap.aii.adapter.rest.ejb.channel.ProxyAttribute;
import com.sap.aii.adapter.rest.ejb.channel.TimeoutAttribute;
import com.sap.aii.adapter.rest.ejb.channel.XSRFTokenAttribute;
import com.sap.aii.adapter.rest.ejb.common.Localizer;
import com.sap.aii.adapter.rest.ejb.common.NWPIApiFactory;
import com.sap.aii.adapter.rest.ejb.common.channel.AbstractReceiverChannel;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexArray;
import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.ChannelHasNoInterfaceException;
import com.sap.aii.adapter.rest.ejb.common.exception.CustomErrorException;
import com.sap.aii.adapter.rest.ejb.common.exception.HttpCallException;
import com.sap.aii.adapter.rest.ejb.common.oauth.OAuth20TokenCache;
import com.sap.aii.adapter.rest.ejb.config.OperationSource;
import com.sap.aii.adapter.rest.ejb.config.ReceiverSources;
import com.sap.aii.adapter.rest.ejb.json.CustomConfiguration;
import com.sap.aii.adapter.rest.ejb.json.JsonConverter;
import com.sap.aii.adapter.rest.ejb.parse.InvalidJSonContent;
import com.sap.aii.adapter.rest.ejb.parse.InvalidXMLContent;
import com.sap.aii.adapter.rest.ejb.security.IAIKSSLContextFactory;
import com.sap.aii.adapter.rest.ejb.security.IAIKSocketFactory;
import com.sap.aii.adapter.rest.ejb.sender.InterfaceExtensionFailedException;
import com.sap.aii.adapter.rest.ejb.sender.MessageParsingException;
import com.sap.aii.adapter.rest.ejb.sender.TooManyChildrenException;
import com.sap.aii.adapter.rest.ejb.sender.attributes.OperationMapping;
import com.sap.aii.adapter.rest.ejb.util.GlobMatcher;
import com.sap.aii.adapter.rest.ejb.util.HTTPStatusCode;
import com.sap.aii.adapter.rest.ejb.util.ParameterValueException;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.StringUtils;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.net.MIMEInputSource;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.af.sdk.xi.util.AckAttribute;
import com.sap.aii.af.sdk.xi.util.ErrorCategory;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.aii.utilxi.xml.hardener.DOMFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.httpclient.net.SecureSocketFactory;

import iaik.security.provider.IAIK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is the class which contains the implementation related with the REST communication with a server.
 * It is extending the AbstractReceiverChannel adapter layer.
 * 
 */
public class RESTReceiverChannel extends AbstractReceiverChannel<RESTOutboundAudit> {

    /**
     * Trace logger shared by every instance of this channel class.
     */
    private static final MessageTrace TRACE = new MessageTrace(RESTReceiverChannel.class.getName());
    /**
     * JNDI name that the constructor looks up to obtain the messaging connection factory used to
     * send acknowledgements.
     */
    private static final String AF_CONNECTION_FACTORY = "MessagingConnectionFactory";
    /**
     * Connection name passed to the connection factory in triggerAck when an acknowledgement is
     * sent.
     */
    private static final String CONNECTION_NAME = "REST_http://sap.com/xi/XI/System";

    /**
     * Header name under which getHeaders forwards the message passport string to the server.
     */
    public static final String SAP_PASSPORTS_HEADER = "SAP-PASSPORT";
    /**
     * Stays null when the JNDI lookup in the constructor fails; triggerAck then hits an exception,
     * catches it and only logs that no ack was sent.
     */
    private ConnectionFactory connectionFactory = null;
    /**
     * Maps the method names GET, POST, PUT and DELETE to their configured mappings;
     * setupConfiguration fills it and RESTReceiverMappings.getMethodType reads it to choose the
     * HTTP method.
     */
    private final Map<String, OperationMapping> operationMap_ = new HashMap<String, OperationMapping>();
    /**
     * Variable name to value-source definition, built from the sources_ array and then the
     * resourceTable rows; used to resolve the URL pattern, header values and custom result
     * messages.
     */
    private final Map<String, ReceiverSources> sourcesMap_ = new HashMap<String, ReceiverSources>();
    /**
     * HTTP method resolved by channel_test without a message; it is computed once and reused by
     * later test runs.
     */
    private HTTPWrapper.Operation lastOperation_ = null;
    /**
     * JSON conversion settings used for both directions, configured in setupConfiguration;
     * setMessageContent may also add ignored elements and the empty-array option to it.
     */
    private CustomConfiguration converterConfig_ = new CustomConfiguration();

    /**
     * Endpoint pattern resolved by RESTReceiverMappings.getURL; channel_test treats a remaining
     * '{' as a placeholder that could not be resolved.
     */
    @Parameter(name = "URLPattern")
    private String urlPattern_ = "";
    /**
     * Passed to the wrapper before the call; the explicit 301/302/307 loop in executeCall runs no
     * matter how this is set.
     */
    @Parameter(name = "FollowRedirects")
    private boolean followRedirects_;
    /**
     * Proxy settings applied to every wrapper, and also used for the ping fallback in
     * channel_test.
     */
    @Parameter
    private ProxyAttribute proxy_ = new ProxyAttribute();
    @Parameter
    private AuthenticationAttribute auth_ = new AuthenticationAttribute();
    @Parameter
    private XSRFTokenAttribute xsrf_ = new XSRFTokenAttribute();

    /**
     * Timeout settings passed to each HTTPWrapper built here.
     */
    @Parameter
    private TimeoutAttribute timeout_ = new TimeoutAttribute();
    /**
     * Key store, key alias and certificate switch, used both by the wrapper and when the IAIK
     * socket factory is built.
     */
    @Parameter
    private CertificateAttribute certificates_ = new CertificateAttribute();
    /**
     * Configured value sources; entries whose source is null or UNUSED are skipped when
     * setupConfiguration copies them into sourcesMap_.
     */
    @Parameter
    private ComplexArray sources_ = new ComplexArray("out.vars", 10, ReceiverSources.class, "source",
            "UNUSED");

    /**
     * Describes where the HTTP method comes from; it is copied field by field into a
     * ReceiverSources before getMethodType is called.
     */
    @Parameter(name = "out.operationSource")
    private OperationSource operationSource_;

    /**
     * The four operation mappings below are registered in operationMap_ under their method names
     * by setupConfiguration.
     */
    @Parameter
    private OperationMapping opGetMapping_ = new OperationMapping("out.getMapping", "GET");
    @Parameter
    private OperationMapping opPostMapping_ = new OperationMapping("out.postMapping", "POST");
    @Parameter
    private OperationMapping opPutMapping_ = new OperationMapping("out.putMapping", "PUT");
    @Parameter
    private OperationMapping opDeleteMapping_ = new OperationMapping("out.deleteMapping", "DELETE");

    /**
     * Request-side format settings: target format, XML to JSON conversion, charset, stripping,
     * attachments and multipart type.
     */
    @Parameter(name = "out.format")
    private ReceiverOutputFormatAttribute formatOutAttribute_;

    /**
     * Response-side format settings: expected format, JSON to XML conversion, charset source,
     * wrapper element and binary handling.
     */
    @Parameter(name = "out.inFormat")
    private ReceiverInputFormatAttribute formatInAttribute_;

    /**
     * Rules that ReceiverResultHandler matches against the HTTP result or against a thrown
     * exception; a match overrides the default status handling.
     */
    @Parameter
    private ComplexArray resultHandlingRules_ = new ComplexArray("out.errors", 10, ReceiverResultHandlingAttribute.class,
            "source", "UNUSED");

    /**
     * OAuth settings handed to each wrapper; setupConfiguration replaces its additional-parameter
     * map on every call.
     */
    @Parameter(name = "out.oauth")
    private OAuthAttribute oauth_;

    /**
     * Lazily created socket factory, read and written only while holding this object's monitor.
     */
    private IAIKSocketFactory sslFactory = null;

    /**
     * Looks up the messaging connection factory once per channel instance. A failed lookup is
     * logged and not rethrown, so the channel still works but cannot send acknowledgements.
     */
    public RESTReceiverChannel(Channel channel) {
        super(channel);
        final String SIG = "RESTReceiverChannel(Channel)";

        // Retrieve connectionFactory
        try {
            Context ctx = new InitialContext();
            connectionFactory = (ConnectionFactory) ctx.lookup(AF_CONNECTION_FACTORY);
        } catch (NamingException ne) {
            TRACE.errorT(SIG, "Error while lookup MS connection factory(Ack's will not be supported!):", ne);
            connectionFactory = null;
        }
    }

    /**
     * Builds the socket factory on first use and returns the cached one after that. Because the
     * module options are read only at build time, a change to them takes effect only after
     * channel_stop clears the cache.
     */
    public synchronized SecureSocketFactory getSecureSocketFactory() throws GeneralSecurityException {
        if (sslFactory == null) {
            sslFactory = initalizeSSLfactory();
        }
        return sslFactory;
    }

    /**
     * Registers the IAIK provider and builds a socket factory from the certificate attribute and
     * the module options. Hostname verification stays on unless verifyHostname is exactly "false",
     * ignoring case, so a missing option keeps it on. Basic-constraints validation is on only when
     * the option parses as true. The minimum and maximum SSL versions are parsed together into one
     * array.
     */
    private IAIKSocketFactory initalizeSSLfactory() throws GeneralSecurityException {
        IAIK.addAsProvider(true);
        boolean verifyHostname = !"false".equalsIgnoreCase(this.moduleOpt.get("verifyHostname"));
        boolean validateBasicConstraints = Boolean.valueOf(this.moduleOpt.get("validateBasicConstraints"));
        int[] minMaxSSLVersion = IAIKSSLContextFactory.parseMinMaxSSLVersion(this.moduleOpt.get("minSSLVersion"),this.moduleOpt.get("maxSSLVersion"));
        IAIKSocketFactory factory = null;
        factory = new IAIKSocketFactory(certificates_.keyStore(), certificates_.keyAlias(),
                                       this.moduleOpt.get("trustedStore"),
                                       certificates_.useCertificates(), verifyHostname, validateBasicConstraints, minMaxSSLVersion);
        return factory;
    }

    /**
     * Nothing is prepared at start; configuration is loaded lazily by executeCall and
     * channel_test.
     */
    @Override
    public void channel_start() throws Exception {
        /*
         * no action on channel_start
         */
    }

    /**
     * Drops the cached SSL factory under the same lock used by getSecureSocketFactory, so the next
     * call builds a new one, and clears the OAuth 2.0 token cache held by the singleton.
     */
    @Override
    public void channel_stop() throws Exception {
        // Reset securefactory (remove cached one)
        synchronized (this) {
            this.sslFactory = null;
        }

        // Reset Oauth
            OAuth20TokenCache.getInstance().resetTokenCache();
    }


    /*
     * This method is responsible to create the SuiteResult which is listed in the TestChannel UI.
     */
    @Override
    public TestSuitResult channel_test(Locale locale) throws Exception {
        // Builds the entries shown in the channel test: endpoint, method, a HEAD probe for GET
        // channels, an OPTIONS probe with a ping fallback, and the data format settings.
        final String SIG = "channel_test(Locale)";
        TRACE.entering(SIG);
        String lastURL_ = "";

        Localizer localizer = new Localizer(new RESTAdapterInfo().getClassLoader(),
                new RESTAdapterInfo().getLocalizationResource());
        SingleTestResult testHead = null;
        TestSuitResult suiteResult = new TestSuitResult();
        // Starts with the same result value the individual entries use; it is set to 0 only when
        // the HEAD probe returns a different value.
        suiteResult.setOverallResult(2);

        // Loads the source maps only when none are loaded yet, so the test can run before any
        // message has passed through the channel.
        if (sourcesMap_.isEmpty()) {
            setupConfiguration();
        }

        // This local starts empty, so the URL is generated on every run with no message, no
        // variables and encoding switched on.
        if (lastURL_.isEmpty()) {
            lastURL_ = generateDynamicURL(null, new HashMap<String, String>(), true);
        }

        // The operation is resolved with a null message, so only sources that do not need payload
        // data can give a result here.
        if (lastOperation_ == null) {
            ReceiverSources opsource = new ReceiverSources();
            opsource.source_ = ReceiverSources.ValueSource.valueOf(operationSource_.source_.name());
            if (operationSource_.binding_ != null) {
                opsource.binding_ = ReceiverSources.BindingInfo.valueOf(operationSource_.binding_.name());
            }
            opsource.header_ = operationSource_.header_;
            opsource.json_ = operationSource_.json_;
            if (operationSource_.manual_ != null) {
                opsource.manual_ = operationSource_.manual_.name();
            }
            opsource.manualHeader_ = operationSource_.manualHeader_;
            opsource.xpath_ = operationSource_.xpath_;

            lastOperation_ = RESTReceiverMappings
                    .getMethodType(opsource, operationMap_, null);
        }
        /*
         * Endpoint
         */
        SingleTestResult result = new SingleTestResult(2, "Endpoint", lastURL_);
        suiteResult.addTestResult(result);

        /*
         * Operation
         */
        result = new SingleTestResult(2, "HTTP Operation", String.valueOf(lastOperation_));
        suiteResult.addTestResult(result);
        if (lastOperation_.equals(HTTPWrapper.Operation.GET)) {
            // Without a message, pattern placeholders may stay in the URL; a '{' or an empty URL
            // is reported as invalid instead of being called.
            if (lastURL_.isEmpty() || lastURL_.contains("{")) {
                /*
                 * URL empty or URL pattern not fully resolved.
                 */
                String message = localizer.message("OUT.URL_NOT_VALID");
                String testNameLocalized = localizer.message("OUT.RECEIVER_CHANNEL_TEST", "HTTP HEAD");
                testHead = new SingleTestResult(2, testNameLocalized, message);
                suiteResult.addTestResult(testHead);

            } else {
                HTTPWrapper wrapper = new HTTPWrapper(lastURL_);
                wrapper.setAuthentication(auth_);
                wrapper.setXSRFAuthentication(xsrf_);
                wrapper.setCertificates(certificates_);
                wrapper.setProxy(proxy_);
                wrapper.setNonProxyHosts(this.moduleOpt.get("http.nonProxyHosts"));
                wrapper.setOAuth(oauth_, getOAuthRequestVars());
                wrapper.setTimeout(timeout_);
                wrapper.setOperation(HTTPWrapper.Operation.HEAD);
                wrapper.setUsedHTTPLibrary(this.moduleOpt.get("useSAPHttpLibrary"));
                wrapper.setHttpChunkStream(Boolean.valueOf(this.moduleOpt.get("httpChunkStream")));

                // SSL-specific options are applied only when the URL is secure, as judged by
                // HTTPWrapper.isConnectionSecure.
                if (HTTPWrapper.isConnectionSecure(lastURL_)) {
                    wrapper.setUseJDKSSF(Boolean.valueOf(this.moduleOpt.get("useJDKSSF")));
                    wrapper.setMinSSLversion_(this.moduleOpt.get("minSSLVersion"));
                    wrapper.setMaxSSLVersion_(this.moduleOpt.get("maxSSLVersion"));
                    wrapper.setVerifyHostname(!"false".equalsIgnoreCase(this.moduleOpt.get("verifyHostname")));
                }

                /*
                 * Call HTTP HEAD
                 */
                testHead = RESTReceiverChannelTest.callTest("HTTP HEAD", lastURL_, wrapper, locale);
                suiteResult.addTestResult(testHead);
                // Any HEAD result other than the success value marks the whole suite with 0.
                if (testHead.getOverallResult() != 2) {
                    suiteResult.setOverallResult(0);
                }

            }
        } else {
            // HEAD is probed only for GET channels; for other methods an informational entry is
            // added instead.
            String message = localizer.message("OUT.OPERATION_NOT_GET");
            String testNameLocalized = localizer.message("OUT.RECEIVER_CHANNEL_TEST", "HTTP HEAD");
            testHead = new SingleTestResult(2, testNameLocalized, message);
            suiteResult.addTestResult(testHead);
        }

        /*
         * Call HTTP OPTIONS
         */

        HTTPWrapper wrapper = new HTTPWrapper(lastURL_);
        wrapper.setAuthentication(auth_);
        wrapper.setXSRFAuthentication(xsrf_);
        wrapper.setCertificates(certificates_);
        wrapper.setProxy(proxy_);
        wrapper.setOAuth(oauth_, getOAuthRequestVars());
        wrapper.setTimeout(timeout_);
        wrapper.setOperation(HTTPWrapper.Operation.OPTIONS);
        wrapper.setUsedHTTPLibrary(this.moduleOpt.get("useSAPHttpLibrary"));
        wrapper.setHttpChunkStream(Boolean.valueOf(this.moduleOpt.get("httpChunkStream")));
        if (HTTPWrapper.isConnectionSecure(lastURL_))
            {
            wrapper.setSslFactory(getSecureSocketFactory());
            wrapper.setUseJDKSSF(Boolean.valueOf(this.moduleOpt.get("useJDKSSF")));
            wrapper.setVerifyHostname(!"false".equalsIgnoreCase(this.moduleOpt.get("verifyHostname")));
            }
        SingleTestResult testOptions = RESTReceiverChannelTest.callTest("HTTP OPTIONS", lastURL_, wrapper, locale);
        suiteResult.addTestResult(testOptions);

        // When OPTIONS fails, a ping to the host and port parsed by the wrapper is added to help
        // tell connectivity problems from HTTP errors.
        if (testOptions.getOverallResult() != 2) {
            SingleTestResult testPing = RESTReceiverChannelTest.testPing(wrapper.getHost(), wrapper.getPort(), locale,
                    proxy_);
            suiteResult.addTestResult(testPing);
        }

        /*
         * Format
         */
        result = new SingleTestResult(2, "Data Format", formatOutAttribute_.getFormat()
                .toString());
        suiteResult.addTestResult(result);
        result = new SingleTestResult(2, "Data Conversion", formatOutAttribute_.doConvert() ? "true"
                : "false");
        suiteResult.addTestResult(result);

        /*
         * End of Tests
         */

        TRACE.exiting(SIG, suiteResult);
        return suiteResult;
    }

    @Override
    public void channel_update() throws Exception {
        /*
         * no action on channel_update
         */
    }

    @Override
    protected void channel_receiveAsync(XIMessage message) throws Exception {
        // The reply built by executeCall is discarded here; for asynchronous calls executeCall
        // sends the system acknowledgement itself.
        executeCall(message, false);
    }

    @Override
    protected XIMessage channel_receiveSync(XIMessage message) throws Exception {
        return executeCall(message, true);
    }

    /**
     * Runs one HTTP call for a message. processResultMessage is true for synchronous calls, which
     * get the response converted into the returned message. For asynchronous calls,
     * acknowledgements are sent instead. Exceptions not covered by a result-handling rule are
     * rethrown; covered ones are turned into a custom reply or are dropped.
     */
    private XIMessage executeCall(XIMessage message, boolean processResultMessage) throws Exception {
        final String SIG = "executeCall(XIMessage, processResultMessage)";
        TRACE.entering(SIG);

        String lastURL_ = "";
        XIMessage resultMessage = null;
        // Operation names stay empty unless an interface table or response table has rows; an
        // empty operation means no variables are added and no response wrapper element is used.
        QName operation = new QName("", "");
        QName returnOperation = new QName("", "");
        Map<String, String> variables = new HashMap<String, String>();
        HTTPWrapper wrapper = null;
        try {
            /*
             * Create a response message (empty at this moment)
             */
            resultMessage = createReturnMessage(message);

            // Runs on every call so the sources, operation map and converter settings exist before
            // the URL, headers and body are built.
            setupConfiguration();

            if ((getParamTable("outInterfaceTable") != null && getParamTable("outInterfaceTable").getRowCount() > 0)
                    || (getParamTable("responseTable") != null && getParamTable("responseTable").getRowCount() > 0)) {
                // The payload's root element name and namespace select the matching rows of both
                // tables, for example a root element named Order in some namespace is matched
                // against each row's operation and namespace patterns.
                operation = parseOperation(message);
                // Only the first matching responseTable row is used; no match leaves the return
                // operation empty.
                returnOperation = determineReturnOperation(operation);
                if (operation.getLocalPart() != "") {
                    // Every matching outInterfaceTable row adds its variable, and a later row
                    // overwrites an earlier one with the same variable name.
                    variables.putAll(parseOperationRules(operation));
                }
            }

            TRACE.debugT("executeCall(XIMessage, processResultMessage)", "Variables passed: " + variables.toString());

            // URL encoding is on by default; only an EncodeURL option of exactly "false"
            // (case-sensitive) turns it off.
            boolean encode = true;
            if (!this.moduleOpt.isEmpty()) {
                String encodeURLStr = this.moduleOpt.get("EncodeURL");
                if (encodeURLStr != null && encodeURLStr.equals("false")) {
                    encode = false;
                }
            }
            lastURL_ = generateDynamicURL(message, variables, encode);
            TRACE.debugT("executeCall(XIMessage, processResultMessage)", "URL constructed: " + lastURL_);
            // Build the operation source from the configuration
            ReceiverSources opsource = new ReceiverSources();
            opsource.source_ = ReceiverSources.ValueSource.valueOf(operationSource_.source_.name());
            if (operationSource_.binding_ != null) {
                opsource.binding_ = ReceiverSources.BindingInfo.valueOf(operationSource_.binding_.name());
            }
            opsource.header_ = operationSource_.header_;
            opsource.json_ = operationSource_.json_;
            if (operationSource_.manual_ != null) {
                opsource.manual_ = operationSource_.manual_.name();
            }
            opsource.manualHeader_ = operationSource_.manualHeader_;
            opsource.xpath_ = operationSource_.xpath_;

            /*
             * Create an instance of the http client
             */
            wrapper = new HTTPWrapper(lastURL_);
            wrapper.followRedirects(this.followRedirects_);

            // A non-empty overrideHttpMethod option takes precedence over the configured method
            // source.
            if (this.moduleOpt.get("overrideHttpMethod") != null
                    && !this.moduleOpt.get("overrideHttpMethod").isEmpty()) {
                wrapper.setOperation(this.moduleOpt.get("overrideHttpMethod"));
            } else {
                wrapper.setOperation(RESTReceiverMappings
                        .getMethodType(opsource, operationMap_, message));
            }
            wrapper.setUsedHTTPLibrary(this.moduleOpt.get("useSAPHttpLibrary"));
            wrapper.setHttpChunkStream(Boolean.valueOf(this.moduleOpt.get("httpChunkStream")));
            wrapper.setOAuth(oauth_, getOAuthRequestVars());
            wrapper.setCertificates(certificates_);
            wrapper.setOauth20AutorizationServerRequestType(this.moduleOpt.get("Oauth20AutorizationServerRequestType"));
            // SSL version limits, constraint validation and hostname checks apply only to secure
            // URLs; hostname verification stays on unless the option is exactly "false", ignoring
            // case.
            if (HTTPWrapper.isConnectionSecure(lastURL_))
                {
                wrapper.setUseJDKSSF(Boolean.parseBoolean(moduleOpt.get("useJDKSSF")));
                wrapper.setMinSSLversion_(this.moduleOpt.get("minSSLVersion"));
                wrapper.setMaxSSLVersion_(this.moduleOpt.get("maxSSLVersion"));
                wrapper.setValidateBassicConstrints(Boolean.parseBoolean(this.moduleOpt.get("validateBasicConstraints")));
                wrapper.setVerifyHostname(!"false".equalsIgnoreCase(this.moduleOpt.get("verifyHostname")));
                }
            /*
             * Set user authentication
             */
            wrapper.setAuthentication(auth_);
            wrapper.setXSRFAuthentication(xsrf_);
            wrapper.setProxy(proxy_);
            wrapper.setNonProxyHosts(this.moduleOpt.get("http.nonProxyHosts"));
            wrapper.setUseUTF8CredentialsEncoding(this.moduleOpt.get("useUTF8CredentialsEncoding"));
            wrapper.setTimeout(timeout_);

            /*
             * Set additional HTTP header fields
             */
            wrapper.setHeaders(getHeaders(variables, message));

            /*
             * Set the request content if the operation can send data
             */

            if (wrapper.canSendData()) {
                setMessageContent(wrapper, message, variables);
            }
            // Trace request
            getAudit(message).callServer(wrapper.getOperation().toString(), lastURL_);
            /*
             * Finally invoke execute command to send the http request.
             */
            wrapper.executeCall();

            int statusCode = wrapper.getStatusCode();
            getAudit(message).serverReturnedCode(statusCode);

            TRACE.debugT("executeCall(XIMessage, processResultMessage)",
                    "Server URL {0} is called, HTTP response code {1} ", new Object[] { lastURL_,
                            Integer.valueOf(statusCode) });

            // Handles 301, 302 and 307 one at a time: each pass refreshes the http_* variables,
            // lets the wrapper process the redirect, then reads the new status. The loop ends as
            // soon as the status is anything else.
            while (statusCode == 301 || statusCode == 302
                    || statusCode == 307) {
                TRACE.debugT("executeCall(XIMessage, processResultMessage)", "Returned redirect HTTP code: " + statusCode);// Try redirect
                byte[] body = wrapper.getResponseBody();
                if (body == null)
                    {
                    body = new byte[0];
                    }
                variables.put("http_status", String.valueOf(statusCode));
                variables.put("http_status_text", wrapper.getStatusText());
                // The body is decoded with the response charset so result rules and patterns can
                // see the text of the redirect response.
                variables.put("http_result", new String(body, wrapper.getResponseCharset()));

                boolean proceed = true;
                // Redirects are followed by default; only a ProceedRedirects value of exactly
                // "false" tells processRedirect not to proceed.
                String proceedRedirects = this.moduleOpt.get("ProceedRedirects");
                if (proceedRedirects != null && proceedRedirects.equals("false")) {
                    proceed = false;
                }

                // With transferCookieOnRedirect, a Set-Cookie from the redirect response is
                // carried into the next request.
                boolean redirectCookie = Boolean.parseBoolean(this.moduleOpt.get("transferCookieOnRedirect"));
                if (redirectCookie) {
                    String headerSetCookie = wrapper.getResponseHeader("Set-Cookie");
                    if (headerSetCookie != null && !headerSetCookie.equals("")) {
						Map<String, String> requestHeaders = wrapper.getRequestHeaders();
	                    String tempCookie = "";
	                    // The existing Cookie header is found ignoring case and extended in place;
	                    // for example, Cookie a=1 plus Set-Cookie b=2 becomes "a=1, b=2".
	                    for (String key : requestHeaders.keySet()) {
	                        if (key.equalsIgnoreCase("cookie")) {
	                            tempCookie = requestHeaders.get(key);
	                            tempCookie = tempCookie.concat(", ").concat(headerSetCookie);
	                            requestHeaders.put(key, tempCookie);
	                            break;
	                        }
                    	}
	                    // An empty tempCookie means no Cookie header was found, so the Set-Cookie
	                    // value becomes a new Cookie header.
	                    if (tempCookie.isEmpty()) {
	                        requestHeaders.put("Cookie", headerSetCookie);
	                    }
                	}
                }

                wrapper.processRedirect(statusCode, proceed);
                statusCode = wrapper.getStatusCode();
                getAudit(message).serverReturnedCode(statusCode);
                TRACE.debugT("executeCall(XIMessage, processResultMessage)",
                        "Processed redirect HTTP code, new status is: " + statusCode);
            }

            // Handle Http Response
            byte[] responseBody = wrapper.getResponseBody() != null ? wrapper.getResponseBody() : new byte[0];

            // These three variables are what result rules, custom messages and patterns see as the
            // final HTTP outcome.
            variables.put("http_status", String.valueOf(statusCode));
            variables.put("http_status_text", wrapper.getStatusText());
            variables.put("http_result", new String(responseBody, wrapper.getResponseCharset()));

            /*
             * Change message class to application response - specific only to BestEffort messages
             */
            if (message.getQualityOfService() == QualityOfService.BEST_EFFORT) {
                resultMessage.setMessageClass(MessageClass.APPLICATION_RESPONSE);
            }

            /*
             * Trace response body (at most 4096 bytes)
             */

            if (!processResultMessage && Boolean.valueOf(this.moduleOpt.get("traceResponse"))) {
                int pos = (responseBody.length > 4096 ? 4096 : responseBody.length);
                String resp = new String(responseBody, 0, pos, wrapper.getResponseCharset());
                TRACE.debugT("executeCall(XIMessage, processResultMessage)", "Tracing server response {0}",
                        new Object[] { resp });
                getAudit(message).serverResponse(resp);
            }

            /*
             * Apply the configured result handling rules, if one of them matches the response
             */

            ReceiverResultHandler resultHandler = new ReceiverResultHandler(resultHandlingRules_, wrapper);
            if (resultHandler.canHandle()) {
                getAudit(message).
                        customHandling(resultHandler.getResultHandlerInfo().getStrategy().toString(),
                                resultHandler.getResultHandlerInfo().getNumber(),
                                resultHandler.getResultHandlerInfo().getHandler().toString());
                if (resultHandler.isError()) {
                    // An error strategy throws here; the catch block below builds a new handler
                    // from this exception to decide what happens next.
                    throw new CustomErrorException(resultHandler.getResultHandlerInfo().getStrategy()
                            .toString(), resultHandler.getResultHandlerInfo().getNumber(), resultHandler
                                .getResultHandlerInfo().getHandler().toString());
                }

                // Custom reply messages apply only to synchronous calls; the response XML is
                // placed in http_result_xml first so the custom message can refer to it.
                if (processResultMessage && resultHandler.hasCustomMessage()) {
                    // The JSON body is converted only when inbound JSON conversion is on and
                    // skipCustomResultConversion is not set to true.
                    if (this.doConvertJson() && !Boolean.parseBoolean(this.moduleOpt.get("skipCustomResultConversion"))) {
                        String convertedMessage = convertJSONResponseToXML(
                                wrapper.getResponseCharset(),
                                resultMessage,
                                returnOperation,
                                responseBody);

                        variables.put("http_result_xml", convertedMessage);
                    }

                    resultMessage = resultHandler.getCustomResultMessage(resultMessage, sourcesMap_, variables, message,
                            this);

                    // With setAppErrorOnCustomMessage, the custom reply is also marked as an
                    // application error that carries the HTTP status.
                    if (Boolean.valueOf(this.moduleOpt.get("setAppErrorOnCustomMessage"))) {
                        setApplicationError(resultMessage, wrapper.getStatusCode(), wrapper.getStatusText());
                    }

                    // Response headers become dynamic message properties on the custom reply as
                    // well.
                    setMessageProperties(resultMessage, wrapper.getResponseHeaders(), message);
                }
            } else if (HTTPStatusCode.isSuccess(wrapper.getStatusCode())) {
                // Process response
                if (processResultMessage) {
                    // A success status builds the reply from the body only for synchronous calls;
                    // asynchronous calls need nothing further here.
                    resultMessage = processResult(message, responseBody, wrapper.getResponseCharset(), wrapper.getResponseHeaders(),
                            resultMessage, returnOperation,
                            variables, message);
                }
            } else {
                byte[] buff = wrapper.getResponseBody();

                // An error status fails the call unless useResponseErrorMessage is true and the
                // server sent a non-empty body.
                if (!Boolean.valueOf(this.moduleOpt.get("useResponseErrorMessage")) || buff == null || buff.length <= 0) {
                    getAudit(message).httpError(wrapper.getStatusText().toString());
                    throw new HttpCallException(wrapper.getOperation().toString(),
                            lastURL_, wrapper.getStatusText());
                }
                // Build Error Message
                if (processResultMessage) {
                    // When the error body is used, the synchronous reply is built from it exactly
                    // like a success response and then marked as an application error.
                    resultMessage = processResult(message, responseBody, wrapper.getResponseCharset(), wrapper.getResponseHeaders(),
                            resultMessage, returnOperation,
                            variables, message);
                }
                setApplicationError(resultMessage, wrapper.getStatusCode(), wrapper.getStatusText());
            }
            getAudit(message).callFinished();

        } catch (Exception exception) {
            // A second handler is built from the exception, so a rule can match either the
            // response or the failure itself.
            TRACE.catching(exception.getMessage(), exception);
            ReceiverResultHandler resultHandler = new ReceiverResultHandler(resultHandlingRules_, exception);
            if (!resultHandler.canHandle()) {
                // An unhandled failure on an asynchronous call that asked for system error acks
                // first sends an error ack, then rethrows.
                if (!processResultMessage && message.isAckRequested(AckType.SYSTEM_ERROR)) {
                    // ACK error
                    MessagingException e = new MessagingException(exception);
                    setApplicationError(resultMessage, 0, exception.getMessage());
                    triggerAck(message, e);
                }
                throw exception; // exception is not handled by any rule
            }

            // A matched rule swallows the exception; the call continues to the acknowledgement and
            // payload steps below.
            getAudit(message).
                    customHandling(resultHandler.getResultHandlerInfo().getStrategy().toString(),
                            resultHandler.getResultHandlerInfo().getNumber(),
                            resultHandler.getResultHandlerInfo().getHandler().toString());
            if (processResultMessage && resultHandler.hasCustomMessage()) {
                if (this.doConvertJson()) {
                    // http_result is missing when the failure happened before any response was
                    // read, so an empty body is converted instead.
                    String responseBody = variables.get("http_result");
                    if (responseBody == null) {
                        responseBody = "";
                    }
                    // The wrapper is null when the failure happened before it was built;
                    // convertJSONResponseToXML ignores the charset argument and decodes with the
                    // manual charset or UTF-8.
                    String convertedMessage = convertJSONResponseToXML(
                            wrapper != null ? wrapper.getResponseCharset() : null,
                            resultMessage,
                            returnOperation,
                            responseBody.getBytes("UTF-8"));
                    variables.put("http_result_xml", convertedMessage);

                }

                // The custom reply starts from a fresh return message, not from the partly filled
                // one, and gets no HTTP header properties.
                resultMessage = resultHandler.getCustomResultMessage(createReturnMessage(message), sourcesMap_,
                        variables, message, this);

                setMessageProperties(resultMessage, new HashMap<String, String>(), message);
            }
            if (Boolean.valueOf(this.moduleOpt.get("setAppErrorOnCustomMessage"))) {
                setApplicationError(resultMessage, 0, exception.getMessage());
            }
        } finally {
            // The wrapper is closed on every path once it has been created, including rethrown
            // exceptions.
            if (wrapper != null)
                wrapper.close();
        }

        if (processResultMessage) {
            // Guarantees a synchronous reply always has a main payload: an empty text payload is
            // used when none was set.
            if (resultMessage.getMainPayload() == null) {
                // no payload set so far => set an empty text payload
                TextPayload returnPayload = resultMessage.createTextPayload();
                returnPayload.setContent(new byte[0], "UTF-8");
                returnPayload.setContentType("application/text");
                resultMessage.setMainPayload(returnPayload);
            }
        } else {
            // For asynchronous calls, a requested system ack is sent: a positive ack, or an error
            // ack carrying the reply's error text when the reply was marked as an error.
            if (message.isAckRequested(AckType.SYSTEM) || message.isAckRequested(AckType.SYSTEM_ERROR)) {
                MessagingException e = null;
                if (resultMessage.isError()) {
                    // Set the Ack Error, if any
                    e = new MessagingException(resultMessage.getErrorText());
                    // The error text is captured into the ack exception first and then replaced on
                    // the reply.
                    setApplicationError(resultMessage, 0, "Acknowledgement");
                }
                triggerAck(message, e);
            }
            // Application-level acks are declared not supported for asynchronous replies.
            resultMessage.setAckAttribute(AckAttribute.APPLICATION_ACK_NOT_SUPPORTED);
            resultMessage.setAckAttribute(AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED);
        }

        TRACE.exiting(SIG);
        return resultMessage;
    }

    /**
     * True only when inbound conversion is enabled and the expected response format is JSON.
     */
    public boolean doConvertJson() {
        return formatInAttribute_.doConvert() && formatInAttribute_.getFormat() == ReceiverInputFormatAttribute.DataType.JSON;
    }

    /**
     * Marks a message as an application error from the REST adapter. The error text joins the
     * status and text, for example 404 and "Not Found" give "404 Not Found", while failures
     * without a response pass 0.
     */
    private void setApplicationError(XIMessage resultMessage, int statusCode, String statusText) throws InvalidParamException {
        resultMessage.setMessageClass(MessageClass.APPLICATION_ERROR);
        resultMessage.setError("UNKNOWN", "" + statusCode + " " + statusText);
        ErrorInfo xierror = resultMessage.createErrorInfo();
        xierror.setAttribute("ErrorCategory", ErrorCategory.APPLICATION.toString());
        xierror.setAttribute("ErrorCode", "UNKNOWN");
        xierror.setAttribute("ErrorArea", "REST adapter");
        xierror.setAttribute("AdditionalErrorText", statusText);
        resultMessage.setErrorInfo(xierror);
    }

    /**
     * Sends an Acknowledgement for the received message
     * 
     * @param message
     *            The XIMessage
     * @param error
     *            The Exception to be set in the Ack
     */
    private void triggerAck(XIMessage message, Exception error) {
        // Uses a new connection from the factory; a null connection or any exception only logs, so
        // a failed ack never fails the call.
        final String SIG = "triggerAck(XIMessage)";
        MessageKey mKey = message.getMessageKey();
        try {
            // Create a connection with "REST_http://sap.com/xi/XI/System" connection name
            Connection connection = connectionFactory.createConnection(CONNECTION_NAME);
            if (connection != null) {
                if (error == null) {
                    // Send Ack
                    connection.deliveryAck(mKey);
                } else {
                    // Send Ack Error
                    connection.deliveryErrorAck(mKey, error);
                }
                TRACE.debugT(SIG, "Ack sent for message {0}", new Object[] { mKey == null ? "" : mKey.toString() });
            } else {
                TRACE.errorT(SIG, "MS connection is not available - no Ack will be sent for message {0}",
                        new Object[] { mKey == null ? "" : mKey.toString() });
            }
        } catch (Exception e) {
            TRACE.catching(SIG, e);
            TRACE.errorT(SIG, "MS connection factory not available - no Ack will be sent for message {0}",
                    new Object[] { mKey == null ? "" : mKey.toString() });
        }
    }

    /**
     * Creates the empty response message for the given outbound message.
     */
    private XIMessage createReturnMessage(XIMessage outboundMessage) throws InvalidParamException,
            MessagingException {
        // The reply swaps the sender and receiver parties and services of the outbound message,
        // keeps the same interface, and refers back to the outbound message ID.
        final String SIG = "createReturnMessage(XIMessage)";

        TRACE.debugT(SIG, "Preparing XI response message");

        MessageFactory mf = NWPIApiFactory.getInstance().getXIMessageFactory();
        XIMessage returnMessage = (XIMessage) mf.createMessage(outboundMessage.getToParty(),
                outboundMessage.getFromParty(),
                outboundMessage.getToService(),
                outboundMessage.getFromService(),
                new Action(outboundMessage.getInterfaceName(), outboundMessage.getInterfaceNamespace()));

        // Set the refTo Message ID
        returnMessage.setRefToMessageId(outboundMessage.getMessageId());

        return returnMessage;
    }

    /**
     * Rebuilds the lookup tables and converter settings from the channel configuration. Sources
     * from the complex array are added first and resourceTable rows second, so a table row
     * replaces an array entry with the same name. Entries are keyed by name, so repeated calls
     * overwrite the same keys.
     */
    private void setupConfiguration() throws AdapterException {
        final String SIGNATURE = "setupConfiguration()";
        operationMap_.put("GET", opGetMapping_);
        operationMap_.put("POST", opPostMapping_);
        operationMap_.put("PUT", opPutMapping_);
        operationMap_.put("DELETE", opDeleteMapping_);

        // Setup Sources from Complex Definition
        int sourceCount = sources_.getSize();
        for (int i = 0; i < sourceCount; i++) {
            ReceiverSources source = (ReceiverSources) sources_.get(i);
            if (source.source_ == null || source.source_.equals(ReceiverSources.ValueSource.UNUSED)) {
                // Skip that one
                continue;
            }
            sourcesMap_.put(source.name_, source);
        }

        // Setup Sources from Table Definition
        TableData table = getParamTable("resourceTable");
        if (table != null) {
            for (int i = 0; i < table.getRowCount(); i++) {
                ReceiverSources source = new ReceiverSources();

                source.setup(table.getRow(i).getFieldValue("column.variable"),
                        table.getRow(i).getFieldValue("column.type"),
                        table.getRow(i).getFieldValue("column.expression")
                             );

                sourcesMap_.put(source.name_, source);
            }
        }

        // Namespaces are ignored in conversion unless enableNamespaceMapping is set, in which case
        // the mapping table is loaded.
        converterConfig_.setWriteNullAsString(formatOutAttribute_.doNullAsString());
        converterConfig_.setDropRootElement(formatOutAttribute_.doStripOuter());
        converterConfig_.setIgnoreNamespaces(true);
        if (getParamAsBoolean("enableNamespaceMapping")) {
            converterConfig_.setIgnoreNamespaces(false);
            converterConfig_.configureNamespaces("XML/JSON Namespace Mapping", getParamTable("tabXmlJsonMapping"));
        }

        // Custom element rules load on every call; the name translation tables load only when
        // their conversion flags are set.
        converterConfig_.configureElements("Custom XML/JSON Conversion Rules", getParamTable("tabXmlJsonRules"));
        if (formatOutAttribute_.doConvertXMLNameToJson()) {
            converterConfig_.setXMLtoJSONNameConversion(true);
            converterConfig_.setXmlToJsonName("xml2jsonTable", getParamTable("xml2jsonTable"));
        }
        if (formatInAttribute_.doJSONtoXMLNameConvrsion()) {
            converterConfig_.setJsonToXMLNameConversion(true);
            converterConfig_.setJsonToXmlName("json2xmlTable", getParamTable("json2xmlTable"));
        }

        // The XML 1.1 declaration is requested by either the inbound format setting or the
        // convertToXML11 module option.
        if (doWriteXML11Document()) {
            converterConfig_.setWriteXMLDeclaration(true);
            converterConfig_.setWriteXMLDeclarationVersion("1.1");
        }

        // Oauth20Params
        Map<String, OAuthAttribute.OAuth20AddtionalParam> addOauth20Param = oauth_.getOauth20AdditionalParam();
        if (addOauth20Param != null) {
            addOauth20Param.clear();
        } else {
            addOauth20Param = new HashMap<String, OAuthAttribute.OAuth20AddtionalParam>();
        }

        table = getParamTable("oauth20ParamTable");
        if (table != null) {
            for (int i = 0; i < table.getRowCount(); i++) {
                TableData.Row row = table.getRow(i);
                String name = row.getFieldValue("column.oauth20ParamName");
                OAuthAttribute.OAuth20AddtionalParam param = new OAuthAttribute.OAuth20AddtionalParam();
                param.paramName = name;
                param.paramValue = row.getFieldValue("column.oauth20ParamValue");
                // Rows are keyed by parameter name, so a later row with the same name replaces an
                // earlier one; valueOf throws IllegalArgumentException for an unknown type name.
                param.paramType = OAuthAttribute.OAuth20ParamType.valueOf(row.getFieldValue("column.oauth20ParamType"));
                addOauth20Param.put(name, param);

            }
        }
        TRACE.debugT(SIGNATURE, "Additinal Oauth20 parameters=" + addOauth20Param);
        oauth_.setOauth20AdditionalParam(addOauth20Param);
    }

    /**
     * True when either the inbound format setting or the convertToXML11 option asks for XML 1.1
     * output.
     */
    private boolean doWriteXML11Document() {
        return formatInAttribute_.doConvertToXML11()
                || (Boolean.valueOf(this.moduleOpt.get("convertToXML11")));
    }

    /**
     * Builds the request body and content type from the main payload according to the output
     * format, then serializes it as MIME when attachments are supported. With attachments, the
     * converted content is written back into the message payload so the multipart writer picks it
     * up. Otherwise the bytes go straight to the wrapper.
     */
    private void setMessageContent(HTTPWrapper wrapper, XIMessage message, Map<String, String> variables)
            throws TooManyChildrenException, InterfaceExtensionFailedException, ChannelHasNoInterfaceException,
            InvalidParamException, MessagingException,
            InvalidXMLContent, ParameterValueException, IOException, CloneNotSupportedException {
        final String SIG = "setMessageContent(HttpMethod, XIMessage)";
        TRACE.entering(SIG);

        getAudit(message).preparingMessageContent();
        byte[] requestData = null;
        Payload payload = message.getMainPayload();
        // With no payload or an empty one, no content is set on the wrapper and the request is
        // sent without a body.
        if (payload == null) {
            TRACE.debugT(SIG, "No outgoing request data, since message payload is null");
            return;
        } else if (payload.getContent().length == 0) {
            TRACE.debugT(SIG, "No outgoing request data, since message payload is empty");
            return;
        }

        // The payload's own content type and encoding are the starting values; a header-table
        // entry named content-type, in any case, overrides the content type.
        String contentType = readHeaderFromPayload(payload, "content-type");
        String contentEncodingKey = readHeaderFromPayload(payload, "content-encoding");
        boolean isContentTypeOverriden = false;
        Map<String, String> reqHeaders = wrapper.getRequestHeaders();
        for (Map.Entry<String, String> entry : reqHeaders.entrySet()) {
            String key = entry.getKey(); // headers are case-insensitive
            if (key.equalsIgnoreCase("content-type")) {
                contentType = entry.getValue();
                isContentTypeOverriden = true;
                break;
            } else if (key.equalsIgnoreCase("content-encoding")) {
                contentEncodingKey = entry.getValue();
            }
        }

        // A blank content type defaults to application/json or application/xml for those formats;
        // other formats keep it blank.
        if ((contentType == null) || StringUtils.isBlank(contentType)) {
            if (formatOutAttribute_.getFormat() == ReceiverOutputFormatAttribute.DataType.JSON) {
                contentType = "application/json";
            }
            if (formatOutAttribute_.getFormat() == ReceiverOutputFormatAttribute.DataType.XML) {
                contentType = "application/xml";
            }
        }

        // The payload's declared encoding is used for decoding, falling back to UTF-8 for other
        // payload types; a custom charset changes only the target encoding.
        String sourceCharset = "UTF-8";
        if (payload instanceof XMLPayload) {
            sourceCharset = ((XMLPayload) payload).getEncoding();
        } else if (payload instanceof TextPayload) {
            sourceCharset = ((TextPayload) payload).getEncoding();
        }
        String targetCharset = sourceCharset;
        if (!StringUtils.isBlank(formatOutAttribute_.getCustomCharset())) {
            targetCharset = formatOutAttribute_.getCustomCharset();
        }

        // Binary payloads are sent unchanged; a non-empty configured binary content type replaces
        // the payload's content type.
        if (formatOutAttribute_.getFormat().equals(ReceiverOutputFormatAttribute.DataType.Binary)) {
            requestData = com.sap.aii.adapter.rest.ejb.common.StringUtils.readBytes(payload.getInputStream());
            if ((formatOutAttribute_.getBinContentType_() != null) && (formatOutAttribute_.getBinContentType_().length() > 0)) {
                // The configured binary content type overrides the one taken from the payload
                contentType = formatOutAttribute_.getBinContentType_();
            }
        } else if (formatOutAttribute_.doConvert()) {
            TRACE.debugT(SIG, "Converting message content into JSON format");
            JsonConverter converter = new JsonConverter();
            // The XML is re-serialized first, optionally without its outer operation element,
            // before being converted to JSON.
            String xmlString = readXML(payload.getContent(), sourceCharset, formatOutAttribute_.doStripOperation());

            if (formatOutAttribute_.doMangleStart()) {
                converter.mangleStart();
                converter.setEscapeSequence(formatOutAttribute_.getEscapeSequence());
            }

            if (formatOutAttribute_.doMangleInvalid()) {
                converter.mangleInvalid();
                converter.setEscapeSequence(formatOutAttribute_.getEscapeSequence());
            }

            // setIgnoredElements is split on commas and the names are added to the shared
            // converter list, which is created if missing.
            if (this.moduleOpt.get("setIgnoredElements") != null) {
                // parse comma separated values into an array
                String[] setIgnoredElements = this.moduleOpt.get("setIgnoredElements").split(",");
                List ignoredElements = converterConfig_.getIgnoredElements();
                if (ignoredElements == null)
                    {
                    ignoredElements = new ArrayList();
                    }
                for (String string : setIgnoredElements) {
                    ignoredElements.add(string);
                }
                converterConfig_.setIgnoredElements(ignoredElements);
            }

            if (Boolean.parseBoolean(this.moduleOpt.get("setIgnoreEmptyArrayValues"))) {
                converterConfig_.setIgnoreEmptyArrayValues(true);
            }

            String jsonData = converter.xmlToJson(xmlString, converterConfig_);
            if (formatOutAttribute_.doLogJson()) {
                logContent(jsonData.getBytes("UTF-8"), "UTF-8", message, "Receiver JSON Request");
            }

            if (formatOutAttribute_.doSupportAttachments()) {
                // For multipart sending, the JSON replaces the main payload's content; the content
                // type becomes application/json unless the header table set a non-blank one.
                payload.setContent(jsonData.getBytes(targetCharset));
                if ((contentType == null) || StringUtils.isBlank(contentType) || !isContentTypeOverriden) {
                    contentType = "application/json";
                }
                payload.setContentType(contentType);
                message.setMainPayload(payload);
            } else {
                requestData = jsonData.getBytes(targetCharset);
                // When not overridden by a header-table entry, the content type becomes
                // application/json even if the payload declared another type such as text/xml.
                if ((contentType == null) || StringUtils.isBlank(contentType) || !isContentTypeOverriden) {
                    contentType = "application/json";
                }
            }
        } else if (formatOutAttribute_.getFormat().equals(ReceiverOutputFormatAttribute.DataType.XML)) {
            // Output the content without conversion (but with other data manipulations, if requested)
            String outCharset = sourceCharset;
            if (!StringUtils.isBlank(formatOutAttribute_.getCustomCharset())) {
                outCharset = formatOutAttribute_.getCustomCharset();
            }
            String xml = readXML(payload.getContent(), sourceCharset, formatOutAttribute_.doStripOperation());

            if (formatOutAttribute_.doSupportAttachments()) {
                payload.setContent(xml.getBytes(outCharset));
                payload.setContentType(contentType);
                message.setMainPayload(payload);
            } else {
                requestData = xml.getBytes(outCharset);
            }
        } else {
            // Other formats are passed through raw unless a custom charset is set; with equal
            // charsets the stream is used as is, otherwise the text is decoded and re-encoded.
            if (StringUtils.isBlank(formatOutAttribute_.getCustomCharset())) {
                TRACE.debugT(SIG, "Message payload content will be sent without character conversion");
                requestData = com.sap.aii.adapter.rest.ejb.common.StringUtils.readBytes(payload.getInputStream());
            } else {
                InputStream inputStream = null;
                if (targetCharset.equals(sourceCharset)) {
                    TRACE.debugT(SIG, "Message payload content will be sent without character conversion");
                    inputStream = payload.getInputStream();
                } else {
                    TRACE.debugT(SIG, "Message payload content will be sent with character conversion from " + sourceCharset
                            + " to " + targetCharset);
                    String content = new String(payload.getContent(), sourceCharset);
                    if (formatOutAttribute_.doSupportAttachments()) {
                        payload.setContent(content.getBytes(targetCharset));
                        payload.setContentType(contentType);
                        message.setMainPayload(payload);
                    } else {
                        inputStream = new ByteArrayInputStream(content.getBytes(targetCharset));
                    }

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                if (!formatOutAttribute_.doSupportAttachments()) {
                    requestData = com.sap.aii.adapter.rest.ejb.common.StringUtils.readBytes(inputStream);
                }
            }
        }

        // Method to transform data to MIME data with attachments: Content-Type is set accordingly
        if (formatOutAttribute_.doSupportAttachments()) {
            Map headers = new HashMap();
            MIMEOutputSource mimeOut = new MIMEOutputSource();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            Payload mainPld = message.getMainPayload();
            String id = mainPld.getAttribute("Content-ID");
            Message oldMsg = (Message) (Object) message.getXMBMessage();
            Message newMsg = new Message();

            // copy order - main payload first
            ArrayList<Attachment> orderedList = new ArrayList<Attachment>();
            Attachment att = null;

            ReceiverOutputFormatAttribute.AttType attType = formatOutAttribute_.getMultipartType();
            AttachmentAttribute attr = null;

            Enumeration<Attachment> atts = oldMsg.getAttachments();
            while (atts.hasMoreElements()) {
                att = atts.nextElement();

                if (id != null && id.equalsIgnoreCase(att.getAttribute("Content-ID"))) {
                    TRACE.debugT(SIG, "found main payload with id " + id);
                    orderedList.add(0, att);
                } else {
                    orderedList.add(att);
                }
            }

            for (int i = 0; i < orderedList.size(); i++) {
                att = orderedList.get(i);
                // For multipart/form-data, an existing Content-Disposition is rewritten to start
                // with form-data and gets a name parameter if none is present.
                if (attType.equals(ReceiverOutputFormatAttribute.AttType.MMULTIPART_FORM_DATA)) {
                    // Normalize an existing Content-Disposition to form-data and add the name parameter if missing.
                    String contentDisp = null;
                    String contentDispName = null;
                    // Stops at the first attribute named content-disposition in any case;
                    // resetting contentDisp after each other attribute leaves it null when there
                    // is no such attribute.
                    Enumeration<AttachmentAttribute> attsAttrs = att.getAttributes();
                    while (attsAttrs.hasMoreElements()) {
                        attr = attsAttrs.nextElement();
                        contentDispName = attr.getName();
                        contentDisp = attr.getValue();

                        if (contentDispName.equalsIgnoreCase("content-disposition")) {
                            break;
                        }
                        contentDisp = null;
                    }

                    if (contentDisp != null && contentDisp.length() > 0) {

                        // Example: "attachment; filename=\"a.txt\"" on a part named a.txt becomes
                        // "form-data; filename=\"a.txt\";name=\"a.txt\"", since no parameter
                        // starts with name.
                        String[] parts = contentDisp.split(";");
                        contentDisp = "";
                        if (!parts[0].trim().equalsIgnoreCase("form-data")) {
                            contentDisp += "form-data";
                        } else {
                            contentDisp += parts[0];
                        }
                        boolean hasName = false;
                        for (int j = 1; j < parts.length; j++) {
                            if ((parts[j] != null) && parts[j].trim().startsWith("name")) {
                                hasName = true;
                            }
                            contentDisp += ";" + parts[j];
                        }
                        if (!hasName) {
                            contentDisp += ";name=\"" + att.getName() + "\"";
                        }
                        att.setAttribute(contentDispName, contentDisp);
                    }
                }

                // First doc is the root one
                if (i == 0) {
                    // The first entry of the ordered list, the main payload when its Content-ID
                    // matched, becomes the root document.
                    newMsg.setRootDocument(att);
                } else {
                    newMsg.addAttachment(att.getName(), att);
                }
            }

            MessageContext mimeCtx = new MessageContext(newMsg);
            mimeCtx.setAttribute("CONTENT-TYPE", formatOutAttribute_.getMultipartType().attTypeAsString(), 1);

            // The serializer writes the multipart body and fills the headers map; the request
            // content type is read back from it.
            mimeOut.serialize(mimeCtx, headers, baos, false);
            requestData = baos.toByteArray();
            contentType = (String) headers.get("CONTENT-TYPE");
            // The payload's content encoding, or the header table's one, is carried over to the
            // request headers for the multipart body.
            if (!StringUtils.isBlank(contentEncodingKey)) {
                reqHeaders.put("Content-Encoding", contentEncodingKey);
            }
        }
        wrapper.setContent(requestData, contentType, targetCharset);

        TRACE.exiting(SIG);
    }

    /**
     * Returns a header value for a payload: content-type and content-description come from the
     * payload getters, then any payload attribute with the same name (ignoring case) replaces that
     * value. The last match wins, and the result is null when nothing matches.
     */
    private String readHeaderFromPayload(Payload payload, String headerName) {
        final String SIGNATURE = "readHeaderFromPayload(Payload, String)";
        String retVal = null;
        String name = null;

        if (headerName != null) {
            if (headerName.equalsIgnoreCase("content-type")) {
                retVal = payload.getContentType();
            } else if (headerName.equalsIgnoreCase("content-description")) {
                retVal = payload.getDescription();
            }
        }

        Iterator<String> it = payload.getAttributeNames().iterator();
        while (it.hasNext()) {
            name = it.next();
            if (name.equalsIgnoreCase(headerName)) {
                retVal = payload.getAttribute(name);
                TRACE.debugT(SIGNATURE, "Returning value for {0} from the MIME header: {1} ", new Object[] { headerName,
                        retVal });
            }
        }

        return retVal;

    }

    /**
     * Copies every attribute of the attachment onto the payload as content attributes.
     */
    private void copyAttachmentAttributes(XMBPayload newPld, Attachment att) {
        Enumeration<AttachmentAttribute> en = att.getAttributes();
        while (en.hasMoreElements()) {
            AttachmentAttribute attAttr = en.nextElement();
            newPld.setContentAttribute(attAttr.getName(), attAttr.getValue());
        }
    }

    /**
     * Reads the body, charset and headers from the wrapper and delegates, using the message both
     * as the request and as the source of dynamic headers.
     */
    private XIMessage processResult(HTTPWrapper wrapper, XIMessage resultMessage, QName operationName,
            Map<String, String> variables, XIMessage message)
            throws Exception {
        return processResult(message, wrapper.getResponseBody(), wrapper.getResponseCharset(), wrapper.getResponseHeaders(),
                resultMessage, operationName,
                variables, message);
    }

    /**
     * Fills the reply from the response body according to the input format. It starts with an
     * empty text payload so the reply has a main payload even when conversion yields nothing. With
     * attachments, the body is first parsed as MIME: the root part, or else the first part,
     * becomes the body, and the remaining parts become attachments. Response headers always end up
     * as dynamic message properties.
     */
    private XIMessage processResult(XIMessage requestMessage, byte[] respBody, String responseCharset,
            Map<String, String> responseHeaders, XIMessage resultMessage, QName operationName,
            Map<String, String> variables,
            XIMessage outMessage)
            throws Exception {
        final String SIG = "processResult(HttpMethod, XIMessage)";
        TRACE.entering(SIG);
        getAudit(requestMessage).processingResult();

        byte[] responseBody = respBody;
        TextPayload returnPayload = resultMessage.createTextPayload();
        returnPayload.setContent(new byte[0], "UTF-8");
        returnPayload.setContentType("application/text");
        resultMessage.setMainPayload(returnPayload);
        Attachment doc = null;
        Message mimeMsg = null;

        // Method to parse response for MIME data and attachments
        if (formatOutAttribute_.doSupportAttachments()) {
            MIMEInputSource mimeIn = new MIMEInputSource();
            ByteArrayInputStream bin = new ByteArrayInputStream(responseBody);
            mimeIn.setNoSOAPPart(true);
            // MIME parsing uses the response headers, so the boundary must come from the
            // response's content type.
            MessageContext mimeCtx = mimeIn.parse(responseHeaders, bin);
            mimeMsg = mimeCtx.getMessage();
            doc = mimeMsg.getRootDocument();
            if (doc == null) { // If the root is not defined, then try the first attachement
                doc = mimeMsg.getAttachment(0);
            }

            if (doc != null) {
                responseBody = doc.getData().getBytes();
                // The part used as the body is removed so it is not also added as an attachment
                // below.
                mimeMsg.deleteAttachment(doc.getName());
            }
            // Create attachments from the remaining docs
            Payload pld = null;
            Enumeration<Attachment> atts = mimeMsg.getAttachments();
            while (atts.hasMoreElements()) {
                doc = atts.nextElement();
                pld = resultMessage.createPayload();
                pld.setContent(doc.getData().getBytes());
                pld.setContentType(doc.getType());
                pld.setName(doc.getName());
                AttachmentAttribute attr = null;
                Enumeration<AttachmentAttribute> attrs = doc.getAttributes();
                while (attrs.hasMoreElements()) {
                    attr = attrs.nextElement();
                    pld.setAttribute(attr.getName(), attr.getValue());
                    // A name parameter found in the part's Content-Disposition replaces the part's
                    // own name as the attachment name.
                    if (attr.getName().equalsIgnoreCase("content-disposition")) {
                        String attrName = com.sap.aii.adapter.rest.ejb.common.StringUtils.extractNameFromAttr(attr.getValue());
                        if (attrName != null) {
                            pld.setName(attrName);
                        }
                    }
                }
                resultMessage.addAttachment(pld);
            }
        }

        if (formatInAttribute_.doConvert()) {
            if (formatInAttribute_.getFormat() == ReceiverInputFormatAttribute.DataType.JSON) {
                TRACE.debugT(SIG, "Converting message content from JSON to XML format");
                String xmlString = convertJSONResponseToXML(responseCharset, resultMessage, operationName, responseBody);

                // An empty conversion result, which comes from an empty JSON string, leaves the
                // empty text payload in place.
                if (xmlString.length() > 0) {
                    returnPayload = resultMessage.createXMLPayload();
                    byte[] data = xmlString.getBytes("UTF-8");
                    // When a return operation is configured, the converted XML is wrapped in that
                    // element before being stored.
                    if (!operationName.getLocalPart().isEmpty()) {
                        data = addInterfaceToXML(data, "UTF-8", operationName.getLocalPart(), operationName.getNamespaceURI());
                    }

                    returnPayload.setContent(data);
                    resultMessage.setMainPayload(returnPayload);
                }
            }
        } else if (formatInAttribute_.getFormat() == ReceiverInputFormatAttribute.DataType.Binary) {
            Payload pld = resultMessage.createPayload();
            pld.setContent(responseBody);
            pld.setContentType(responseHeaders.get("content-type"));

            // Binary responses become either the main payload or an attachment; in attachment
            // mode, the payload still set as main is then removed by name.
            if (formatInAttribute_.getBinaryMessageType_() == ReceiverInputFormatAttribute.BinaryMesasageType.Payload) {
                resultMessage.setMainPayload(pld);
            } else {
                resultMessage.addAttachment(pld);
                pld = resultMessage.getMainPayload();
                if (pld != null) {
                    resultMessage.removeAttachment(pld.getName());
                }
            }
        } else {
            TRACE.debugT(SIG, "Creating return message with text payload");
            if (responseBody.length > 0) {
                if (formatInAttribute_.getFormat() == ReceiverInputFormatAttribute.DataType.XML) {
                    returnPayload = resultMessage.createXMLPayload();
                } else {
                    returnPayload = resultMessage.createTextPayload();
                }
                // A byte-order mark is removed before decoding; a manual charset setting replaces
                // the charset reported by the response.
                byte[] data = com.sap.aii.adapter.rest.ejb.common.StringUtils.removeBOM(responseBody);
                String charset = responseCharset;
                if (formatInAttribute_.getCharsetSource().equals(ReceiverInputFormatAttribute.CharsetSource.manual)) {
                    charset = formatInAttribute_.getManualCharset();
                }
                if (!operationName.getLocalPart().isEmpty()) {
                    data = addInterfaceToXML(data, charset, operationName.getLocalPart(), operationName.getNamespaceURI());
                }
                if (formatInAttribute_.getFormat() == ReceiverInputFormatAttribute.DataType.XML) {
                    // XML bodies are decoded with the chosen charset and stored as UTF-8.
                    returnPayload.setContent(new String(data, charset).getBytes("UTF-8"));
                } else if (returnPayload.getContentType() != "application/text"
                        && returnPayload.getContentType() != "text/plain") {
                    returnPayload.setContent(new String(data, charset).getBytes("UTF-8"), "UTF-8");
                } else {
                    returnPayload.setContent(data, "UTF-8");
                }
            }
            // The content type is set from the format even when the body was empty.
            if (formatInAttribute_.getFormat() == ReceiverInputFormatAttribute.DataType.JSON) {
                returnPayload.setContentType("application/json");
            } else if (formatInAttribute_.getFormat() == ReceiverInputFormatAttribute.DataType.XML) {
                returnPayload.setContentType("application/xml");
            }
            resultMessage.setMainPayload(returnPayload);
        }

        setMessageProperties(resultMessage, responseHeaders, outMessage);

        TRACE.exiting(SIG);

        return resultMessage;
    }

    /**
     * Decodes the JSON body and converts it to XML with the shared converter settings. It decodes
     * with the manual charset when configured, otherwise always with UTF-8. The responseCharset
     * argument is not read. An empty JSON string returns "" without calling the converter, and
     * callers check for that.
     */
    private String convertJSONResponseToXML(String responseCharset, XIMessage resultMessage, QName operationName,
            byte[] responseBody) throws UnsupportedEncodingException, ChannelHasNoInterfaceException, InvalidParamException,
            MessagingException, InvalidJSonContent {
        JsonConverter converter = new JsonConverter();
        String jsonString = "";
        if (formatInAttribute_.getCharsetSource().equals(ReceiverInputFormatAttribute.CharsetSource.manual)) {
            jsonString = new String(com.sap.aii.adapter.rest.ejb.common.StringUtils.removeBOM(responseBody),
                    formatInAttribute_.getManualCharset());
        } else {
            jsonString = new String(com.sap.aii.adapter.rest.ejb.common.StringUtils.removeBOM(responseBody), "UTF-8");
        }

        if (formatInAttribute_.doAddWrapper()) {
            String name = formatInAttribute_.getWrapperName();
            String namespace = formatInAttribute_.getWrapperNamespace();
            converter.addWrapper(name, namespace);
        }

        // A non-empty return operation makes the converter add a root element; addInterfaceToXML
        // later replaces that root with the operation element.
        if (!operationName.getLocalPart().isEmpty()) {
            converter.addRoot();
        }

        if (formatInAttribute_.doMangleStart()) {
            converter.mangleStart();
            converter.setEscapeSequence(formatInAttribute_.getEscapeSequence());
        }

        if (formatInAttribute_.doMangleInvalid()) {
            converter.mangleInvalid();
            converter.setEscapeSequence(formatInAttribute_.getEscapeSequence());
        }

        converter.doNullAsString(formatInAttribute_.doNullAsString());

        if (formatInAttribute_.doLogJson()) {
            logContent(jsonString.getBytes("UTF-8"), "UTF-8", resultMessage, "Receiver JSON Response");
        }

        // With escapeNonXML10Symbols, characters not allowed in XML 1.0 are escaped with
        // escapeSequence, which defaults to an empty string when missing.
        if (Boolean.valueOf(this.moduleOpt.get("escapeNonXML10Symbols"))) {
            String esc = this.moduleOpt.get("escapeSequence");
            if (esc == null) {
                esc = "";
            }
            jsonString = com.sap.aii.adapter.rest.ejb.common.StringUtils.escapeNonXML10characters(
                    new String(jsonString.getBytes("UTF-8"), "UTF-8"), esc,
                    Boolean.valueOf(this.moduleOpt.get("escapeRestricted")));
        }

        if (jsonString.equals("")) {
            return jsonString;
        }
        String xmlString = converter.jsonToXML(jsonString, converterConfig_);

        return xmlString;
    }

    /**
     * Copies the request's dynamic properties when setRequestXIDynamicHeaders is set, then adds
     * each response header as a property in the adapter's dynamic header namespace. Response
     * headers are applied last, so they overwrite a copied property with the same key.
     */
    private void setMessageProperties(XIMessage message, Map<String, String> headers, XIMessage outMessage) {
        final String SIG = "setMessageProperties(XIMessage, Map<String, String>)";

        if (Boolean.valueOf(this.moduleOpt.get("setRequestXIDynamicHeaders")) && !outMessage.getMessagePropertyMap().isEmpty()) {
            // Copy the dynamic headers of the request message
            Map<MessagePropertyKey, String> map = outMessage.getMessagePropertyMap();
            for (Map.Entry<MessagePropertyKey, String> entry : map.entrySet()) {
                MessagePropertyKey mkey = entry.getKey();
                String value = entry.getValue();
                TRACE.debugT(SIG,
                        "Setting dynamic property of the  XI dynamic request header {0} to value {1}",
                        new Object[] { mkey, value });
                try {
                    message.setMessageProperty(mkey, value);
                } catch (InvalidParamException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // Set dynamic HTTP response header properties
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            MessagePropertyKey mkey = new MessagePropertyKey(entry.getKey(), DynamicHeaderNames.NAMESPACE);
            // A null header value is stored as an empty string.
            String value = entry.getValue() == null ? "" : entry.getValue();
            TRACE.debugT(SIG, "Setting dynamic property {0} to value {1}", new Object[] { entry.getKey(), value });
            try {
                message.setMessageProperty(mkey, value);
            } catch (InvalidParamException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Builds the request URL from the configured URL pattern.
     */
    private String generateDynamicURL(XIMessage message, Map<String, String> variables, boolean encode)
            throws Exception {
        final String SIG = "generateDynamicURL()";
        TRACE.entering(SIG, new Object[] { "{0} {1} {2}", new Object[] { message, variables, Boolean.valueOf(encode) } });
        TRACE.debugT(SIG, "Generating new dynamic URL");
        String url = RESTReceiverMappings
                .getURL(urlPattern_, sourcesMap_, message, variables, encode);
        TRACE.debugT(SIG, "Generated URL is '{0}'", new Object[] { url });
        TRACE.exiting(SIG);
        return url;
    }

    @Override
    protected Class<RESTOutboundAudit> getAuditClass() {
        return RESTOutboundAudit.class;
    }

    /**
     * Returns the namespace URI and local name of the payload's root element. JSON payloads sent
     * without conversion, and missing or empty payloads, give an empty QName without parsing. Any
     * failure, including unparsable XML, is wrapped in an OperationElementException.
     */
    private QName parseOperation(XIMessage message) throws OperationElementException {
        DocumentBuilder builder = null;

        try {
            if (formatOutAttribute_.getFormat() == ReceiverOutputFormatAttribute.DataType.JSON && !formatOutAttribute_.doConvert()) {
                return new QName("", "");
            }
            // A missing or empty payload also yields an empty operation.
            if (message.getMainPayload() == null || message.getMainPayload().getContent().length == 0) {
                return new QName("", "");
            }
            String sourceCharset = "";
            if (message.getMainPayload() instanceof XMLPayload) {
                sourceCharset = ((XMLPayload) message.getMainPayload()).getEncoding();
            } else if (message.getMainPayload() instanceof TextPayload) {
                sourceCharset = ((TextPayload) message.getMainPayload()).getEncoding();
            }
            
            DOMFeatures domFeatures = new DOMFeatures(false, true);
            builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);
            Document doc = null;
            Node root = null;

            // An XML or text payload's declared encoding is used to decode; other payload types
            // are parsed from the raw bytes.
            if (!sourceCharset.isEmpty()) {
                InputSource reader = new InputSource(new InputStreamReader(
                                                                           new ByteArrayInputStream(message.getMainPayload().getContent()),
                                                                           sourceCharset));
                doc = builder.parse(reader);
            } else {
                doc = builder.parse(new ByteArrayInputStream(message.getMainPayload().getContent()));
            }
            root = doc.getDocumentElement();

            return new QName(root.getNamespaceURI(), root.getLocalName());
        } catch (Exception e) {
            OperationElementException t = new OperationElementException();
            t.setCause(e);
            throw t;
        } finally {
            XMLFactory.dispose(builder);
        }
    }

    /**
     * Collects the variable values of every outInterfaceTable row whose operation and namespace
     * patterns both match. Later rows overwrite earlier ones for the same variable, and no table
     * gives an empty map.
     */
    private Map<String, String> parseOperationRules(QName operation) {
        HashMap<String, String> vars = new HashMap<String, String>();
        TableData table = getParamTable("outInterfaceTable");
        if (table == null) {
            // No table defined
            return vars;
        }
        for (int i = 0; i < table.getRowCount(); i++) {
            TableData.Row row = table.getRow(i);
            String operationPattern = row.getFieldValue("column.operation");
            String namespacePattern = row.getFieldValue("column.namespace");
            String variable = row.getFieldValue("column.variable");
            String value = row.getFieldValue("column.value");
            if (GlobMatcher.matchGlob(operation.getLocalPart(), operationPattern)
                    && GlobMatcher.matchGlob(operation.getNamespaceURI(), namespacePattern)) {
                vars.put(variable, value);
            }
        }
        return vars;
    }

    /**
     * Finds the response operation configured for the given request operation.
     */
    private QName determineReturnOperation(QName operation) {
        TableData table = getParamTable("responseTable");
        if (table == null) {
            // No table defined
            return new QName("", "");
        }
        for (int i = 0; i < table.getRowCount(); i++) {
            TableData.Row row = table.getRow(i);
            String operationPattern = row.getFieldValue("column.operation");
            String namespacePattern = row.getFieldValue("column.namespace");
            String response = row.getFieldValue("column.response");
            String namespace = row.getFieldValue("column.responseNamespace");

            if (GlobMatcher.matchGlob(operation.getLocalPart(), operationPattern)
                    && GlobMatcher.matchGlob(operation.getNamespaceURI(), namespacePattern)) {
                return new QName(namespace, response);
            }
        }
        return new QName("", "");
    }

    /**
     * Wraps the XML data into a root element with the given operation name and namespace.
     * 
     * @param data
     *            the data to be wrapped
     * @param operation
     *            the operation to be set as outer document name
     * @throws MessageParsingException
     */
    private byte[] addInterfaceToXML(byte[] data, String charset, String operation, String namespace)
            throws MessageParsingException {
        Writer writer = null;
        ByteArrayOutputStream out = null;
        DocumentBuilder builder = null;
        Transformer transformer = null;
        try {
            DOMFeatures domFeatures = new DOMFeatures(false, true);
            builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);
            // Extract data
            Document oldDoc = null;
            Node oldRoot = null;
            if (data != null && data.length > 0) {
                if (!charset.isEmpty()) {
                    InputSource reader = new InputSource(new InputStreamReader(
                                                                               new ByteArrayInputStream(data),
                                                                               charset));
                    oldDoc = builder.parse(reader);
                } else {
                    oldDoc = builder.parse(new ByteArrayInputStream(data));
                }
                oldRoot = oldDoc.getDocumentElement();
            }

            // Create new data
            Document newDoc = builder.newDocument();
            Element newRoot = newDoc.createElementNS(namespace, operation);
            newDoc.appendChild(newRoot);

            if (data != null && data.length > 0) {
                if (formatInAttribute_.doConvert()) {
                    // There is a wrapper element so import all its child nodes
                    NodeList nl = oldRoot.getChildNodes();
                    // Only element nodes are moved; text directly under the converter's root is
                    // dropped.
                    for (int i = 0, nodeCount = nl.getLength(); i < nodeCount; i++) {
                        if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            newRoot.appendChild(newDoc.importNode(nl.item(i), true));
                        }
                    }
                } else {
                    newRoot.appendChild(newDoc.importNode(oldRoot, true));
                }
            }

            // Write data
            out = new ByteArrayOutputStream();
            DOMSource domSource = new DOMSource(newDoc);
            writer = new OutputStreamWriter(out, charset);
            StreamResult result = new StreamResult(writer);
            // With includeDTDsInOutput, the source document's DOCTYPE is carried into the output.
            transformer = getXMLTransformer(oldDoc, Boolean.valueOf(this.moduleOpt.get("includeDTDsInOutput")));
            transformer.transform(domSource, result);

            writer.flush();
            return out.toByteArray();
        } catch (TransformerException e) {
            InterfaceExtensionFailedException ne = new InterfaceExtensionFailedException();
            ne.setCause(e);
            throw ne;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            InterfaceExtensionFailedException ne = new InterfaceExtensionFailedException();
            ne.setCause(e);
            throw ne;
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        } finally {
            XMLFactory.dispose(builder);
            XMLFactory.dispose(transformer);

            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Parses and re-serializes XML, keeping the source's XML version. With strip, the element
     * children of the root become the new document, so more than one child element makes
     * appendChild throw a DOMException, as a document holds only one root element. Empty data
     * without strip returns "" without parsing.
     */
    private String readXML(byte[] data, String charset, boolean strip) throws TooManyChildrenException,
            InterfaceExtensionFailedException {

        StringWriter writer = null;
        Transformer transformer = null;
        DocumentBuilder builder = null;

        try {
            if ((data == null || data.length == 0) && !strip) {
                return new String("");
            }

            DOMFeatures domFeatures = new DOMFeatures(false, true);
            builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);
            Document oldDoc = null;
            Node oldRoot = null;
            if (!charset.isEmpty()) {
                InputSource reader = new InputSource(new InputStreamReader(
                                                                           new ByteArrayInputStream(data),
                                                                           charset));
                oldDoc = builder.parse(reader);
            } else {
                oldDoc = builder.parse(new ByteArrayInputStream(data));
            }
            oldRoot = oldDoc.getDocumentElement();

            // Create new document
            Document newDoc = builder.newDocument();
            newDoc.setXmlVersion(oldDoc.getXmlVersion());
            if (strip) {
                // Strip the outer element
                NodeList nl = oldRoot.getChildNodes();
                for (int i = 0, listLength = nl.getLength(); i < listLength; i++) {
                    if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        newDoc.appendChild(newDoc.importNode(nl.item(i), true));
                    }
                }
            } else {
                newDoc.appendChild(newDoc.importNode(oldRoot, true));
            }

            // Write data
            DOMSource domSource = new DOMSource(newDoc);
            writer = new StringWriter();
            StreamResult result = new StreamResult(writer);

            // The same transformer setup as addInterfaceToXML, so DOCTYPE handling is consistent
            // between request and response.
            transformer = getXMLTransformer(oldDoc, Boolean.valueOf(this.moduleOpt.get("includeDTDsInOutput")));
            transformer.transform(domSource, result);

            writer.flush();
            return writer.toString();
        } catch (TransformerException e) {
            InterfaceExtensionFailedException ne = new InterfaceExtensionFailedException();
            ne.setCause(e);
            throw ne;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            InterfaceExtensionFailedException ne = new InterfaceExtensionFailedException();
            ne.setCause(e);
            throw ne;
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        } finally {
            XMLFactory.dispose(builder);
            XMLFactory.dispose(transformer);
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Reads variable and value pairs from oauthVarTable for the OAuth request; a later duplicate
     * name wins, and a missing table gives an empty map.
     */
    private Map<String, String> getOAuthRequestVars() {
        HashMap<String, String> vars = new HashMap<String, String>();
        TableData table = getParamTable("oauthVarTable");

        for (int i = 0; table != null && i < table.getRowCount(); i++) {
            TableData.Row row = table.getRow(i);
            String variable = row.getFieldValue("column.variable");
            String value = row.getFieldValue("column.value");

            vars.put(variable, value);
        }
        return vars;
    }

    /**
     * Reads the additional HTTP headers from the header table and adds the SAP passport, if present.
     * 
     * @param variables
     *            the mapped variables
     * @param message
     *            the XI message
     * @throws Exception
     */
    private Map<String, String> getHeaders(Map<String, String> variables, XIMessage message)
            throws Exception {
        HashMap<String, String> headers = new HashMap<String, String>();
        TableData table = getParamTable("headerTable");
        String header = null;

        for (int i = 0; table != null && i < table.getRowCount(); i++) {
            TableData.Row row = table.getRow(i);
            header = row.getFieldValue("column.headerName");
            String value = row.getFieldValue("column.headerValue");
            // Header values are resolved without URL encoding, unlike the URL itself.
            value = RESTReceiverMappings
                    .replacePattern(value, sourcesMap_, message, variables, false);
            // Only the audit entry is masked for Authorization; the real value is still sent.
            if (header.equalsIgnoreCase("Authorization")) {
                String maskedPassword = "***";
                getAudit(message).httpHeader(header, maskedPassword);
            } else {
                getAudit(message).httpHeader(header, value);
            }
            headers.put(header, value);
        }
        String passport = message.getPassportAsString();
        // The passport header is added last, replacing a table row with exactly the same name.
        if (passport != null) {
            getAudit(message).httpHeader(SAP_PASSPORTS_HEADER, passport);
            headers.put(SAP_PASSPORTS_HEADER, passport);
        }
        return headers;
    }

    /*
     * Creates a secured transformer, optionally carrying over the DOCTYPE of the source document.
     */
    private Transformer getXMLTransformer(Document oldDoc, boolean includeDTDsInOutput)
            throws TransformerFactoryConfigurationError,
            TransformerConfigurationException {
        final String SIGNATURE = "getXMLTransformer()";

        Transformer transformer = XMLFactory.getNewSecuredTransformer();

        try {

            if (includeDTDsInOutput && (oldDoc != null)) {
                DocumentType doctype = oldDoc.getDoctype();
                if (doctype != null) {
                    if (doctype.getSystemId() != null) {
                        transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
                    }
                    if (doctype.getPublicId() != null) {
                        transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
                    }
                }
            }
        } catch (IllegalArgumentException iex) {
            // Swallow Exception, it is not fatal if we cannot set these properties on the transformer.
            TRACE.catching(SIGNATURE, null, "Unable to set the XML Transformer DTDs: ", iex);
        }

        return transformer;

    }

}
