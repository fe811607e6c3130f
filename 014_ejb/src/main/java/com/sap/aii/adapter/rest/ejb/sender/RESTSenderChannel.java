/*
 * Turns incoming HTTP requests into messages for the messaging system and, for synchronous calls,
 * turns the reply back into an HTTP response. channel_start compiles the annotated configuration
 * fields and parameter tables into lists of variables, response headers, operation mappings,
 * interface mappings, converter settings and allowed CORS origins. canHandle uses the endpoint,
 * method, body content and URL pattern to decide whether a request belongs to this channel.
 * service then takes one request through a local MessageContext: it parses the method, path,
 * query, charset and body, resolves variables, chooses the interface, builds the payload and sets
 * properties and quality of service before sending. Asynchronous sends return at once; synchronous
 * replies are converted to XML, JSON or binary, optionally packed as MIME multipart, and shaped by
 * result-handling rules and configured response headers.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.DynamicHeaderNames;
import com.sap.aii.adapter.rest.ejb.RESTInboundAudit;
import com.sap.aii.adapter.rest.ejb.common.StringUtils;
import com.sap.aii.adapter.rest.ejb.common.channel.AbstractSenderChannel;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexArray;
import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.ChannelHasNoInterfaceException;
import com.sap.aii.adapter.rest.ejb.common.exception.CustomErrorException;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitor;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorContext;
import com.sap.aii.adapter.rest.ejb.json.CustomConfiguration;
import com.sap.aii.adapter.rest.ejb.json.JsonConverter;
import com.sap.aii.adapter.rest.ejb.parse.InvalidJSonContent;
import com.sap.aii.adapter.rest.ejb.parse.InvalidNumberOfElementsException;
import com.sap.aii.adapter.rest.ejb.parse.InvalidXMLContent;
import com.sap.aii.adapter.rest.ejb.parse.JSONParser;
import com.sap.aii.adapter.rest.ejb.parse.NewURLParser;
import com.sap.aii.adapter.rest.ejb.parse.ParseException;
import com.sap.aii.adapter.rest.ejb.parse.ParserFactoryImpl;
import com.sap.aii.adapter.rest.ejb.parse.SyntaxException;
import com.sap.aii.adapter.rest.ejb.parse.XMLParser;
import com.sap.aii.adapter.rest.ejb.sender.attributes.ChannelSelection;
import com.sap.aii.adapter.rest.ejb.sender.attributes.HeaderAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.OperationAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.OperationMapping;
import com.sap.aii.adapter.rest.ejb.sender.attributes.QOSAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.SenderInputFormatAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.SenderOutputFormatAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.SenderResultHandlingAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.UrlPattern;
import com.sap.aii.adapter.rest.ejb.sender.attributes.VariableAttribute;
import com.sap.aii.adapter.rest.ejb.util.GlobMatcher;
import com.sap.aii.adapter.rest.ejb.util.PatternReplacer;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.aii.utilxi.xml.hardener.DOMFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.PayloadFormatException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One instance serves every request for the channel, so per-request state lives in a local
 * MessageContext and in a per-call clone of the variable list. baseURL_, servMessageContext and
 * _mimeHeaders are instance fields that all calls share.
 */
public class RESTSenderChannel extends AbstractSenderChannel<RESTInboundAudit> {

    // Sender channel configuration and runtime data
    @Parameter(name = "in.channel")
    private ChannelSelection channelSelect_;

    /**
     * Quality-of-service setting. In Interface mode the value comes from the matched
     * interfaceTable row; otherwise getXIValue derives it from the resolved operation.
     */
    @Parameter(name = "in.qos")
    private QOSAttribute qos_;

    /**
     * Table of variable definitions read from in.vars. configureVariables skips rows whose
     * variable name is UNUSED.
     */
    @Parameter
    private ComplexArray variables_ = new ComplexArray("in.vars", 10, VariableAttribute.class, "variable", "UNUSED");

    /**
     * Table of response header definitions read from in.header. configureHeaders skips rows whose
     * source is UNUSED.
     */
    @Parameter
    private ComplexArray headers_ = new ComplexArray("in.header", 10, HeaderAttribute.class, "source", "UNUSED");

    /**
     * Where the raw operation value is read from. readOperation turns this into a Variable named
     * DynamicHeaderNames.REST_OPERATION and matches the value against ops_.
     */
    @Parameter
    private OperationAttribute operationSource_ = new OperationAttribute("in.operationSource", "operation");

    /**
     * URL pattern with placeholders. channel_start checks it, and parseURL and canHandle match
     * request paths against it.
     */
    @Parameter(name = "in.pattern")
    private UrlPattern pattern_;

    /**
     * Request format: data type (XML, JSON or Binary), charset source, wrapper element, JSON
     * conversion and mangling, logging and attachment support.
     */
    @Parameter(name = "in.format")
    private SenderInputFormatAttribute format_;

    /**
     * Response format used by readResult and setReturnHeaders: output type, charset, conversion,
     * root stripping and binary content type.
     */
    @Parameter(name = "in.outFormat")
    private SenderOutputFormatAttribute outFormat_;

    /**
     * Glob pattern that maps a raw operation value to GET. The four fixed mappings go into ops_
     * ahead of any operationTable rows, so they are tried first.
     */
    @Parameter
    private OperationMapping getMapping_ = new OperationMapping("in.getMapping", "GET");

    @Parameter
    private OperationMapping putMapping_ = new OperationMapping("in.putMapping", "PUT");

    @Parameter
    private OperationMapping postMapping_ = new OperationMapping("in.postMapping", "POST");

    @Parameter
    private OperationMapping deleteMapping_ = new OperationMapping("in.deleteMapping", "DELETE");

    /**
     * Result-handling rules. They are checked after an asynchronous send, after a synchronous
     * reply and when an exception is caught in service.
     */
    @Parameter
    private ComplexArray resultHandlingRules_ = new ComplexArray("in.errors", 10, SenderResultHandlingAttribute.class, "source", "UNUSED");

    /**
     * Variables compiled at start and never changed by a request. service and canHandle work on
     * clones, so variables added at runtime, such as message_result, do not build up across calls.
     */
    private List<Variable> original_vars_ = new ArrayList<Variable>();

    /**
     * Response header definitions from in.header followed by resultHeaderTable rows.
     * setReturnHeaders evaluates them in this order, so a later row with the same name overwrites
     * an earlier one.
     */
    private List<Header> headerList_ = new ArrayList<Header>();

    /**
     * Ordered operation mappings. readOperation returns the target of the first pattern that
     * matches.
     */
    private List<OperationMap> ops_ = new ArrayList<OperationMap>();

    /**
     * Ordered interfaceTable rows. findInterface stops at the first row whose expression matches.
     */
    private List<InterfaceMap> intfs_ = new ArrayList<InterfaceMap>();

    /**
     * Attributes that applyMultipartMessage copies onto the main payload. setMimeHeaders replaces
     * the whole map.
     */
    private Map<String, String> _mimeHeaders = new HashMap<String, String>();

    private final MessageTrace TRACE = new MessageTrace(RESTSenderChannel.class.getName());

    private String baseURL_ = "";

    /**
     * Converter settings filled once by configureConverter and shared by the request JSON-to-XML
     * conversion and the response XML-to-JSON conversion.
     */
    private CustomConfiguration converterConfig_ = new CustomConfiguration();

    /**
     * Allowed CORS origins parsed as URIs. Membership checks use URI equality, so an origin must
     * match an entry exactly after URI parsing.
     */
    private List<URI> corsUriList_ = new ArrayList<>();
    /**
     * MIME message context of the request being processed, read by applyMultipartMessage when
     * attachments are supported. service sets it to null in its finally block.
     */
    private com.sap.aii.af.sdk.xi.mo.MessageContext servMessageContext = null;

    public RESTSenderChannel(Channel channel)
    {
        super(channel);
    }

    /**
     * See parent.
     */
    @Override
    public void channel_start() throws Exception
    {
        final String SIG = "channel_start()";
        TRACE.entering(SIG);

        // A '?' anywhere in the pattern stops the channel from starting; query parameters reach
        // variables only through parseGET.
        TRACE.debugT(SIG, "Validating pattern: {0}", new Object[] { pattern_.getPattern() });
        if ( pattern_.getPattern().contains("?") )
            throw new NoGetVarsInPatternException();

        // The parser is built on an empty path and its result is discarded. The call only runs
        // parsePattern over the configured pattern at start time.
        NewURLParser parser = new NewURLParser("");
        parser.parsePattern(pattern_.getPattern());

        // Each configure step rebuilds its derived list or settings from the annotated fields and
        // parameter tables before any request is served.
        configureVariables();
        configureHeaders();
        configureOperationMaps();
        configureInterfaceMaps();
        configureConverter();
        configureCORS();
        // The monitor records that the channel started on its endpoint, after all configuration
        // has succeeded.
        PIChannelMonitor monitor = getMonitor(new PIChannelMonitorContext());
        monitor.channelStartedOnEndpoint(this.channelSelect_.getEndpoint());

        TRACE.exiting(SIG);
    }

    private void configureCORS() throws URISyntaxException {
        StringTokenizer tokenizer = new StringTokenizer(this.channelSelect_.getCorsUris(), ",");
        while(tokenizer.hasMoreTokens()) {
            String origin = tokenizer.nextToken().trim();
            // Normalize file:// to file:///
            if(origin.equalsIgnoreCase("file://")) {
                origin += "/";
            }
            this.corsUriList_.add(new URI(origin));
        }
    }

    @Override
    public void channel_stop() throws Exception
    {
        // Nothing needs to be done.
    }

    @Override
    public void channel_update() throws Exception
    {
        // Nothing needs to be done.
    }

    /**
     * Main service method.
     * 
     * @param method HTTP method name.
     * @param requestURL Full request URL.
     * @param path HTTP path.
     * @param data Data array if submitted.
     * @param headers Map of headers from HTTP request.
     * @param query Query string of the request.
     * @param returnHeaders Map of headers to send with HTTP response.
     * @return HTTP result (content and code) ready to send back, or null for asynchronous calls without custom result.
     * @throws Exception if processing fails and no result handling rule applies
     */
    public HTTPResult service(final String method, final String requestURL, final String path, byte[] data, Map<String, String> headers, final String query, Map<String, String> returnHeaders) throws Exception
    {
        final String SIG = "service(method, path, data, headers)";
        // Defaults to code 200 with an empty body. It is returned as is when an exception is
        // absorbed by a result rule and no custom result replaces it.
        HTTPResult httpResult = new HTTPResult(); // returned on success, or on custom handling eventually
        MessageContext ctx = new MessageContext();
        Map<String, String> lowerCaseHeaders = new HashMap<String, String>();
        // This first monitor has no message attached, so the catch blocks still have a monitor if
        // createMessage fails.
        PIChannelMonitor monitor = getMonitor(new PIChannelMonitorContext((XIMessage) null));
        // Per-call variable list. Response properties and message_result are added to it, and
        // custom results read from it.
        List<Variable> vars_ = new ArrayList<Variable>();
            //runtime copy of configured variables created at the beginning of processing
        try
        {
            TRACE.entering(SIG);

            // createCopy clears vars_ and fills it with clones of original_vars_, so later
            // additions only affect this request.
            createCopy(original_vars_,vars_); // clone the variables table
            ctx.message = createMessage();
            // Once the message exists, the monitor is fetched again with the message context so
            // later reports are tied to it.
            monitor = getMonitor(new PIChannelMonitorContext(ctx.message));
            // parseOperation maps any method it does not know to GET; for example "PATCH" becomes
            // GET.
            ctx.httpOperation = parseOperation(method);
            ctx.httpPath = normalizePath(path);
            // "path" goes into ctx.vars before readVars results are merged, so a configured
            // variable named path overrides it.
            ctx.vars.put("path",ctx.httpPath);
            ctx.httpHeaders = headers;
            ctx.httpQuery = query;

            // The byte-order mark is removed only for text formats; binary bodies are kept byte
            // for byte.
            if ( format_.getType() != SenderInputFormatAttribute.DataType.Binary )
                ctx.rawData = StringUtils.removeBOM(data); // Remove UTF-8 BOM if present
            else
                ctx.rawData = data; // No BOM in binary

            ctx.requestURL = requestURL;
            // The base URL is fixed by whichever request first gets here, and later requests do
            // not change it.
            if ( baseURL_.isEmpty() )
            {
                URL url = new URL(requestURL);
                this.baseURL_ = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort() + "/" + channelSelect_.getEndpoint();
            }

            getAudit(ctx.message).processingCall(method,ctx.requestURL);

            // The lower-cased copy is used only for CORS lookups. ctx.httpHeaders keeps the
            // original keys, and getHeaderValue matches them case-insensitively.
            for(Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                lowerCaseHeaders.put(key.trim().toLowerCase(), entry.getValue());
            }

            // CORS headers are added before the OPTIONS short-circuit so that a preflight response
            // carries them.
            if(lowerCaseHeaders.containsKey("origin")) {
                TRACE.debugT(SIG, "Origin header detected");
                handleCORSRequest(ctx, lowerCaseHeaders, returnHeaders);
            }

            // OPTIONS requests return here. No body is read, no variables are resolved and no
            // message is sent.
            if (ctx.httpOperation == Operation.OPTIONS) {
                return handleOptionsCall(ctx, returnHeaders);
            }

            // The query is parsed before charset discovery because the GET charset source reads
            // ctx.getVars.
            ctx.getVars = parseGET(ctx);

            if ( format_.getType() != SenderInputFormatAttribute.DataType.Binary )
            {
                // discoverCharset may return "" for XML when the configured source yields nothing.
                // Later steps treat "" as "let the XML parser detect the encoding".
                ctx.charset = discoverCharset(ctx);
                getAudit(ctx.message).discoveredCharset(ctx.charset);
            }

            // XML bodies stay as bytes, and JSON bodies are decoded with the discovered charset.
            // For Binary both stay null and applyBinaryMessage uses rawData.
            if ( format_.getType() == SenderInputFormatAttribute.DataType.XML )
            {
                ctx.xmlContent = readXML(ctx);
                getAudit(ctx.message).readXML();
            }
            else if ( format_.getType() == SenderInputFormatAttribute.DataType.JSON )
            {
                ctx.jsonContent = readJSON(ctx);
                getAudit(ctx.message).readJSON();
            }

            // URL elements must be parsed before readVars, because URL-sourced variables are
            // looked up in ctx.urlElems.
            ctx.urlElems = parseURL(ctx,vars_);
            // readOperation also stores the mapped operation under REST_OPERATION in ctx.vars. The
            // putAll below would replace it if a configured variable had the same name.
            ctx.operation = readOperation(ctx);

            ctx.vars.putAll( readVars(ctx,vars_) );

            for (Map.Entry<String, String> var : ctx.vars.entrySet() )
                getAudit(ctx.message).parsedAttribute(var.getKey(),var.getValue());

            // The wrapper name and namespace may contain {var} placeholders, so they are evaluated
            // only after every variable is known.
            evaluateWrapper(ctx);

            // When no interface row matches, interfaceOperation stays "", so applyMessage skips
            // addInterfaceToXML, and interfaceQOS stays "".
            findInterface(ctx);

            applyMessage(ctx,ctx.message);

            // Every entry in ctx.vars becomes a dynamic message property in
            // DynamicHeaderNames.NAMESPACE, including path and REST_OPERATION.
            setProperties(ctx, ctx.message);

            QualityOfService qos = null;
            // In Interface mode, "BE" gives best effort and "EOIO" gives exactly-once-in-order.
            // Any other value, including "" when no interface matched, gives exactly-once.
            if (ctx.interfaceQOS != null && qos_.value == QOSAttribute.QOS.Interface) {
                // use interface QOS
                if ("BE".equals(ctx.interfaceQOS)) {
                    qos = QualityOfService.BEST_EFFORT;
                } else if ("EOIO".equals(ctx.interfaceQOS)) {
                    qos = QualityOfService.EXACTLY_ONCE_IN_ORDER;
                } else {
                    qos = QualityOfService.EXACTLY_ONCE;
                }
            } else  {
                // use value from channel
                qos = qos_.getXIValue(ctx.operation);
            }

            ctx.message.setQualityOfService(qos);

            // In-order delivery needs a sequence, so every exactly-once-in-order message takes the
            // queue name configured in qos_.
            if (qos.equals(QualityOfService.EXACTLY_ONCE_IN_ORDER)) {
                ctx.message.setSequenceId(qos_.getQueueName());
            }

            // This first header pass runs before sending, with no reply. Attribute headers fall
            // back to their default, and in multipart mode the Content-Type is still "".
            returnHeaders.putAll(setReturnHeaders(ctx));

            TRACE.debugT(SIG, "variables configured before call to MS:" + vars_);
            TRACE.debugT(SIG, "context configured before call to MS:" + ctx);

            // send to PI
            if ( !qos.equals(QualityOfService.BEST_EFFORT) )
            {
                sendAsync(ctx.message);
                // For asynchronous sends the handler is built without a response message. A custom
                // result is returned, an error rule throws CustomErrorException, and otherwise
                // null is returned.
                SenderResultHandler resultHandler = new SenderResultHandler(resultHandlingRules_, (XIMessage) null);
                if (resultHandler.canHandle()) {
                    getAudit(ctx.message).customHandling(resultHandler.getResultHandlerInfo().getStrategy().toString(), resultHandler.getResultHandlerInfo().getNumber(),
                            resultHandler.getResultHandlerInfo().getHandler().toString());
                    if(resultHandler.isError()) {
                        throw new CustomErrorException(resultHandler.getResultHandlerInfo().getStrategy().toString(), resultHandler.getResultHandlerInfo().getNumber(),
                                resultHandler.getResultHandlerInfo().getHandler().toString());
                    } else if (resultHandler.hasCustomResult()) {
                        httpResult = resultHandler.getCustomResult(httpResult, ctx.charset, vars_);
                        return httpResult;
                    }
                }

                return null;
            }

            // Best effort is the synchronous case: the call blocks until the reply message
            // arrives.
            XIMessage result = sendSync(ctx.message);

            // map result message properties(if any) to the result variables
            for (MessagePropertyKey key : result.getMessagePropertyKeys()) {
                if (key.getPropertyNamespace().equals(DynamicHeaderNames.NAMESPACE)) {
                    Variable variable = new Variable();
                    variable.name = key.getPropertyName();
                    variable.source = VariableAttribute.ValueSource.Manual;
                    variable.expression = result.getMessageProperty(key);
                    vars_.add(variable);
                }
            }

            // readResult also sets ctx.targetCharset, which the decoding below depends on.
            byte[] messageResult = readResult(ctx, result);

            // message_result holds the whole converted reply as text in the target charset, for
            // use in custom results.
            Variable variable = new Variable();
            variable.name = "message_result";
            variable.source = VariableAttribute.ValueSource.Manual;
            variable.expression = new String(messageResult, ctx.targetCharset);
            vars_.add(variable);


            // The second header pass sees the reply and the converted body. putAll overwrites the
            // values set before sending.
            returnHeaders.putAll(setReturnHeaders(ctx, result, messageResult));

            TRACE.debugT(SIG, "vars_ after response call: " + vars_);
            // Rules are now evaluated against the reply, for example to turn an application error
            // into a custom response.
            SenderResultHandler resultHandler = new SenderResultHandler(resultHandlingRules_, result);
             if (resultHandler.canHandle()) {
                 getAudit(ctx.message).customHandling(resultHandler.getResultHandlerInfo().getStrategy().toString(), resultHandler.getResultHandlerInfo().getNumber(),
                     resultHandler.getResultHandlerInfo().getHandler().toString());
                 if (resultHandler.isError()) {
                     throw new CustomErrorException(resultHandler.getResultHandlerInfo().getStrategy().toString(), resultHandler.getResultHandlerInfo().getNumber(),
                             resultHandler.getResultHandlerInfo().getHandler().toString());
                 } else if (resultHandler.hasCustomResult()) {
                     httpResult = resultHandler.getCustomResult(httpResult, ctx.charset, vars_);
                 }
             } else {
                // Without a matching rule, an application error reply gives 500 and any other
                // reply gives 200, with the converted reply as body.
                if ( result.getMessageClass() == MessageClass.APPLICATION_ERROR )
                    httpResult.httpCode = 500;
                else
                    httpResult.httpCode = 200;
                httpResult.content = messageResult;
             }


        }
        catch (ModuleException e)
        {
            TRACE.catching(SIG,"",e);
            // Each catch gives the result rules a chance first. If a rule ignores the error or
            // supplies a result, control falls through and httpResult is returned. ctx.message can
            // be null here if createMessage failed.
            if ( !canHandleException(ctx.message,e,httpResult,ctx.charset,vars_) ) {
                monitor.stoppedProcessingWithFatalError(e.toString());
                // Module exceptions are wrapped in ModuleProcessorException. The other two catch
                // blocks rethrow the exception unchanged.
                throw new ModuleProcessorException(e);
            }
        }
        catch (AdapterException e)
        {
            TRACE.catching(SIG,"",e);
            if ( !canHandleException(ctx.message,e,httpResult,ctx.charset,vars_) ) {
                monitor.stoppedProcessingWithFatalError(e.toString());
                throw e;
            }

        }
        catch (Exception e)
        {
            TRACE.catching(SIG,"",e);
            if ( !canHandleException(ctx.message,e,httpResult,ctx.charset,vars_) ) {
                monitor.stoppedProcessingWithFatalError(e.toString());
                throw e;
            }
        }
        finally
        {
            // Runs on every exit, including the OPTIONS return and rethrown exceptions, so the
            // MIME context and the audit for this message do not outlive the call.
            this.setServMessageContext(null);
            removeAudit(ctx.message);
        }

        return httpResult;
    }

    private void handleCORSRequest(MessageContext ctx, Map<String, String> lowerCaseHeaders, Map<String, String> returnHeaders) throws URISyntaxException {
        final String SIG = "handleCORSRequest(MessageContext, Map, Map)";
        // Nothing is added unless CORS is enabled. An Origin header then leads to response headers
        // only when the origin is listed or all hosts are allowed.
        if(this.channelSelect_.isCorsEnabled()) {
            TRACE.debugT(SIG, "Handling CORS request");
            String origin = lowerCaseHeaders.get("origin");
            // Normalize file:// to file:///
            if("file://".equals(origin))
            {
                origin += "/";
            }
            // An empty origin is handled only when all hosts are allowed; in that case the
            // response carries "*" instead of echoing the origin.
            if(!origin.isEmpty() || this.channelSelect_.doesCorsAllowAllHosts()) {
                URI uriOrigin = new URI(origin);
                boolean listedOrigin = !origin.isEmpty() && this.corsUriList_.contains(uriOrigin);
                if (listedOrigin || this.channelSelect_.doesCorsAllowAllHosts()) {
                    TRACE.debugT(SIG, "Origin does match list of allowed URIs");
                    if(origin.isEmpty() && this.channelSelect_.doesCorsAllowAllHosts()) {
                        origin = "*";
                        returnHeaders.put("Access-Control-Allow-Origin", origin);
                    } else {
                        returnHeaders.put("Access-Control-Allow-Origin", origin);
                    }
                    // Credentials are only allowed for origins listed explicitly
                    if(this.channelSelect_.isAllowCredentials() && listedOrigin) {
                        returnHeaders.put("Access-Control-Allow-Credentials", "true");
                    }
                    // Preflight requests also receive the permitted methods and an echo of the
                    // requested headers.
                    if (ctx.httpOperation == Operation.OPTIONS) {
                        TRACE.debugT(SIG, "Adding CORS preflight header");
                        returnHeaders.put("Access-Control-Allow-Methods", getHttpOperations());
                        String requestHeaders = lowerCaseHeaders.get("access-control-request-headers");
                        if (requestHeaders != null) {
                            returnHeaders.put("Access-Control-Allow-Headers", requestHeaders);
                        }
                    }
                }
            }

        }
    }

    public boolean isXsrfProtectionEnabled()
    {
        return channelSelect_.isXSRFProtectionEnabled();
    }

    /**
     * Both XSRF flags are read straight from the selection settings.
     */
    public boolean isXsrfCookieEnabled() {return channelSelect_.isXsrfCookieEnabled();}

    /**
     * A channel allows public access only if it is public and either all hosts are allowed or the
     * origin is listed. Turning on credentials always forces false. A null or malformed origin
     * also gives false.
     */
    public boolean doesChannelAllowPublicAccess(String origin) {
        boolean allowPublic = false;
        if(this.channelSelect_.isPublic()) {
            if (channelSelect_.doesCorsAllowAllHosts()) {
                allowPublic = true;
            } else {
                try {
                    // Normalize file:// to file:///
                    if(origin!= null && origin.equalsIgnoreCase("file://"))
                        origin += "/";

                    allowPublic = (origin != null) && this.corsUriList_.contains(new URI(origin));
                } catch (URISyntaxException u) {
                    allowPublic = false;
                }
            }
            if (channelSelect_.isAllowCredentials()) {
                allowPublic = false;
            }
        }
        return allowPublic;
    }

    /**
     * Returns true when a rule matched the exception and either ignores the error or supplies a
     * custom result; false makes service report the error and rethrow. The audit entry is written
     * only when a message exists.
     */
    private boolean canHandleException(final XIMessage message,final Exception e,HTTPResult httpResult,final String charset, List<Variable> vars_) throws UnsupportedEncodingException
     {
        SenderResultHandler resultHandler = new SenderResultHandler(resultHandlingRules_, e);
        if (resultHandler.canHandle()) {
            if ( message != null )
                getAudit(message).customHandling(resultHandler.getResultHandlerInfo().getStrategy().toString(), resultHandler.getResultHandlerInfo().getNumber(),
                    resultHandler.getResultHandlerInfo().getHandler().toString());
            if(resultHandler.ignoreError()) {
                return true;
            } else if (resultHandler.hasCustomResult()) {
                httpResult = resultHandler.getCustomResult(httpResult, charset,vars_);
                return true;
            }
        }
        return false;
    }

    /**
     * See parent.
     */
    @Override
    protected Class<RESTInboundAudit> getAuditClass()
    {
        return RESTInboundAudit.class;
    }

    /**
     * Checks invoking credentials.
     */
    public boolean loginRequired()
    {
        // Any channel not marked public requires login.
        return !channelSelect_.isPublic();
    }

    /**
     * Checks if this sender channel can handle this request: endpoint, operation, JSON/XML content
     * elements and URL pattern are checked.
     *
     * @param method HTTP method -- must be supported by the selection.
     * @param path HTTP path -- must contain endpoint.
     * @param data HTTP data (if present) -- if configured as XPath/JPath, must match it.
     * @param result list receiving the results of the single checks.
     * @return true if this channel can handle, false otherwise.
     */
    public boolean canHandle(String method, String path, byte[] data, List<ChannelSelectorResult> result)
    {
        // The checks run in a fixed order: endpoint, method, JPath filter, XPath filter, URL
        // pattern. Each check appends its outcome to result, and the first failure returns false.
        final String SIG = "canHandle('" + method + "', '" + path + "', data)[" + _channel.getChannelName() + "]";
        // canHandle works on its own clone of the variables and never changes original_vars_.
        List<Variable> vars_ = new ArrayList<>();
        vars_ = createCopy(original_vars_,vars_);
        TRACE.entering(SIG);

        // An empty or "/" endpoint accepts every path. Otherwise slashes are trimmed on both
        // sides: endpoint "/orders/" with path "/orders/12" compares "orders/12" against "orders/"
        // and matches, while "/ordersX" fails.
        if ( !channelSelect_.getEndpoint().isEmpty() && !channelSelect_.getEndpoint().equals("/") && !normalizeURI(path).startsWith(normalizeURI(channelSelect_.getEndpoint()) + "/") && !normalizeURI(path).equals(normalizeURI(channelSelect_.getEndpoint())))
        {
            result.add( new EndpointMatchesResult(path,channelSelect_.getEndpoint(),false) );
            return false;
        }
        else
            result.add( new EndpointMatchesResult(path,channelSelect_.getEndpoint(),true) );

        if ( channelSelect_.useOperation() )
        {
            // OPTIONS always passes the method check so that CORS preflights reach a channel bound
            // to a single method.
            if (!method.equalsIgnoreCase(channelSelect_.getOperation().toString())
                && !method.equalsIgnoreCase("options"))
            {
                result.add( new OperationMatchesResult(channelSelect_.getOperation().toString(),method,false));
                return false;
            }
            else
                result.add( new OperationMatchesResult(channelSelect_.getOperation().toString(),method,true));
        }

        if ( channelSelect_.useJpath() )
        {
            // The body is decoded as ASCII with other bytes dropped, so the filter works before
            // the real charset is known. The extracted value is then matched against the glob
            // expression.
            final String mangledJson = mangledConvert(data);
            JSONParser p = new ParserFactoryImpl().createJSONParser(mangledJson);
            try {
                String value = p.extract(channelSelect_.getJpath());
                if ( !GlobMatcher.matchGlob(value,channelSelect_.getExpression()) )
                {
                    result.add(new ContentElementMatchesResult(channelSelect_.getJpath(),channelSelect_.getExpression(),value,false));
                    return false;
                }
                else
                    result.add(new ContentElementMatchesResult(channelSelect_.getJpath(),channelSelect_.getExpression(),value,true));
            } catch (AdapterException e) {
                // An extraction error counts as a non-match and the exception is recorded as the
                // cause, so selection moves on instead of failing.
                ContentElementMatchesResult r = new ContentElementMatchesResult(channelSelect_.getJpath(),channelSelect_.getExpression(),"",false);
                r.setCause(e);
                result.add(r);
                return false;
            }
        }

        if ( channelSelect_.useXPath() )
        {
            // Same approach as the JPath filter, applied to XML content with the configured XPath
            // and its glob expression.
            final String mangledXML = mangledConvert(data);
            XMLParser p = new ParserFactoryImpl().createXMLParser(mangledXML);
            try {
                String value = p.extract(channelSelect_.getXPath());
                if ( !GlobMatcher.matchGlob(value,channelSelect_.getXPathExpression()) )
                {
                    result.add(new ContentElementMatchesResult(channelSelect_.getXPath(),channelSelect_.getXPathExpression(),value,false));
                    return false;
                }
                else
                    result.add(new ContentElementMatchesResult(channelSelect_.getXPath(),channelSelect_.getXPathExpression(),value,true));
            } catch (AdapterException e) {
                ContentElementMatchesResult r = new ContentElementMatchesResult(channelSelect_.getXPath(),channelSelect_.getXPathExpression(),"",false);
                r.setCause(e);
                result.add(r);
                return false;
            }
        }

        try
        {
            TRACE.infoT(SIG,"Pattern for this channel: {0}", new Object[]{pattern_.getPattern()});
            // This mirrors parseURL: every required URL variable must be present in the matched
            // placeholders, and any optional URL variable turns off the count check below.
            Map<String,String> vars = new NewURLParser(normalizePath(path)).parseURL(pattern_.getPattern());

            boolean optionals = false;
            for (final Variable var : vars_)
            {
                if ( !var.source.equals(VariableAttribute.ValueSource.URL) )
                    continue;

                if ( !var.optional && !vars.containsKey(var.expression) )
                    throw new PatternPlaceholderNotFoundException(var.expression,pattern_.getPattern());
                else if ( var.optional )
                    optionals = true;
            }

            // to filter as well the extra cases
            int want = new NewURLParser(normalizePath(path)).getVariablesFromString(pattern_.getPattern()).size(); // may differ from vars.size() due to repetitions
            if ( !optionals && want != vars.size() )
                throw new InvalidNumberOfElementsException(normalizePath(path),want,vars.size());
        }
        catch (ParseException e)
        {
            PatternMatchesResult r = new PatternMatchesResult(pattern_.getPattern(),normalizePath(path),false);
            r.setCause(e);
            result.add( r );
            return false;
        } catch (PatternPlaceholderNotFoundException e) {
            PatternMatchesResult r = new PatternMatchesResult(pattern_.getPattern(),normalizePath(path),false);
            r.setCause(e);
            result.add( r );
            return false;
        } catch (SyntaxException e) {
            // A syntax error in the pattern is not a selection miss; it surfaces as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
        TRACE.infoT( SIG, "This channel handles request:" + result );
        TRACE.exiting(SIG);
        return true;
    }

    /**
     * Removes one leading and one trailing slash per pass and repeats until the length stops
     * changing. For example "//a/b//" becomes "a/b" after two passes.
     */
    private String normalizeURI(String value) {
        String result = value;
        int l = 0;

        do {
            l = result.length();
            if(result.startsWith("/")) {
                result = result.substring(1);
            }

            if(result.endsWith("/")) {
                result = result.substring(0, result.length() -1);
            }

            result.trim();
        } while(l != result.length());

        return result;
    }

    // configure headers in in.header table, and in the rows of the resultHeaderTable
    private void configureHeaders() throws InvalidHeaderSourceException
    {
        // The list is rebuilt from scratch, so calling this again does not duplicate headers.
        headerList_ = new ArrayList<Header>();

        int varCount = headers_.getSize();
        for (int i=0; i<varCount; i++)
        {
            HeaderAttribute va = (HeaderAttribute)headers_.get(i);
            if ( !va.getSource().equals(HeaderAttribute.ValueSource.UNUSED) )
                headerList_.add( configureHeader(va) );
        }

        // From tables
        final TableData table = getParamTable("resultHeaderTable");
        if ( table == null )
            return;

        for (int i = 0; i < table.getRowCount(); i++)
        {
            Header var = new Header();
            var.name = table.getRow(i).getFieldValue("column.headerName");

            String source =table.getRow(i).getFieldValue("column.source");

            // The source column must name a HeaderAttribute.ValueSource constant exactly. Any
            // other text, or a null value, fails channel start with InvalidHeaderSourceException.
            try {
                var.source = HeaderAttribute.ValueSource.valueOf(source);
            } catch (Exception e) {
                throw new InvalidHeaderSourceException(var.name,source);
            }

            var.expression = table.getRow(i).getFieldValue("column.expression");

            var.deflt = (table.getRow(i).getFieldValue("column.deflt"));
            headerList_.add(var);
        }
    }

    /**
     * Copies one in.header row into a Header; the expression and default are used later by
     * evaluateHeaderValue.
     */
    private Header configureHeader(HeaderAttribute attr)
    {
        Header var = new Header();
        var.name = attr.getHeaderName();
        var.source = attr.getSource();
        var.expression = attr.getExpression();
        var.deflt = attr.getDefault();
        return var;
    }

    // configure variables in in.vars table, and in the rows of the resourceTable
    private void configureVariables() throws InvalidVariableSourceException
    {
        // Built in a local list first and copied into original_vars_ only at the end, so
        // original_vars_ keeps its earlier content if a row fails.
        List<Variable> vars_ = new ArrayList<>();

        int varCount = variables_.getSize();
        for (int i=0; i<varCount; i++)
        {
            VariableAttribute va = (VariableAttribute)variables_.get(i);
            if ( !va.getVariable().equals(VariableAttribute.VariableName.UNUSED) )
                vars_.add( configureVariable(va) );
        }

        // From tables
        final TableData table = getParamTable("resourceTable");
        if ( table == null )
        {
            original_vars_ = createCopy(vars_, original_vars_);
            return;
        }

        for (int i = 0; i < table.getRowCount(); i++)
        {
            Variable var = new Variable();
            var.name = table.getRow(i).getFieldValue("column.variable");

            String rawType =table.getRow(i).getFieldValue("column.type");

            // The type column must name a VariableAttribute.ValueSource constant exactly; anything
            // else fails start with InvalidVariableSourceException.
            try {
                var.source = VariableAttribute.ValueSource.valueOf(rawType);
            } catch (Exception e) {
                throw new InvalidVariableSourceException(var.name,rawType);
            }

            var.expression = table.getRow(i).getFieldValue("column.expression");

            String rowIsOptional = table.getRow(i).getFieldValue("column.optional");
            // Boolean.parseBoolean gives true only for "true" in any letter case; an empty or
            // missing column makes the variable required.
            var.optional = Boolean.parseBoolean(rowIsOptional);

            vars_.add(var);
        }
        original_vars_ = createCopy(vars_, original_vars_);
    }

    /**
     * Clears dst and fills it with clones of orig, then returns dst. A null orig gives null. A
     * null dst is replaced by a new list of orig's class, or null if that fails. Variable.clone
     * never throws, so each entry ends up as a fresh copy.
     */
    private List<Variable> createCopy(List<Variable> orig, List<Variable> dst) {
        if ( orig == null )
            return null;

        if ( dst == null )
        {
            try
            {
                dst = (List<Variable>) orig.getClass().newInstance();
            }
            catch ( Exception e )
            {
                return null;
            }
        }

        dst.clear();
        for ( final Variable var : orig )
        {
            try
            {
                dst.add((Variable)var.clone());
            }
            catch ( CloneNotSupportedException e )
            {
                dst.add( var );
            }
        }

        return dst;
    }

    private Variable configureVariable(VariableAttribute attr)
    {
        Variable var = new Variable();
        var.name = attr.getVariableName();
        var.source = attr.getSource();
        var.expression = attr.getExpression();
        var.optional = attr.isOptional();
        return var;
    }

    /**
     * The operation variable keeps optional false, so a failure to read the operation source
     * propagates from readVar instead of becoming "".
     */
    private Variable configureOperationVariable(String name,OperationAttribute attr)
    {
        Variable var = new Variable();
        var.name = name;
        var.source = attr.getSource();
        var.expression = attr.getExpression();
        return var;
    }

    // configure operations
    private void configureOperationMaps()
    {
        // The four fixed mappings come first in GET, PUT, POST, DELETE order, then table rows
        // follow. parseOperation turns an unknown operation name in the table into GET.
        ops_ = new ArrayList<OperationMap>();

        ops_.add( new OperationMap(getMapping_.getExpression(),Operation.GET) );
        ops_.add( new OperationMap(putMapping_.getExpression(),Operation.PUT) );
        ops_.add( new OperationMap(postMapping_.getExpression(),Operation.POST) );
        ops_.add( new OperationMap(deleteMapping_.getExpression(),Operation.DELETE) );

        // From tables
        final TableData table = getParamTable("operationTable");
        if ( table == null )
            return;

        for (int i = 0; i < table.getRowCount(); i++)
            ops_.add( new OperationMap(table.getRow(i).getFieldValue("column.expression"),parseOperation(table.getRow(i).getFieldValue("column.operation"))) );
    }

    // configure interfaces
    private void configureInterfaceMaps()
    {
        // The qos column is read only in Interface mode; otherwise map.qos stays null and service
        // takes the value from qos_.
        intfs_ = new ArrayList<InterfaceMap>();

        // From tables
        final TableData table = getParamTable("interfaceTable");
        if ( table == null )
            return;

        for (int i = 0; i < table.getRowCount(); i++)
        {
            InterfaceMap map = new InterfaceMap();
            map.variable = table.getRow(i).getFieldValue("column.variable");
            map.expression = table.getRow(i).getFieldValue("column.expression");
            map.operation = table.getRow(i).getFieldValue("column.operation");
            map.namespace = table.getRow(i).getFieldValue("column.namespace");
            if (qos_.value == QOSAttribute.QOS.Interface) {
                map.qos = table.getRow(i).getFieldValue("column.qos");
            }
            intfs_.add(map);
        }
    }

    // convert string operation to enum
    private Operation parseOperation(String operation)
    {
        // Case-insensitive match against the four methods plus OPTIONS; any other name, such as
        // "HEAD", becomes GET.
        if ( operation.equalsIgnoreCase("POST") )
            return Operation.POST;
        else if ( operation.equalsIgnoreCase("PUT") )
            return Operation.PUT;
        else if ( operation.equalsIgnoreCase("DELETE") )
            return Operation.DELETE;
        else if (operation.equalsIgnoreCase("OPTIONS") )
            return Operation.OPTIONS;
        else
            return Operation.GET;
    }

    // read operation from configured source, and convert it with the operations mapping
    private Operation readOperation(MessageContext ctx) throws AdapterException, UnsupportedEncodingException, MessagingException
    {
        // The raw value comes from the configured source. For source HTTP it is the method name,
        // such as "POST", and it is then matched against each mapping pattern in ops_ order.
        Variable operationVar = configureOperationVariable(DynamicHeaderNames.REST_OPERATION,operationSource_);

        String rawOp = readVar(operationVar,ctx);

        for (final OperationMap map : ops_)
        {
            if ( GlobMatcher.matchGlob(rawOp, map.pattern) )
            {
                ctx.vars.put(DynamicHeaderNames.REST_OPERATION,map.target.toString());
                return map.target;
            }
        }

        // A raw operation that matches no mapping stops the request.
        throw new NoOperationMatchedException(rawOp);
    }

    // discover charset
    private String discoverCharset(MessageContext ctx) throws MessageParsingException, AdapterException, VariableUndefinedException
    {
        try
        {
            // The charset source decides where the name comes from: Manual uses the configured
            // value, HTTP uses the Content-type header, JSON reads a JPath from the body decoded
            // as ASCII, Header uses a named header, GET uses a query variable, and any other
            // source gives UTF-8.
            if ( format_.getCharsetSource().equals(SenderInputFormatAttribute.CharsetSource.Manual) )
                return format_.getCustomCharset();
            else if ( format_.getCharsetSource().equals(SenderInputFormatAttribute.CharsetSource.HTTP) )
                return parseCharsetFromType(ctx.getHeaderValue("Content-type"));
            else if ( format_.getCharsetSource().equals(SenderInputFormatAttribute.CharsetSource.JSON) )
            {
                String data =mangledConvert(ctx.rawData);
                JSONParser p = new ParserFactoryImpl().createJSONParser(data);
                String charset = p.extract(format_.getJpath());
                return charset;
            }
            else if ( format_.getCharsetSource().equals(SenderInputFormatAttribute.CharsetSource.Header) )
                return ctx.getHeaderValue(format_.getHeaderName());
            else if ( format_.getCharsetSource().equals(SenderInputFormatAttribute.CharsetSource.GET) )
                return ctx.getGetVariableValue(format_.getVariableName());
            else
                return "UTF-8";
        }
        catch ( MessageParsingException e )
        {
            // A MessageParsingException during discovery is not fatal. For XML, "" leaves encoding
            // detection to the parser; for other types UTF-8 is assumed.
            if ( format_.getType().equals(SenderInputFormatAttribute.DataType.XML) )
                return ""; // Charset is optional in XML; let the XML parser correct it or fail
            else
                return "UTF-8"; // Fall back to UTF-8 for other data types
        }
    }

    private byte[] readXML(MessageContext ctx)
    {
        // The XML body is kept as raw bytes. Decoding happens later in applyMessage or
        // addInterfaceToXML, using ctx.charset when it is not empty.
        return ctx.rawData;
    }

    private String readJSON(MessageContext ctx) throws UnsupportedEncodingException
    {
        // JSON text is decoded with the discovered charset; an unknown charset name throws
        // UnsupportedEncodingException.
        return new String(ctx.rawData,ctx.charset);
    }

    private byte[] convertJSONRequest(MessageContext ctx) throws UnsupportedEncodingException, ChannelHasNoInterfaceException, InvalidParamException, MessagingException, InvalidJSonContent
    {
        JsonConverter conv = new JsonConverter();

        // An empty JSON body becomes an empty XML payload without calling the converter.
        if ( ctx.jsonContent.isEmpty() )
            return new byte[0];

        if ( !ctx.wrapperElement.isEmpty() )
            conv.addWrapper(ctx.wrapperElement,ctx.wrapperNamespace);
        // A root is added when an interface operation is known. addInterfaceToXML later copies
        // only the element children of that converted root into the interface element.
        if ( ctx.interfaceOperation != null && !ctx.interfaceOperation.isEmpty())
            conv.addRoot();
        // Both mangling options use the same escape sequence from the request format.
        if ( format_.doMangleStart() )
        {
            conv.mangleStart();
            conv.setEscapeSequence(format_.getEscapeSequence());
        }
        if ( format_.doMangleInvalid() )
        {
            conv.mangleInvalid();
            conv.setEscapeSequence(format_.getEscapeSequence());
        }

        if(format_.doLogJson())
        {
            logContent(ctx.jsonContent.getBytes("UTF-8"),"UTF-8", ctx.message, "Sender JSON Request");
        }

        conv.doNullAsString(format_.doNullAsString());

        // Module options can escape characters that XML 1.0 does not allow before conversion, with
        // an empty escape sequence when none is configured.
        if (Boolean.valueOf(moduleOpt.get("escapeNonXML10Symbols"))) {
            String esc = moduleOpt.get("escapeSequence");
            if(esc == null) {
                esc = "";
            }
            ctx.jsonContent = StringUtils.escapeNonXML10characters(ctx.jsonContent, esc, Boolean.valueOf(moduleOpt.get("escapeRestricted")));
        }

        String xml = conv.jsonToXML(ctx.jsonContent,converterConfig_);

        // The XML is encoded with ctx.charset so that applyMessage and addInterfaceToXML can
        // decode it with the same charset.
        return xml.getBytes(ctx.charset);
    }

    // Parse URL elements
    private Map<String,String> parseURL(MessageContext ctx,List<Variable> vars_) throws SyntaxException, ParseException, PatternPlaceholderNotFoundException
    {
        // Matches the normalized request path against the pattern and returns the placeholder
        // values. The checks below match those in canHandle, so a request that passed selection
        // normally passes here too.
        Map<String,String> vars = new NewURLParser(normalizePath(ctx.httpPath)).parseURL(pattern_.getPattern());

        boolean optionals = false;
        for (final Variable var : vars_)
        {
            if ( !var.source.equals(VariableAttribute.ValueSource.URL) )
                continue;

            if ( !var.optional && !vars.containsKey(var.expression) )
                throw new PatternPlaceholderNotFoundException(var.expression,pattern_.getPattern());
            else if ( var.optional )
                optionals = true;
        }

        // to filter as well the extra cases
        int want = new NewURLParser(normalizePath(ctx.httpPath)).getVariablesFromString(pattern_.getPattern()).size(); // may differ from vars.size() due to repetitions
        if ( !optionals && want != vars.size() )
            throw new InvalidNumberOfElementsException(normalizePath(ctx.httpPath),want,vars.size());

        return vars;
    }

    // Parse GET variables
    private Map<String,String> parseGET(MessageContext ctx) throws AdapterException
    {
        Map<String,String> result = new HashMap<>();

        // A null or empty query gives an empty map.
        if ( ctx.httpQuery == null || ctx.httpQuery.isEmpty() )
            return result;

        // Each pair is split on "&" and then on "=". A key without "=" gets "". Both parts are
        // URL-decoded as UTF-8, so "y=%20a+b" gives " a b". When a key repeats, the later pair
        // wins.
        String[] params = ctx.httpQuery.split("&");
        if ( params != null )
        {
            for ( String param : params )
            {
                String[] parts = param.split("=");

                String key = parts[0];
                String value = "";
                if ( parts.length > 1 )
                    value = parts[1];

                try
                {
                    result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    // We are not to reach this
                }
            }
        }

        return result;
    }

    // read configured variables
    private Map<String,String> readVars(MessageContext ctx,List<Variable> vars_) throws AdapterException, UnsupportedEncodingException, MessagingException
    {
        Map<String,String> vars = new HashMap<String,String>();

        // Variables are read in list order; if two share a name, the later value wins in the map.
        for (final Variable varDef : vars_)
            vars.put(varDef.name,readVar(varDef,ctx));

        return vars;
    }

    // read configured variable
    private String readVar(Variable def,MessageContext ctx) throws AdapterException, UnsupportedEncodingException, MessagingException
    {
        try {
            // Dispatches on the variable's source; each reader throws an AdapterException subtype
            // when its value is missing.
            switch ( def.source )
            {
                case Manual:
                    return def.expression;
                case JPath:
                    return executeJPath(def.expression,ctx);
                case XPath:
                    return executeXPath(def.expression,ctx);
                case URL:
                    return readURLVariable(def.expression,ctx);
                case HTTP:
                    return readHttpOperation(ctx);
                case Header:
                    return readHeader(def.expression,ctx);
                case GET:
                    return readGetVar(def.expression,ctx);
                default:
                    return ""; // to pacify the compiler
            }
        } catch ( AdapterException e )
        {
            // An optional variable whose lookup fails resolves to "" instead of stopping the
            // request.
            if ( def.optional )
                return "";

            throw e;
        }
    }

    // execute configured XPath on incoming XML
    private String executeXPath(String expression, MessageContext ctx) throws AdapterException, UnsupportedEncodingException, MessagingException
    {
        // XPath is also allowed on JSON when conversion is on. The variables are read before
        // applyMessage converts it, so it is converted here, with the wrapper but without the
        // interface root, which depends on the variables.
        if ( !format_.getType().equals(SenderInputFormatAttribute.DataType.XML) && !format_.doConvert() )
            throw new InvalidDataFormatException("XML","JSON");
        // The converted XML is kept in ctx.xmlContent, so later XPath variables reuse it.
        // applyMessage converts again and overwrites it once the interface is known.
        if ( format_.getType() == SenderInputFormatAttribute.DataType.JSON && ctx.xmlContent == null )
        {
            evaluateWrapper(ctx);
            ctx.xmlContent = convertJSONRequest(ctx);
        }

        // The XPath runs on the stored bytes, leaving the XML parser to detect the encoding.
        XMLParser parser = new ParserFactoryImpl().createXMLParser(new ByteArrayInputStream(ctx.xmlContent));
        return parser.extract(expression);
    }

    // execute configured in JPath on incoming JSON
    private String executeJPath(String expression, MessageContext ctx) throws AdapterException
    {
        // JPath is allowed only on JSON input; on XML or Binary input it throws
        // InvalidDataFormatException.
        if ( !format_.getType().equals(SenderInputFormatAttribute.DataType.JSON) )
            throw new InvalidDataFormatException("JSON","XML");

        JSONParser parser = new ParserFactoryImpl().createJSONParser(ctx.jsonContent);
        return parser.extract(expression);
    }

    // read configured URL variable
    private String readURLVariable(String name, MessageContext ctx) throws PatternPlaceholderNotFoundException
    {
        // Looks up a placeholder value captured by parseURL; a name missing from the pattern match
        // throws, or becomes "" if the variable is optional.
        if ( ctx.urlElems.containsKey(name) )
            return ctx.urlElems.get(name);
        else
            throw new PatternPlaceholderNotFoundException(name,pattern_.getPattern());
    }

    // read operation of HTTP request
    private String readHttpOperation(MessageContext ctx)
    {
        // Gives the enum name of the parsed method, for example "PUT". OPTIONS never gets here
        // because service returns earlier.
        return ctx.httpOperation.toString();
    }

    // read value from HTTP header
    private String readHeader(String name, MessageContext ctx) throws HttpHeaderNotFoundException
    {
        return ctx.getHeaderValue(name);
    }

    // read value from GET variables
    private String readGetVar(String name, MessageContext ctx) throws GetVariableNotFoundException
    {
        // Looks up a decoded query parameter; readVar turns the exception into "" for optional
        // variables.
        if ( ctx.getVars.containsKey(name) )
            return ctx.getVars.get(name);
        else
            throw new GetVariableNotFoundException(name);
    }

    // find interface to wrap input message for XI. {var} in variables will be replaced as expected.
    private boolean findInterface(MessageContext ctx) throws VariableUndefinedException
    {
        for (final InterfaceMap map : intfs_)
        {
            // {var} placeholders are filled from ctx.vars before the glob match. With variable
            // column "{resource}", resource = "orders" and expression "ord*", the row matches.
            String replaced = PatternReplacer.replace(map.variable,ctx.vars);
            if ( GlobMatcher.matchGlob(replaced,map.expression) )
            {
                ctx.interfaceNamespace = map.namespace;
                ctx.interfaceOperation = map.operation;
                ctx.interfaceQOS = map.qos;
                getAudit(ctx.message).mappedInterface(ctx.interfaceNamespace,ctx.interfaceOperation,replaced,map.expression);
                return true;
            }
        }

        getAudit(ctx.message).noInterfaceFound();
        return false;
    }

    private void evaluateWrapper(MessageContext ctx) throws VariableUndefinedException
    {
        // Without wrapping, wrapperElement stays "" and convertJSONRequest adds no wrapper.
        // Evaluating twice, from executeXPath and from service, gives the same values.
        if ( !format_.doWrap() )
            return;

        ctx.wrapperElement = PatternReplacer.replace(format_.getWrapperName(),ctx.vars);
        ctx.wrapperNamespace = PatternReplacer.replace(format_.getWrapperNamespace(),ctx.vars);
    }

    // find XI wrapping and wrap the message
    private void applyMessage(MessageContext ctx, XIMessage message) throws MessageParsingException, ChannelHasNoInterfaceException, MessagingException, InvalidJSonContent
    {
        try
        {
            // There are three payload kinds. Binary is sent as is, JSON without conversion is sent
            // as text, and everything else is sent as XML, converted from JSON when needed.
            if (format_.getType() == SenderInputFormatAttribute.DataType.Binary) {
                applyBinaryMessage(ctx, message);
            } else if (format_.getType() == SenderInputFormatAttribute.DataType.JSON && !format_.doConvert()) {
                applyTextMessage(ctx, message);
            } else {
                if (format_.getType() == SenderInputFormatAttribute.DataType.JSON) { // text with no conversion was done above
                    ctx.xmlContent = convertJSONRequest(ctx);
                }
                if (ctx.interfaceOperation != null && !ctx.interfaceOperation.isEmpty()) {
                    addInterfaceToXML(ctx);
                }

                XMLPayload xmlPayload = message.createXMLPayload();

                // When the charset is known, the XML is decoded with it and re-encoded as UTF-8.
                // When it is "", the bytes pass unchanged and the encoding is left to the XML
                // declaration.
                if (!ctx.charset.isEmpty())
                {
                    xmlPayload.setContent(new String(ctx.xmlContent, ctx.charset).getBytes("UTF-8"));
                } else {
                    xmlPayload.setContent(ctx.xmlContent);
                }
                message.setMainPayload(xmlPayload);
            }
            // When attachments are supported, parts of the incoming MIME message are added after
            // the main payload is set.
            if (isAttachmentsSupported()) // add attachments if multipart
            {
                applyMultipartMessage(ctx, message);
            }
        }
        catch (PayloadFormatException e)
        {
            throw new RuntimeException(e);
        }
        catch (InvalidParamException e)
        {
            throw new RuntimeException(e);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    private void applyBinaryMessage(MessageContext ctx, XIMessage message) throws InvalidParamException, HttpHeaderNotFoundException, PayloadFormatException {
        final String SIG = "applyBinaryMessage(MessageContext, XIMessage)";
        TRACE.entering(SIG);
        Payload pld = message.createPayload();
        pld.setContent(ctx.rawData);
        // The Content-Type header is read only for a non-empty body, and a missing header then
        // stops the request. An empty body gets no content type.
        if( ctx.rawData.length != 0) {
            pld.setContentType(ctx.getHeaderValue("content-type"));
        }
        // In attachment mode the body becomes an attachment, and the current main payload, if
        // there is one, is removed from the attachments by name.
        if (format_.getBinaryMessageType_() == SenderInputFormatAttribute.BinaryMesasageType.Payload) {
            message.setMainPayload(pld);
        } else {
            message.addAttachment(pld);
            pld = message.getMainPayload();
            if (pld != null) {
                message.removeAttachment(pld.getName());
            }
        }
        TRACE.exiting(SIG);
    }

    private void applyMultipartMessage(MessageContext ctx, XIMessage message) throws MessagingException {
        final String SIG = "applyMultipartMessage(MessageContext, XIMessage)";
        String attDesc = null;
        // The double cast through Object lets the message and its underlying representation be
        // handled with the lower-level message API.
        Message msg = (Message)(Object)message.getXMBMessage();
        // Requires servMessageContext to have been set for this request; it supplies the original
        // MIME message.
        Message mimeMsg = getServMessageContext().getMessage();
        XMBPayload pld;
        pld = XMBMessageOperator.getApplicationPayload(mimeMsg);
        // The MIME application part provides the main payload's content type, defaulting to
        // application/xml, plus the stored MIME headers. It is then deleted from the MIME message.
        if (pld != null)
        {
            TRACE.debugT(SIG, "Processing  application payload from the MIME message {0}", new Object[]{pld.getPayloadName()});
            Payload mainPld = message.getMainPayload();
            String contentType = pld.getContentType();
            mainPld.setContentType(contentType !=null?contentType: "application/xml");
            for(Map.Entry<String,String> entry : _mimeHeaders.entrySet())
            {
                TRACE.debugT(SIG, "Adding following mime attribute to the main payload {0}:{1}", new Object[]{entry.getKey(), entry.getValue()});
                mainPld.setAttribute(entry.getKey(), entry.getValue());
            }
            XMBMessageOperator.deletePayload(mimeMsg,pld.getPayloadName());
            message.setMainPayload(mainPld);
        }
        Attachment att = null;
        AttachmentAttribute attrib = null;
        String attname=null;
        int i=0;
        for (Enumeration<Attachment> atts = mimeMsg.getAttachments(); atts.hasMoreElements(); )
        {
            pld = XMBMessageOperator.createPayload();
            pld.setPayloadType(PayloadType.APPLICATION_ATTACHMENT);
            att = atts.nextElement();
            TRACE.debugT(SIG, "Adding attachment {0} from MIME message to the {1}", new Object[]{att.getName(), message.getMessageId()});
            attname =att.getName();
            // Unnamed attachments are numbered in order: "attachment-0", "attachment-1", and so
            // on.
            if (attname ==null)
                attname = "attachment-" + i++;
            pld.setPayloadName(attname);
            pld.setContent(att.getData(), att.getType());
            for (Enumeration<AttachmentAttribute> attribs = att.getAttributes(); attribs.hasMoreElements(); )
            {
                attrib = attribs.nextElement();
                String attrName = attrib.getName();
                // A content-disposition attribute supplies the payload name. If no name can be
                // extracted, the name set earlier is kept.
                if (attrName.equalsIgnoreCase("content-disposition")) {
                    attname = StringUtils.extractNameFromAttr(attrib.getValue());
                }
                pld.setContentAttribute(attrName, attrib.getValue());

                if (attrName.equalsIgnoreCase("content-description"))
                    pld.setContentAttribute(attrName, attrib.getValue());
            }
            if (attname != null)
                pld.setPayloadName(attname);
            XMBMessageOperator.addPayload(msg, pld);
        }
        message.setXMBMessage((XMBMessage)(Object)msg);
    }

    /**
     * JSON without conversion is sent unchanged as a text payload built from the decoded string.
     */
    private void applyTextMessage(MessageContext ctx, XIMessage message) {
        try {
            TextPayload textPayload = message.createTextPayload();
            textPayload.setText(ctx.jsonContent);
            message.setMainPayload(textPayload);
        } catch (PayloadFormatException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    // read result
    private byte[] readResult(MessageContext ctx, XIMessage message) throws MessageParsingException, ChannelHasNoInterfaceException, InvalidParamException, MessagingException, InvalidXMLContent, IOException
    {
        byte[] result = null;
        // Target charset order: the manual output charset when configured, otherwise the request
        // charset, otherwise UTF-8. For example, an XML request with charset "" and no manual
        // setting gives UTF-8.
        ctx.targetCharset = ctx.charset; // default to the request
        if ( outFormat_.getCharsetSource() == SenderOutputFormatAttribute.CharsetSource.Manual )
            ctx.targetCharset = outFormat_.getManualCharset();

        if ( ctx.targetCharset == null || ctx.targetCharset.isEmpty() )
            ctx.targetCharset = "UTF-8";

        // Binary output returns the reply's main payload bytes without any charset handling.
        if (outFormat_.getType() == SenderOutputFormatAttribute.DataType.Binary)
            return message.getMainPayload().getContent();

        // The reply's own encoding, when the payload reports one, is used to decode it. "" leaves
        // decoding to the XML parser.
        String sourceCharset = ""; // we keep same content as result of XI
        if ( message.getMainPayload() instanceof XMLPayload )
            sourceCharset = ((XMLPayload)message.getMainPayload()).getEncoding();
        else if ( message.getMainPayload() instanceof TextPayload )
            sourceCharset = ((TextPayload)message.getMainPayload()).getEncoding();

        // JSON without conversion is re-encoded from the source charset to the target charset, or
        // passed through as is when the source charset is unknown.
        if ( outFormat_.getType() == SenderOutputFormatAttribute.DataType.JSON && !outFormat_.doConvert() )
        {
            if (sourceCharset.isEmpty()) {
                return message.getMainPayload().getContent(); // no charset conversion is done
            }
            else {
                try {
                    return new String(message.getMainPayload().getContent(), sourceCharset).getBytes(ctx.targetCharset);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        Payload pld = message.getMainPayload();
        // The reply is normalized through a DOM round trip, dropping the XML declaration and, if
        // configured, the top operation element.
        String xml = readXML(pld.getContent(),sourceCharset, outFormat_.doStripOperation());

        if ( outFormat_.getType() == SenderOutputFormatAttribute.DataType.JSON )
        {
            // An empty reply with the outer element kept gives an empty JSON body instead of
            // calling the converter.
            if ( xml.isEmpty() && !outFormat_.doStripOuter() ) // special case
                result = new byte[0];
            else {
                JsonConverter conv = new JsonConverter();

                if (outFormat_.doMangleStart()) {
                    conv.mangleStart();
                    conv.setEscapeSequence(outFormat_.getEscapeSequence());
                }
                if (outFormat_.doMangleInvalid()) {
                    conv.mangleInvalid();
                    conv.setEscapeSequence(outFormat_.getEscapeSequence());
                }

                try {
                    result = conv.xmlToJson(xml, converterConfig_).getBytes(ctx.targetCharset);
                    if (outFormat_.doLogJson()) {
                        logContent(result, ctx.targetCharset, ctx.message, "Sender JSON Response");
                    }
                    // In multipart mode the JSON replaces the main payload's content, so it is the
                    // part that gets packed below.
                    if(isAttachmentsSupported()) { // if mutipart the json is a payload
                        pld.setContent(result);
                        pld.setContentType("application/json");
                        message.setMainPayload(pld);
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            try {
                result = xml.getBytes(ctx.targetCharset);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        // In multipart mode the main payload and every attachment are copied into a new message
        // without a SOAP part and serialized as MIME. The resulting content type is stored in
        // ctx.vars for setReturnHeaders.
        if (isAttachmentsSupported()) { // add attachments
            Message resultMessage = new Message();
            resultMessage.setNoSOAPPart(true);
            copyPayloadAsAttachment(message.getMainPayload(),resultMessage);
            Iterator<Payload> atts = message.getAttachmentIterator();
            while (atts.hasNext()) {
                pld = atts.next();
                copyPayloadAsAttachment(pld,resultMessage);
            }

            MIMEOutputSource mimeOut = new MIMEOutputSource();
            Map headers = new HashMap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            com.sap.aii.af.sdk.xi.mo.MessageContext mimeCtx = new com.sap.aii.af.sdk.xi.mo.MessageContext(resultMessage);
            mimeCtx.setAttribute("CONTENT-TYPE",format_.getMultipartType().attTypeAsString(), 1);
            mimeOut.serialize(mimeCtx,headers,baos);
            result = baos.toByteArray();
            if (headers.get("CONTENT-TYPE") != null) {
                ctx.vars.put("mime_header_ContentType",headers.get("CONTENT-TYPE").toString());
            }
        }
        return result;
    }

    private void copyPayloadAsAttachment(Payload pld, Message resultMessage) {
        String contentDisp = null;
        Attachment att = new Attachment();
        att.setData(new Binary(pld.getContent()), pld.getContentType());
        att.setName(pld.getName());
        final Iterator<String> names = pld.getAttributeNames().iterator();
        while (names.hasNext()) {
           final String name = names.next();
           if (name.equalsIgnoreCase("content-disposition")) { // change disposition if needed
               contentDisp = pld.getAttribute(name);
               // For multipart form data the disposition is rewritten. "attachment;
               // filename=\"a.txt\"" on payload p1 becomes "form-data;
               // filename=\"a.txt\";name=\"p1\"". For other multipart types the
               // content-disposition attribute is not copied.
               if (format_.getMultipartType().equals(SenderInputFormatAttribute.AttType.MMULTIPART_FORM_DATA)) { // for the form data change the diposition
                   String[] parts = contentDisp.split(";");
                   contentDisp = "";
                   if (!parts[0].trim().equalsIgnoreCase("form-data")) {
                       contentDisp = contentDisp + "form-data";
                   } else {
                       contentDisp = contentDisp + parts[0];
                   }
                   boolean hasName = false;
                   for (int j = 1; j < parts.length; j++) {
                       if (parts[j] != null && parts[j].trim().startsWith("name")) {
                           hasName = true;
                       }
                       contentDisp = contentDisp + ";" + parts[j];
                   }
                   // A part's disposition must carry a name, so the payload name is added when no
                   // parameter starts with "name".
                   if (!hasName)  //must add the name
                       contentDisp = contentDisp + ";name=\"" + pld.getName() + "\"";
                   att.setAttribute(name, contentDisp);
               }
           } else {
               att.setAttribute(name, pld.getAttribute(name));
           }
        }
        resultMessage.addAttachment(pld.getName(),att);
    }

    // initialize converter
    private void configureConverter() throws AdapterException
    {
        // Null handling and root dropping come from the output format and apply to both
        // directions, because one configuration object is shared.
        converterConfig_.setWriteNullAsString(outFormat_.doNullAsString());
        converterConfig_.setDropRootElement(outFormat_.doStripOuter());
        converterConfig_.setIgnoreNamespaces(true);
        // Namespaces are ignored unless namespace mapping is enabled, in which case
        // tabXmlJsonMapping supplies the mappings.
        if ( getParamAsBoolean("enableNamespaceMapping") )
        {
            converterConfig_.setIgnoreNamespaces(false);
            converterConfig_.configureNamespaces("XML/JSON Namespace Mapping",getParamTable("tabXmlJsonMapping"));
        }
        converterConfig_.configureElements("Custom XML/JSON Conversion Rules",getParamTable("tabXmlJsonRules"));

        if ( doWriteXML11Document() ) {
            converterConfig_.setWriteXMLDeclaration(true);
            converterConfig_.setWriteXMLDeclarationVersion("1.1");
        }

        // Module options can make the converter ignore empty array values and skip a
        // comma-separated list of element names, which are appended to any names already present.
        if (Boolean.parseBoolean(moduleOpt.get("setIgnoreEmptyArrayValues"))) {
            converterConfig_.setIgnoreEmptyArrayValues(true);
        }

        if (moduleOpt.get("setIgnoredElements") != null)
        {
            String[] setIgnoredElements = moduleOpt.get("setIgnoredElements").split(",");
            List ignoredElements = converterConfig_.getIgnoredElements();
            if (ignoredElements == null) {
                ignoredElements = new ArrayList(); 
            }
            for (String string : setIgnoredElements) {
                ignoredElements.add(string);
            }
            converterConfig_.setIgnoredElements(ignoredElements);
        }
    }

    private boolean doWriteXML11Document() {
        // The XML 1.1 declaration is written when either the request format or the convertToXML11
        // module option asks for it.
        return this.format_.doConvertToXML11() ||
                Boolean.valueOf(moduleOpt.get("convertToXML11"));

    }

    private void setProperties(MessageContext ctx, XIMessage message) {
        final String SIG = "SetProperties(context, message)";
        // Each variable becomes a dynamic property keyed by its name in the adapter namespace. A
        // rejected key or value surfaces as RuntimeException.
        for (final Map.Entry<String,String> entry : ctx.vars.entrySet())
        {
            MessagePropertyKey mkey = new MessagePropertyKey(entry.getKey(),DynamicHeaderNames.NAMESPACE);
            TRACE.debugT( SIG, "Setting dynamic property {0} to value {1}", new Object[] {entry.getKey(),entry.getValue()});
            try
            {
                message.setMessageProperty(mkey,entry.getValue());
            }
            catch (InvalidParamException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * REST sender channel result
     */
    public static class HTTPResult
    {
        /**
         * Status and body returned to the HTTP layer.
         */
        public byte[] content = new byte[0]; // Sync message content or null for exceptions/best effort
        public int httpCode = 200;
    }


    /**
     * Variable in REST sender channel.
     */
    public static class Variable implements Cloneable
    {
        public String name = "";

        public VariableAttribute.ValueSource source = VariableAttribute.ValueSource.Manual;

        public String expression = "";

        public boolean optional = false;

        @Override
        public Object clone() throws CloneNotSupportedException
        {
            // Builds a new Variable field by field and never actually throws. Strings and the enum
            // value are shared, which is harmless because both are immutable.
            Variable copy = new Variable();
            copy.name = name;
            copy.expression = expression;
            copy.optional = optional;
            copy.source = source;
            return copy;
        }

        @Override
        public String toString() {

            return "Variable[name=" + name +
                    ", source=" + source +
                    ", expression=" + expression +
                    ", optional=" + optional + "]";
        }
    }

    /**
     * Header in REST sender channel.
     */
    public static class Header
    {
        public String name;
        public HeaderAttribute.ValueSource source;

        public String expression;

        /**
         * Value used when the source yields nothing, for example an Attribute header before a
         * reply exists.
         */
        public String deflt;

    }


    /**
     * HTTP operation converted to PI equivalent
     */
    public enum Operation
    {
        GET, POST, PUT, DELETE, OPTIONS
    }

    /**
     * Automatically decoded path/URI mapped to HTTP operation
     */
    private static class OperationMap
    {
        /**
         * Glob pattern matched against the raw operation value.
         */
        public String pattern;
        public Operation target;

        public OperationMap(final String pattern,final Operation target)
        {
            this.pattern = pattern;
            this.target = target;
        }
    }

    /**
     * Automatically decoded path/URI mapped to PI interface
     */
    private static class InterfaceMap
    {
        /**
         * Text with {var} placeholders, filled from ctx.vars and matched against expression.
         */
        public String variable;
        public String expression;
        public String namespace;
        public String operation;
        /**
         * Null unless the channel's QOS setting is Interface.
         */
        public String qos;
    }

    /**
     * Data used during request processing
     */
    private static class MessageContext
    {
        /**
         * Request method as parsed, before any mapping; operation holds the mapped value.
         */
        public Operation httpOperation;

        public String requestURL;

        public String httpPath;


        @Override
        public String toString() {
            return "MessageContext [httpOperation=" + httpOperation
                    + ", requestURL=" + requestURL
                    + ", httpPath=" + httpPath
                    + ", httpQuery=" + httpQuery
                    + ", httpHeaders=" + httpHeaders
                    + ", rawData=" + formatMessage(rawData)
                    + ", message=" + message
                    + ", charset=" + charset
                    + ", targetCharset=" + targetCharset
                    + ", jsonContent=" + formatStringMessage(jsonContent)
                    + ", xmlContent=" + formatMessage(xmlContent)
                    + ", operation=" + operation
                    + ", urlElems=" + urlElems
                    + ", getVars=" + getVars
                    + ", vars=" + vars
                    + ", wrapperElement=" + wrapperElement
                    + ", wrapperNamespace=" + wrapperNamespace
                    + ", interfaceNamespace=" + interfaceNamespace
                    + ", interfaceOperation=" + interfaceOperation
                    + ", interfaceQOS=" + interfaceQOS + "]";
        }

        private String formatStringMessage(String text) {
            String msg = "";
            if(text != null) {
                // Long JSON text is cut to its first 4096 characters so trace output stays
                // bounded.
                if (text.length() > 4096) {
                    msg = text.substring(0, 4096);
                } else
                    msg = text;
            }
            return msg;
        }

        private static String formatMessage(byte[] content) {
            String msg = "";
            if(content != null) {
                // Byte content over 4096 bytes is cut to its first 4096 bytes for trace output.
                if (content.length > 4096) {
                    msg = new String(content, 0 , 4096);
                } else {
                    try {
                        msg = new String(content, "UTF-8");
                    } catch (UnsupportedEncodingException u) {
                        msg = "";
                    }
                }
            }
            return msg;
        }

        public String httpQuery = "";

        /**
         * Keeps the header names as received; getHeaderValue compares case-insensitively.
         */
        public Map<String,String> httpHeaders; // Not accessed directly due to potential differences in case

        byte[] rawData;

        XIMessage message;

        public String charset;

        public String targetCharset = "";

        public String jsonContent;

        public byte[] xmlContent;


        public Operation operation;

        public Map<String,String> urlElems = new HashMap<String,String>();

        public Map<String,String> getVars = new HashMap<String,String>();

        /**
         * Every variable that will become a message property, substituted into wrapper and
         * interface patterns, and available through getVariableValue.
         */
        public Map<String,String> vars = new HashMap<String,String>();

        public String wrapperElement = "";

        public String wrapperNamespace = "";

        public String interfaceNamespace = "";

        public String interfaceOperation = "";

        public String interfaceQOS="";

        public String getVariableValue(final String name) throws VariableUndefinedException
        {
            if ( !vars.containsKey(name) )
                throw new VariableUndefinedException(name);

            return vars.get(name);
        }

        public String getGetVariableValue(final String name) throws VariableUndefinedException
        {
            if ( !getVars.containsKey(name) )
                throw new VariableUndefinedException(name);

            return getVars.get(name);
        }

        public String getHeaderValue(final String name) throws HttpHeaderNotFoundException
        {
            // Returns the first header whose name matches regardless of case and whose value is
            // not null; headers with null values are skipped.
            for (final Map.Entry<String,String> entry : httpHeaders.entrySet() )
            {
                if (entry.getKey().equalsIgnoreCase(name) && entry.getValue() != null)
                    return entry.getValue();
            }

            throw new HttpHeaderNotFoundException(name);
        }
    }

    private String normalizePath(String path) {
        String result = path;

        // Removes the leading slash and the endpoint prefix, then puts a leading slash back. With
        // endpoint "/orders", "/orders/12" becomes "/12", and a path equal to the endpoint becomes
        // "/".
        if ( result.startsWith("/") )
            result = result.substring(1);

        String base = channelSelect_.getEndpoint();

        if ( base.startsWith("/") )
            base = base.substring(1);

        if ( result.startsWith(base) )
            result = result.substring(base.length());

        if ( !result.startsWith("/") )
            result = "/" + result;

        return result;
    }

    private void addInterfaceToXML(MessageContext ctx) throws MessageParsingException
    {
        ByteArrayOutputStream out=null;
        DocumentBuilder builder=null;
        Transformer transformer=null;

        try
        {
            // The document builder comes from XMLFactory with the given feature set and is
            // released in the finally block along with the transformer.
            DOMFeatures domFeatures = new DOMFeatures(false, true);
            builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);

            Node oldRoot = null;
            Document oldDoc = null;
            // An empty body skips parsing, so the result is just an empty interface element.
            if ( ctx.xmlContent != null && ctx.xmlContent.length > 0 )
            {
                if (!ctx.charset.isEmpty())
                {
                    InputSource reader = new InputSource( new InputStreamReader(new ByteArrayInputStream(ctx.xmlContent),ctx.charset) );
                    oldDoc = builder.parse(reader);
                }
                else
                    oldDoc = builder.parse(new ByteArrayInputStream(ctx.xmlContent));

                oldRoot = oldDoc.getDocumentElement();
            }

            Document newDoc = builder.newDocument();
            if ( oldDoc != null )
                newDoc.setXmlVersion(oldDoc.getXmlVersion()); // Preserve the original version, whatever it is

            // The new root is named by the interface operation in the interface namespace; this
            // element wraps the whole payload sent on.
            Element newRoot = newDoc.createElementNS(ctx.interfaceNamespace,ctx.interfaceOperation);
            newDoc.appendChild(newRoot);

            if ( ctx.xmlContent != null && ctx.xmlContent.length > 0 )
            {
                // Converted JSON already has a root from addRoot, so only its element children are
                // copied and text or whitespace nodes are dropped. XML input is nested whole under
                // the interface element.
                if ( format_.doConvert() ) // Copy only the element children of the converted root
                {
                    NodeList nl = oldRoot.getChildNodes();
                    int nodeCount = nl.getLength();
                    for ( int i = 0; i < nodeCount; i++ )
                    {
                        if ( nl.item(i).getNodeType() == Node.ELEMENT_NODE)
                            newRoot.appendChild(newDoc.importNode(nl.item(i), true));
                    }
                }
                else
                    newRoot.appendChild(newDoc.importNode(oldRoot, true));
            }

            out = new ByteArrayOutputStream();
            DOMSource domSource = new DOMSource(newDoc);
            // Output is encoded with the request charset so applyMessage can decode it with that
            // charset. When the charset is "", UTF-8 is used here and the bytes are passed on
            // unchanged.
            Writer writer = new OutputStreamWriter(out,ctx.charset.isEmpty() ? "UTF-8" /* hack: keep UTF-8 else javax uses default charset */: ctx.charset);

            StreamResult result = new StreamResult(writer);
            transformer = XMLFactory.getNewSecuredTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(domSource, result);
            writer.flush();
            ctx.xmlContent = out.toByteArray();
        }
        catch (TransformerException e)
        {
            // Parse and transform errors are reported as InterfaceExtensionFailedException with
            // the original cause attached.
            InterfaceExtensionFailedException ne = new InterfaceExtensionFailedException();
            ne.setCause(e);
            throw ne;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e); // Should not happen
        }
        catch (SAXException e)
        {
            InterfaceExtensionFailedException ne = new InterfaceExtensionFailedException();
            ne.setCause(e);
            throw ne;
        }
        catch (ParserConfigurationException e)
        {
            throw new RuntimeException(e); // Should not happen
        }
        finally
        {
            XMLFactory.dispose(builder);
            XMLFactory.dispose(transformer);
            try
            {
                if ( out != null )
                    out.close();
            }
            catch (IOException e)
            {
                throw new RuntimeException(e); // Should not happen
            }
        }

    }

    private String readXML(byte[] data, String charset, boolean strip) throws TooManyChildrenException, InterfaceExtensionFailedException
    {
        StringWriter writer=null;
        DocumentBuilder builder=null;
        Transformer transformer=null;

        try
        {
            // Empty input gives "" unless stripping is requested; with stripping the empty input
            // still goes to the parser.
            if ( (data == null || data.length == 0)  && !strip )
                return ""; // Return no data on empty input if we are not stripping top element

            DOMFeatures domFeatures = new DOMFeatures(false,true);
            builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);

            Node oldRoot = null;
            Document oldDoc = null;
            if ( !charset.isEmpty() )
            {
                InputSource reader = new InputSource(new InputStreamReader(new ByteArrayInputStream(data), charset));
                oldDoc = builder.parse(reader);
            }
            else
                oldDoc = builder.parse(new ByteArrayInputStream(data));

            oldRoot = oldDoc.getDocumentElement();

            Document newDoc = builder.newDocument();

            newDoc.setXmlVersion(oldDoc.getXmlVersion()); // Preserve the original version, whatever it is

            // Stripping removes the root and appends each of its element children directly to the
            // new document.
            if (strip) // Drop the top element and keep its element children
            {
                NodeList nl = oldRoot.getChildNodes();
                int nodeCount = nl.getLength();
                for (int i = 0; i < nodeCount; i++)
                {
                    if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
                        newDoc.appendChild(newDoc.importNode(nl.item(i), true));
                }
            }
            else
                newDoc.appendChild(newDoc.importNode(oldRoot,true));

            DOMSource domSource = new DOMSource(newDoc);
            writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            transformer = XMLFactory.getNewSecuredTransformer();
            // Declarations are omitted so the string can be converted to JSON or re-encoded in any
            // target charset without a conflicting encoding attribute.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(domSource, result);
            writer.flush();
            return writer.toString();
        }
        catch (TransformerException e)
        {
            InterfaceExtensionFailedException ne = new InterfaceExtensionFailedException();
            ne.setCause(e);
            throw ne;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e); // Should not happen
        }
        catch (SAXException e)
        {
            InterfaceExtensionFailedException ne = new InterfaceExtensionFailedException();
            ne.setCause(e);
            throw ne;
        }
        catch (ParserConfigurationException e)
        {
            throw new RuntimeException(e); // Should not happen
        }
        finally
        {
            XMLFactory.dispose(builder);
            XMLFactory.dispose(transformer);
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {}
            }
        }
    }

    private String parseCharsetFromType(String type) throws NoCharsetInContentTypeException
    {
        final String search = "charset=";

        // The search is case-sensitive and returns everything after "charset=". "application/json;
        // charset=UTF-8" gives "UTF-8". A type without that text throws
        // NoCharsetInContentTypeException.
        int idx = type.indexOf(search);
        if ( idx == -1 )
            throw new NoCharsetInContentTypeException(type);
        return type.substring(idx+search.length());
    }

    // Decodes as US-ASCII, ignoring malformed and unmappable input
    private String mangledConvert(final byte[] unknown)
    {
        // ASCII decoding that ignores malformed and unmappable input drops every byte outside
        // ASCII instead of failing. It is used only for charset discovery and JPath/XPath channel
        // selection.
        final CharsetDecoder d = Charset.forName("US-ASCII").newDecoder();
        d.onMalformedInput(CodingErrorAction.IGNORE);
        d.onUnmappableCharacter(CodingErrorAction.IGNORE);

        ByteBuffer input = ByteBuffer.wrap(unknown);
        CharBuffer output = null;
        try
        {
            output = d.decode(input);
        }
        catch (CharacterCodingException e)
        {
        }

        return output.toString();
    }

    @Override
    public TestSuitResult channel_test(Locale locale) throws Exception {
        TestSuitResult suite = new TestSuitResult();
        // Every result, including the overall one, is reported with status 2. The entries show the
        // configured endpoint, pattern, data type and conversion flag.
        suite.setOverallResult(2);
        suite.addTestResult(new SingleTestResult(2,"Sender Channel Running","OK"));

        String endpoint = baseURL_;
        // Before any request has arrived baseURL_ is empty, so the configured endpoint is shown
        // instead.
        if ( endpoint.isEmpty() )
            endpoint = channelSelect_.getEndpoint();
        
        suite.addTestResult(new SingleTestResult(2,"Endpoint",endpoint));
        suite.addTestResult(new SingleTestResult(2,"URL Pattern", pattern_.getPattern()));
        suite.addTestResult(new SingleTestResult(2,"Data format", format_.getType().toString()));
        suite.addTestResult(new SingleTestResult(2,"Convert", format_.doConvert() ? "Yes" : "No"));



        return suite;
    }


    private Map<String,String> setReturnHeaders(MessageContext ctx) throws Exception {
        // The pre-send header pass: no reply message and an empty body, so Attribute, JPath and
        // XPath headers fall back to their defaults.
        return setReturnHeaders(ctx,null, "".getBytes("UTF-8") );
    }

    private Map<String,String> setReturnHeaders(MessageContext ctx,XIMessage message, byte[] messageResult) throws Exception {
        Map<String,String> headers = new HashMap<>();
        String type = "";

        // Without attachments the Content-Type follows the output type plus the target charset.
        // JSON output with UTF-8 gives "application/json; charset=UTF-8". Binary output drops the
        // charset and can use a configured content type.
        if (!isAttachmentsSupported() ) {
            if (outFormat_.getType() == SenderOutputFormatAttribute.DataType.XML)
                type = "application/xml";
            else if ((outFormat_.getType() == SenderOutputFormatAttribute.DataType.Binary)) {
                type = "application/octet-stream";
                if(outFormat_.doChangeBinType_()) {
                    type = outFormat_.getBinContentType_();
                }
                // Binary output clears ctx.targetCharset so no charset parameter is added;
                // readResult sets it again after the reply.
                ctx.targetCharset = null;
            } else
                type = "application/json";
            if (ctx.targetCharset != null && !ctx.targetCharset.isEmpty()) {
                type += "; charset=" + ctx.targetCharset;
            }
        } // if attachment supported then set later as it might be multipart type;
        else if (message != null) { // called after processing
            // In multipart mode the type comes from MIME serialization in readResult, falling back
            // to application/xml with the target charset or UTF-8. Before sending it stays "".
            type = ctx.vars.get("mime_header_ContentType");
            if (type == null) {
                type = "application/xml;charset=" + (ctx.targetCharset != null && !ctx.targetCharset.isEmpty() ? ctx.targetCharset: "UTF-8");
            }
        }

        headers.put("Content-Type",type);

        for (final Header header : headerList_)
            headers.put(header.name,evaluateHeaderValue(header,message,messageResult,ctx.targetCharset));
        return headers;
    }

    private String evaluateHeaderValue(Header header, XIMessage message, byte[] messageResult, String charset)
    {
        final String SIG="evaluateHeaderValue(Header, XIMessage, MessageContext)";
        TRACE.entering(SIG);

        // A header with no expression always yields "", even when a default is configured.
        if ( header.expression == null || header.expression.isEmpty() )
            return "";

        try
        {
            switch ( header.source )
            {
                case Manual:
                    return header.expression;
                // Attribute headers read a dynamic property of the reply, using the default when
                // there is no reply or no such property.
                case Attribute:
                    if ( message == null )
                        return header.deflt;

                    String propValue = message.getMessageProperty(DynamicHeaderNames.NAMESPACE, header.expression);
                    if (propValue == null) {
                        return header.deflt;
                    } else {
                        return propValue;
                    }
                case JPath:
                    if ( messageResult == null )
                        return header.deflt;

                    // JPath headers decode the converted reply with the target charset and extract
                    // from the JSON; an empty body gives the default.
                    String jsonContent = new String(messageResult,charset);
                    if ( jsonContent == null || jsonContent.isEmpty() )
                        return header.deflt;
                    JSONParser jsonParser = new ParserFactoryImpl().createJSONParser(jsonContent);
                    return jsonParser.extract(header.expression);
                case XPath:
                    if ( messageResult == null )
                        return header.deflt;

                    // XPath headers parse the converted reply bytes directly; an empty body gives
                    // the default.
                    byte[] xmlContent = messageResult;
                    if ( xmlContent == null || xmlContent.length == 0 )
                        return header.deflt;

                    XMLParser xmlParser = (new ParserFactoryImpl()).createXMLParser(new ByteArrayInputStream(xmlContent));
                    String s = xmlParser.extract(header.expression);
                    return s;
            }

        }
        catch ( Exception ex )
        {
            // Any evaluation error is only logged as a warning, and the header falls back to its
            // default or "".
            TRACE.warningT(SIG, ex.getMessage());
        }
        TRACE.exiting(SIG);
        return header.deflt == null ? "" : header.deflt;
    }

    private String getHttpOperations() {
        String optionsList = "";
        if (this.channelSelect_.useOperation()) {
            // A channel bound to one method advertises that method plus OPTIONS, for example
            // "POST, OPTIONS"; otherwise all five methods are listed.
            optionsList = this.channelSelect_.getOperation().toString().toUpperCase() + ", OPTIONS";
        } else {
            optionsList = "POST, GET, PUT, DELETE, OPTIONS";
        }
        return optionsList;
    }

    private HTTPResult handleOptionsCall(MessageContext ctx, Map<String, String> returnHeaders) throws Exception {
        // The preflight response has status 200, an empty body, an explicit zero Content-Length
        // and an Allow header listing the permitted methods.
        HTTPResult result = new HTTPResult();
        result.httpCode = 200;
        returnHeaders.putAll(setReturnHeaders(ctx));
        returnHeaders.put("Content-Length", "0");
        returnHeaders.put("Allow", getHttpOperations());
        return result;

    }

    public String getEndpoint() {
        return channelSelect_.getEndpoint();
    }

    /**
     * Enables the multipart paths in applyMessage, readResult and setReturnHeaders.
     */
    public boolean isAttachmentsSupported() {
        return format_.doSupportAttachments_();
    }

    public String getMainPayloadName() {
        return  format_.getMainPayloadName_();
    }

    public com.sap.aii.af.sdk.xi.mo.MessageContext getServMessageContext() {
        return servMessageContext;
    }

    public Map<String, String> getMimeHeaders() {
        return _mimeHeaders;
    }

    /**
     * Replaces the map reference itself; later changes to the passed map are visible to
     * applyMultipartMessage.
     */
    public void setMimeHeaders(Map<String, String> _mimeHeaders) {
        this._mimeHeaders = _mimeHeaders;
    }

    public void setServMessageContext(com.sap.aii.af.sdk.xi.mo.MessageContext servMessageContext) {
        this.servMessageContext = servMessageContext;
    }
}
