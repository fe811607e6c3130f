package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.monitoring.File2XIAlertContextInformation;
import com.sap.aii.adapter.file.util.AAMAwareException;
import com.sap.aii.adapter.file.util.AuditLog;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.IllegalValueException;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.util.ejb.FastEjbLookup;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.messaging.impl.util.Util;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Sender side of the file adapter. It builds an XI message from file content and passes it through
 * the module processor.
 */
public class File2XI implements AdapterSender, Observable, Task {

    private static final MessageTrace TRACE = new MessageTrace(
            "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $");

    private static Category CATEGORY = Categories.FILE;

    /*
     * ServiceContext
     */
    private ApplicationServiceContext serviceContext;

    /*
     * Holds the pending eos, looked up by eo key.
     */
    private File2XI.HashWrapper idLog;

    private File2XIConfiguration cfg_;

    /**
     * Holds the status of this adapter. Error alerts are raised using this given
     * StatusMonitor
     */
    private StatusMonitor statusHistory_;

    // alert specific informations
    private File2XIAlertContextInformation alertCtx_;

    private SimpleDateFormat ISO_TIMESTAMP_DATE_FORMAT;

    /**
     * Array holding the files associated with data split into additional payload parts
     */
    private FileHandle[] attachedFiles_;

    /**
     * MessagingSystem Connection
     */
    private Connection msConnection;

    /**
     * This is the info object of the pending eos.
     */
    static class EOInformation implements Serializable {

        /**
         * The GUID as a string.
         */
        public String guid;

        /**
         * Whether the eo is pending
         */
        public boolean pending;

        /**
         * last line that was transferred
         */
        public long lineToken;

        /**
         * The GUID Object.
         */
        public IGUID guidObj;

        /**
         * Internal Class Constructor.
         */
        EOInformation(IGUID guid) {
            // A new entry starts as not pending, with line token 0.
            guidObj = guid;
            this.guid = guid.toString();
            pending = false;
            lineToken = 0;
        }

        /**
         * Internal Class Constructor.
         */
        EOInformation(IGUID guid, boolean pending, long token) {
            guidObj = guid;
            this.guid = guid.toString();
            this.pending = pending;
            lineToken = token;
        }
    }

    byte[] send(Binary toSend, String eoGuid, String qos, FileHandle fileHandle, Hashtable hashtable,
            MessageKey messageKey, String eoKey)
            throws CPAException, GUIDFormatException, GUIDVersionException, IllegalValueException, ModuleException,
            NamingException, CreateException, ModuleProcessorException, RemoveException, Exception,
            FileNotFoundException, IOException {

        final String SIGNATURE = "send(Channel,byte[],String,String)";
        ModuleData md = null;
        Message requestMessage = XMBMessageOperator.createMessage();

        /*
         * Always set message class.
         */
        XMBMessageOperator.setMessageClass(requestMessage, MessageClass.APPLICATION_MESSAGE);

        // fillMessage sets the main payload and dynamic configuration before the chunk headers
        // below are added, so the chunk headers go onto the same message.
        fillMessage(toSend, requestMessage, eoGuid, qos, fileHandle);

        // Set Dynamic configuration for chunk mode
        if (cfg_.useChunkMode()) {
            TRACE.infoT(SIGNATURE, CATEGORY, "Chunk Mode for file transfer found in configuration");
            // Chunk mode expects idLog to already hold an entry for eoKey; its lineToken is sent
            // as ChunkStart, so the receiver sees where this chunk begins.
            EOInformation eoInfo = idLog.get(eoKey);
            DynamicConfiguration dynCfg = XMBMessageOperator.getDynamicConfiguration(requestMessage, true);
            dynCfg.put("http://sap.com/xi/XI/System/Generic", "ChunkStart",
                    new Long(eoInfo.lineToken).toString());
            // The hashtable must hold "FileCompleted" as a String. "0" marks the file as not yet
            // fully read, which gives "Active". Any other value gives "End".
            dynCfg.put("http://sap.com/xi/XI/System/Generic", "ChunkMode",
                    ((String) hashtable.get("FileCompleted")).equals("0") ? "Active"
                            : "End");
            // ChunkKey is derived only from eoKey, so every chunk of the same file carries the
            // same key. For example, "abc".hashCode() is 96354, which becomes "17862". A negative
            // hash yields eight hex digits (two's complement).
            dynCfg.put("http://sap.com/xi/XI/System/Generic", "ChunkKey",
                    Integer.toHexString(eoKey.hashCode()));
            XMBMessageOperator.setDynamicConfiguration(requestMessage, dynCfg);
        }

        String senderParty = XMBMessageOperator.getSenderParty(requestMessage).getName();
        String senderService = XMBMessageOperator.getSenderService(requestMessage);
        String receiverParty = XMBMessageOperator.getReceiverParty(requestMessage).getName();
        String receiverService = XMBMessageOperator.getReceiverService(requestMessage);
        String action = XMBMessageOperator.getInterfaceName(requestMessage);
        String actionNS = XMBMessageOperator.getInterfaceNamespace(requestMessage);

        if (cfg_.hasAdditionalPayloads()) {
            // The array is allocated afresh on each send, sized by the configured count, before
            // addXmbPayloads fills the message.
            attachedFiles_ = new FileHandle[cfg_.getAdditionalPayloadCount()];
            addXmbPayloads(requestMessage, fileHandle);
        }

        Properties p = serviceContext.getServiceState().getProperties();

        // look up the module processor name from the properties, falling back
        // to the default module processor bean
        String slookupNameBean = p.getProperty("ModuleProcessor");

        // When the service properties name no module processor, the default local bean is used.
        if (slookupNameBean == null) {
            slookupNameBean = "localejbs/ModuleProcessorBean";
        }
        ModuleProcessorLocal moduleProcessorLocal = null;

        moduleProcessorLocal = (ModuleProcessorLocal) FastEjbLookup.getInstance()
                .createEjbInstance(slookupNameBean, ModuleProcessorLocal.class);
        TRACE.debugT(SIGNATURE, CATEGORY, "got local interface:{0}", new Object[] { moduleProcessorLocal });

        com.sap.engine.interfaces.messaging.api.Message msReqMessage = convertxmb2ms(requestMessage);

        // The size difference is taken as the size of the additional payloads. For example, a
        // total of 1500 with a main payload of 1000 gives 500. The audit entry is written only
        // when this is above zero.
        int totalSize = Util.getPayloadSize((TransportableMessage) msReqMessage);
        int payloadSize = toSend.length();
        int attachmentSize = totalSize - payloadSize;

        if (attachmentSize > 0) {
            AuditLog.addAuditLog(messageKey, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_046",
                    new Object[] { new Long(payloadSize), new Long(attachmentSize), cfg_.getQoSAsString() });
        }

        md = new ModuleData();

        md.setPrincipalData(msReqMessage);
        md.setSupplementalData("module.parameters", hashtable);

        md.setSupplementalData("audit.key", messageKey);

        // A failed CPA lookup is only traced; sending continues regardless.
        try {
            PMI.invokeCPALookupAgent(new MessageKey(eoGuid, MessageDirection.OUTBOUND), senderParty, senderService,
                    receiverParty, receiverService, action, actionNS);
        } catch (Exception t) {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0143", t);
        }

        TRACE.infoT(SIGNATURE, CATEGORY, "Calling module processor for channel '" + cfg_.getChannelName() + "'");
        // Call the module processor
        moduleProcessorLocal.process(cfg_.getChannelObjectId(), md);

        byte[] response_byte = null;

        // Exactly-once is sent asynchronously, so no response is read. Every other QoS is treated
        // as synchronous.
        if (cfg_.isExactlyOnce()) {
            TRACE.infoT(SIGNATURE, CATEGORY, "Async. call: no response payload to extract");

        } else {
            TRACE.infoT(SIGNATURE, CATEGORY, "Sync. call: extract response payload if existing");

            // extract response payload
            com.sap.engine.interfaces.messaging.api.Message responseMessage = (com.sap.engine.interfaces.messaging.api.Message) md
                    .getPrincipalData();
            XMBMessage responseXMBMessage = null;

            if (responseMessage != null) {
                responseXMBMessage = ((XIMessage) responseMessage).getXMBMessage();

                XMBPayload response_Payload = XMBMessageOperator.getPayload((Message) responseXMBMessage,
                        PayloadType.APPLICATION);

                // payload type 2 is binary, 1 is text
                if (response_Payload.getType() == 2) {
                    response_byte = ((Binary) response_Payload.getContent()).getBytes("UTF-8");
                    TRACE.infoT(SIGNATURE, CATEGORY, "Sync. call: extract response payload type Binary found");
                } else if (response_Payload.getType() == 1) {
                    response_byte = ((String) response_Payload.getContent()).getBytes("UTF-8");
                    TRACE.infoT(SIGNATURE, CATEGORY, "Sync. call: extract response payload type Text found");
                } else {
                    TRACE.infoT(SIGNATURE, CATEGORY, "Sync. call: extract response payload: no valid type found");
                    response_byte = null;
                }

            } else { // response Message is null
                TRACE.warningT(SIGNATURE, CATEGORY, "responce message is null");
                AuditLog.addAuditLog(messageKey, cfg_.getQoSAsString(), AuditLogStatus.WARNING, SIGNATURE,
                        "responce message is null", new Object[] { cfg_.getChannelName() });
                statusHistory_.reportResponceNull(alertCtx_);
            }
        }
        TRACE.infoT(SIGNATURE, CATEGORY, "Finished calling module processor for channel '" + cfg_.getChannelName()
                + "' successfully");
        // The bean is removed only on the normal path; an exception thrown earlier leaves this
        // method before reaching this line.
        moduleProcessorLocal.remove();

        moduleProcessorLocal = null;

        return response_byte;
    }

    private com.sap.engine.interfaces.messaging.api.Message convertxmb2ms(Message xmbMessage) throws ModuleException,
            AAMAwareException {
        final String SIGNATURE = "convertxmb2ms(com.sap.aii.messaging.mo.Message)";

        TRACE.entering(SIGNATURE);

        final String PARTY_SCHEME_DEFAULT = "XIParty";
        final String PARTY_AGENCY_DEFAULT = "http://sap.com/xi/XI";
        MessageFactory mf = null;
        com.sap.engine.interfaces.messaging.api.Message msMessage = null;

        try {
            XMBParty fp = XMBMessageOperator.getSenderParty(xmbMessage);
            XMBParty tp = XMBMessageOperator.getReceiverParty(xmbMessage);
            String fs = XMBMessageOperator.getSenderService(xmbMessage);
            String ts = XMBMessageOperator.getReceiverService(xmbMessage);
            String action = XMBMessageOperator.getInterfaceName(xmbMessage);
            String ans = XMBMessageOperator.getInterfaceNamespace(xmbMessage);
            String fpa = fp.getPartyAgency();
            String fps = fp.getPartyScheme();

            // An empty or missing agency or scheme on the sender party is replaced with the XI
            // defaults. The party is then written back, since only the setter updates the message.
            if ((fpa == null) || fpa.length() == 0) {
                fp.setPartyAgency(PARTY_AGENCY_DEFAULT);
                TRACE.debugT(SIGNATURE, CATEGORY, "Set default party agency {0} for sender party {1}",
						new Object[] { PARTY_AGENCY_DEFAULT, fp.getName() });
            }

            if ((fps == null) || fps.length() == 0) {
                fp.setPartyScheme(PARTY_SCHEME_DEFAULT);
                TRACE.debugT(SIGNATURE, CATEGORY, "Set default party scheme {0} for sender party {1}",
						new Object[] { PARTY_SCHEME_DEFAULT, fp.getName() });
            }

            XMBMessageOperator.setSenderParty(xmbMessage, fp.getName(), fp.getPartyAgency(), fp.getPartyScheme());

            String tpa;
            String tps;

            // The receiver party is defaulted and written back only when it has a non-empty name.
            // Otherwise it is left untouched.
            if ((tp != null) && (tp.getName() != null) && (tp.getName().length() != 0)) {
                TRACE.debugT(SIGNATURE, CATEGORY, "Receiver party {0} found", new Object[] { tp.getName() });
                tpa = tp.getPartyAgency();
                tps = tp.getPartyScheme();

                if ((tpa == null) || tpa.length() == 0) {
                    tp.setPartyAgency(PARTY_AGENCY_DEFAULT);
                    TRACE.debugT(SIGNATURE, CATEGORY, "Set default party agency {0} for party {1}",
							new Object[] { PARTY_AGENCY_DEFAULT, tp.getName() });
                }

                if ((tps == null) || tps.length() == 0) {
                    tp.setPartyScheme(PARTY_SCHEME_DEFAULT);
                    TRACE.debugT(SIGNATURE, CATEGORY, "Set default party scheme {0} for party {1}",
							new Object[] { PARTY_SCHEME_DEFAULT, tp.getName() });
                }

                XMBMessageOperator.setReceiverParty(xmbMessage, tp.getName(), tp.getPartyAgency(), tp.getPartyScheme());
            } else {
                TRACE.debugT(SIGNATURE, CATEGORY, "No Receiver party found");
            }

            // Take the message ID from the XI header for the MS message
            IGUID messageId = XMBMessageOperator.getMessageId(xmbMessage);

            // The messaging connection is created lazily on first use and reused by later calls.
            if (msConnection == null) {
                ConnectionFactory connectionFactory = null;

                try {
                    Context ctx = new InitialContext(); 
                    connectionFactory = (ConnectionFactory) ctx.lookup("MessagingConnectionFactory");
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, "SOA.apt_file.0144", e);
                    throw new AAMAwareException("ERROR_MS_CONNECTION", new Object[] { e }, e);
                }
                msConnection = connectionFactory.createConnection("File_http://sap.com/xi/XI/System");
                msConnection.start();
            }

            mf = msConnection.createMessageFactory("XI");

            // A null party becomes an empty party name. The XMB message is then embedded so the
            // messaging system message carries the full XI header.
            msMessage = mf.createMessage(new Party(fp == null ? "" : fp.getName()),
                    new Party(tp == null ? "" : tp.getName()), new Service(fs), new Service(ts),
                    new com.sap.engine.interfaces.messaging.api.Action(action, ans), messageId.toString());
            ((XIMessage) msMessage).setXMBMessage(XMBMessageOperator.createXMBMessage(xmbMessage)); // embedding xmb

            TRACE.exiting(SIGNATURE);

            return msMessage;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0145", e);
            // Any failure discards the cached connection, so the next call looks up the factory
            // and connects again.
            msConnection = null;
            throw new AAMAwareException("ERROR_MS_CREATEMSG", new Object[] { e }, e);
        }
    } // convertxmb2ms

    public void fillMessage(Binary payload, Message message, String eoGuid, String qosStr, FileHandle fileHandle)
            throws GUIDVersionException, GUIDFormatException, IllegalValueException, CPAException,
            ConfigurationException {

        QualityOfService qos = null;

        // The match ignores case. Any string other than BE, EO or EOIO leaves qos null.
        if (qosStr.equalsIgnoreCase("BE")) {
            qos = QualityOfService.BEST_EFFORT;
        } else if (qosStr.equalsIgnoreCase("EO")) {
            qos = QualityOfService.EXACTLY_ONCE;
        } else if (qosStr.equalsIgnoreCase("EOIO")) {
            qos = QualityOfService.EXACTLY_ONCE_IN_ORDER;
        }

        // Parse the message GUID
        IGUID messageGUID = GUIDFactory.getInstance().parseGUID(eoGuid);

        XMBMessageOperator.setMessageId(message, messageGUID);
        // The sender agreement is looked up before the party, service and interface getters are
        // read from the configuration.
        cfg_.lookupSenderAgreement();

        XMBMessageOperator.setMessageClass(message, MessageClass.APPLICATION_MESSAGE);
        XMBMessageOperator.setSenderParty(message, cfg_.getFromParty(), "", "");
        XMBMessageOperator.setSenderService(message, cfg_.getFromService());
        XMBMessageOperator.setReceiverParty(message, cfg_.getToParty(), "", "");
        XMBMessageOperator.setReceiverService(message, cfg_.getToService());
        XMBMessageOperator.setInterface(message, cfg_.getInterfaceName(), cfg_.getInterfaceNamespace());

        Datetime dt = new Datetime();

        XMBMessageOperator.setTimeSent(message, dt);

        AckRequestType ack = AckRequestType.NULL;

        XMBMessageOperator.setReliableMessagingHeader(message, ack, qos, cfg_.getQueueId());
        // Only best effort is synchronous. EO, EOIO and an unmatched (null) qos all become
        // asynchronous.
        XMBMessageOperator.setProcessingMode(message, qos == QualityOfService.BEST_EFFORT
                ? com.sap.aii.af.sdk.xi.util.ProcessingMode.SYNCHRONOUS
                : com.sap.aii.af.sdk.xi.util.ProcessingMode.ASYNCHRONOUS);

        // add the current payload object to the msg object now

        XMBPayload xmbPayload = XMBMessageOperator.createPayload();

        // The main payload is always named "MainDocument" with an empty description.
        String docName = "MainDocument";
        String docDesc = "";

        xmbPayload.setPayloadKeys(docName, docDesc, PayloadType.APPLICATION);

        xmbPayload.setContent(payload, cfg_.getContentType());
        XMBMessageOperator.addPayload(message, xmbPayload);

        // Dynamic configuration is set last so it applies to the fully built message.
        setDynamicConfigurationHeaders(message, fileHandle);
    }

    /**
     * This method sets the dynamic configuration information of the message when fetching a file. It uses the
     * channel configuration for defining which dynamic configuration information is set.
     */
    void setDynamicConfigurationHeaders(Message message, FileHandle fileHandle) {
        if (cfg_.getDynamicConfiguration().isEnabled()) {
            DynamicConfiguration dynCfg = new DynamicConfiguration();

            if (cfg_.getDynamicConfiguration().useFileName()) {
                dynCfg.put("http://sap.com/xi/XI/System/File", "FileName",
                        fileHandle.getName());
            }
            if (cfg_.getDynamicConfiguration().useDirectory()) {
                dynCfg.put("http://sap.com/xi/XI/System/File", "Directory",
                        fileHandle.getDirectory());
            }
            if (cfg_.getDynamicConfiguration().useFileType()) {
                dynCfg.put("http://sap.com/xi/XI/System/File", "FileType",
                        cfg_.getFileType());
            }
            if (cfg_.getDynamicConfiguration().useFileEncoding()) {
                dynCfg.put("http://sap.com/xi/XI/System/File", "FileEncoding",
                        cfg_.getFileEncoding());
            }
            if (cfg_.getDynamicConfiguration().useSourceFileSize()) {
                String fileSize;

                // An unknown length is reported as "-" rather than as a number.
                if (fileHandle.length() != FileHandle.UNKNOWN_LENGTH) {
                    fileSize = Long.toString(fileHandle.length());
                } else {
                    fileSize = "-";
                }

                dynCfg.put("http://sap.com/xi/XI/System/File", "SourceFileSize", fileSize);
            }
            if (cfg_.getDynamicConfiguration().useSourceFileTimestamp()) {
                String timeStamp;

                // An unknown timestamp is likewise reported as "-". Known times are formatted with
                // ISO_TIMESTAMP_DATE_FORMAT.
                if (fileHandle.lastModified() != FileHandle.UNKNOWN_TIMESTAMP) {
                    timeStamp = ISO_TIMESTAMP_DATE_FORMAT.format(new Date(fileHandle.lastModified()));
                } else {
                    timeStamp = "-";
                }

                dynCfg.put("http://sap.com/xi/XI/System/File", "SourceFileTimestamp",
                        timeStamp);
            }
            if (cfg_.getDynamicConfiguration().useSourceFTPHost()) {
                // Host and port are joined with a colon. For example, host "h1" and port 21 give
                // "h1:21".
                dynCfg.put("http://sap.com/xi/XI/System/File", "SourceFTPHost",
                        cfg_.getFtpHost() + ":" + cfg_.getFtpPort());
            }

            XMBMessageOperator.setDynamicConfiguration(message, dynCfg);
        }
    } // setDynamicConfigurationHeaders

}
