/*
 * Handles an AS2 Message Disposition Notification (MDN) that arrives at the servlet for a message
 * this adapter sent earlier. It finds the original message and outbound channel, archives the raw
 * MDN, then verifies its signature, disposition and MIC. The outcome is recorded in
 * acknowledgement status, alerts, channel monitoring and the audit log. processFromServlet drives
 * the flow and calls process, which calls checkIsProcessed and then checkMics; each verification
 * failure comes back as an exception that processFromServlet maps to a StatusCodeMdn. On success,
 * or on an error the partner reported, forwardToBulkChannel can inject an XML delivery report
 * through a configured ACK sender channel. The notification is fixed at construction, the key
 * store manager is created lazily and reused, and the log is replaced on each processFromServlet
 * call.
 */
package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.ack.AckStatusUtil;
import com.sap.aii.adapter.as2.ra.ack.StatusCodeMdn;
import com.sap.aii.adapter.as2.ra.api.exception.ArchiveFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.AuthenticationFailedError;
import com.sap.aii.adapter.as2.ra.api.options.MDNOptions;
import com.sap.aii.adapter.as2.ra.api.pdu.MessageDispositionNotification;
import com.sap.aii.adapter.as2.ra.api.pdu.mdn.ReceivedMachineReadablePart;
import com.sap.aii.adapter.as2.ra.api.pdu.mdn.ReceivedMessageDispositionNotification;
import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.integration.alert.AckAlertsUtil;
import com.sap.aii.adapter.as2.ra.integration.util.MailContentHandlerInitializer;
import com.sap.aii.adapter.as2.ra.jca.AdapterMonitoring;
import com.sap.aii.adapter.as2.ra.jca.CCIInteraction;
import com.sap.aii.adapter.as2.ra.jca.ChannelMonitoring;
import com.sap.aii.adapter.as2.ra.jca.SPIManagedConnectionFactory;
import com.sap.aii.adapter.as2.ra.jca.XIConfiguration;
import com.sap.aii.adapter.as2.ra.jca.XIMessageFactoryImpl;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.processor.ModuleProcessor;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorFactory;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.exception.CPACacheException;
import com.sap.aii.af.service.resource.SAPSecurityResources;
import com.sap.aii.b2b.logger.AS2Params;
import com.sap.aii.b2b.logger.AdapterLog;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.httpclient.http.Header;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.resource.ResourceException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * MDNProcessor object.
 * 
 */
public class ReceivedMDNProcessor
{
    /** The version. */
    public static final String VERSION_ID = "com.sap.aii.adapter.as2.ra.integration.ReceivedMDNProcessor";

    /** The Constant TRACE. */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** The notification. */
    private final ReceivedMessageDispositionNotification notification;

    /** The key store manager. */
    private KeyStoreManager keyStoreManager;

    /** The log. */
    private AdapterLog log = null;

    /**
     * Constructor for MDNProcessor object.
     * 
     * @param notification
     *            the received notification
     */
    public ReceivedMDNProcessor(final ReceivedMessageDispositionNotification notification)
    {
        // Every later step reads this notification: its content, headers, signature and
        // human-readable part. One instance therefore handles one received MDN.
        this.notification = notification;
    }

    /**
     * Gets the key stores for the connectivity channel.
     * 
     * @return the key stores
     */
    private synchronized KeyStoreManager getKeyStoreManager() throws KeyStoreException
    {
        // The manager is created on first use at system-level permission and then reused. The
        // method is synchronized so two concurrent callers on the same instance do not both build
        // it. Only the MDN options lookup calls it.
        if (keyStoreManager == null)
        {
            SAPSecurityResources secRes = SAPSecurityResources.getInstance();
            keyStoreManager = secRes.getKeyStoreManager(PermissionMode.SYSTEM_LEVEL);
        }
        return keyStoreManager;
    }

    /**
     * Processes MDN received in the servlet.
     * 
     * @param request
     *            the HTTP request object.
     * @throws ServletException
     *             the servlet exception
     */
    public void processFromServlet(final HttpServletRequest request) throws ServletException
    {
        // Method name passed to every trace and log call below, so entries can be tied to this
        // method.
        final String SIGNATURE = "processFromServlet(HttpServletRequest request)";

        // Set enabled AdapterLog level
        int logLevel = ApplicationConfiguration.getLogLevel();
        // If level 7 is already configured it applies to everyone. Otherwise a request without an
        // Authorization header is forced to level 7, unless the configuration enables logging for
        // anonymous callers. Example: configured level 3, no Authorization header, anonymous
        // logging off gives level 7.
        if (logLevel != 7)
        {
            // Requests without authentication use log level 7 unless anonymous logging is enabled
            if (request.getHeader("Authorization") == null && !ApplicationConfiguration.isLogEnabledForAnonymous())
            {
                logLevel = 7;
            }
        }

        // A fresh log is built per request and stored in the field, so a later call on the same
        // instance replaces it. Channel, message key and AS2 parameters are attached to it further
        // down.
        log = new AdapterLog(getClass(), 1, XIConfiguration.ADAPTER_NAMESPACE, XIConfiguration.ADAPTER_TYPE, logLevel);

        // Configuration is taken from the connection factory handle shared with the servlet
        // dispatcher. It is used here to resolve the outbound channel by its ID.
        final SPIManagedConnectionFactory connectionFactory = SPIManagedConnectionFactory.servletDispatcherHandle;
        final XIConfiguration configuration = connectionFactory.getXIConfiguration();
        ReceivedMachineReadablePart machineReadablePart;
        try
        {
            // Parsing the machine-readable part is the first step that can fail on malformed
            // input. Any failure is reported as a fatal adapter status and rethrown as
            // ServletException. This happens before any store lookup and before the try whose
            // finally marks the MDN as received.
            machineReadablePart = notification.getMachineReadablePart();
        }
        catch (Exception e)
        {

            TRACE.catching(SIGNATURE, e);
            AdapterMonitoring.updateAdapterStatus(configuration, ChannelDirection.SENDER, ProcessState.FATAL, "Can not get machine readabe MDN Part: {0}",
                                                  e.getMessage());
            throw new ServletException("Can not get machine readabe MDN Part: " + e.getMessage());
        }
        // The original message ID named in the MDN is the key into MessageIDStore. The store
        // supplies the channel ID, message key, stored MIC, document identifier and the ACK and
        // NACK request flags used below.
        String originalMessageId = machineReadablePart.getOriginalMessageId();
        MessageIDStore messageIdStore = new MessageIDStore(originalMessageId);
        String channelId = messageIdStore.getChannelId();

        // From here on, the outer finally marks this message ID as having received its MDN on
        // every exit. That includes the IllegalArgumentException below and all ServletException
        // paths.
        try
        {
            // A null channel ID means the store has no channel for the original message. The
            // unchecked exception leaves the method without archiving, verification or audit
            // logging.
            if (channelId == null)
            {
                throw new IllegalArgumentException("An MDN for message ID " + originalMessageId + " is not expected on this server");
            }
            // The channel must still be configured as an outbound channel; if it has been removed,
            // the MDN is rejected the same way.
            Channel channel = configuration.getChannel(channelId, Direction.OUTBOUND);
            if (channel == null)
            {
                throw new IllegalArgumentException("An MDN for message ID " + originalMessageId
                        + " is not expected on this server, the channel that sent this message is no longer available");
            }

            // Get the original message
            MessageKey messageKey = messageIdStore.getMessageKey();
            TransportableMessage message = null;
            try
            {
                // A store failure is only traced and message stays null. Later steps then build
                // the property handler from the channel alone, pass no dynamic headers to the
                // archive and give the log a null XI message.
                message = MessageStore.getInstance().getMessage(messageKey);
            }
            catch (MessagingException e)
            {
                TRACE.errorT(SIGNATURE, "Failed to get Original Message with message ID: " + messageKey.getMessageId() + " from Message Store");
            }

            // Enriching the logger is best effort. A failure here, for example the cast to
            // AS2Params, is only traced as a warning and processing continues.
            try
            {
                // Set Channel to use its params in logger
                log.setChannel(channel);
                // set XI MessageKey to get both: XI mesage param, and AS2
                // message param
                log.setMessageKey(messageKey);
                // Set XI message to enable logging its params
                log.setXiMessage((Message) message);

                AS2Params logParams = (AS2Params) log.getLogParams();
                logParams.setFromName(request.getHeader("AS2-From"));
                logParams.setToName(request.getHeader("AS2-To"));
                logParams.setMessageID(request.getHeader("Message-Id"));
                logParams.setSubject(request.getHeader("Subject"));
                logParams.setUrl(request.getRequestURL().toString());
            }
            catch (Exception e)
            {
                TRACE.warningT(SIGNATURE, "Error while setting log properites: " + e.getLocalizedMessage());
            }

            // Get Property handler
            PropertyHandler propHandler = null;
            // The two-argument form also gives PropertyHandler the original message; the
            // one-argument form has only the channel to work with.
            if (message != null)
            {
                propHandler = new PropertyHandler(channel, (Message) message);
            }
            else
            {
                propHandler = new PropertyHandler(channel);
            }

            // get MDN Options for Verification and MIC creation
            MDNOptions options;
            try
            {
                // The options control asynchrony, MIC request and check, and which MDNs are
                // forwarded. A failure here is logged and thrown as ServletException; it skips
                // archiving, verification and audit flushing but still reaches the outer finally.
                options = CCIInteraction.getMDNOptions(channel, getKeyStoreManager(), propHandler);
            }
            catch (Exception e)
            {
                TRACE.catching(SIGNATURE, e);
                String msg = "Can not get MDN verification options for incoming MDN: " + e.getMessage();
                log.log(SIGNATURE, 21, 6, 100, msg);
                throw new ServletException(e.getMessage());
            }

            // MIC stored for the original message; checkMics compares it with the MIC the partner
            // sent back.
            String contentMic = messageIdStore.getMic();

            // Starts as success. Each catch below replaces it with the status for its failure and
            // sets exception, which tells the finally block a failure occurred.
            StatusCodeMdn statusCodeMdn = StatusCodeMdn.SUCCESSFULLY_PROCESSED;
            Exception exception = null;
            Archiver archiver = null;
            boolean hasArchiver = false;
            try
            {
                // General message archiving. A CPAException leaves archiver null, and hasArchiver
                // keeps whatever was read before the failure.
                hasArchiver = propHandler.getPropertyValueAsBoolean("msg.archive");
                if (hasArchiver)
                {
                    String path = propHandler.getPropertyValueAsString("msg.archive.path");
                    archiver = Archiver.getInstance(path);
                }
            }
            catch (CPAException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Error while retriving archive.");
            }

            Archiver positiveArchiver = null;
            Archiver negativeArchiver = null;
            try
            {
                // Positive and negative MDNs can each have their own archive path. A CPAException
                // while reading falls back to the general archiver, which may itself be null. An
                // invalid path, reported by checkArchiveFilePath as ResourceException, leaves the
                // dedicated archiver null.
                if (propHandler.getPropertyValueAsBoolean("mdn.archive.positive"))
                {
                    String path = propHandler.getPropertyValueAsString("mdn.archive.positive.path");
                    Archiver.checkArchiveFilePath(path);
                    positiveArchiver = Archiver.getInstance(path);
                }
            }
            catch (CPAException e)
            {
                positiveArchiver = archiver;
                TRACE.errorT(SIGNATURE, "Error while retriving MDN archive. Switching to normal message arhive");
            }
            catch (ResourceException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Error while retriving MDN archive.");
            }
            try
            {
                if (propHandler.getPropertyValueAsBoolean("mdn.archive.negative"))
                {
                    String path = propHandler.getPropertyValueAsString("mdn.archive.negative.path");
                    Archiver.checkArchiveFilePath(path);
                    negativeArchiver = Archiver.getInstance(path);
                }
            }
            catch (CPAException e)
            {
                negativeArchiver = archiver;
                TRACE.errorT(SIGNATURE, "Error while retriving MDN archive. Switching to normal message arhive");
            }
            catch (ResourceException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Error while retriving MDN archive.");
            }
            // When general archiving is enabled and available, it fills whichever dedicated
            // archiver is still unset. Example: msg.archive true, mdn.archive.positive false,
            // mdn.archive.negative true with a valid path gives positive MDNs the general archive
            // and negative MDNs their own.
            if (archiver != null && hasArchiver)
            {
                if (positiveArchiver == null)
                {
                    positiveArchiver = archiver;
                }
                if (negativeArchiver == null)
                {
                    negativeArchiver = archiver;
                }
            }
            // Read once and reused. Here it helps choose the archive; in the finally block it
            // decides whether a ResourceException is handled as a partner-reported error instead
            // of being rethrown.
            final String dispositionModifierExtensionQualifier = machineReadablePart.getDispositionModifierExtensionQualifier();

            try
            {

                String dispositionType = machineReadablePart.getDispositionType();
                String dispositionExtension = dispositionModifierExtensionQualifier;
                // Because && binds tighter than ||, the MDN counts as negative when either the
                // disposition type or the modifier extension qualifier is non-null and matches
                // isNegative. Example: a type ending in 'processed/error' goes to the negative
                // archive.
                if (dispositionType != null && isNegative(dispositionType)
                        || (dispositionExtension != null && isNegative(dispositionExtension)))
                {
                    archiver = negativeArchiver;
                }
                else
                {
                    archiver = positiveArchiver;
                }
                // Raw bytes, HTTP headers and URL are archived before any verification runs, so
                // MDNs that later fail verification are archived too.
                byte[] receivedContent = notification.getReceivedContent();
                ArrayList<Header> headers = notification.getHeaders();
                String url = notification.getUrl();

                if (archiver != null)
                {

                    Map<String, String> dynamicHeaders = null;
                    // Dynamic headers exist only on the original message, so without it the
                    // archive receives null for them.
                    if (message != null)
                    {
                        dynamicHeaders = CCIInteraction.extractDynamicHeaders((Message) message);
                    }
                    String archive = archiver.archive(receivedContent, url, headers, "mdn", messageKey, dynamicHeaders);
                    log.log(SIGNATURE, 5, 1, 100,
                            "MDN has been archived to: " + archive);
                }
            }
            catch (ArchiveFailedError e)
            {
                // Archiving failures never stop MDN processing; they are only logged and
                // verification continues.
                log.log(SIGNATURE, 21, 5, 100,
                        "MDN archiving failed due to: " + e);
            }
            catch (Exception ex)
            {
                TRACE.catching(SIGNATURE, ex);
                log.log(SIGNATURE, 17, 6, 100, "Cannot get Archiver for mdn: {0}",
                        new Object[] { ex });
            }

            try
            {
                // Ack status is recorded as received before verification and as validated after
                // it. The flag passed is true when the disposition type is not processed. A
                // failure to write either status is only traced.
                boolean isAsync = options.isAsynchrounous();
                try
                {
                    AckStatusUtil.createAckStatusReceived(messageKey.getMessageId(), !machineReadablePart.isTypeProcessed(), isAsync, "");
                }
                catch (ResourceException e)
                {
                    TRACE.catching(SIGNATURE, e);
                }
                // Throws on a signature, disposition or MIC failure. The catch blocks below map
                // each exception type to a StatusCodeMdn in order, and the final Exception handler
                // takes anything not matched earlier, including NoSuchProviderException and
                // runtime exceptions.
                process(machineReadablePart, options, channel, messageKey, contentMic);
                try
                {
                    AckStatusUtil.createAckStatusValidated(messageKey.getMessageId(), !machineReadablePart.isTypeProcessed(), isAsync, "");
                }
                catch (ResourceException e)
                {
                    TRACE.catching(SIGNATURE, e);
                }

                // Send app ACK
                if (messageIdStore.isAckRequested())
                {
                    // Reached only after verification succeeded; a positive application
                    // acknowledgement is created for the original message key.
                    final XIMessageFactoryImpl mf = new XIMessageFactoryImpl(XIConfiguration.ADAPTER_TYPE, XIConfiguration.ADAPTER_NAMESPACE);
                    mf.applicationAck(messageKey);
                }

                // When forwarding is configured for all MDNs, a successful MDN also becomes an XML
                // delivery report. forwardToBulkChannel handles its own failures, so a false
                // return only skips the debug trace.
                if (options.isOnAllMDNs())
                {
                    // Forward an XML-formatted delivery report to the ACK sender channel
                    boolean forwarded = forwardToBulkChannel(channel, messageKey, messageIdStore.getDocumentIdentifier(), machineReadablePart,
                                                             notification.getHumanReadablePart(), propHandler);
                    if (forwarded)
                    {
                        TRACE.debugT(SIGNATURE, "Delivery report for XI message ID {0} was forwarded successully.", new Object[] { messageKey });
                    }
                }
            }
            catch (AuthenticationFailedError e)
            {
                // Each handler below follows the same pattern: keep the exception, choose the
                // status code, and record a not-validated ack status with the reason. A failure to
                // record that status is ignored. Reporting, logging and the decision to rethrow
                // all happen in the finally block.
                exception = e;
                statusCodeMdn = StatusCodeMdn.AUTHENTICATION_FAILED_ERROR;
                boolean isAsync = options.isAsynchrounous();
                try
                {
                    AckStatusUtil.createAckStatusNotValidated(messageKey.getMessageId(), !machineReadablePart.isTypeProcessed(), isAsync,
                                                              " Reason: " + exception.getLocalizedMessage());
                }
                catch (ResourceException e2)
                {
                }
            }
            catch (CertificateEncodingException e)
            {
                exception = e;
                statusCodeMdn = StatusCodeMdn.CERTIFICATE_ENCODING_EXCEPTION;
                boolean isAsync = options.isAsynchrounous();
                try
                {
                    AckStatusUtil.createAckStatusNotValidated(messageKey.getMessageId(), !machineReadablePart.isTypeProcessed(), isAsync,
                                                              " Reason: " + exception.getLocalizedMessage());
                }
                catch (ResourceException e2)
                {
                }
            }
            catch (InvalidAlgorithmParameterException e)
            {
                exception = e;
                statusCodeMdn = StatusCodeMdn.INVALID_ALGORITHM_PARAMETER_EXCEPTION;
                boolean isAsync = options.isAsynchrounous();
                try
                {
                    AckStatusUtil.createAckStatusNotValidated(messageKey.getMessageId(), !machineReadablePart.isTypeProcessed(), isAsync,
                                                              " Reason: " + exception.getLocalizedMessage());
                }
                catch (ResourceException e2)
                {
                }
            }
            catch (NoSuchAlgorithmException e)
            {
                exception = e;
                statusCodeMdn = StatusCodeMdn.NO_SUCH_ALGORITHM_EXCEPTION;
                boolean isAsync = options.isAsynchrounous();
                try
                {
                    AckStatusUtil.createAckStatusNotValidated(messageKey.getMessageId(), !machineReadablePart.isTypeProcessed(), isAsync,
                                                              " Reason: " + exception.getLocalizedMessage());
                }
                catch (ResourceException e2)
                {
                }
            }
            catch (javax.mail.MessagingException e)
            {
                exception = e;
                statusCodeMdn = StatusCodeMdn.MESSAGING_EXCEPTION;
                boolean isAsync = options.isAsynchrounous();
                try
                {
                    AckStatusUtil.createAckStatusNotValidated(messageKey.getMessageId(), !machineReadablePart.isTypeProcessed(), isAsync,
                                                              " Reason: " + exception.getLocalizedMessage());
                }
                catch (ResourceException e2)
                {
                }
            }
            catch (IOException e)
            {
                exception = e;
                statusCodeMdn = StatusCodeMdn.IO_EXCEPTION;
                boolean isAsync = options.isAsynchrounous();
                try
                {
                    AckStatusUtil.createAckStatusNotValidated(messageKey.getMessageId(), !machineReadablePart.isTypeProcessed(), isAsync,
                                                              " Reason: " + exception.getLocalizedMessage());
                }
                catch (ResourceException e2)
                {
                }
            }
            catch (ResourceException e)
            {
                // checkIsProcessed and checkMics throw ResourceException, so this branch covers a
                // rejected disposition and a MIC mismatch. The finally block treats it specially
                // when the partner reported error or failure.
                exception = e;
                statusCodeMdn = StatusCodeMdn.RESOURCE_EXCEPTION;
                boolean isAsync = options.isAsynchrounous();
                try
                {
                    AckStatusUtil.createAckStatusNotValidated(messageKey.getMessageId(), !machineReadablePart.isTypeProcessed(), isAsync,
                                                              " Reason: " + exception.getLocalizedMessage());
                }
                catch (ResourceException e2)
                {
                }
            }
            catch (Exception e)
            {
                // Catch-all for every failure not matched above, such as runtime exceptions raised
                // during verification.
                exception = e;
                statusCodeMdn = StatusCodeMdn.UNEXPECTED_PROCESSING_ERROR;
                boolean isAsync = options.isAsynchrounous();
                boolean typeProcessed = false;
                // machineReadablePart cannot be null here, since it was dereferenced earlier.
                // Like the other handlers, this one passes the negated flag.
                if (machineReadablePart != null)
                {
                    typeProcessed = !machineReadablePart.isTypeProcessed();
                }
                try
                {
                    AckStatusUtil.createAckStatusNotValidated(messageKey.getMessageId(), typeProcessed, isAsync, " Reason: " + exception.getLocalizedMessage());
                }
                catch (ResourceException e2)
                {
                }
            }
            finally
            {
                // exception is non-null only when one of the catches above ran. On success this
                // block only flushes the audit log and removes the security provider.
                if (exception != null)
                {
                    TRACE.catching(SIGNATURE, exception);
                    // The exception text is appended to the status code's reason text. That
                    // combined text is then used for both the negative ACK alert and the log
                    // entry.
                    statusCodeMdn.appendReasonText(exception.getLocalizedMessage());
                    AckAlertsUtil.reportNegativeAckInbound(messageKey.getMessageId(), statusCodeMdn.getReasonText());
                    log.log(SIGNATURE, 16, 5, 101,
                            statusCodeMdn.getReasonText());
                    // Request headers and content are logged for diagnosis. Absent headers show up
                    // as null in the concatenated text, and any failure while logging is only
                    // traced.
                    try
                    {
                        // Log HTTP Header properties
                        String headerMessage = "AS2_VERSION: 1.1; MESSAGE_ID: " + request.getHeader("Message-Id") + "; AS2_TO: "
                                + request.getHeader("AS2-To") + "; AS2_FROM: " + request.getHeader("AS2-From") + "; FROM: " + request.getHeader("From")
                                + "; SUBJECT: " + request.getHeader("Subject") + "; CONTENT_TYPE: " + request.getHeader("Content-Type")
                                + "; CONTENT_LENGTH:" + request.getHeader("Content-Length");

                        log.log(SIGNATURE, 16, 5, 101, headerMessage);

                        // Log received content
                        log.log(SIGNATURE, 16, 5, 101,
                                "MDN Content: " + notification.getReceivedContent());

                    }
                    catch (Exception e1)
                    {
                        TRACE.catching(SIGNATURE, e1);
                    }

                    // A ResourceException on an MDN whose modifier is error or failure (compared
                    // case-insensitively) means the partner itself reported the problem. That case
                    // is handled as a negative acknowledgement and does not fail the request.
                    // Every other failure is rethrown as ServletException, including a MIC
                    // mismatch on an MDN with no modifier.
                    if (exception instanceof ResourceException
                            && (ReceivedMachineReadablePart.DISPOSITIONMODIFIEREXTENSIONQUALIFIER_ERROR.equalsIgnoreCase(dispositionModifierExtensionQualifier) || ReceivedMachineReadablePart.DISPOSITIONMODIFIEREXTENSIONQUALIFIER_FAILURE.equalsIgnoreCase(dispositionModifierExtensionQualifier)))
                    {
                        // A negative application ACK is sent only if the original message
                        // requested one. If creating it fails, the failure is traced and handling
                        // continues.
                        if (messageIdStore.isNAckRequested())
                        {
                            try
                            {
                                final XIMessageFactoryImpl mf = new XIMessageFactoryImpl(XIConfiguration.ADAPTER_TYPE, XIConfiguration.ADAPTER_NAMESPACE);
                                mf.applicationErrorAck(messageKey, exception);
                            }
                            catch (ResourceException e2)
                            {
                                TRACE.catching(SIGNATURE, e2);
                            }
                        }
                        try
                        {
                            boolean forwarded = false;
                            // An error MDN is forwarded when either error-only or all-MDN
                            // forwarding is configured.
                            if (options.isOnErrorMDNs() || options.isOnAllMDNs())
                            {
                                // Forward an XML-formatted delivery report
                                // to the ACK sender channel
                                forwarded = forwardToBulkChannel(channel, messageKey, messageIdStore.getDocumentIdentifier(), machineReadablePart,
                                                                 notification.getHumanReadablePart(), propHandler);
                            }
                            if (forwarded)
                            {
                                TRACE.debugT(SIGNATURE, "Delivery report for XI message ID {0} was forwarded successully.", new Object[] { messageKey });
                            }
                        }
                        catch (Exception e2)
                        {
                            // A failure while forwarding is logged together with the modifier
                            // qualifier and its description, and the request still completes.
                            log.log(
                                    SIGNATURE,
                                    17,
                                    1,
                                    100,
                                    "MDN with Disposition-modifier-extension {0}: {1} cannot be forwarded.",
                                    new Object[] { dispositionModifierExtensionQualifier,
                                            machineReadablePart.getDispositionModifierExtensionDescription() });
                        }
                    }
                    else
                    {
                        // Throwing here skips the log calls below, so the audit flush and
                        // provider removal are done here before throwing.
                        // Only the outer finally still marks the MDN as received.
                        final String msg = "Can not process MDN: " + exception.getMessage();
                        log.log(SIGNATURE, 21, 6, 101, msg);
                        Audit.flushAuditLogEntries(messageKey);
                        MailContentHandlerInitializer.removeSecurityProvider();
                        throw new ServletException("Can not process MDN: " + exception.getMessage());
                    }

                    // After a handled partner error, the failure is logged once more, with a log
                    // category chosen by whether a message key is present.
                    if (messageKey != null)
                    {
                        log.log(SIGNATURE, 21, 6, 101, exception.getMessage());
                    }
                    else
                    {
                        log.log(SIGNATURE, 17, 6, 101, exception.getMessage());
                    }
                }
                // Runs on success and after a handled partner error. The rethrow path above
                // performs these same two steps itself before leaving.
                Audit.flushAuditLogEntries(messageKey);
                // Remove the security provider registered for the mail content handlers
                MailContentHandlerInitializer.removeSecurityProvider();
            }
        }
        finally
        {
            // Runs on every exit once the store entry exists, including thrown exceptions. The
            // store therefore records the MDN as received even when it was rejected.
            messageIdStore.setMDNReceived();
        }
    }

    /**
     * Checks if is negative.
     * 
     * @param dispositionType
     *            the disposition type
     * @return true, if the disposition was unsuccessful
     */
    private boolean isNegative(final String dispositionType)
    {
        // Case-insensitive substring test using a fixed English locale, so locale-specific
        // lowercasing cannot change the result. Example: 'automatic-action/MDN-sent-automatically;
        // processed/Error' contains 'error' and returns true, while 'processed' returns false. A
        // null argument throws, so callers check for null first.
        return (dispositionType.toLowerCase(Locale.ENGLISH).contains("failure")
                || dispositionType.toLowerCase(Locale.ENGLISH).contains("failed") || dispositionType.toLowerCase(Locale.ENGLISH).contains("error"));
    }

    /**
     * Verifies the received MDN.
     * 
     * @param machineReadablePart
     *            the MRP to verify
     * @param options
     *            the MDN options
     * @param channel
     *            the channel that sent the original message
     * @param messageKey
     *            the XI message Key
     * @param messageMIC
     *            the MIC of the original message
     * @throws InvalidAlgorithmParameterException
     *             the exception
     * @throws NoSuchAlgorithmException
     *             the exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws javax.mail.MessagingException
     *             exeption
     * @throws ResourceException
     *             the resource exception
     * @throws AuthenticationFailedError
     *             the authentication failed error
     * @throws CertificateEncodingException
     *             the CertificateEncodingException
     * @throws NoSuchProviderException
     *             the NoSuchProviderException
     */
    public void process(final ReceivedMachineReadablePart machineReadablePart, final MDNOptions options, final Channel channel,
            final MessageKey messageKey, final String messageMIC) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException,
            javax.mail.MessagingException, ResourceException, AuthenticationFailedError, CertificateEncodingException, NoSuchProviderException
    {
        // Verify the signature on the signed part of the mulipart/signed
        notification.verifySignature(options, new XITransferListener(channel, messageKey));
        // The disposition is checked after the signature and throws for rejected MDNs. The MIC is
        // therefore compared only for processed or warning MDNs, and only when requesting and
        // checking a MIC are both enabled.
        checkIsProcessed(machineReadablePart, messageKey, channel);
        // Compare the received MIC with the MIC of the original message
        if (options.isRequestMic() && options.isCheckMic())
        {
            checkMics(machineReadablePart, messageMIC, messageKey, channel, options);
        }
    }

    /**
     * Checks if is processed, i.e. if Disposition-type = processed.
     * 
     * @param machineReadablePart
     *            the received MRP
     * @param messageKey
     *            the awkowledged message
     * @param channel
     *            outbound channel, used for monitoring
     * @throws ResourceException
     *             the resource exception
     */
    private void checkIsProcessed(final ReceivedMachineReadablePart machineReadablePart, final MessageKey messageKey, final Channel channel)
            throws ResourceException
    {
        // The disposition is reported to channel monitoring, and to the audit log when a key
        // exists, as OK/SUCCESS or FATAL/ERROR before any exception is thrown.
        boolean processed = machineReadablePart.isTypeProcessed();
        String mdnmsg = String.format("MDN with action-mode %s, sending-mode %s and disposition-type %s received",
                                      machineReadablePart.getActionMode(), machineReadablePart.getSendingMode(), machineReadablePart.getDispositionType());
        ChannelMonitoring.reportProcessStatus(channel, processed ? ProcessState.OK : ProcessState.FATAL, messageKey, mdnmsg);
        if (messageKey != null)
        {
            Audit.addAuditLogEntry(messageKey, processed ? AuditLogStatus.SUCCESS : AuditLogStatus.ERROR, mdnmsg);
        }
        // A non-processed MDN fails with ResourceException if it has no modifier extension, or one
        // other than warning (compared case-sensitively). The message names the type, or the
        // qualifier and its description. Only a warning returns normally, so processing continues
        // to the MIC check.
        if (!processed)
        {
            final String dispositionModifierExtensionQualifier = machineReadablePart.getDispositionModifierExtensionQualifier();
            if (dispositionModifierExtensionQualifier == null)
            {
                throw new ResourceException("MDN Disposition-type is " + machineReadablePart.getDispositionType());
            }
            if (!MessageDispositionNotification.DISPOSITIONMODIFIEREXTENSIONQUALIFIER_WARNING.equals(dispositionModifierExtensionQualifier))
            {
                throw new ResourceException("MDN Disposition-modifier-extension is " + machineReadablePart.getDispositionModifierExtensionQualifier()
                        + ": " + machineReadablePart.getDispositionModifierExtensionDescription());
            }
            // Warning path: the MDN is accepted, but the warning is still reported as an error in
            // monitoring and, when a key exists, in the audit log.
            String errmsg = String.format("MDN Disposition-modifier-extension is %s, description is %s", machineReadablePart
                    .getDispositionModifierExtensionQualifier(), machineReadablePart.getDispositionModifierExtensionDescription());
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, messageKey, errmsg);
            if (messageKey != null)
            {
                Audit.addAuditLogEntry(messageKey, AuditLogStatus.ERROR, errmsg);
            }
        }
    }

    /**
     * Check MIC.
     * 
     * @param Part
     *            the mrp to verify
     * @param messageMIC
     *            the message mic to match
     * @param messageKey
     *            the message key of original documebt
     * @param channel
     *            the channel used to sent the message
     * @param options
     *            the MDN options
     * @throws ResourceException
     *             the resource exception
     */
    private void checkMics(final ReceivedMachineReadablePart Part, String messageMIC, final MessageKey messageKey, final Channel channel,
            final MDNOptions options) throws ResourceException
    {
        // Both MICs are normalized to 'value,algorithm' with trimmed parts and a lower-case
        // algorithm, then compared as plain strings. The expected side uses the configured
        // algorithm, not the one the partner named.
        messageMIC = messageMIC.trim() + "," + options.getMicAlgorithm().trim().toLowerCase(Locale.ENGLISH);
        String receivedContentMic = Part.getReceivedContentMic();

        String[] micparts = receivedContentMic.split(",");
        // A hyphen in the received algorithm is removed by joining the first two hyphen-separated
        // pieces, so 'SHA-1' becomes 'SHA1'. Example: stored 'abc=' with algorithm 'sha1' gives
        // 'abc=,sha1', and received 'abc=, SHA-1' also gives 'abc=,sha1', so they match. A
        // received value with no comma makes micparts[1] throw, and the caller's catch-all handles
        // that.
        micparts[1] = micparts[1].contains("-") ? micparts[1].split("-")[0] + micparts[1].split("-")[1] : micparts[1];
        receivedContentMic = micparts[0].trim() + "," + micparts[1].trim().toLowerCase(Locale.ENGLISH);

        // A match reports OK status and a SUCCESS audit entry. A mismatch writes FATAL status and
        // an ERROR audit entry, then throws the ResourceException that processFromServlet handles.
        if (receivedContentMic.equals(messageMIC))
        {
            String msg = "MIC checked successfully, " + receivedContentMic;
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, messageKey, msg);
            if (messageKey != null)
            {
                Audit.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS, msg);
            }
        }
        else
        {
            String msg = String.format("MDN MIC %s does not match the calculated MIC %s", receivedContentMic, messageMIC);
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, messageKey, msg);
            if (messageKey != null)
            {
                Audit.addAuditLogEntry(messageKey, AuditLogStatus.ERROR, msg);
            }
            throw new ResourceException("The received MIC " + receivedContentMic + " does not match the calculated MIC " + messageMIC);
        }
    }

    /**
     * Create a new XI message in the configured ACK sender channel.
     * 
     * @param receiverChannel
     *            the one that received the message from the partner
     * @param messageKey
     *            the the XI message ID
     * @param documentIdentifiers
     *            the document identifiers of the original message
     * @param machineReadablePart
     *            the MDN description
     * @param humanReadablePart
     *            the human readable part of the MDN
     * @param propHandler
     *            the property handler
     * @return true, if creation of a new messasge was successful
     */
    public boolean forwardToBulkChannel(final Channel receiverChannel, final MessageKey messageKey, final String documentIdentifiers,
            final ReceivedMachineReadablePart machineReadablePart, final String humanReadablePart, final PropertyHandler propHandler)
    {
        final String SIGNATURE = "forwardToBulkChannel(Channel receiverChannel, MessageKey messageKey, ReceivedMachineReadablePart machineReadablePart, PropertyHandler propHandler)";
        TRACE.entering(SIGNATURE, new Object[] { receiverChannel, messageKey, machineReadablePart, propHandler });
        boolean result = false;
        try
        {
            // Configuration identifies the ACK sender channel by party, component and name. The
            // signing and request-mode settings decide which dynamic properties the new message
            // gets.
            final String ackSenderChannel = propHandler.getPropertyValueAsString("mdn.newMessage.senderChannel");
            final String ackSenderParty = propHandler.getPropertyValueAsString("mdn.newMessage.senderParty");
            final String ackSenderComponent = propHandler.getPropertyValueAsString("mdn.newMessage.senderComponent");
            final boolean isSigned = propHandler.getPropertyValueAsBoolean("mdn.sign");
            final String mdnRequest = propHandler.getPropertyValueAsString("mdn.request");

            TRACE.debugT(SIGNATURE, "ACK Sender Channel name:'{0}', party:'{1}', service:'{2}'", new Object[] { ackSenderChannel, ackSenderParty,
                    ackSenderComponent });
            // Lookup is by party, component and channel name, limited to this adapter type and
            // namespace. If no channel is found, an ERROR is reported on the receiving channel and
            // false is returned without creating a message.
            Channel ackChannel = LookupManager.getInstance().getChannelByChannelName(ackSenderParty, ackSenderComponent, ackSenderChannel,
                    XIConfiguration.ADAPTER_TYPE, XIConfiguration.ADAPTER_NAMESPACE);
            if (ackChannel == null)
            {
                TRACE.warningT(SIGNATURE, "Cannot find Ack Sender Channel for the Receiver {0}/{1}/{2}", new Object[] { receiverChannel.getParty(),
                        receiverChannel.getService(), receiverChannel.getChannelName() });
                ChannelMonitoring.reportProcessStatus(receiverChannel, ProcessState.ERROR, messageKey,
                                                      "Cannot find Ack Sender Channel for the Receiver {0}/{1}/{2}", receiverChannel.getParty(),
                                                      receiverChannel.getService(), receiverChannel.getChannelName());
                return result;
            }
            // The channel must also appear in a copy of this adapter's started inbound channels. A
            // configured but stopped channel also returns false.
            final List<Channel> inboundChannels = SPIManagedConnectionFactory.servletDispatcherHandle.getXIConfiguration()
                    .getCopy(Direction.INBOUND);
            if (!inboundChannels.contains(ackChannel))
            {
                TRACE.warningT(SIGNATURE, "Ack Sender Channel for the Receiver is not started {0}/{1}/{2}",
                               new Object[] { receiverChannel.getParty(), receiverChannel.getService(), receiverChannel.getChannelName() });
                ChannelMonitoring.reportProcessStatus(receiverChannel, ProcessState.ERROR, messageKey,
                                                      "Ack Sender Channel for the Receiver is not started {0}/{1}/{2}", receiverChannel.getParty(),
                                                      receiverChannel.getService(), receiverChannel.getChannelName());
                return result;
            }
            TRACE.infoT(SIGNATURE, "ACK Sender Channel is {0}", new Object[] { ackChannel.getObjectId() });
            ChannelMonitoring.reportProcessStatus(ackChannel, ProcessState.OK, messageKey, "MDN received for message {0}", messageKey.getMessageId());

            // The ACK channel's binding supplies the sender and receiver parties, services and the
            // action for the new message.
            Binding bind = LookupManager.getInstance().getBindingByChannelId(ackChannel.getObjectId());

            XIMessageFactoryImpl mf = new XIMessageFactoryImpl(XIConfiguration.ADAPTER_TYPE, XIConfiguration.ADAPTER_NAMESPACE);
            Message msg = mf.createMessageRecord(bind.getFromParty(), bind.getToParty(), bind.getFromService(), bind.getToService(), bind.getActionName(),
                    bind.getActionNamespace());
            // Exactly-once delivery and the reference to the original message ID tie the report to
            // the message it acknowledges.
            msg.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
            // Set the reference to the original message ID
            msg.setRefToMessageId(messageKey.getMessageId());
            // The name of the XML-formatted delivery report is the XI messge ID
            // which contains the MDN
            // encoded in Machine Readable format.
            XMLPayload payload = msg.createXMLPayload();
            // The XML is built from the machine-readable part, together with the receiving
            // channel, the original ID, the document identifiers and the human-readable text.
            payload.setContent(machineReadablePart.getXML(receiverChannel, messageKey.getMessageId(), documentIdentifiers, humanReadablePart));
            payload.setName(messageKey.getMessageId());
            msg.setDocument(payload);

            // The property namespace is the receiving channel's adapter namespace and adapter type
            // joined by a slash. It is used both to read from the original message and to write to
            // the new one.
            String propNameSpace = receiverChannel.getAdapterNamespace() + "/" + receiverChannel.getAdapterType();
            String propName = null;
            try
            {
                MessagePropertyKey messagePropertyKey = null;
                TransportableMessage message = MessageStore.getInstance().getMessage(messageKey);
                // If the key finds nothing, the lookup is retried with the same ID as an outbound
                // key. If that also fails, message stays null and only the channel settings are
                // used below.
                if (message == null)
                {
                    final MessageKey newmessageKey = new MessageKey(messageKey.getMessageId(), MessageDirection.OUTBOUND);
                    message = MessageStore.getInstance().getMessage(newmessageKey);
                }
                // propName is set before each property key is built, so the catch below can name
                // the property that failed.
                propName = "MDNSignOption";
                messagePropertyKey = new MessagePropertyKey(propName, propNameSpace);
                String messageProperty = message != null ? ((Message) message).getMessageProperty(messagePropertyKey) : null;
                // The report is flagged signed when configuration requests signed MDNs or the
                // original message's MDNSignOption property contains 'true'. Otherwise no signed
                // property is set at all.
                if (isSigned || (messageProperty != null && messageProperty.contains("true")))
                {
                    propName = "MDNProcessing" + "/" + "signed";
                    messagePropertyKey = new MessagePropertyKey(propName, propNameSpace);
                    msg.setMessageProperty(messagePropertyKey, "true");
                }
                propName = "MDNQOS";
                messagePropertyKey = new MessagePropertyKey(propName, propNameSpace);
                messageProperty = message != null ? ((Message) message).getMessageProperty(messagePropertyKey) : null;
                // In the same way, the report is flagged async when mdn.request is 'async' or the
                // original message's MDNQOS property is exactly 'async'.
                if (mdnRequest.equals("async") || (messageProperty != null && messageProperty.equals("async")))
                {
                    propName = "MDNProcessing" + "/" + "async";
                    messagePropertyKey = new MessagePropertyKey(propName, propNameSpace);
                    msg.setMessageProperty(messagePropertyKey, "true");
                }
            }
            catch (InvalidParamException e)
            {
                TRACE.catching(SIGNATURE, e);
                // A rejected property is reported as FATAL on the receiving channel, but the
                // report is still sent without that property.
                ChannelMonitoring.reportProcessStatus(receiverChannel, ProcessState.FATAL,
                                                      "Cannot set a dynamic configuration parameter {0} to true because of exception {1}", propName, e);
            }
            TRACE.debugT(SIGNATURE, "ACK Sender Channel is sending {0}", new Object[] { msg.getMessageId() });
            // The new message is the principal data and its own key is the audit key. Both go
            // through the module processor for the ACK sender channel.
            ModuleData md = new ModuleData();
            ModuleProcessor mp = ModuleProcessorFactory.getModuleProcessor(true, 3, 1000);

            md.setPrincipalData(msg);
            // Add audit key as supplemental data
            md.setSupplementalData("audit.key", msg.getMessageKey());
            mp.process(ackChannel.getObjectId(), md);
            TRACE.debugT(SIGNATURE, "ACK Sender Channel sent out{0}", new Object[] { msg.getMessageId() });
            ChannelMonitoring.reportProcessStatus(ackChannel, ProcessState.OK, msg.getMessageKey(),
                                                  "MDN XML delivery report of message {0} forwarded in XI Message {1}", messageKey.getMessageId(),
                                                  msg.getMessageId());
            // true is returned only after the module processor finished without an exception.
            result = true;
            return result;
        }
        catch (CPACacheException e)
        {
            // Cache errors are traced only at debug level. Like every other failure they leave
            // result false, and the finally block traces the returned value on every exit,
            // including the early returns.
            TRACE.debugT(SIGNATURE, "CPACache error while forwarding MDN message to the bulk channel", new Object[] { e });
        }
        catch (Exception e)
        {
            TRACE.traceThrowable(500, "Error forwarding MDN message to the bulk channel", e);
            ChannelMonitoring.reportProcessStatus(receiverChannel, ProcessState.ERROR, messageKey, "Error forwarding MDN message to the bulk channel {0}",
                                                  e);
        }
        finally
        {
            TRACE.exiting(SIGNATURE, result);
        }
        return result;
    }
}
