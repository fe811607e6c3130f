/*
 * Sends a message handed to an AS2 receiver channel to the partner. execute looks up the channel
 * named by the connection, createAS2Message turns the engine message and the channel properties
 * (with optional dynamic overrides) into an AS2Message with HTTP, signing, encryption, compression
 * and MDN options, and a Deliverer sends it. When a synchronous MDN comes back, its MIC is
 * computed and it is validated, with acknowledgement states recorded before and after validation.
 * The outcome is reported as the channel's process status, and every failure ends as a
 * ResourceException.
 */
package com.sap.aii.adapter.as2.ra.jca;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;

import com.sap.aii.adapter.as2.ra.ack.AckStatusUtil;
import com.sap.aii.adapter.as2.ra.api.Deliverer;
import com.sap.aii.adapter.as2.ra.api.options.CompressionOptions;
import com.sap.aii.adapter.as2.ra.api.options.EncryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.HTTPOptions;
import com.sap.aii.adapter.as2.ra.api.options.MDNOptions;
import com.sap.aii.adapter.as2.ra.api.options.SigningOptions;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Message;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageAttachmentContent;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageId;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Name;
import com.sap.aii.adapter.as2.ra.api.pdu.mdn.ReceivedMessageDispositionNotification;
import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.api.util.BouncyCastleUtils;
import com.sap.aii.adapter.as2.ra.api.util.IAIKUtils;
import com.sap.aii.adapter.as2.ra.integration.Archiver;
import com.sap.aii.adapter.as2.ra.integration.ReceivedMDNProcessor;
import com.sap.aii.adapter.as2.ra.integration.XITransferListener;
import com.sap.aii.adapter.as2.ra.integration.util.KeyStoreUtil;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.af.lib.ra.cci.XIInteraction;
import com.sap.aii.af.lib.ra.cci.XIInteractionSpec;
import com.sap.aii.af.lib.ra.cci.XIMessageRecord;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.resource.SAPSecurityResources;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Payload;

import iaik.asn1.structures.AlgorithmID;

/**
 * The receiver side of the AS2 adapter: a message the engine hands to a receiver channel is sent
 * to the partner as an AS2 message (compressed, signed and encrypted as the channel says), and a
 * synchronous MDN that comes back is verified and matched against the message's MIC.
 */
public class CCIInteraction implements XIInteraction {

    /**
     * Trace used to record exceptions caught in execute before they are reported and thrown.
     */
    private static final XITrace TRACE = new XITrace(CCIInteraction.class.getName());

    private final CCIConnection connection;

    CCIInteraction(CCIConnection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void close() {
    }

    public XIInteractionSpec getXIInteractionSpec() {
        return new Spec();
    }

    public boolean execute(javax.resource.cci.InteractionSpec spec, Record input, Record output) throws ResourceException {
        // Only the two-argument form, which returns its result, is supported.
        throw new NotSupportedException("Use execute(InteractionSpec, Record)");
    }

    public Record execute(javax.resource.cci.InteractionSpec spec, Record input) throws ResourceException {
        final String SIGNATURE = "execute(InteractionSpec, Record)";
        // Inputs other than XI message records are refused before any lookup; a null input fails
        // this check too.
        if (!(input instanceof XIMessageRecord)) {
            throw new NotSupportedException("Not an XI message record: " + input);
        }
        Message msg = ((XIMessageRecord) input).getXIMessage();
        Channel channel;
        try {
            // The lookup runs outside the main try, so an unknown channel is thrown without a
            // channel status report, and the channel is non-null in every handler below.
            channel = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, connection.getChannelId());
        } catch (CPAException e) {
            throw new ResourceException("Unknown receiver channel " + connection.getChannelId() + ": " + e.getMessage(), e);
        }
        // One listener, made from the channel and message key, is shared by the delivery and the
        // MIC calculation.
        XITransferListener listener = new XITransferListener(channel, msg.getMessageKey());
        try {
            PropertyHandler ph = new PropertyHandler(channel, msg);
            // Building the message happens inside the try, so configuration errors such as a bad
            // URL or an unknown algorithm are reported as channel errors.
            AS2Message as2Message = createAS2Message(msg, channel, ph, keyStoreManager());
            // Each archiver is null when its property is off; positive and negative MDNs go to
            // separate archives.
            Deliverer deliverer = new Deliverer(listener, archiver(ph, "msg.archive"), archiver(ph, "mdn.archive.positive"),
                    archiver(ph, "mdn.archive.negative"));
            ReceivedMessageDispositionNotification mdn = deliverer.deliver(as2Message, channel, msg.getMessageKey(), msg);
            // A null MDN skips all acknowledgement handling and goes straight to the success
            // report.
            if (mdn != null) {
                MDNOptions options = as2Message.getMdnOptions();
                // The MIC is computed with IAIK when the application configuration names that
                // provider and with Bouncy Castle otherwise, from the same message and options
                // that were sent, and is handed to the MDN processor for comparison.
                String mic = "IAIK".equals(ApplicationConfiguration.getSecurityProvider())
                        ? IAIKUtils.calculateMIC(as2Message, options, listener)
                        : BouncyCastleUtils.calculateMIC(as2Message, options, listener);
                // the acknowledgement states of the synchronous MDN: received, then validated or not
                boolean negative = !mdn.getMachineReadablePart().isTypeProcessed();
                // The received state is recorded before validation, so it exists even when
                // validation then fails.
                AckStatusUtil.createAckStatusReceived(msg.getMessageId(), negative, false, "");
                try {
                    // Processing checks the MDN's machine-readable part against the options,
                    // channel, message key and the MIC computed above.
                    new ReceivedMDNProcessor(mdn).process(mdn.getMachineReadablePart(), options, channel, msg.getMessageKey(), mic);
                } catch (Exception e) {
                    // A failed validation records a not-validated state with the failure text,
                    // then the exception is passed on.
                    AckStatusUtil.createAckStatusNotValidated(msg.getMessageId(), negative, false, " Reason: " + e.getLocalizedMessage());
                    // The rethrown exception reaches the outer handlers, which report the channel
                    // error and wrap it unless it already is a ResourceException.
                    throw e;
                }
                // Reached only when processing did not throw; the negative flag still shows
                // whether the partner processed the message.
                AckStatusUtil.createAckStatusValidated(msg.getMessageId(), negative, false, "");
            }
            // The OK status is reported only after delivery and any MDN validation have succeeded.
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, msg.getMessageKey(), "AS2 message {0} delivered",
                    as2Message.getMessageId().getIdJoined());
            // No output record is produced, whether or not an MDN came back.
            return null;
        } catch (ResourceException e) {
            TRACE.catching(SIGNATURE, e);
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, msg.getMessageKey(), "AS2 delivery failed: {0}", e.getMessage());
            throw e;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, msg.getMessageKey(), "AS2 delivery failed: {0}", e.toString());
            throw new ResourceException("AS2 delivery failed: " + e, e);
        }
    }

    public void clearWarnings() {
    }

    public ResourceWarning getWarnings() {
        return null;
    }

    private static KeyStoreManager keyStoreManager() throws java.security.KeyStoreException {
        // Keystores are opened with system-level permission, since no user context is involved
        // here.
        return SAPSecurityResources.getInstance().getKeyStoreManager(PermissionMode.SYSTEM_LEVEL);
    }

    /**
     * For a property such as "msg.archive", the path comes from "msg.archive.path" and is passed
     * to Archiver.checkArchiveFilePath before the instance for that path is fetched; a false
     * property returns null without reading the path.
     */
    private static Archiver archiver(PropertyHandler ph, String property) throws Exception {
        if (!ph.getPropertyValueAsBoolean(property)) {
            return null;
        }
        String path = ph.getPropertyValueAsString(property + ".path");
        Archiver.checkArchiveFilePath(path);
        return Archiver.getInstance(path);
    }

    /** The AS2 message for the engine's message, as the receiver channel configures it. */
    static AS2Message createAS2Message(Message msg, Channel channel, PropertyHandler ph, KeyStoreManager ksMgr) throws Exception {
        // Dynamic values are read only when the channel enables them; otherwise the empty map
        // makes every value() call fall back to the configured property.
        Map<String, String> dynamic = ph.getPropertyValueAsBoolean(ChannelConstants.DYN_GET) ? extractDynamicHeaders(msg)
                : new HashMap<String, String>();
        // The URL is parsed at once, so a malformed URL stops the call before anything is sent.
        String url = value(dynamic, ChannelConstants.DYN_URL, ph.getPropertyValueAsString(ChannelConstants.RECIPIENT_URL));
        HTTPOptions http = new HTTPOptions(new URL(url));
        // Basic authentication and the proxy are each set only when their switch is on; otherwise
        // their user, password, host and port properties are not read.
        if (ph.getPropertyValueAsBoolean(ChannelConstants.RECEIPIENT_BASIC_AUTH)) {
            http.setHttpUserAuthentication(ph.getPropertyValueAsString(ChannelConstants.RECEIPIENT_BASIC_AUTH_USER),
                    ph.getPropertyValueAsString(ChannelConstants.RECEIPIENT_BASIC_AUTH_PASSSWORD));
        }
        if (ph.getPropertyValueAsBoolean(ChannelConstants.RECEIPIENT_PROXY)) {
            http.setProxy(ph.getPropertyValueAsString(ChannelConstants.RECEIPIENT_PROXY_HOST),
                    ph.getPropertyValueAsInt(ChannelConstants.RECEIPIENT_PROXY_PORT));
        }
        // Each half of the message id can come from dynamic values, then the channel property,
        // then a default: without any configuration the left part is the engine message id and the
        // right part is the channel name.
        AS2MessageId id = new AS2MessageId(
                value(dynamic, ChannelConstants.DYN_MESSAGE_ID_LEFT,
                        ph.getPropertyValueAsString(ChannelConstants.RECIPIENT_MESSAGEID_LEFT, msg.getMessageId())),
                value(dynamic, ChannelConstants.DYN_MESSAGE_ID_RIGHT,
                        ph.getPropertyValueAsString(ChannelConstants.RECIPIENT_MESSAGEID_RIGHT, channel.getChannelName())),
                ph.getPropertyValueAsBoolean(ChannelConstants.RECIPIENT_MESSAGEID_COMPATIBLE));

        // The main document goes first with the flag true, followed by the attachments in iterator
        // order with the flag false.
        List<AS2MessageAttachmentContent> parts = new ArrayList<AS2MessageAttachmentContent>();
        Payload main = msg.getDocument();
        parts.add(new AS2MessageAttachmentContent(main.getName(), main.getContentType(), null, main.getDescription(), main.getContent(), true));
        for (Iterator<?> it = msg.getAttachmentIterator(); it.hasNext();) {
            Payload p = (Payload) it.next();
            parts.add(new AS2MessageAttachmentContent(p.getName(), p.getContentType(), null, p.getDescription(), p.getContent(), false));
        }

        // With signing off, the default SigningOptions are used and no keystore is opened.
        SigningOptions signing = new SigningOptions();
        if (ph.getPropertyValueAsBoolean(ChannelConstants.SIGN_MESSAGE)) {
            signing = new SigningOptions(
                    (java.security.interfaces.RSAPrivateKey) KeyStoreUtil.getRSAPrivateKey(ksMgr,
                            ph.getPropertyValueAsString(ChannelConstants.KEYSTORE_SENDER_PK), ph.getPropertyValueAsString(ChannelConstants.KEY_SENDER_PK)),
                    KeyStoreUtil.getCertificate(ksMgr, ph.getPropertyValueAsString(ChannelConstants.KEYSTORE_SENDER_CERT),
                            ph.getPropertyValueAsString(ChannelConstants.KEY_SENDER_CERT)),
                    ph.getPropertyValueAsString(ChannelConstants.SIGNING_ALGORITHM_MESSAGE, "sha1"));
        }
        // The algorithm name defaults to "DES-EDE3-CBC"; a name the library does not recognize
        // yields null and is refused right away.
        EncryptionOptions encryption = new EncryptionOptions();
        if (ph.getPropertyValueAsBoolean(ChannelConstants.ENCRYPT_MESSAGE)) {
            AlgorithmID algorithm = AlgorithmID.getAlgorithmID(ph.getPropertyValueAsString(ChannelConstants.ENCRYPTION_ALGORITHM, "DES-EDE3-CBC"));
            if (algorithm == null) {
                throw new ResourceException("Unknown encryption algorithm " + ph.getPropertyValueAsString(ChannelConstants.ENCRYPTION_ALGORITHM));
            }
            // A missing key length falls back to the algorithm's default length.
            Integer keyLength = ph.getPropertyValueAsInt(ChannelConstants.ENCRYPTION_KEYLENGTH);
            encryption = new EncryptionOptions(
                    KeyStoreUtil.getCertificate(ksMgr, ph.getPropertyValueAsString(ChannelConstants.KEYSTORE_RECEIPIENT_CERT_ENCRYPT),
                            ph.getPropertyValueAsString(ChannelConstants.KEY_RECEIPIENT_CERT_ENCRYPT)),
                    algorithm, keyLength == null ? algorithm.getDefaultKeyLength() : keyLength);
        }
        // File name and content type default to the main payload's name and content type, and
        // dynamic values override each; the main payload content is also passed separately from
        // the part list.
        return new AS2Message(http, main.getContent(), value(dynamic, ChannelConstants.DYN_FILENAME,
                ph.getPropertyValueAsString(ChannelConstants.FILE_NAME, main.getName())),
                value(dynamic, ChannelConstants.DYN_CONTENTTYPE, ph.getPropertyValueAsString(ChannelConstants.CONTENT_TYPE, main.getContentType())),
                id, new AS2Name(value(dynamic, ChannelConstants.DYN_FROM, ph.getPropertyValueAsString(ChannelConstants.RECIPIENT_FROM_NAME))),
                new AS2Name(value(dynamic, ChannelConstants.DYN_TO, ph.getPropertyValueAsString(ChannelConstants.RECIPIENT_TO_NAME))),
                value(dynamic, ChannelConstants.DYN_FROM_EMAIL, ph.getPropertyValueAsString(ChannelConstants.RECIPIENT_FROM_EMAIL)),
                value(dynamic, ChannelConstants.DYN_SUBJECT, ph.getPropertyValueAsString(ChannelConstants.RECIPIENT_SUBJECT)),
                signing, encryption, new CompressionOptions(ph.getPropertyValueAsBoolean(ChannelConstants.COMPRESS_MESSAGE)),
                getMDNOptions(channel, ksMgr, ph), ph, parts, null);
    }

    /**
     * A dynamic value wins only when present and non-empty: with an empty dynamic URL, for
     * example, the configured recipient URL is used.
     */
    private static String value(Map<String, String> dynamic, String name, String configured) {
        String v = dynamic.get(name);
        return v == null || v.isEmpty() ? configured : v;
    }

    /**
     * The MDN a receiver channel requests and how it checks it: "mdn.request" is none, sync or
     * async (async to "asynchronousMDNUrl"); MIC, signature and its verification certificate.
     */
    public static MDNOptions getMDNOptions(Channel channel, KeyStoreManager ksMgr, PropertyHandler ph) throws Exception {
        // The request value is compared ignoring case; the default "none" returns plain options
        // without reading any MDN property.
        String request = ph.getPropertyValueAsString(ChannelConstants.MDN_REQUEST, "none");
        if ("none".equalsIgnoreCase(request)) {
            return new MDNOptions();
        }
        // Only "async" sets a return URL; any other value besides "none", such as "sync", leaves
        // it null.
        String asyncUrl = "async".equalsIgnoreCase(request) ? ph.getPropertyValueAsString(ChannelConstants.ASYNC_MDN_TARGET_URL) : null;
        // The verification certificate is loaded only when signature verification is switched on
        // and stays null otherwise.
        iaik.x509.X509Certificate verifier = null;
        if (ph.getPropertyValueAsBoolean(ChannelConstants.MDN_VERIFY_SIGNATURE)) {
            verifier = KeyStoreUtil.getCertificate(ksMgr, ph.getPropertyValueAsString(ChannelConstants.MDN_KEYSTORE_CERT_SIGN),
                    ph.getPropertyValueAsString(ChannelConstants.MDN_ALIAS_CERT_SIGN));
        }
        MDNOptions options = new MDNOptions(asyncUrl, ph.getPropertyValueAsBoolean(ChannelConstants.MDN_MIC_REQUESTED),
                ph.getPropertyValueAsBoolean(ChannelConstants.MDN_CHECK_MIC), ph.getPropertyValueAsBoolean(ChannelConstants.MDN_SIGNATURE_REQUESTED),
                verifier, ph.getPropertyValueAsString(ChannelConstants.ASYNC_MDN_SEND_OPTIONS), false, null, null, false, null, null, false,
                null, null, false, null, ph.getPropertyValueAsString(ChannelConstants.MDN_NEW_MESSAGE_OPTIONS),
                ph.getPropertyValueAsString(ChannelConstants.MDN_NEW_MESSAGE_SENDER_CHANNEL),
                ph.getPropertyValueAsString(ChannelConstants.MDN_NEW_MESSAGE_SENDER_PARTY),
                ph.getPropertyValueAsString(ChannelConstants.MDN_NEW_MESSAGE_SENDER_COMPONENT));
        String mdnAlgorithm = ph.getPropertyValueAsString(ChannelConstants.SIGNING_ALGORITHM_MDN, "sha1");
        // the MIC of a signed message is with its signing algorithm, that of an unsigned message with the first algorithm
        // the request names (Deliverer: the signed MDN's algorithm, else sha1), as the receiver computes it
        String algorithm = ph.getPropertyValueAsBoolean(ChannelConstants.SIGN_MESSAGE)
                ? ph.getPropertyValueAsString(ChannelConstants.SIGNING_ALGORITHM_MESSAGE, "sha1")
                : options.isSign() && !"default".equals(mdnAlgorithm) ? mdnAlgorithm : "sha1";
        // Worked cases: an unsigned message with a signed MDN and MDN algorithm "sha256" gets MIC
        // "sha256", with "default" it gets "sha1"; a signing algorithm equal to USE_MSG_ALGO also
        // maps to "sha1".
        options.setMicAlgorithm(SigningOptions.USE_MSG_ALGO.equals(algorithm) ? "sha1" : algorithm);
        // The MDN signing algorithm is stored as configured, "default" included; only the MIC
        // algorithm is normalized above.
        options.setMdnSigningAlgorithm(mdnAlgorithm);
        return options;
    }

    /** The message's dynamic configuration values in the AS2 adapter's namespace, by name. */
    public static Map<String, String> extractDynamicHeaders(Message msg) {
        // A null message gives an empty map, so callers can always look values up.
        Map<String, String> ret = new HashMap<String, String>();
        if (msg != null) {
            for (MessagePropertyKey key : msg.getMessagePropertyKeys()) {
                // Only properties in the adapter's namespace are kept, keyed by property name
                // alone.
                if (XIConfiguration.ADAPTER_NAMESPACE.equals(key.getPropertyNamespace())) {
                    ret.put(key.getPropertyName(), msg.getMessageProperty(key));
                }
            }
        }
        return ret;
    }

    /**
     * Interaction spec returned by getXIInteractionSpec; the verb defaults to SYNC_SEND and the
     * timeout stays null until set, and execute does not read any of these values.
     */
    static final class Spec implements XIInteractionSpec {
        private static final long serialVersionUID = 1L;
        private String functionName;
        private Integer timeout;
        private int verb = SYNC_SEND;

        public void setFunctionName(String functionName) {
            this.functionName = functionName;
        }

        public void setExecutionTimeout(Integer timeout) {
            this.timeout = timeout;
        }

        public void setInteractionVerb(int verb) {
            this.verb = verb;
        }

        public String getFunctionName() {
            return functionName;
        }

        public Integer getExecutionTimeout() {
            return timeout;
        }

        public int getInteractionVerb() {
            return verb;
        }
    }
}
