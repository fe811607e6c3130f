/*
 * Handles one inbound AS2 HTTP request for a sender channel: it turns the raw request bytes into
 * an XI message, delivers that message to the module processor and answers the partner with a
 * message disposition notification (MDN). The constructor calls init, which builds the logger, the
 * prepared XI message, the property handler and the archivers from channel properties. receive,
 * called directly or through run, then does the rest in order: it reads the MDN options, archives
 * the wire content, parses and decrypts the message, runs the duplicate and filename checks,
 * converts the charset, builds the payloads and delivers them. Each failure type is caught in
 * receive and passed to prepareAndSendMdn, which sends either a synchronous error MDN on the HTTP
 * response or an asynchronous one through MDNThreadDispatcher. Instance fields carry the request
 * data, the archivers and the stored filename keys from one step to the next, so each instance
 * holds the state of one request.
 */
package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.ack.AckStatusUtil;
import com.sap.aii.adapter.as2.ra.ack.StatusCodeMdn;
import com.sap.aii.adapter.as2.ra.api.AS2Receiver;
import com.sap.aii.adapter.as2.ra.api.exception.ArchiveFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.AuthenticationFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.DecompressionFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.DecryptionFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.DuplicateException;
import com.sap.aii.adapter.as2.ra.api.exception.DuplicateFilenameError;
import com.sap.aii.adapter.as2.ra.api.exception.DuplicateFilenameException;
import com.sap.aii.adapter.as2.ra.api.exception.FilenameException;
import com.sap.aii.adapter.as2.ra.api.exception.MDNException;
import com.sap.aii.adapter.as2.ra.api.exception.MDNFailure;
import com.sap.aii.adapter.as2.ra.api.exception.UnexpectedProcessingError;
import com.sap.aii.adapter.as2.ra.api.log.ITransferLogger;
import com.sap.aii.adapter.as2.ra.api.options.CompressionOptions;
import com.sap.aii.adapter.as2.ra.api.options.DecryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.EncryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.HTTPOptions;
import com.sap.aii.adapter.as2.ra.api.options.MDNOptions;
import com.sap.aii.adapter.as2.ra.api.options.SignatureVerificationOptions;
import com.sap.aii.adapter.as2.ra.api.options.SigningOptions;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Message;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageAttachmentContent;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageId;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Name;
import com.sap.aii.adapter.as2.ra.api.pdu.MessageDispositionNotification;
import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.api.util.BouncyCastleUtils;
import com.sap.aii.adapter.as2.ra.api.util.IAIKUtils;
import com.sap.aii.adapter.as2.ra.api.util.MDNThreadDispatcher;
import com.sap.aii.adapter.as2.ra.integration.alert.AckAlertsUtil;
import com.sap.aii.adapter.as2.ra.integration.util.KeyStoreUtil;
import com.sap.aii.adapter.as2.ra.jca.AdapterMonitoring;
import com.sap.aii.adapter.as2.ra.jca.ChannelMonitoring;
import com.sap.aii.adapter.as2.ra.jca.SPIManagedConnectionFactory;
import com.sap.aii.adapter.as2.ra.jca.XIConfiguration;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.processor.ModuleProcessor;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorFactory;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.resource.SAPSecurityResources;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.aii.b2b.logger.AS2Params;
import com.sap.aii.b2b.logger.AdapterLog;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import iaik.security.rsa.RSAPrivateKey;
import iaik.x509.X509Certificate;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.resource.ResourceException;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements Runnable so that the whole receive step can run on a worker thread. run only traces
 * exceptions, so failures reach the partner through the HTTP response or the MDN and reach
 * operators through monitoring and the audit log, never through the thread.
 */
public class ChannelDispatcher implements Runnable {
    private static final ITrace TRACE = TraceFactory.getTrace(ChannelDispatcher.class.getName());

    /**
     * Servlet response of the incoming request. Synchronous MDNs, their headers and HTTP 500
     * errors are all written to it, so it has to stay usable until receive returns.
     */
    private HttpServletResponse response;
    private byte[] content;

    /**
     * Request metadata keyed by lowercased HTTP header names, which is why every lookup calls
     * toLowerCase on the header name. It also holds the keys "requesturl" and "remoteaddr".
     * receive writes "FileName" and "Error" into it before archiving, so the archivers see those
     * entries too.
     */
    private Map<String, String> parameters = new HashMap<String, String>();

    /**
     * Channel passed in by the caller. It is used only to prepare the XI message; every later step
     * uses the channel field returned by that preparation.
     */
    private Channel senderChannel;

    /**
     * Connection factory, used here only to reach the XI configuration when init reports a FATAL
     * adapter status.
     */
    private SPIManagedConnectionFactory spimcf;

    /**
     * Reads the channel configuration properties. init creates it from the prepared channel, and
     * every property lookup in this class goes through it, including the lookups made by the
     * static option builders.
     */
    private PropertyHandler propHandler;

    /**
     * Holds the prepared channel and XI message. receive fills that message with the document,
     * attachments and dynamic headers before handing it to the module processor.
     */
    private PreparedMessage preparedXIMessage;

    /**
     * Created in receive with the channel and message key. It is passed to option parsing, message
     * parsing, MDN creation and MIC calculation so that their transfer events belong to this
     * message.
     */
    private XITransferListener transferListener = null;

    /**
     * Filename-store keys that confirmFileDuplicates recorded for the current message. If
     * processing later fails, prepareAndSendMdn removes these keys from FileNameStore, so a
     * message that was rejected does not block its filenames for the whole retention period.
     */
    private ArrayList<String> dupFileKeyList;

    /**
     * XI message of this request. Its message key, amk, identifies the audit log and archive
     * entries, and channel is the channel returned by the preparation.
     */
    Message xiMessage = null;
    MessageKey amk = null;
    Channel channel = null;

    /**
     * Archiver for positive MDNs. It comes from mdn.archive.positive.path, or falls back to the
     * message archiver as set up at the end of init. It stays null when neither applies, and MDNs
     * are then not archived.
     */
    Archiver positiveArchiver = null;

    /**
     * Archiver for negative MDNs. It is filled the same way as positiveArchiver, from the
     * mdn.archive.negative properties. Error MDN handling receives it as its archiver argument.
     */
    Archiver negativeArchiver = null;

    /**
     * Archiver for the raw wire content. Its path comes from msg.archive.path when msg.archive is
     * set, otherwise from msg.archive.incoming.wired.path when wired archiving is set. It is null
     * when neither property is set.
     */
    Archiver archiver = null;

    /**
     * Archiver for the decrypted payload. init creates it only when both msg.archive.decrypted and
     * sender.encryption.decrypt are true.
     */
    Archiver archiverDecrypted = null;

    /**
     * True when msg.archive is set. Unlike wired archiving, this flag also lets the MDN archivers
     * default to the message archiver.
     */
    boolean archiveMessage = false;

    /**
     * True only when msg.archive is false and msg.archive.incoming.wired is true. In that case the
     * raw content is archived, but the MDN archivers get no default.
     */
    boolean archiveWiredMessage = false;

    /**
     * Value of msg.archive.decrypted. receive combines it with the per-message decryption flag to
     * decide whether to write the decrypted archive.
     */
    boolean archiveDecrypted = false;

    /**
     * Value of mdn.archive.positive. When it is true, positiveArchiver uses its own configured
     * path.
     */
    boolean archivePositiveMDN = false;

    /**
     * Value of mdn.archive.negative. When it is true, negativeArchiver uses its own configured
     * path.
     */
    boolean archiveNegativeMDN = false;

    /**
     * Channel-level decryption setting from sender.encryption.decrypt. It gates the creation of
     * archiverDecrypted in init and still allows decrypted archiving in receive when request
     * headers have turned per-message decryption off.
     */
    boolean isDecrypt = false;

    /**
     * Adapter logger for this request. init creates it with the chosen log level and the AS2
     * header values, and binds it to the channel and message key.
     */
    AdapterLog log = null;
    
    /**
     * Stores the request data and runs init straight away. Errors from sendError and
     * ResourceExceptions from archive path checks therefore surface from the constructor, before
     * receive can be called.
     */
    public ChannelDispatcher(byte[] content, Map<String, String> parameters, Channel senderChannel, SPIManagedConnectionFactory spimcf,
            final HttpServletResponse response) throws IOException, ResourceException {
        final String SIGNATURE = "ChannelDispatcher(byte[] content, Map<String, String> parameters, Channel senderChannel, SPIManagedConnectionFactory spimcf, HttpServletResponse response)";
        TRACE.entering(SIGNATURE, new Object[] { senderChannel, spimcf });

        this.content = content;
        this.parameters = parameters;
        this.senderChannel = senderChannel;
        this.spimcf = spimcf;
        this.response = response;

        init(response);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Must run before receive, because it sets log, preparedXIMessage, channel, propHandler,
     * xiMessage, amk and all the archivers. If the XI message cannot be prepared, it answers HTTP
     * 500, reports a FATAL adapter status and returns early, which leaves the fields that depend
     * on the message unset.
     */
    private void init(final HttpServletResponse response) throws IOException, ResourceException {
        final String SIGNATURE = "init()";
        TRACE.entering(SIGNATURE);

        // Requests without an Authorization header are treated as anonymous. Unless anonymous
        // logging is enabled, they are logged at level 7 instead of the configured level. A
        // configured level of 7 is left as it is.
        int logLevel = ApplicationConfiguration.getLogLevel();
        if (logLevel != 7) {
            if (parameters.get("Authorization".toLowerCase()) == null
                    && !ApplicationConfiguration.isLogEnabledForAnonymous()) {
                logLevel = 7;
            }
        }

        log = new AdapterLog(getClass(), 1, XIConfiguration.ADAPTER_NAMESPACE, XIConfiguration.ADAPTER_TYPE, logLevel);

        final String from = parameters.get("AS2-From".toLowerCase());
        final String to = parameters.get("AS2-To".toLowerCase());

        // Failures while filling the log parameters, including a cast failure if the parameters
        // are not AS2Params, are only traced. Missing AS2 header values here never stop the
        // request.
        try {
            AS2Params logParams = (AS2Params) log.getLogParams();
            logParams.setToName(to);
            logParams.setFromName(from);
            logParams.setChannelDirection(ChannelDirection.SENDER);
            logParams.setMessageID(parameters.get("Message-Id".toLowerCase()));
            logParams.setSubject(parameters.get("Subject".toLowerCase()));
            logParams.setUrl(parameters.get("requesturl"));
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }

        try {
            preparedXIMessage = PreparedMessage.prepareXIMessage(senderChannel);
        } catch (ChannelBindingException ex) {
            TRACE.catching(SIGNATURE, ex);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Cannot prepare XI Message");
            AdapterMonitoring.updateAdapterStatus(spimcf.getXIConfiguration(), ChannelDirection.SENDER, ProcessState.FATAL,
                    "Cannot prepare XI-Message: {0}", ex);
            return;
        }

        // Later steps take the channel from the prepared message rather than from senderChannel,
        // so properties, monitoring entries and archives all refer to the prepared channel.
        channel = preparedXIMessage.getChannel();

        propHandler = new PropertyHandler(channel);

        xiMessage = preparedXIMessage.getMessage();
        amk = xiMessage.getMessageKey();

        // Binds the logger to the channel, message key and XI message, so that every later log
        // entry is attached to this message.
        log.setChannel(channel);
        log.setMessageKey(amk);
        log.setXiMessage(xiMessage);

        // Archiving
        try {
            // A CPAException while reading these properties is only traced, which leaves the flags
            // false and archiver null. A ResourceException from the path check is reported as
            // ERROR and rethrown, which aborts construction.
            archiveMessage = propHandler.getPropertyValueAsBoolean("msg.archive");

            String path = null;

            // Message archiving takes precedence: when msg.archive is true, the wired settings are
            // never read. Example: msg.archive false and msg.archive.incoming.wired true give
            // archiveWiredMessage true and the wired path.
            if (archiveMessage) {
                path = propHandler.getPropertyValueAsString("msg.archive.path");
            } else {
                if (propHandler.getPropertyValueAsBoolean("msg.archive.incoming.wired")) {
                    archiveWiredMessage = true;
                    path = propHandler.getPropertyValueAsString("msg.archive.incoming.wired.path");
                }
            }

            // path stays null when neither archiving option is set, and archiver then remains
            // null. receive only uses archiver when one of the two flags is true.
            if (path != null) {
                Archiver.checkArchiveFilePath(path);
                archiver = Archiver.getInstance(path);
            }
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
        } catch (ResourceException e) {
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage, "Could not read archiver for message: {0}",
                    e);
            throw e;
        }

        // get decrypt archive
        try {
            // Both flags are read before the check, so isDecrypt is set even when decrypted
            // archiving is off. The decrypted archiver is created only when both are true.
            archiveDecrypted = propHandler.getPropertyValueAsBoolean("msg.archive.decrypted");
            isDecrypt = propHandler.getPropertyValueAsBoolean("sender.encryption.decrypt");

            if (archiveDecrypted && isDecrypt) {
                final String path = propHandler.getPropertyValueAsString("msg.archive.decrypted.path");
                Archiver.checkArchiveFilePath(path);
                archiverDecrypted = Archiver.getInstance(path);
            }
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.error(SIGNATURE, e.getMessage());
        } catch (ResourceException e) {
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage,
                    "Could not read archiver for Incoming wired message: {0}", e);
            throw e;
        }

        // If reading the positive-MDN properties throws a CPAException, MDNs go to the message
        // archiver instead. At this point that may be the wired archiver or null.
        try {
            archivePositiveMDN = propHandler.getPropertyValueAsBoolean("mdn.archive.positive");
            if (archivePositiveMDN) {
                final String path = propHandler.getPropertyValueAsString("mdn.archive.positive.path");
                Archiver.checkArchiveFilePath(path);
                positiveArchiver = Archiver.getInstance(path);
            }
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            // if message  should be archived  but positive  MDN should not be achived,  then  MDN should be archived in the same  folder 
            positiveArchiver = archiver;
        } catch (ResourceException e) {
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage, "Could not read archiver for MDN: {0}", e);
            throw e;
        }

        // Same handling for negative MDNs: a CPAException makes them fall back to whatever
        // archiver currently holds, and a ResourceException from the path check is reported and
        // rethrown.
        try {
            archiveNegativeMDN = propHandler.getPropertyValueAsBoolean("mdn.archive.negative");
            if (archiveNegativeMDN) {
                final String path = propHandler.getPropertyValueAsString("mdn.archive.negative.path");
                Archiver.checkArchiveFilePath(path);
                negativeArchiver = Archiver.getInstance(path);
            }
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            // if message  should be archived  but negative  MDN should not be achived,  then  MDN should be archived in the same  folder 
            negativeArchiver = archiver;
        } catch (ResourceException e) {
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage, "Could not read archiver for MDN: {0}", e);
            throw e;
        }

        // This fallback applies only to msg.archive, not to wired archiving. With msg.archive true
        // and no dedicated MDN archiver, MDNs are stored in the message archive folder.
        if ((archiver != null) && (archiveMessage == true)) {
            // use same archiver for positive and negative MDN if message should be archived
            if (positiveArchiver == null) {
                positiveArchiver = archiver;
            }
            if (negativeArchiver == null) {
                negativeArchiver = archiver;
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Works in two phases. The first try block builds the options, archives, parses, checks and
     * delivers. Each catch sends an error MDN through prepareAndSendMdn and returns, after the
     * finally block has archived the failed input when archiveOnError is set. Only when the first
     * phase succeeds does the second phase send a positive MDN, send nothing, or store MIC data
     * for a later MDN on application acknowledgement.
     */
    public void receive() throws IOException, ResourceException, ArchiveFailedError {
        final String SIGNATURE = "receive()";
        TRACE.entering(SIGNATURE);

        // Declared outside the try block so that the catch clauses can pass it on for signing
        // error MDNs. It stays null if the security resources could not be read.
        KeyStoreManager ksMgr = null;

        AS2Receiver receiver;

        // Set by most catch clauses to request the error archive in the finally block. The
        // duplicate-filename clause leaves it false, so those messages are not archived as errors.
        boolean archiveOnError = false;

        // Cause recorded by the catch clauses. Its stack trace becomes the "Error" parameter of
        // the error archive. When it stays null, "Error" is set to "true".
        Exception exception = null;

        SignatureVerificationOptions signatureVerificationOptions = null;

        receiver = new AS2Receiver();
        // Stays null until parseMessage succeeds. The catch clauses and prepareAndSendMdn read
        // null as meaning that the message could not be parsed, and then fall back to the request
        // headers.
        AS2Message receivedMessage = null;

        // Parsed before the message itself, so an error MDN can still be addressed and routed when
        // decryption or parsing fails afterwards.
        MDNOptions mdnOptions = null;

        // XI message ID of this request. It keys the acknowledgement status records and the
        // app-ack channel mapping, and it appears in the positive MDN text.
        String messageID = xiMessage.getMessageId();

        try {
            // parsing options
            TRACE.debug(SIGNATURE, "getting KeyStoreManager");
            SAPSecurityResources secRes = SAPSecurityResources.getInstance();
            ksMgr = secRes.getKeyStoreManager(PermissionMode.SYSTEM_LEVEL);

            // extract decryption options
            DecryptionOptions decryptionOptions = getDecryptionOptions(channel, ksMgr, propHandler);

            // When the channel respects AS2 headers, the request headers can switch off the
            // configured decryption and signature checks, but they never switch them on.
            boolean respect = isAS2HeadersRespected(channel, propHandler);

            signatureVerificationOptions = getSignatureVerificationOptions(channel, ksMgr, propHandler);

            if (respect) {
                // Without a Content-Transfer-Encoding header, the body is not decrypted.
                if (parameters.get("Content-Transfer-Encoding".toLowerCase()) == null) {
                    decryptionOptions.setDecrypt(false);
                }
                String contentType = parameters.get("Content-Type".toLowerCase());
                // Matching is a case-insensitive substring test. Example: "application/pkcs7-mime;
                // smime-type=enveloped-data" keeps decryption, while
                // "...smime-type=compressed-data" turns it off. Only a type that contains
                // "multipart/signed" keeps signature verification, and a missing Content-Type
                // turns off both checks.
                if (contentType == null) {
                    decryptionOptions.setDecrypt(false);
                    signatureVerificationOptions.setVerify(false);
                } else {
                    if (!contentType.toLowerCase().contains("application/pkcs7-mime")
                            || contentType.toLowerCase().contains("smime-type=compressed-data")) {
                        decryptionOptions.setDecrypt(false);
                    }

                    if (!contentType.toLowerCase().contains("multipart/signed")) {
                        signatureVerificationOptions.setVerify(false);
                    }
                }
            }

            // The MDN is signed with the channel's keys only when the
            // Disposition-Notification-Options header mentions "signed-receipt-protocol" and
            // sender.mdn.sign is set. Otherwise an empty SigningOptions is used.
            SigningOptions signingOptions = null;
            if (parameters.get("Disposition-Notification-Options".toLowerCase()) != null) {
                if (parameters.get("Disposition-Notification-Options".toLowerCase()) == null
                        || parameters.get("Disposition-Notification-Options".toLowerCase()).indexOf(
                                "signed-receipt-protocol") != -1) {
                    signingOptions = getMDNSigningOptions(channel, ksMgr, propHandler);
                } else {
                    signingOptions = new SigningOptions();
                }
            } else {
                signingOptions = new SigningOptions();
            }

            // Connection settings for asynchronous MDNs. They keep these defaults unless the
            // channel is INBOUND.
            String sendOption = null;

            boolean basicAuth = false;
            String authUser = null;
            String authPassword = null;
            boolean proxy = false;
            String proxyHost = null;
            Integer proxyPort = null;
            boolean proxyBasicAuth = false;
            String proxyUser = null;
            String proxyPassword = null;
            boolean overrideUrl = false;
            String newAsyncUrl = null;
            try {
                // Sender params
                if (channel.getDirection() == Direction.INBOUND) {
                    sendOption = propHandler.getPropertyValueAsString("mdn.asyncSendOptions");
                    basicAuth = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.httpBasicAuthentication");
                    authUser = propHandler.getPropertyValueAsString("mdn.async.recipient.httpBasicAuthentication.user");
                    authPassword = propHandler.getPropertyValueAsString("mdn.async.recipient.httpBasicAuthentication.password");
                    proxy = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.proxy");
                    proxyHost = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.host");
                    proxyPort = propHandler.getPropertyValueAsInt("mdn.async.recipient.proxy.port");
                    proxyBasicAuth = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.proxy.auth");
                    proxyUser = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.auth.user");
                    proxyPassword = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.auth.password");
                    overrideUrl = propHandler.getPropertyValueAsBoolean("mdn.async.overrideURL");
                    newAsyncUrl = propHandler.getPropertyValueAsString("mdn.async.newAsyncURL");
                }
            } catch (CPAException e) {
                TRACE.catching(SIGNATURE, e);
                String message = "Warning: Channel configured with old Adapter Metadata found, ignoring the attributes. " + e.getMessage();
                ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, message, e);
            }

            // Custom transfer listener with message key
            transferListener = new XITransferListener(channel, amk);

            // Takes the same options as parseMessage. Only the MDN request is extracted here, so
            // that mdnOptions is available to the catch clauses even if full parsing fails.
            mdnOptions = receiver.parseMdnOptions(content, parameters, new URL(parameters.get("requesturl")), transferListener,
                    decryptionOptions, signatureVerificationOptions, signingOptions, sendOption, basicAuth, authUser, authPassword,
                    proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, proxyPassword, overrideUrl, newAsyncUrl);

            String archive = null;
            // The raw content is archived before parseMessage, so the wire form is kept even when
            // decryption or parsing fails below. The returned archive name is reused later for the
            // rename.
            if ((archiveMessage == true) || (archiveWiredMessage == true)) {
                // only set message is null - the incoming message is then stored in the content
                archive = archiver.archive(content, parameters.get("remoteaddr"), parameters, "as2", amk, null);

                Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "Message has been Archived to: " + archive);
                ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, amk, "Message has been archived to {0}", archive);
            }

            // Decrypts, verifies and decompresses according to the options. Its failure types
            // select among the catch clauses below, and the adapter properties are passed so that
            // parsing can read channel settings.
            receivedMessage = receiver.parseMessage(content, parameters, new URL(parameters.get("requesturl")), transferListener,
                    decryptionOptions, signatureVerificationOptions, signingOptions, sendOption, basicAuth, authUser, authPassword,
                    proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, proxyPassword, overrideUrl, newAsyncUrl, propHandler);

            // Either the header-adjusted decryption flag or the channel flag triggers the
            // decrypted archive. The parsed filename is put under "FileName" so that the archiver
            // can use it.
            if (archiveDecrypted && (decryptionOptions.isDecrypt() || isDecrypt)) {
                parameters.put("FileName", receivedMessage.getFileName());
                final String newArchive = archiverDecrypted.archive(receivedMessage.getContent(), parameters.get("remoteaddr"),
                        parameters, "as2", amk, null);
                Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "Decrypted message has been Archived to: " + newArchive);
                ChannelMonitoring
                        .reportProcessStatus(channel, ProcessState.OK, amk, "Decrypted message has been archived to {0}", newArchive);
            }

            // Renames the wire archive using the filename, which is only known after parsing. A
            // null result means no rename happened, and nothing is reported.
            if (((archiveMessage == true) || (archiveWiredMessage)) && (archive != null)) {

                final String newArchive = archiver.renameArchive(archive, receivedMessage.getFileName());
                if (newArchive != null) {
                    Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "The archived message {0} is renamed to: {1}",
                            new Object[] { archive, newArchive });
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, amk, "The archived message {0} is renamed to: {1}", archive, newArchive);
                }
            }

            // The receipt-pending status is recorded before the duplicate checks, so it also
            // exists for messages those checks reject.
            AckStatusUtil.createAckStatusReceiptPending(messageID);
			
			// status, duration KB, message
            log.log(SIGNATURE, 20, 1, 100, "AS2 document size is {0}",
                    new Object[] { FormatUtil.formatTransferSize(receivedMessage.getContent().length) });
			
			//Perform Duplicate Check 
            performDuplicateCheck(channel, receivedMessage);
            // The filename check runs after the message-ID check, so a message rejected as a
            // duplicate ID records no filename key.
            performFilenameDupCheck(channel, receivedMessage);

            // Decodes the payload with the original charset and re-encodes it in the target
            // charset. Only utf8, iso885915 and iso88591 are mapped, and both ISO names become
            // ISO-8859-15. Any other name is passed to Java unchanged; an unsupported name throws
            // UnsupportedEncodingException, which the generic catch turns into an
            // unexpected-processing-error MDN.
            boolean charConversion = propHandler.getPropertyValueAsBoolean("sender.convertCharset");

            byte[] xiContent = null;
            if (charConversion) {
                // charset conversion is enabled
                String charsetFrom = propHandler.getPropertyValueAsString("sender.convertCharset.original");
                // convert charset names
                if (charsetFrom.equals("utf8")) {
                    charsetFrom = "UTF-8";
                } else if (charsetFrom.equals("iso885915") || charsetFrom.equals("iso88591")) {
                    charsetFrom = "ISO-8859-15";
                }

                String charsetTo = propHandler.getPropertyValueAsString("sender.convertCharset.target");
                // Example: original utf8 and target iso88591 turn the two UTF-8 bytes of "é" into
                // the single ISO-8859-15 byte for the same character, so xiContent can be shorter
                // than the received content.
                if (charsetTo.equals("utf8")) {
                    charsetTo = "UTF-8";
                } else if (charsetTo.equals("iso885915") || charsetTo.equals("iso88591")) {
                    charsetTo = "ISO-8859-15";
                }

                // perform char set conversion
                xiContent = new String(receivedMessage.getContent(), charsetFrom).getBytes(charsetTo);

                log.log(SIGNATURE, 20, 1, 100, "Payload charset converted from {0} to {1}",
                        new Object[] { Charset.forName(charsetFrom).displayName(), Charset.forName(charsetTo).displayName() });

                // The archive of the encoded payload is optional. A ResourceException from its
                // path check aborts processing with an error MDN, while any other failure is
                // reported FATAL and processing continues without this archive.
                Archiver encodingArchiver = null;
                try {
                    if (charConversion) {
                        if (propHandler.getPropertyValueAsBoolean("msg.archive.encoded")) {
                            final String path = propHandler.getPropertyValueAsString("msg.archive.encoded.path");
                            Archiver.checkArchiveFilePath(path);
                            encodingArchiver = Archiver.getInstance(path);
                        }
                    }
                } catch (ResourceException re) {
                    TRACE.catching(SIGNATURE, re);
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot get Archiver for message: {0}", re);
                    throw re;
                } catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot get Archiver for message: {0}", ex);
                }
                if (encodingArchiver != null) {
                    // An ArchiveFailedError here is wrapped in a RuntimeException. It therefore
                    // reaches the generic catch and produces an unexpected-processing-error MDN
                    // rather than the archive-failed one.
                    try {
                        // only set message is null - the incoming message is then stored in the content
                        String archived = encodingArchiver.archive(xiContent, receivedMessage.getHttpOptions().getUrl().toString(),
                                parameters, "as2", amk, null);
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, amk, "Encoded payload has been archived to: "
                                + archived);
                        Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "Encoded payload has been archived to: " + archived);
                    } catch (ArchiveFailedError e) {
                        TRACE.catching(SIGNATURE, e);
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot get Archiver for message: {0}", e);
                        throw new RuntimeException(e);
                    }
                }
            } else {
                xiContent = receivedMessage.getContent();
            }

            // deliver message to module processor
            XMLPayload document = xiMessage.createXMLPayload();

            // With more than one AS2 attachment, the part flagged as main payload becomes the
            // document, with its own content and type and the message filename, and every other
            // part becomes an attachment named from its Content-Disposition. In that case
            // xiContent, and so any charset conversion, is not used. With zero or one attachment,
            // the document carries xiContent and the message content type.
            if ((receivedMessage.getAS2AttachmentList() != null) && (receivedMessage.getAS2AttachmentList().size() > 1)) {
                for (int i = 0; i < receivedMessage.getAS2AttachmentList().size(); i++) {
                    if ((receivedMessage.getAS2AttachmentList().get(i)).isMainPayload()) {

                        AS2MessageAttachmentContent mailPayload = (receivedMessage.getAS2AttachmentList()
                                .get(i));

                        document.setContentType(mailPayload.getContentType());
                        document.setName(receivedMessage.getFileName());
                        document.setContent(mailPayload.getContent());
                        xiMessage.setDocument(document);
                    } else {

                        Payload payload = xiMessage.createPayload();
                        AS2MessageAttachmentContent att = receivedMessage.getAS2AttachmentList().get(i);
                        payload.setContent(att.getContent());
                        payload.setContentType(att.getContentType());
                        payload.setDescription(att.getContentDescription());

                        // Yields an empty name when the disposition has no quoted filename
                        // parameter.
                        String filename = getFileNameFromDisposition(att.getContentDisposition());
                        payload.setName(filename);
                        xiMessage.addAttachment(payload);
                    }
                }
            } else {
                document.setContentType(receivedMessage.getContentType());
                document.setName(receivedMessage.getFileName());
                document.setContent(xiContent);
                xiMessage.setDocument(document);
            }

            // Runs after the payloads are set and before delivery, so the dynamic headers travel
            // with the message. A CPAException here is handled by the generic catch.
            setDynamicConfiguration(xiMessage, channel, receivedMessage);

            // For an asynchronous MDN on application acknowledgement, the channel is stored under
            // the XI message ID and ack flags are added before delivery, so that a later
            // acknowledgement can be matched to this channel. A UtilException from the store is
            // only traced, and delivery goes ahead.
            if (receivedMessage.getMdnOptions().isAsynchrounous() && receivedMessage.getMdnOptions().isOnAppAck()) {
                try {
                    MessageIDStore.setAS2AppAckChannel(messageID, channel);
                    addAppAckRequest(xiMessage);
                } catch (UtilException ue) {
                    TRACE.error(SIGNATURE, "Cannot put ChannelID into ID mapper: " + ue.toString());
                }
            }

            // Delivery is the last step of the first phase, so every check above can still reject
            // the message before anything reaches the module processor.
            sendMessageToModuleProcessor(preparedXIMessage, receivedMessage);

        } catch (ArchiveFailedError ex) {
            TRACE.catching(SIGNATURE, ex);
            log.log(SIGNATURE, 17, 6, 100, "Error occured while Archiving the AS2-message: {0}", new Object[] { ex });
            prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex,
                    transferListener, "Cannot archive message", StatusCodeMdn.ARCHIVE_FAILED_ERROR);
            archiveOnError = true;
            exception = ex;
            return;
        } catch (UnexpectedProcessingError ex) {
            TRACE.catching(SIGNATURE, ex);
            log.log(SIGNATURE, 17, 6, 100,
                    "Unexpected Error occured while processing the AS2-message: {0}", new Object[] { ex });

            // appendReasonText adds the exception text to the reason carried by this status code,
            // so the partner sees the underlying cause in the MDN.
            StatusCodeMdn statusCodeMdn = StatusCodeMdn.UNEXPECTED_PROCESSING_ERROR;
            statusCodeMdn.appendReasonText(ex.getLocalizedMessage());
            prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex,
                    transferListener, "Cannot parse message", statusCodeMdn);
            archiveOnError = true;
            exception = ex;
            return;
        } catch (DecryptionFailedError ex) {
            TRACE.catching(SIGNATURE, ex);
            log.log(SIGNATURE, 17, 6, 100, "Error occured while decrypting the AS2-message: {0}", new Object[] { ex });
            prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex,
                    transferListener, "Cannot decrypt message", StatusCodeMdn.DECRYPTION_FAILED_ERROR);
            archiveOnError = true;
            exception = ex;
            return;
        } catch (AuthenticationFailedError ex) {
            TRACE.catching(SIGNATURE, ex);
            log.log(SIGNATURE, 17, 6, 100,
                    "Error occured while authenticating the AS2-message: {0}", new Object[] { ex });
            prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex,
                    transferListener, "Cannot authenticate message", StatusCodeMdn.AUTHENTICATION_FAILED_ERROR);
            archiveOnError = true;
            exception = ex;
            return;
        } catch (DecompressionFailedError ex) {
            TRACE.catching(SIGNATURE, ex);
            log.log(SIGNATURE, 17, 6, 100,
                    "Error occured while decompressing the AS2-message: {0}", new Object[] { ex });
            prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex,
                    transferListener, "Cannot decompress message", StatusCodeMdn.DECOMPRESSION_FAILED_ERROR);
            archiveOnError = true;
            return;
        } catch (DuplicateFilenameError ex) {
            TRACE.catching(SIGNATURE, ex);
            // status, duration KB, message text id, message
            log.log(SIGNATURE, 17, 4, 102, "Duplicate Filename encountered: {0}", new Object[] { ex });
            prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, positiveArchiver, content, ex,
                    transferListener, "Duplicate Filename", StatusCodeMdn.DUPLICATE_FILENAME_ERROR);
            return;
        } catch (MDNFailure ex) {
            TRACE.catching(SIGNATURE, ex);
            // status, duration KB, message text id, message
            log.log(SIGNATURE, 17, 6, 100,
                    "Failure occured in required MDN-specification : {0}", new Object[] { ex });
            prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex,
                    transferListener, "Failure occured in required MDN-specification", StatusCodeMdn.MDN_FAILURE_ERROR);
            archiveOnError = true;
            exception = ex;
            return;
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            // status, duration KB, message text id, message
            log.log(SIGNATURE, 17, 6, 100, "Error occured while processing the AS2-message: {0}",
                    new Object[] { ex });
            String error = "Cannot process message";
            prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content,
                    new UnexpectedProcessingError(error, ex), transferListener, "Cannot process message",
                    StatusCodeMdn.UNEXPECTED_PROCESSING_ERROR);
            archiveOnError = true;
            exception = ex;
            return;
        } finally {
            // Runs after each catch clause's return. When msg.archive.onerror is set, it stores
            // the raw content together with the stack trace as the "Error" parameter and, when
            // known, the parsed filename. Failures here are only logged, so the error MDN already
            // sent stands.
            if (archiveOnError) {
                // archive the message that caused an error
                try {
                    boolean archiveError = propHandler.getPropertyValueAsBoolean("msg.archive.onerror");
                    if (archiveError) {
                        String path = propHandler.getPropertyValueAsString("msg.archive.onerror.path");
                        Archiver.checkArchiveFilePath(path);
                        Archiver errorArchiver = Archiver.getInstance(path);
                        if (exception != null) {
                            StringWriter sw = new StringWriter();
                            exception.printStackTrace(new PrintWriter(sw));
                            parameters.put("Error", sw.toString());
                        } else {
                            parameters.put("Error", "true");
                        }
                        if (receivedMessage != null) {
                            String fileName = receivedMessage.getFileName();
                            parameters.put("FileName", fileName);
                        }
                        errorArchiver.archiveOnError(content, parameters.get("remoteaddr"), parameters, "as2", amk, null);
                    }
                } catch (CPAException e) {
                    TRACE.catching(SIGNATURE, e);
                } catch (ResourceException e) {
                    log.log(SIGNATURE, 17, 5, 100,
                            "Could not read archiver for Error message: {0}", new Object[] { e });
                } catch (ArchiveFailedError e) {
                    log.log(SIGNATURE, 17, 5, 100, "Could archiver the error message: {0}", new Object[] { e });
                }
            }
        }

        // if MDN("SYNC"/"ASYNC IMMEDIATE") is requested by the sender , it handled from here
        // prepare MDN
        try {
            // Reached only after successful delivery, so receivedMessage is not null here. A
            // positive MDN is built for synchronous requests and for asynchronous requests that
            // ask for an immediate receipt.
            if ((receivedMessage.getMdnOptions().isAsynchrounous() && receivedMessage.getMdnOptions().isImmediate())
                    || receivedMessage.getMdnOptions().isSynchrounous()) {

                // The MDN's own message ID is built from the XI message ID and the channel name.
                AS2MessageId messageId = new AS2MessageId(messageID, preparedXIMessage.getChannel().getChannelName(), false);

                // Records whether the incoming signature was checked, so the MDN is built with
                // that knowledge.
                receivedMessage.getMdnOptions().setRequestMessageSigned(signatureVerificationOptions.isVerify());

                // The %tc format writes the current local date and time into the disposition text,
                // followed by the internal message ID. No exception is passed, so this is the
                // success disposition.
                MessageDispositionNotification messageDispositionNotification = new MessageDispositionNotification(receivedMessage,
                        null, String.format(
                                "Message received and delivered to module processor at local time %tc, internal message ID is %s",
                                new Date(), messageID), transferListener);

                // preparing the MDN for every type:
                byte[] mdn = messageDispositionNotification.getRawContent();

                // now, process the rest of the MDN option cases:
                if (receivedMessage.getMdnOptions().isAsynchrounous() && receivedMessage.getMdnOptions().isImmediate()) {

                    // check target template and prepare delivery
                    String asynchronousTarget = receivedMessage.getMdnOptions().getAsynchronousTarget();
                    // A malformed asynchronous target throws MalformedURLException, which the
                    // outer catch handles with HTTP 500.
                    URL asynchronousTargetURL = new URL(asynchronousTarget);
                    boolean basicAuthentication = receivedMessage.getMdnOptions().isBasicAuthentication();
                    String authUser = receivedMessage.getMdnOptions().getAuthenticationUser();
                    String authPassword = receivedMessage.getMdnOptions().getAuthenticationPassword();

                    boolean proxy = receivedMessage.getMdnOptions().isProxy();
                    String proxyHost = receivedMessage.getMdnOptions().getProxyHost();
                    Integer proxyPort = receivedMessage.getMdnOptions().getProxyPort();
                    boolean proxyBasicAuth = receivedMessage.getMdnOptions().isProxyBasicAuth();
                    String proxyUser = receivedMessage.getMdnOptions().getProxyUser();
                    String proxyPassword = receivedMessage.getMdnOptions().getProxyPassword();

                    log.log(SIGNATURE, 17, 1, 100,
                            "Trying to send an asynchronous MDN ({0}) to the requested target {1}.",
                            new Object[] { FormatUtil.formatTransferSize(mdn.length), asynchronousTarget });

                    Map<String, String> requestProperties = new HashMap<String, String>();

                    requestProperties.put("AS2-Version", "1.1");

                    requestProperties.put("Message-Id", messageId.getIdJoined());
                    requestProperties.put("Receipient-Address", asynchronousTarget);
                    // AS2-To and AS2-From are swapped relative to the incoming message, because
                    // the MDN goes back to its sender.
                    requestProperties.put("AS2-To", receivedMessage.getFromName().getAs2Name());
                    requestProperties.put("AS2-From", receivedMessage.getToName().getAs2Name());
                    requestProperties.put("From", receivedMessage.getFromEmail());
                    requestProperties.put("Subject", "Async AS2 response");
                    requestProperties.put("Content-Type", AS2Receiver.unfold(messageDispositionNotification
                            .getMessagePart().getContentType()));
                    requestProperties.put("Content-Length", mdn.length + "");

                    requestProperties.put("EDIINT-Features", "multiple-attachments");

                    // Both archivers are handed over so that the delivery can archive the MDN
                    // according to its disposition type. The delivery is passed to
                    // MDNThreadDispatcher rather than sent here.
                    AsyncMdnDelivery asyncMdnDelivery = new AsyncMdnDelivery(positiveArchiver, negativeArchiver,
                            preparedXIMessage.getChannel(), requestProperties, mdn, messageDispositionNotification.getDispositionType(),
                            messageDispositionNotification.getMdnErrorInfo(), asynchronousTargetURL, messageID, basicAuthentication,
                            authUser, authPassword, proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, proxyPassword, false, false);

                    MDNThreadDispatcher.dispatchMDN(asyncMdnDelivery);

                } else if (receivedMessage.getMdnOptions().isSynchrounous()) {

                    // The synchronous MDN travels back in the same HTTP response. Its headers are
                    // collected first and then copied onto the response.
                    Map<String, String> responseProperties = new HashMap<String, String>();

                    responseProperties.put("Content-Type", AS2Receiver.unfold(messageDispositionNotification
                            .getMessagePart().getContentType()));
                    responseProperties.put("Content-Disposition", messageDispositionNotification.getMessagePart()
                            .getDisposition());
                    responseProperties.put("Content-Length", mdn.length + "");
                    responseProperties.put("Message-Id", messageId.getIdJoined());
                    responseProperties.put("AS2-From", receivedMessage.getToName().getAs2Name());
                    responseProperties.put("AS2-To", receivedMessage.getFromName().getAs2Name());
                    responseProperties.put("EDIINT-Features", "multiple-attachments");

                    for (Map.Entry<String, String> prop : responseProperties.entrySet()) {
                        // CR and LF are removed from every value, so partner names cannot split a
                        // header. For example, "A\r\nB" becomes "AB".
                        response.setHeader(prop.getKey(), prop.getValue().replaceAll("\r|\n", ""));
                    }

                    // A failure while archiving the MDN is only reported as ERROR and audited; the
                    // MDN is still sent.
                    try {
                        if (positiveArchiver != null) {
                            String archive = positiveArchiver.archive(mdn, parameters.get("remoteaddr"), responseProperties, "mdn", amk,
                                    null);
                            ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, amk, "MDN has been archived to {0}", archive);

                            Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "MDN has been archived to: " + archive);
                        }
                    } catch (Exception ex) {
                        TRACE.catching(SIGNATURE, ex);
                        ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage, "Cannot archive the MDN: {0}", ex);
                        Audit.addAuditLogEntry(amk, AuditLogStatus.ERROR, "MDN archiving failed due to: " + ex);
                    }

                    // Disposition types failed, failure and error, compared case-insensitively,
                    // record a negative generated status with the MDN error text as the reason.
                    // Any other type records a positive one.
                    boolean isAsync = receivedMessage.getMdnOptions().isAsynchrounous();
                    // Creating AckStatus for negative MDN Generation
                    if (messageDispositionNotification.getDispositionType().equalsIgnoreCase("failed")
                            || messageDispositionNotification.getDispositionType().equalsIgnoreCase("failure")
                            || messageDispositionNotification.getDispositionType().equalsIgnoreCase("error")) {

                        StatusCodeMdn statusCodeMdn = StatusCodeMdn.NEGATIVE_MDN_GENERATED;
                        statusCodeMdn.appendReasonText(messageDispositionNotification.getMdnErrorInfo());

                        String reasonText = " Reason: " + messageDispositionNotification.getMdnErrorInfo();
                        AckStatusUtil.createAckStatusGenerated(messageID, true, isAsync, reasonText);
                    } else {
                        AckStatusUtil.createAckStatusGenerated(messageID, false, isAsync, "");
                    }

                    // The sent status is recorded only after the write succeeds. An IOException
                    // records not-sent with its message and is rethrown to the outer catch, which
                    // answers HTTP 500.
                    try {
                        isAsync = receivedMessage.getMdnOptions().isAsynchrounous();
                        response.getOutputStream().write(mdn);
                        // Creating Ack_Status_Successful
                        AckStatusUtil.createAckStatusSent(messageID, false, isAsync, "");
                    } catch (IOException e) {
                        // Creating Ack_Status_Failed
                        StatusCodeMdn statusCodeMdn = StatusCodeMdn.IO_EXCEPTION;
                        statusCodeMdn.appendReasonText(e.getLocalizedMessage());
                        AckStatusUtil.createAckStatusNotSent(messageID, false, isAsync, " Reason: " + e.getLocalizedMessage());
                        throw e;
                    }
                    log.log(SIGNATURE, 17, 1, 100, "synchronous MDN sent");
                }
            } else if (receivedMessage.getMdnOptions().isNone()) {
                // status, duration KB, message text id, message
                log.log(SIGNATURE, 17, 1, 100, "no MDN was requested, so none is sent");
            } else if (receivedMessage.getMdnOptions().isAsynchrounous() && receivedMessage.getMdnOptions().isOnAppAck()) {
                // asynchronous MDN on application acknowledgement: store MIC and signing algorithm for later

                String micString = null;
                // MIC is to be included
                if (ApplicationConfiguration.getSecurityProvider().equals("IAIK")) {
                    // The security provider setting chooses the library. The stored string is the
                    // MIC followed by a comma, a space and the algorithm; for example, MIC value m
                    // and algorithm sha1 give "m, sha1".
                    micString = IAIKUtils.calculateMIC(receivedMessage, receivedMessage.getMdnOptions(), transferListener) + ", "
                            + receivedMessage.getMdnOptions().getMicAlgorithm();
                } else { // BC
                    micString = BouncyCastleUtils.calculateMIC(receivedMessage, receivedMessage.getMdnOptions(), transferListener) + ", "
                            + receivedMessage.getMdnOptions().getMicAlgorithm();
                }
                // The MIC string and signing algorithm are stored so that the MDN sent later on
                // application acknowledgement can use them.
                MessageIDStore.setAS2AppAckMdnMicStr(receivedMessage, micString);
                MessageIDStore.setAS2AppAckMdnSignAlgo(receivedMessage);
            }
        } catch (Exception e) {
            // Any failure in the MDN phase is logged. The partner gets HTTP 500 when a response is
            // present; otherwise the failure is only traced.
            TRACE.catching(SIGNATURE, e);
            // status, duration KB, message text id, message
            log.log(SIGNATURE, 17, 6, 100, "Cannot send MDN: {0}", new Object[] { e });
            if (response != null) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Cannot process MDN");
            } else {
                TRACE.error(SIGNATURE, "Cannot process MDN");
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Counts arrivals of the same joined AS2 message ID in MessageIDStore when
     * duplicateCheck.enable is set. It throws DuplicateException once the stored count exceeds the
     * configured threshold, and can stop the channel as well. A CPAException skips the whole check
     * so that the message is still processed.
     */
    private void performDuplicateCheck(Channel channel, AS2Message receivedMessage) throws UnexpectedProcessingError, DuplicateException {
        final String SIGNATURE = "performDuplicateCheck";
        try {
            boolean isDuplicateCheckEnabled = propHandler.getPropertyValueAsBoolean("duplicateCheck.enable");
            if (isDuplicateCheckEnabled) {
                // Retrieve the Unique Message ID from the received message and convert it to String object
                String as2MessageID = receivedMessage.getMessageId().getIdJoined();
                MessageIDStore messageIDStore = new MessageIDStore(as2MessageID);
                // Check if message is in the store for the duplicate check period

                try {
                    // An expired entry means the message is treated as new and returns before the
                    // count is touched. A UtilException here is only traced, and the check goes
                    // on.
                    if (messageIDStore.hasExpired()) {
                        String message = "Duplicate check time period" + " for the Message with ID " + as2MessageID
                                + " expired. This message will be treated as a new message.";
                        TRACE.info(SIGNATURE, message);
                        return;
                    }
                } catch (UtilException e) {
                    TRACE.catching(SIGNATURE, e);
                    // if message expired cant be determined there is not much to do apart from logging
                    // the event but we should probably try to process the message
                    TRACE.fatal(SIGNATURE, "Could not update the persist time of the message: " + e.getMessage());
                }

                // The count is read before this arrival is added, so the comparison below sees the
                // number of earlier accepted arrivals.
                int count = messageIDStore.getDuplicateCount();
                int configuredThreshold = propHandler.getPropertyValueAsInt("duplicateCheck.threshold");
                int duplicateTime = propHandler.getPropertyValueAsInt("duplicateCheck.timeValue");
                String duplicateTimeUnit = propHandler.getPropertyValueAsString("duplicateCheck.timeUnit");

                // Converts the configured period to milliseconds: 2 hours give 2*60*60*1000 =
                // 7,200,000 and 1 day gives 86,400,000. The long factor keeps the product from
                // overflowing int. Any other unit leaves the store's period unchanged.
                long duplicateTimePeriod = 0L;
                if (duplicateTimeUnit.equals("hour")) {
                    duplicateTimePeriod = duplicateTime * 60L * 60 * 1000;
                    messageIDStore.setDuplicateCheckTimePeriod(duplicateTimePeriod);
                } else if (duplicateTimeUnit.equals("day")) {
                    duplicateTimePeriod = duplicateTime * 24L * 60 * 60 * 1000;
                    messageIDStore.setDuplicateCheckTimePeriod(duplicateTimePeriod);
                }

                // Example with threshold 3: a stored count of 3 passes and is incremented to 4,
                // and the next arrival, seeing 4, is rejected.
                if (configuredThreshold < count) {
                    // duplicate treshold configured
                    boolean disable = propHandler.getPropertyValueAsBoolean("duplicateCheck.disableChannel");
                    // When duplicateCheck.disableChannel is set, the channel is stopped and the
                    // count is decremented. Failures of either step are traced, and the message is
                    // rejected in both cases.
                    if (disable) {
                        // stop the channel
                        MonitoringAdapterAdminManagerFactory adminManagerFactory = MonitoringAdapterAdminManagerFactory.getInstance();
                        MonitoringAdapterAdminManager adminManager = adminManagerFactory.getMonitoringAdapterAdminManager();
                        try {
                            adminManager.setChannelActivationState(channel, ActivationState.STOPPED);
                            ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL,
                                    "Channel stopped, message duplicate treshold exceeded");
                            messageIDStore.decrementDuplicateCount();
                        } catch (AdminException e) {
                            TRACE.catching(SIGNATURE, e);
                            TRACE.fatal(SIGNATURE, "Could not stop channel: " + e.getMessage());
                        } catch (UtilException e) {
                            TRACE.catching(SIGNATURE, e);
                            TRACE.fatal(SIGNATURE, "Could not decrement duplicate count: " + e.getMessage());
                        }
                    }

                    // stop processing of the message
                    throw new DuplicateException(receivedMessage.getMessageId().getIdJoined());
                } else {
                    // increment counter and continue
                    try {
                        // A failure to increment is escalated, so the message is rejected rather
                        // than processed without being counted.
                        messageIDStore.incrementDuplicateCount();
                    } catch (UtilException e) {
                        throw new UnexpectedProcessingError("Could not increment message duplicate counter", e);
                    }
                }
            }
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            // if duplicate check cant be performed we shouldn't stop the channel but log the warning and continue processing.
            TRACE.error(SIGNATURE, "Skipping duplicate handling");
            TRACE.error(SIGNATURE, "Could not find relevant metadata attributes for duplicate checking: " + e.getMessage());
        }

    }

    /**
     * Returns the quoted value after "=", or "" otherwise. Example: filename="a.txt" splits into
     * filename and "a.txt" with quotes, and splitting that on the quote gives "a.txt". Unquoted
     * values, an empty pair of quotes and values that contain "=" all yield "".
     */
    private String fetchString(String str) {
        String nameArr[] = str.split("=");
        String ret = "";
        if (nameArr.length > 1 && nameArr[1].startsWith("\"") && nameArr[1].endsWith("\"") && !nameArr[1].equals("\"\"")
                && !nameArr[1].equals("\"")) {
            ret = nameArr[1].split("\"")[1];
        }
        return ret;
    }

    /**
     * Splits the disposition on ";" and takes each trimmed part that starts with "filename",
     * compared case-insensitively; the last such part wins. Example: attachment; filename="x.edi"
     * gives "x.edi". The argument must not be null.
     */
    private String getFileNameFromDisposition(String contentDisposition) {
        final String SIGNATURE = "getAttachmentFileName(String contentDisposition)";
        TRACE.entering(SIGNATURE, new Object[] { contentDisposition });

        String dispArr[] = contentDisposition.split(";");

        String filename = "";
        for (int j = 0; j < dispArr.length; j++) {
            if (dispArr[j].trim().toLowerCase().startsWith("filename")) {
                filename = fetchString(dispArr[j].trim());
            }
        }

        TRACE.exiting(SIGNATURE);
        return filename;
    }

    /**
     * Runs the strict filename policy on every filename first, then records each filename against
     * the sender's AS2 name through confirmFileDuplicates. For several attachments the names come
     * from their dispositions; otherwise the message filename is used. An empty final filename is
     * replaced by "AS2Message".
     */
    private void performFilenameDupCheck(Channel channel, AS2Message receivedMessage) throws DuplicateFilenameException,
            UnexpectedProcessingError, FilenameException, DuplicateFilenameError {
        final String SIGNATURE = "performFilenameDupCheck(Channel, AS2Message)";
        TRACE.entering(SIGNATURE);

        String filename = receivedMessage.getFileName();
        // with several attachments, each attachment's filename is checked
        List<AS2MessageAttachmentContent> attachList = receivedMessage.getAS2AttachmentList();
        // All names are validated before any is stored, so a policy failure leaves no keys in
        // FileNameStore.
        if ((attachList != null) && (attachList.size() > 1)) {
            for (int i = 0; i < attachList.size(); i++) {
                filename = getFileNameFromDisposition(attachList.get(i).getContentDisposition());
                checkDupFileValidity(filename);
            }
        } else {
            checkDupFileValidity(filename);
        }

        // Keys are scoped by the sender's AS2 name, so the same filename from two partners is not
        // counted as a duplicate.
        String as2Name = receivedMessage.getFromName().getAs2Name();
        // Reinitialize dupFileKeyList
        dupFileKeyList = new ArrayList<String>();

        if ((attachList != null) && (attachList.size() > 1)) {
            for (int i = 0; i < attachList.size(); i++) {
                filename = getFileNameFromDisposition(attachList.get(i).getContentDisposition());
                confirmFileDuplicates(filename, as2Name);
            }
        } else {
            confirmFileDuplicates(filename, as2Name);
        }

        // After the attachment loop, filename holds the last attachment's name, so the default
        // applies when that one is empty. Example: a single part with no name becomes
        // "AS2Message".
        if ((filename == null) || (filename.length() == 0)) {
            receivedMessage.setFileName("AS2Message");
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Checks and stores one filename when duplicateFileNameCheck.enable is set. Empty or null
     * names are skipped, invalid names throw DuplicateFilenameException, and a name already stored
     * throws the type chosen by the MDN type. New keys are stored with their retention period and
     * added to dupFileKeyList.
     */
    private void confirmFileDuplicates(String filename, String as2Name) throws UnexpectedProcessingError, DuplicateFilenameError,
            DuplicateFilenameException {
        final String SIGNATURE = "confirmFileDuplicates(filename, as2Name)";
        TRACE.entering(SIGNATURE);
        try {
            boolean isDuplicateFilenameCheckEnabled = propHandler.getPropertyValueAsBoolean("duplicateFileNameCheck.enable");
            if (isDuplicateFilenameCheckEnabled && (filename != null) && (filename.length() > 0)) {
                String mdnType = propHandler.getPropertyValueAsString("duplicateFileNameCheck.mdnType");

                // Checking invalid Filename
                if (isValidFileName(filename) == false) {
                    TRACE.error(SIGNATURE, "Duplicate Filename check is enabled, but filename is invalid");
                    throw new DuplicateFilenameException("Duplicate Filename check is enabled, but filename is invalid");
                }

                // checking Duplicate FileName
                String fileNameKey = FileNameStore.getFileNameKey(as2Name, filename);
                // Checking and storing happen inside one block that locks FileNameStore.class, so
                // two requests in this process that synchronize on it cannot both accept the same
                // name.
                synchronized (FileNameStore.class) {
                    if (FileNameStore.isDuplicateFileName(fileNameKey)) {
                        TRACE.error(SIGNATURE, "Duplicate Filename check is enabled. Received Duplicate filename: " + filename);
                        // mdnType "error" throws DuplicateFilenameException; any other value
                        // throws DuplicateFilenameError, which receive answers with
                        // DUPLICATE_FILENAME_ERROR and the positive archiver.
                        if ("error".equals(mdnType)) {
                            throw new DuplicateFilenameException(
                                    "Duplicate Filename check is enabled. Received Duplicate filename: " + filename);
                        } else {
                            throw new DuplicateFilenameError(
                                    "Duplicate Filename check is enabled. Received Duplicate filename: " + filename);
                        }
                    } else {
                        try {
                            int duplicateTime = propHandler.getPropertyValueAsInt("duplicateFileNameCheck.timeValue");
                            long duplicateTimePeriod = 0L;
                            // The time value is in minutes: 30 gives 1,800,000 ms. Both factors
                            // are cast to long because, for example, 40000 minutes times 60000
                            // equals 2.4 billion, which exceeds the int range.
                            duplicateTimePeriod = (long) duplicateTime * (long) (60 * 1000);
                            FileNameStore.storeFileName(fileNameKey, duplicateTimePeriod);
                            // The key is recorded so that prepareAndSendMdn can release it if
                            // processing fails later.
                            dupFileKeyList.add(fileNameKey);
                        } catch (UtilException e) {
                            TRACE.catching(SIGNATURE, e);
                            TRACE.error(SIGNATURE, "Unexpecting error occured while storing filename: " + e);
                            throw new UnexpectedProcessingError("Unexpecting error occured while storing filename: ", e);
                        }
                    }
                } // synchronized (FileNameStore.class)
            }
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            // if duplicate Filename handling can't be performed we shouldn't stop the channel but log the warning and continue processing.
            TRACE.error(SIGNATURE, "Skipping duplicate Filename handling");
            TRACE.error(SIGNATURE, "Could not find relevant metadata attributes for duplicate filename checking: " + e.getMessage());
        }
    }

    /**
     * When sender.filenamePolicy is set, the filename must be present and pass isValidFileName;
     * otherwise a FilenameException is thrown. A CPAException skips the policy, and the message
     * continues.
     */
    private void checkDupFileValidity(final String filename) throws FilenameException {
        final String SIGNATURE = "checkDupFileValidity(filename)";
        TRACE.entering(SIGNATURE);

        try {
            boolean strictFilename = propHandler.getPropertyValueAsBoolean("sender.filenamePolicy");
            if (strictFilename) {
                // Receiving filename mandatory
                if ((filename == null) || (filename.length() == 0)) {
                    TRACE.error(SIGNATURE, "Filename Policy is strict, but filename is not received");
                    throw new FilenameException("Filename has been made mandatory, but filename is not received");
                }

                // Checking invalid Filename
                if (isValidFileName(filename) == false) {
                    TRACE.error(SIGNATURE, "Filename Policy is strict, but filename is invalid");
                    throw new FilenameException("Filename had been made mandatory, but filename is invalid");
                }
            }
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            // if Filename Policy can't be performed we shouldn't stop the channel but log the warning and continue processing.
            TRACE.error(SIGNATURE, "Skipping Filename Policy handling");
            TRACE.error(SIGNATURE, "Could not find relevant metadata attributes for filename Policy checking: " + e.getMessage());
        }
    }

    /**
     * Checks the filename is valid: it must not contain a path separator and must be canonicalizable.
     * 
     * @param fileName the filename to check
     * 
     * @return true if filename is valid, false if filename is invalid
     */
    private boolean isValidFileName(String fileName) {
        // Rejects any name that contains "/" or "\", whatever the platform. Example: "a/b.txt" is
        // invalid, while "report.csv" is valid unless getCanonicalPath throws IOException for it.
        boolean isValid = true;
        File file = new File(fileName);
        try {
            // File separator / is not valid in filename
            if (fileName.contains("\\") || fileName.contains("/")) {
                isValid = false;
            }
            file.getCanonicalPath();
        } catch (IOException e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Builds a synchronous error MDN from the request headers alone, which works even when the
     * body could not be parsed. It writes the MDN headers onto the response and returns the body
     * bytes. Any failure is reported FATAL and yields null, and the caller then answers HTTP 500.
     */
    private byte[] prepareSyncErrorMDN(Channel channel, KeyStoreManager keyStoreManager, byte[] content, MDNException exception,
            ITransferLogger transferLogger) {
        final String SIGNATURE = "prepareSyncErrorMDN(Channel channel, KeyStoreManager keyStoreManager, byte[] content, MDNException exception, ITransferLogger transferLogger)";
        TRACE.entering(SIGNATURE, new Object[] { channel, exception });
        try {

            // create target URL
            URL url = new URL(parameters.get("requesturl"));

            // we do not start the cryptography here, but prepare a message to fake the MDN output
            String contentType = parameters.get("Content-Type".toLowerCase());
            String subject = parameters.get("Subject".toLowerCase());
            AS2MessageId messageId = new AS2MessageId(parameters.get("Message-Id".toLowerCase()));
            AS2Name from = new AS2Name(parameters.get("AS2-From".toLowerCase()));
            AS2Name to = new AS2Name(parameters.get("AS2-To".toLowerCase()));

            // if the sender needs a signed/encrypted receipt, prepare this
            // extract MDN signature options from the Adapter Metadata
            SigningOptions signingOptions = null;
            if (parameters.get("Disposition-Notification-Options".toLowerCase()) != null) {
                if (parameters.get("Disposition-Notification-Options".toLowerCase()) == null
                        || (parameters.get("Disposition-Notification-Options".toLowerCase()).indexOf(
                                "signed-receipt-protocol") != -1)) {
                    signingOptions = getMDNSigningOptions(channel, keyStoreManager, propHandler);
                } else {
                    signingOptions = new SigningOptions();
                }
            } else {
                signingOptions = new SigningOptions();
            }
            EncryptionOptions encryptionOptions = new EncryptionOptions();
            // The MDN options carry only whether signing is configured; the other arguments are
            // null or false.
            MDNOptions mDNOptions = new MDNOptions(null, false, false, signingOptions.isSigned(), null, null, false, null, null, false,
                    null, null, false, null, null, false, null, null, null, null, null);
            CompressionOptions compressionOptions = new CompressionOptions(false);

            AS2Message erroneousMessage = new AS2Message(new HTTPOptions(url), content, "error", contentType, messageId, from, to,
                    "error", subject, signingOptions, encryptionOptions, compressionOptions, mDNOptions, propHandler);

            // prepare the MDN for delivery
            MessageDispositionNotification mdn = new MessageDispositionNotification(erroneousMessage, exception, exception.getMessage(),
                    transferLogger);
            byte[] rawContent = mdn.getRawContent();

            // The headers are set before the body is written. AS2-From and AS2-To are swapped
            // relative to the request, and values have CR and LF removed.
            response.setContentType(mdn.getMessagePart().getContentType());
            response.setHeader("Content-Disposition", mdn.getMessagePart().getDisposition().replaceAll("\r|\n", ""));
            response.setContentLength(rawContent.length);
            response.setHeader("Message-Id", messageId.getIdJoined().replaceAll("\r|\n", ""));
            response.setHeader("AS2-From", to.getAs2Name().replaceAll("\r|\n", ""));
            response.setHeader("AS2-To", from.getAs2Name().replaceAll("\r|\n", ""));
            response.setHeader("AS2-Version", "1.1");
            response.setHeader("EDIINT-Features", "multiple-attachments");

            TRACE.exiting(SIGNATURE);
            return rawContent;
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot prepare error-MDN for partner: {0}", ex.toString());

            TRACE.exiting(SIGNATURE);
            return null;
        }
    }

    /**
     * Builds an asynchronous error MDN from the request headers and mdnOptions, which must not be
     * null, and hands it to MDNThreadDispatcher. Failures such as a malformed target URL propagate
     * to prepareAndSendMdn, which traces them.
     */
    private void sendAsyncErrorMDN(Channel channel, KeyStoreManager keyStoreManager, MDNOptions mdnOptions,
            PreparedMessage preparedXIMessage, Archiver archiver, byte[] content, MDNException exception,
            ITransferLogger transferLogger, boolean errorDuringAcceptance) throws Exception {
        final String SIGNATURE = "sendAsyncErrorMDN(Channel channel, KeyStoreManager keyStoreManager, AS2Message receivedMessage, PreparedMessage preparedXIMessage, Archiver archiver, byte[] content, MDNException exception, ITransferLogger transferLogger)";
        TRACE.entering(SIGNATURE, new Object[] { channel, archiver, exception });

        // Sending Asynchronous MDN
        String asynchronousTarget = mdnOptions.getAsynchronousTarget();
        URL asynchronousTargetURL = new URL(asynchronousTarget);

        // Dummy AS2Message we can create an MDN with
        String contentType = parameters.get("Content-Type".toLowerCase());
        String subject = parameters.get("Subject".toLowerCase());
        AS2MessageId messageId = new AS2MessageId(parameters.get("Message-Id".toLowerCase()));
        AS2Name from = new AS2Name(parameters.get("AS2-From".toLowerCase()));
        AS2Name to = new AS2Name(parameters.get("AS2-To".toLowerCase()));

        // if the sender needs a signed/encrypted receipt, prepare this
        // extract MDN signature options from the Adapter Metadata
        SigningOptions signingOptions = null;
        if (parameters.get("Disposition-Notification-Options".toLowerCase()) != null) {
            if (parameters.get("Disposition-Notification-Options".toLowerCase()) == null
                    || (parameters.get("Disposition-Notification-Options".toLowerCase()).indexOf("signed-receipt-protocol") != -1)) {
                signingOptions = getMDNSigningOptions(channel, keyStoreManager, propHandler);
            } else {
                signingOptions = new SigningOptions();
            }
        } else {
            signingOptions = new SigningOptions();
        }
        EncryptionOptions encryptionOptions = new EncryptionOptions();
        CompressionOptions compressionOptions = new CompressionOptions(false);

        AS2Message erroneousMessage = new AS2Message(new HTTPOptions(asynchronousTargetURL), content, "error", contentType, messageId,
                from, to, "error", subject, signingOptions, encryptionOptions, compressionOptions, mdnOptions, propHandler);

        // prepare the MDN
        MessageDispositionNotification mdn = new MessageDispositionNotification(erroneousMessage, exception, exception.getMessage(),
                transferLogger);
        byte[] rawContent = mdn.getRawContent();

        // extract all attributes to set up asynchronous connection
        boolean basicAuthentication = mdnOptions.isBasicAuthentication();
        String authUser = mdnOptions.getAuthenticationUser();
        String authPassword = mdnOptions.getAuthenticationPassword();
        // getting proxy attributes
        boolean proxy = mdnOptions.isProxy();
        String proxyHost = mdnOptions.getProxyHost();
        Integer proxyPort = mdnOptions.getProxyPort();
        boolean proxyBasicAuth = mdnOptions.isProxyBasicAuth();
        String proxyUser = mdnOptions.getProxyUser();
        String proxyPassword = mdnOptions.getProxyPassword();

        log.log(SIGNATURE, 17, 1, 100,
                "Trying to send an asynchronous MDN ({0}) to the requested target {1}.",
                new Object[] { FormatUtil.formatTransferSize(rawContent.length), asynchronousTarget });

        Map<String, String> requestProperties = new HashMap<String, String>();

        requestProperties.put("AS2-Version", "1.1");

        requestProperties.put("Message-Id", messageId.getIdJoined());
        requestProperties.put("Receipient-Address", asynchronousTarget);
        // Partner names and the From email come from mdnOptions, swapped, so the MDN is addressed
        // back to the original sender.
        requestProperties.put("AS2-To", mdnOptions.getFromName().getAs2Name());
        requestProperties.put("AS2-From", mdnOptions.getToName().getAs2Name());
        requestProperties.put("From", mdnOptions.getFromEmail());
        requestProperties.put("Subject", "Async AS2 response");
        requestProperties.put("Content-Type", mdn.getMessagePart().getContentType());
        requestProperties.put("Content-Length", rawContent.length + "");
        requestProperties.put("EDIINT-Features", "multiple-attachments");

        // package delivery thread
        AsyncMdnDelivery asyncMdnDelivery = new AsyncMdnDelivery(null, archiver, preparedXIMessage.getChannel(), requestProperties,
                rawContent, mdn.getDispositionType(), mdn.getMdnErrorInfo(), asynchronousTargetURL, preparedXIMessage.getMessage()
                        .getMessageId(), basicAuthentication, authUser, authPassword, proxy, proxyHost, proxyPort, proxyBasicAuth,
                proxyUser, proxyPassword, errorDuringAcceptance, false);

        // start the worker thread
        MDNThreadDispatcher.dispatchMDN(asyncMdnDelivery);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Common error path for receive. It raises a negative-ack alert, releases the stored filename
     * keys, then either dispatches an asynchronous error MDN, answers HTTP 500 when no MDN was
     * requested, or writes a synchronous error MDN to the response after archiving it.
     */
    private void prepareAndSendMdn(Channel channel, KeyStoreManager ksMgr, AS2Message receivedMessage, MDNOptions mdnOptions,
            PreparedMessage preparedXIMessage, Archiver archiver, byte[] content, MDNException ex, ITransferLogger transferLogger,
            String errorMessage, StatusCodeMdn statusCodeMdn) throws IOException, ResourceException, ArchiveFailedError {
        final String SIGNATURE = "Channel channel, KeyStoreManager ksMgr, AS2Message receivedMessage, PreparedMessage preparedXIMessage, Archiver archiver, byte[] content, MDNException ex, String errorMessage";
        TRACE.entering(SIGNATURE, new Object[] { channel, ksMgr, receivedMessage, preparedXIMessage, archiver, content, ex, errorMessage });

        // The alert is raised first, whichever route the MDN takes.
        AckAlertsUtil.reportNegativeAckOutbound(this.preparedXIMessage.getMessage(), errorMessage);

        // remove FileName from FileName Store
        if ((receivedMessage != null) && (ex != null) && (ex instanceof DuplicateFilenameException == false)
                && (ex instanceof DuplicateFilenameError == false)) {
            if (dupFileKeyList != null) {
                for (String fileNameKey : dupFileKeyList) {
                    if ((fileNameKey != null) && (fileNameKey.length() != 0)) {
                        try {
                            FileNameStore.removeFileName(fileNameKey);
                        } catch (Exception e) {
                            TRACE.catching(SIGNATURE, ex);
                            TRACE.error(SIGNATURE, "Error while removing Filename from FileNameStore.");
                        }
                    }
                }
            }
        }

        // try to send MDN if I have something to do
        if (receivedMessage != null && receivedMessage.getMdnOptions() != null && !receivedMessage.getMdnOptions().isSynchrounous()
                || mdnOptions != null && mdnOptions.isAsynchrounous()) {
            if (receivedMessage != null && receivedMessage.getMdnOptions().isAsynchrounous() || mdnOptions != null
                    && mdnOptions.isAsynchrounous()) {
                try {
                    sendAsyncErrorMDN(channel, ksMgr, mdnOptions, preparedXIMessage, archiver, content, ex, transferLogger, false);
                    int mdnStatus = 101;
                    if (ex instanceof DuplicateFilenameError) {
                        mdnStatus = 102;
                    }
                    log.log(SIGNATURE, 16, 5, mdnStatus, ex.getLocalizedMessage());
                    try {
                        // A one-line summary of the request headers is logged. Failures while
                        // building it are only traced.
                        String headerMessage = "AS2_VERSION: 1.1; MESSAGE_ID: " + parameters.get("Message-Id".toLowerCase())
                                + "; AS2_TO: " + parameters.get("AS2-To".toLowerCase()) + "; AS2_FROM: "
                                + parameters.get("AS2-From".toLowerCase()) + "; FROM: "
                                + parameters.get("From".toLowerCase()) + "; SUBJECT: "
                                + parameters.get("Subject".toLowerCase()) + "; CONTENT_TYPE: "
                                + parameters.get("Content-Type".toLowerCase()) + "; CONTENT_LENGTH:"
                                + parameters.get("Content-Length".toLowerCase());
                        log.log(SIGNATURE, 16, 5, mdnStatus, headerMessage);
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, e);
                    }
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.error(SIGNATURE, errorMessage);
                }
            } else if (receivedMessage.getMdnOptions().isNone()) {
                if (response != null) {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage);
                } else {
                    TRACE.error(SIGNATURE, errorMessage);
                }
            }
        } else {
            // Sending error MDN synchronous
            // a specific error MDN preparation
            byte[] preparedErrorMDN = prepareSyncErrorMDN(channel, ksMgr, content, ex, transferLogger);
            if (preparedErrorMDN != null) {
                Message xiMessage = preparedXIMessage.getMessage();
                // The error MDN is archived before it is sent. Partner names come from mdnOptions,
                // swapped, when available, and otherwise from the swapped request headers.
                if (archiver != null) {
                    Map<String, String> requestProperties = new HashMap<String, String>();

                    requestProperties.put("AS2-Version", "1.1");
                    requestProperties.put("Message-Id", (receivedMessage == null ? "" : receivedMessage.getMessageId()
                            .getIdJoined()));
                    requestProperties.put("AS2-To", mdnOptions != null ? mdnOptions.getFromName().getAs2Name()
                            : parameters.get("AS2-From".toLowerCase()));
                    requestProperties.put("AS2-From", mdnOptions != null ? mdnOptions.getToName().getAs2Name()
                            : parameters.get("AS2-To".toLowerCase()));
                    requestProperties.put("From", mdnOptions != null ? mdnOptions.getFromEmail()
                            : parameters.get("From".toLowerCase()));
                    requestProperties.put("Subject", "Sync AS2 response");
                    requestProperties.put("Content-Type", response.getContentType());
                    requestProperties.put("Content-Length", preparedErrorMDN.length + "");

                    // archive MDN
                    if (receivedMessage == null) {
                        // if we do not have any message, then we do not know on which path we store the MDN
                        archiver.archive(preparedErrorMDN, "Could not be determined as the message decryption failed", requestProperties,
                                "mdn", xiMessage.getMessageKey(), null);
                    } else {
                        // store in the same directory where we stored the message
                        archiver.archive(preparedErrorMDN, receivedMessage.getHttpOptions().getUrl().toString(), requestProperties,
                                "mdn", xiMessage.getMessageKey(), null);
                    }
                }

                // The exception text is appended to the status reason before sending, and the same
                // reason is logged below.
                statusCodeMdn.appendReasonText(ex.getLocalizedMessage());
                sendAndReportErrorMDN(preparedXIMessage, preparedErrorMDN, statusCodeMdn);

                int mdnStatus = 101;
                int severity = 6;
                if (ex instanceof DuplicateFilenameError) {
                    mdnStatus = 102;
                    severity = 4;
                }
                log.log(SIGNATURE, 16, severity, mdnStatus, statusCodeMdn.getReasonText());
                try {
                    String headerMessage = "AS2_VERSION: 1.1; MESSAGE_ID: " + parameters.get("Message-Id".toLowerCase())
                            + "; AS2_TO: " + parameters.get("AS2-To".toLowerCase()) + "; AS2_FROM: "
                            + parameters.get("AS2-From".toLowerCase()) + "; FROM: "
                            + parameters.get("From".toLowerCase()) + "; SUBJECT: "
                            + parameters.get("Subject".toLowerCase()) + "; CONTENT_TYPE: "
                            + parameters.get("Content-Type".toLowerCase()) + "; CONTENT_LENGTH:"
                            + parameters.get("Content-Length".toLowerCase()) + "; File_Name: "
                            + parameters.get("filename".toLowerCase());
                    log.log(SIGNATURE, 16, 5, mdnStatus, headerMessage);
                    if (preparedErrorMDN != null) {
                        // Logs the whole MDN body as text decoded with the platform default
                        // charset.
                        log.log(SIGNATURE, 16, 5, mdnStatus, "MDN content: " + new String(preparedErrorMDN));
                    }
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                }
            } else if (response != null) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage);
            } else {
                TRACE.error(SIGNATURE, errorMessage);
            }
        }
        TRACE.exiting(SIGNATURE);

    }

    /**
     * Delivers the prepared XI message to the module processor under the channel's object ID. Any
     * failure becomes UnexpectedProcessingError, so receive answers with an error MDN.
     */
    private void sendMessageToModuleProcessor(PreparedMessage preparedMessage, AS2Message receivedMessage) throws UnexpectedProcessingError {
        final String SIGNATURE = "sendMessageToModuleProcessor(List senderChannels, AS2Message receivedMessage)";
        TRACE.entering(SIGNATURE, new Object[] { senderChannel, receivedMessage });

        // take the message information
        Channel channel = preparedMessage.getChannel();
        Message xiMessage = preparedMessage.getMessage();

        TxManager txManager = null;
        TxTicket tx = null;
        try {
            // Best-effort messages are delivered without a transaction. For all other delivery
            // semantics, a transaction is begun here, committed after processing and rolled back
            // on failure.
            if (xiMessage.getDeliverySemantics() != DeliverySemantics.BestEffort) {
                txManager = TxManagerFactory.getInstance().getTxManager();
                tx = txManager.beginTransaction();
            }

            ModuleData md = new ModuleData();
            md.setPrincipalData(xiMessage);
            // The XI message is the principal data of the module data, and the lookup is made with
            // retry number 1.
            lookUpModuleProcessor(1).process(channel.getObjectId(), md);

            log.log(SIGNATURE, 17, 1, 100, "Message delivered to moduleprocessor");

            if (txManager != null) {
                txManager.commit(tx);
            }
        } catch (Exception ex) {
            // If rollback itself fails, that failure is reported FATAL and thrown in place of the
            // delivery error.
            if (tx != null && txManager != null) {
                try {
                    txManager.rollback(tx);
                } catch (TxManagerException e1) {
                    TRACE.catching(SIGNATURE, e1);
                    ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot roll back transaction: {0}", e1);
                    throw new UnexpectedProcessingError("Cannot roll back transaction: " + e1, e1);
                }
            }
            TRACE.catching(SIGNATURE, ex);
            log.log(SIGNATURE, 17, 6, 100,
                    "Cannot deliver message from party {0}/service {1} to party {2}/service {3}, action {4}: {5}",
                    new Object[] { xiMessage.getFromParty(), xiMessage.getFromService(), xiMessage.getToParty(), xiMessage.getToService(),
                            xiMessage.getAction(), ex });
            throw new UnexpectedProcessingError("Cannot deliver message to Moduleprocessor", ex);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Any lookup failure is traced and turned into a ResourceException with a fixed message.
     */
    private ModuleProcessor lookUpModuleProcessor(int retryNum) throws ResourceException {
        final String SIGNATURE = "lookUpModuleProcessor()";
        TRACE.entering(SIGNATURE);

        ModuleProcessor mp = null;
        try {
            mp = ModuleProcessorFactory.getModuleProcessor(true, retryNum, 1000);
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.error(SIGNATURE, "Cannot get access to the XI AF module processor. Ejb might not have been started yet.");
            ResourceException re = new ResourceException(
                    "Cannot get access to the XI AF module processor. Ejb might not have been started yet.");
            throw re;
        }
        TRACE.debug(SIGNATURE, "Lookup of XI AF MP entry ejb was succesfully.");

        TRACE.exiting(SIGNATURE);
        return mp;
    }

    /**
     * When dynamic.setParams is set, copies AS2 header values into message properties under the
     * namespace built from adapter namespace and type. Example: namespace N and type T give "N/T".
     * Null values are skipped by setDynamicParam.
     */
    private void setDynamicConfiguration(Message xiMessage, Channel channel, AS2Message as2Message) throws CPAException {
        final String SIGNATURE = "setDynamicConfiguration(Message xiMessage, Channel channel, AS2Message as2Message)";
        TRACE.entering(SIGNATURE, new Object[] { xiMessage, channel, as2Message });

        if (propHandler.getPropertyValueAsBoolean("dynamic.setParams")) {
            String nameSpace = channel.getAdapterNamespace() + "/" + channel.getAdapterType();

            setDynamicParam(xiMessage, "AS2From", nameSpace, as2Message.getFromName().getAs2Name(), channel);
            setDynamicParam(xiMessage, "AS2To", nameSpace, as2Message.getToName().getAs2Name(), channel);
            setDynamicParam(xiMessage, "AS2FromEmail", nameSpace, as2Message.getFromEmail(), channel);
            setDynamicParam(xiMessage, "AS2Subject", nameSpace, as2Message.getSubject(), channel);
            setDynamicParam(xiMessage, "AS2MessageId", nameSpace, as2Message.getMessageId().getIdJoined(), channel);
            setDynamicParam(xiMessage, "AS2MessageIdLeft", nameSpace, as2Message.getMessageId().getIdLeft(), channel);
            setDynamicParam(xiMessage, "AS2MessageIdRight", nameSpace, as2Message.getMessageId().getIdRight(), channel);
            setDynamicParam(xiMessage, "AS2URL", nameSpace, as2Message.getHttpOptions().getUrl().toExternalForm(), channel);
            setDynamicParam(xiMessage, "AS2Filename", nameSpace, as2Message.getFileName(), channel);
            setDynamicParam(xiMessage, "AS2ContentType", nameSpace, as2Message.getContentType(), channel);

            // Asynchronous MDN requests add the receipt target and an async flag; signed MDN
            // requests add a signed flag.
            if (as2Message.getMdnOptions().isAsynchrounous()) {
                setDynamicParam(xiMessage, "AS2ReceiptDeliveryOption", nameSpace, as2Message.getMdnOptions().getAsynchronousTarget(),
                        channel);
                setDynamicParam(xiMessage, "MDNProcessing/async", nameSpace, "true", channel);
            }

            if (as2Message.getMdnOptions().isSign()) {
                setDynamicParam(xiMessage, "MDNProcessing/signed", nameSpace, "true", channel);
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns false when dynamic.respectHeaders cannot be read, so the configured options then
     * apply unchanged.
     */
    public static boolean isAS2HeadersRespected(Channel channel, PropertyHandler propHandler) {
        final String SIGNATURE = "isAS2HeadersRespected(Channel channel, PropertyHandler propHandler)";
        TRACE.entering(SIGNATURE, new Object[] { channel });
        try {
            return propHandler.getPropertyValueAsBoolean("dynamic.respectHeaders");
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            return false;
        }
    }

    /**
     * Sets one message property. Null values are ignored, and an InvalidParamException is reported
     * FATAL without being rethrown, so the remaining properties are still set.
     */
    private void setDynamicParam(Message xiMessage, String propName, String propNameSpace, String value, Channel channel) {
        final String SIGNATURE = "setDynamicParam(Message xiMessage, String propName, String propNameSpace, String value, Channel channel)";

        if (value == null) {
            return;
        }

        try {
            xiMessage.setMessageProperty(new MessagePropertyKey(propName, propNameSpace), value);
        } catch (InvalidParamException e) {
            TRACE.catching(SIGNATURE, e);
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL,
                    "Cannot set a dynamic configuration parameter {0} to {1} because of exception {2}", propName, value, e);
        }
    }

    /**
     * Returns empty options when sender.encryption.decrypt is false. Otherwise it loads the RSA
     * private key and its certificate from the configured key store view and entry; key store
     * failures propagate to the caller.
     */
    public static DecryptionOptions getDecryptionOptions(Channel channel, KeyStoreManager ksMgr, PropertyHandler propHandler) throws CPAException, KeyStoreUtil.KeyStoreUtilException {
        final String SIGNATURE = "getDecryptionOptions(Channel channel, KeyStoreManager ksMgr, PropertyHandler propHandler)";
        TRACE.entering(SIGNATURE, new Object[]{channel, ksMgr, propHandler});

        // extract decryption options
        boolean decrypt = propHandler.getPropertyValueAsBoolean("sender.encryption.decrypt");
        if (!decrypt) {
            // no decryption is requested, so lets return an empty object
            DecryptionOptions ret = new DecryptionOptions();
            TRACE.exiting(SIGNATURE, ret);
            return ret;
        }
        String keyStoreName = propHandler.getPropertyValueAsString("sender.encryption.secKeyView");
        String keyName = propHandler.getPropertyValueAsString("sender.encryption.secKey");
        final PrivateKey adapterKey = KeyStoreUtil.getRSAPrivateKey(ksMgr, keyStoreName, keyName);
        X509Certificate adapterKeyCert = KeyStoreUtil.getCertificate(ksMgr, keyStoreName, keyName);
        final DecryptionOptions ret = new DecryptionOptions(adapterKey, adapterKeyCert);
        TRACE.exiting(SIGNATURE, ret);
        return ret;
    }	

    /**
     * Returns empty options when sender.sign.checkSignature is false. Otherwise it loads the
     * partner certificate used to verify the incoming signature.
     */
    public static SignatureVerificationOptions getSignatureVerificationOptions(Channel channel, KeyStoreManager ksMgr, PropertyHandler propHandler) throws CPAException, KeyStoreUtil.KeyStoreUtilException {

        final String SIGNATURE = "SignatureVerificationOptions(Channel channel, KeyStoreManager ksMgr, PropertyHandler propHandler)";
        TRACE.entering(SIGNATURE, new Object[]{channel, ksMgr, propHandler});

        boolean verify = propHandler.getPropertyValueAsBoolean("sender.sign.checkSignature");

        if (!verify) {
            // no signature verification is requested, so lets return an empty object
            SignatureVerificationOptions ret = new SignatureVerificationOptions();
            TRACE.exiting(SIGNATURE, ret);
            return ret;
        }

        // extract certificate to verify the signature
        String keyStoreName = propHandler.getPropertyValueAsString("sender.sign.secSenderCertificateView");
        String keyName = propHandler.getPropertyValueAsString("sender.sign.secSenderCertificate");

        X509Certificate cert = KeyStoreUtil.getCertificate(ksMgr, keyStoreName, keyName);
        final SignatureVerificationOptions ret = new SignatureVerificationOptions(cert);
        TRACE.exiting(SIGNATURE, ret);
        return ret;
    }

    /**
     * Loads the certificate and RSA key for signing MDNs when sender.mdn.sign is set; otherwise it
     * returns empty options.
     */
    public static SigningOptions getMDNSigningOptions(final Channel channel, KeyStoreManager ksMgr, PropertyHandler propHandler)
            throws CPAException, KeyStoreUtil.KeyStoreUtilException {
        final String SIGNATURE = "getSigningOptions(final Channel channel, KeyStoreManager ksMgr, PropertyHandler propHandler)";
        TRACE.entering(SIGNATURE, new Object[] { channel, ksMgr });
        SigningOptions signingOptions;

        if (propHandler.getPropertyValueAsBoolean("sender.mdn.sign")) {
            String senderCertKeyStoreName = propHandler.getPropertyValueAsString("sign.secSenderCertificateView");
            String senderCertName = propHandler.getPropertyValueAsString("sign.secSenderCertificate");
            String senderPKKeyStoreName = propHandler.getPropertyValueAsString("sign.secSenderKeyView");
            String senderPKName = propHandler.getPropertyValueAsString("sign.secSenderKey");

            X509Certificate adaperCert = KeyStoreUtil.getCertificate(ksMgr, senderCertKeyStoreName, senderCertName);
            RSAPrivateKey rsaPrivateKey = KeyStoreUtil.getRSAPrivateKey(ksMgr, senderPKKeyStoreName, senderPKName);
            String signingAlogrithm = "sha1";

            try {
                // The algorithm defaults to "sha1". When the property cannot be read, the
                // CPAException is traced as info and the default is kept.
                signingAlogrithm = propHandler.getPropertyValueAsString("signing.mdn.algorithms", "sha1");
            } catch (CPAException e) {
                TRACE.info(SIGNATURE, "Signature Algorithm Option is not available. Using the default 'SHA-1'");
            }

            // The IAIK key is cast to the standard interface that the SigningOptions constructor
            // takes.
            signingOptions = new SigningOptions((java.security.interfaces.RSAPrivateKey) rsaPrivateKey, adaperCert, signingAlogrithm);

        } else {
            signingOptions = new SigningOptions();
        }
        TRACE.exiting(SIGNATURE, signingOptions);
        return signingOptions;
    }

    /**
     * Writes the prepared error MDN to the response. Exceptions from the write are reported FATAL
     * on the channel and not propagated.
     */
    private void sendAndReportErrorMDN(PreparedMessage preparedXIMessage, byte[] preparedErrorMDN, StatusCodeMdn statusCodeMdn)
            throws IOException {
        final String SIGNATURE = "sendAndReportErrorMDN(PreparedMessage preparedXIMessage, byte[] preparedErrorMDN, StatusCodeMdn statusCodeMdn)";
        try {

            try {
                response.getOutputStream().write(preparedErrorMDN);
            } catch (IOException exception) {
                // Creating Ack_Status_Failed
                statusCodeMdn = StatusCodeMdn.IO_EXCEPTION;
                statusCodeMdn.appendReasonText(exception.getLocalizedMessage());
                throw exception;
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.FATAL, preparedXIMessage.getMessage(),
                    "Unexpected Error occured during ack status report creation : {0}", e);
        }
    }

    /**
     * Marks the message for application acknowledgement so that the MDN can wait for it. It
     * requests the application, application-error and system acknowledgements in the
     * reliable-messaging header and adds a hop list entry for the application-ack listener.
     */
    private void addAppAckRequest(Message message) throws MessagingException {

        XMBMessage xmbMessage = ((XIMessage) message).getXMBMessage();
        // Without an XMB message the ack headers cannot be set, so processing stops with a
        // RuntimeException, which receive's generic catch handles.
        if (xmbMessage == null) {
            throw new RuntimeException("There is no XMB message in the Messaging System");
        }

        com.sap.aii.af.sdk.xi.mo.Message sdkMessage = (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage;

        XMBReliableMessagingHeader reliableHeader = (XMBReliableMessagingHeader) sdkMessage.getHeaderItem(
                XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);

        // Set appAck Requested Header
        reliableHeader.setApplicationAckRequested(true);
        reliableHeader.setApplicationErrorAckRequested(true);
        reliableHeader.setSystemAckRequested(true);

        // A failure to add the hop list entry is rethrown as a new MessagingException that keeps
        // only the original message text.
        try {
            // add hoplist entry to indicate that message has to wait for application ack
            ((XIMessage) message).addHopListEntry(XIConfiguration.ADAPTER_TYPE, XIConfiguration.ADAPTER_NAMESPACE,
                    XIConfiguration.APPLICATION_ACK_LISTENER);
        } catch (MessagingException e) {
            throw new MessagingException("Error adding first hoplist entry. Exception: " + e.getMessage());
        }
    }

    @Override
    public void run() {
        try {
            // receive handles its own errors through MDNs; anything that still escapes is only
            // traced here.
            receive();
        } catch (Exception e) {
            TRACE.error("run()", "Message processing encountered the following issue: " + e);
        }
    }
}
