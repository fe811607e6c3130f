/*
 * Handles XI acknowledgements for messages that arrived over an AS2 sender channel and, when the
 * acknowledgements received so far call for it, builds and sends an asynchronous MDN back to the
 * partner. Calls for the same message share state through MessageIDMapper entries keyed by the
 * original message ID plus "_MDN", "_SystemOK" or "_AckRequestNotSupported". process proceeds only
 * when an MDN is due and none is recorded as sent. It then loads the sender channel and the stored
 * original message, reads the AS2 dynamic headers and channel properties, gets MDN settings from
 * getMDNOptions, builds a positive or negative MessageDispositionNotification and hands an
 * AsyncMdnDelivery to MDNThreadDispatcher.
 */
package com.sap.aii.adapter.as2.ejb;

import com.sap.aii.adapter.as2.ra.api.exception.MDNException;
import com.sap.aii.adapter.as2.ra.api.options.MDNOptions;
import com.sap.aii.adapter.as2.ra.api.options.SigningOptions;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Message;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageId;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Name;
import com.sap.aii.adapter.as2.ra.api.pdu.MessageDispositionNotification;
import com.sap.aii.adapter.as2.ra.api.util.MDNThreadDispatcher;
import com.sap.aii.adapter.as2.ra.integration.Archiver;
import com.sap.aii.adapter.as2.ra.integration.AsyncMdnDelivery;
import com.sap.aii.adapter.as2.ra.integration.ChannelDispatcher;
import com.sap.aii.adapter.as2.ra.integration.FormatUtil;
import com.sap.aii.adapter.as2.ra.integration.MessageIDStore;
import com.sap.aii.adapter.as2.ra.integration.XITransferListener;
import com.sap.aii.adapter.as2.ra.integration.util.KeyStoreUtil;
import com.sap.aii.adapter.as2.ra.jca.ChannelMonitoring;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.resource.SAPSecurityResources;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.guid.IGUID;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Processes XI acknowledgements for messages received by an AS2 sender channel
 * and sends the requested asynchronous MDN.<br>
 * <br>
 * 
 * The sender channel is looked up from the data stored for the original message,
 * and the original message is loaded from the message store. Its dynamic
 * parameters tell where the asynchronous MDN should be sent. The
 * AS2ReceiptDeliveryOption string is pulled off and converted into an URL. If this
 * string is null or not there, an exception is thrown and the acknowledgement
 * processing fails.<br>
 * <br>
 * 
 * Finally, an AS2Message is created from the contents of the message store and an
 * MDN is dispatched asynchronously to the requested target, with an
 * XITransferListener instance to handle successful or failed MDN delivery.
 */
public class AS2AckHandlerBean implements Module, SessionBean
{
    /**
	 * UID class 
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set by the container through setSessionContext.
	 */
	private SessionContext myContext;

    /**
     * Version id of file
     */
    public static final String VERSION_ID =
        "$Id: //tc/xpi.b2b/PIBtwoB2_00_REL/src/_as2_ejb_module/ejbm/api/com/sap/aii/adapter/as2/ejb/AS2AckHandlerBean.java#1 $";

    /**
     * Get a trace to write tracefile
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** @see Module */
    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) throws ModuleException
    {
        // Tags every trace entry of this call, including the exiting entry written in the finally
        // block.
        final String SIGNATURE = "process(ModuleContext moduleContext, ModuleData inputModuleData)";
        TRACE.entering(SIGNATURE);
        
        // Declared outside the try block so the catch block can report on the channel's monitoring
        // once the lookup has succeeded; for failures before the lookup it stays null and only the
        // trace records the error.
        Channel originalSenderChannel = null;
        MessageKey originalMsgKey = null;
        String errorMessage = "";

        try
        {
            // cast message data into message
            Message msg = (Message) inputModuleData.getPrincipalData();
            // A missing payload stops processing; a payload that is not an XIMessage fails at the
            // cast below, and the outer catch handles that like any other error.
            if (msg == null)
            {
                errorMessage = "XI ack message is null.";
                TRACE.errorT(SIGNATURE, errorMessage);
                ModuleException me = new ModuleException(errorMessage);
                throw me;
            }

            // extract XMBMessage from XIMessage
            XMBMessage xmbMessage = ((XIMessage) msg).getXMBMessage();
            
            // cast xmbMessage to message
            com.sap.aii.af.sdk.xi.mo.Message message = (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage;
            
            // message id of the message this acknowledgement refers to
            IGUID refToMsgId = XMBMessageOperator.getRefToMessageId(message);
            // Without the referenced message ID there is no key for the stored original message or
            // for the mapper entries, so nothing below can run.
            if (refToMsgId == null)
            {
                errorMessage = "Cannot find the original XI message ID from the acknowledgement.";
                TRACE.errorT(SIGNATURE, errorMessage);
                ModuleException me = new ModuleException(errorMessage);
                throw me;
            }
            
            // message class of the acknowledgement
            MessageClass mClass = XMBMessageOperator.getMessageClass(message);

            // This status may be replaced below when a positive system acknowledgement completes
            // an earlier "ack request not supported" acknowledgement.
            AckStatus ackStatus = XMBMessageOperator.getAckStatus(message);
            XMBMessageOperator.getAckCategory(message);
            
            // AS2 engine uses outbound messages
            originalMsgKey = new MessageKey(refToMsgId.toString(), MessageDirection.OUTBOUND);

            // has an MDN been sent already for this message (or a previous ack message in the system ack case)
            String mappingMDNSentKey = originalMsgKey.getMessageId() + "_MDN";
            // Checked before both branches, so a repeated or late acknowledgement for a message
            // whose MDN was already dispatched is passed back without a second MDN.
            boolean mdnSent = MessageIDMapper.getInstance().getMappedId(mappingMDNSentKey) != null;
            
            // has an "ack request not supported" acknowledgement been received for this message
            String mappingAckNotSupportedKey = originalMsgKey.getMessageId() + "_AckRequestNotSupported";

            // has an SYSTEM_OK Acknowledgement come in
            String mappingSystemOkKey = originalMsgKey.getMessageId() + "_SystemOK";

            // A positive system acknowledgement (the receiver has the message) is recorded as
            // "_SystemOK"; if the "ack request not supported" acknowledgement of a receiver
            // without application acknowledgements came first, it is answered now.
            if (mClass == MessageClass.SYSTEM_ACK && AckStatus.OK.equals(ackStatus) && !mdnSent)
            {
                // The entry is created only when absent, so a repeated positive system
                // acknowledgement does not write it again; later checks only test the entry for
                // non-null, not its "true" value.
                if (MessageIDMapper.getInstance().getMappedId(mappingSystemOkKey) == null)
                {
                    MessageIDMapper.getInstance().createIDMap(mappingSystemOkKey, "true", 3600000L);
                }
                // Example: "ack request not supported" arrives first and is recorded; the later
                // system OK finds that entry here, the status becomes ACK_REQUEST_NOT_SUPPORTED,
                // and the next condition sends a positive MDN.
                if (MessageIDMapper.getInstance().getMappedId(mappingAckNotSupportedKey) != null)
                {
                    ackStatus = AckStatus.ACK_REQUEST_NOT_SUPPORTED;
                }
            }

            // Only application acknowledgements and "ack request not supported" acknowledgements
            // (which come as system acknowledgements) lead to an MDN. Any other acknowledgement is
            // accepted and passed back unchanged.
            if((mClass == MessageClass.APPLICATION_ACK || AckStatus.ACK_REQUEST_NOT_SUPPORTED.equals(ackStatus)) && !mdnSent)
            {

                // Read after the writes above, so within the same call a system OK has already
                // produced its "_SystemOK" entry and systemOkReceived is true.
                boolean ackNotSuppReceived = MessageIDMapper.getInstance().getMappedId(mappingAckNotSupportedKey) != null;

                boolean systemOkReceived = MessageIDMapper.getInstance().getMappedId(mappingSystemOkKey) != null;

                // An "ack request not supported" status that arrives before any "_SystemOK" entry
                // is recorded, and answered when the system acknowledgement comes (above). If
                // "_SystemOK" is already present, the else branch runs and the condition at the
                // MDN creation step treats the pair as a positive outcome.
                if (AckStatus.ACK_REQUEST_NOT_SUPPORTED.equals(ackStatus) && (!systemOkReceived))
                {
                    // The entry is written once; a repeated "ack request not supported"
                    // acknowledgement before the system OK changes nothing and the call returns
                    // the input unchanged.
                    if (!ackNotSuppReceived)
                    {
                        MessageIDMapper.getInstance().createIDMap(
                            originalMsgKey.getMessageId() + "_AckRequestNotSupported", "true",
                            3600000L);
                    }
                }
                else
                {
                    // The audit entry is logged under the original message key, so it appears with
                    // the message the MDN answers.
                    Audit.addAuditLogEntry(originalMsgKey, AuditLogStatus.SUCCESS,
                        "Received XI Acknowledgement for processing.");
                        
                    TRACE.debugT(SIGNATURE, "Received XI Acknowledgement of type " + ackStatus.toString() + " for message key " +
                        originalMsgKey + ".");

                    // now load the sender channel
                    String channelID = MessageIDStore.getAS2AppAckChannel(originalMsgKey.getMessageId());
                    // MessageIDStore holds the sender channel ID under the original XI message ID;
                    // when no ID is stored, no MDN can be addressed and processing stops with an
                    // error.
                    if (channelID == null)
                    {
                    	errorMessage = "Cannot find the sender channel ID from message key " + originalMsgKey + ".";
                        TRACE.errorT(SIGNATURE, errorMessage);
                        ModuleException me = new ModuleException(errorMessage);
                        throw me;

                    }
                    TRACE.debugT(SIGNATURE, "Looking up key {0} found {1}", new Object[]
                    { originalMsgKey.getMessageId(), channelID });

                    // Resolves the ID to the channel object, whose properties drive MDN settings,
                    // archiving and monitoring below.
                    originalSenderChannel = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, channelID);
                    if (originalSenderChannel == null)
                    {
                    	errorMessage = "Cannot find the sender channel from the channel ID " + channelID + ".";
                        TRACE.errorT(SIGNATURE, errorMessage);
                        ModuleException me = new ModuleException(errorMessage);
                        throw me;
                    }
                    
                    TRACE.debugT(SIGNATURE, "Channel is {4} {0}/{1}/{2} {3}", new Object[]
                    { originalSenderChannel.getParty(), originalSenderChannel.getService(), originalSenderChannel.getChannelName(),
                        originalSenderChannel.getObjectId(), originalSenderChannel.getDirection() });

                    Message originalMessage = null;

                    // Get an instance of MessageStore
                    MessageStore messageStore = MessageStore.getInstance();

                    // Retrieve the stored message
                    TransportableMessage storedMessage = messageStore.getMessage(originalMsgKey);
                    // The key uses the OUTBOUND direction set earlier; when nothing is stored
                    // under it, the dynamic headers of the original message cannot be read.
                    if(storedMessage == null)
                    {
                    	errorMessage = "No message data found for XI message " + originalMsgKey + ".";
                        TRACE.errorT(SIGNATURE, errorMessage);
                        ModuleException me = new ModuleException(errorMessage);
                        throw me;
                    }
                    // create property handler for channel based properties 
                    PropertyHandler propHandler = new PropertyHandler(originalSenderChannel);
                        
                  	// From here xmbMessage refers to the stored original message, while message
                  	// still refers to the acknowledgement and is used later for its error header.
                  	TRACE.debugT(SIGNATURE,"Message successfully loaded from MessageStore for message key " + originalMsgKey + ".");

                    xmbMessage = ((XIMessage) storedMessage).getXMBMessage();
                    com.sap.aii.af.sdk.xi.mo.Message origMessage = (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage;

                    // The dynamic headers recorded when the AS2 message was received carry the AS2
                    // IDs, names and receipt delivery address read below.
                    DynamicConfiguration dynConfiguration = XMBMessageOperator.getDynamicConfiguration(origMessage);
                    if (dynConfiguration == null)
                    {
                    	errorMessage = "Unable to read dynamic headers for XI message " + originalMsgKey + ".";
                        TRACE.errorT(SIGNATURE, errorMessage);
                        ModuleException me = new ModuleException(errorMessage);
                        throw me;

                    }

                    MDNOptions mdnOptions = null;
                    // Header namespace is the channel's adapter namespace and adapter type joined
                    // by a slash; for namespace "urn:x" and type "T" it is "urn:x/T".
                    String namespace = originalSenderChannel.getAdapterNamespace() + "/"
                        + originalSenderChannel.getAdapterType();
                    
                    // URL for asynchronous MDNs
                    String asynchronousTarget = dynConfiguration.get(namespace, "AS2ReceiptDeliveryOption");
                    // A missing or malformed AS2ReceiptDeliveryOption header makes the URL
                    // constructor throw, and the outer catch turns that into a failure of the
                    // acknowledgement.
                    URL asynchronousTargetURL = new URL(asynchronousTarget);

                    // check if http basic authentication should be used for asynchronous MDN delivery
                    boolean basicAuthentication = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.httpBasicAuthentication");
                    String authUser = propHandler.getPropertyValueAsString("mdn.async.recipient.httpBasicAuthentication.user");
                    String authPassword = propHandler.getPropertyValueAsString("mdn.async.recipient.httpBasicAuthentication.password");

  
                    // default values for proxy use
                    boolean proxy = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.proxy");
                    String proxyHost = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.host");
                    Integer proxyPort = propHandler.getPropertyValueAsInt("mdn.async.recipient.proxy.port");
                    boolean proxyBasicAuth = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.proxy.auth");
                    String proxyUser = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.auth.user");
                    String proxyPassword = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.auth.password");

                    Map<String, String> requestProperties = new HashMap<String, String>();
                    AS2MessageId originalMessageId;

                    // The AS2 message ID, partner names and sender email come from the original
                    // message's headers, not from the channel.
                    AS2MessageId messageId = new AS2MessageId(dynConfiguration.get(namespace, "AS2MessageId"));
                    AS2Name toName = new AS2Name(dynConfiguration.get(namespace, "AS2To"));
                    AS2Name fromName = new AS2Name(dynConfiguration.get(namespace, "AS2From"));
                    String fromEmail = dynConfiguration.get(namespace, "AS2FromEmail");
                    TRACE.debugT(SIGNATURE,"Loaded dynamic parameters are " + "AS2MessageId: " + messageId.getIdJoined() + "; AS2To: " +
                            toName.getAs2Name() + "; AS2From: " + fromName.getAs2Name() + "; AS2FromEmail: " + fromEmail + ".");

                    // Built from the XI message ID and the channel name; it is used only for the
                    // Message-Id request header, while the AS2Message below carries the AS2
                    // message ID read from the headers.
                    originalMessageId = new AS2MessageId(originalMsgKey.getMessageId(), originalSenderChannel.getChannelName(), false);

                    // put all MDN parameters into a map
                    requestProperties.put("AS2-Version", "1.1");
                    requestProperties.put("Message-Id", originalMessageId.getIdJoined());

                    // attach only addresses to be used in the callback
                    requestProperties.put("Receipient-Address", asynchronousTarget);
                    // The MDN travels back to the partner, so the original AS2-From becomes AS2-To
                    // and the original AS2-To becomes AS2-From.
                    requestProperties.put("AS2-To", fromName.getAs2Name());
                    requestProperties.put("AS2-From", toName.getAs2Name());
                    requestProperties.put("From", fromEmail);

                    // The same subject text goes into the request headers and into the AS2Message
                    // below.
                    String subject = "Async AS2 response";
                    
                    requestProperties.put("Subject", subject);
                 
                    // check for character set conversion
                    byte[] content;
                    // When conversion is off, the stored payload bytes are used as they are.
                    boolean charsetConversion = propHandler.getPropertyValueAsBoolean("sender.convertCharset");
                    if(!charsetConversion)
                    {
                    	content = ((Message) storedMessage).getDocument().getContent();
                    } 
                    else 
                    {
                    	String charsetFrom = propHandler.getPropertyValueAsString("sender.convertCharset.original");
                		// Short property values are mapped to Java charset names: "utf8" becomes
                		// "UTF-8", and both "iso88591" and "iso885915" become "ISO-8859-15"; any
                		// other value is passed on unchanged.
                		if("utf8".equalsIgnoreCase(charsetFrom))
                		{
                			charsetFrom = "UTF-8";
                		}
                		else if("iso88591".equalsIgnoreCase(charsetFrom) || "iso885915".equalsIgnoreCase(charsetFrom))
                		{
                			charsetFrom = "ISO-8859-15";
                		}
                		String charsetTo = propHandler.getPropertyValueAsString("sender.convertCharset.target");
                		if("utf8".equalsIgnoreCase(charsetTo))
                		{
                			charsetTo = "UTF-8";
                		}
                		else if("iso88591".equalsIgnoreCase(charsetTo) || "iso885915".equalsIgnoreCase(charsetTo))
                		{
                			charsetTo = "ISO-8859-15";
                		}
                    	// The stored bytes are decoded with charsetTo and re-encoded with
                    	// charsetFrom; for target "utf8" and original "iso88591" they are read as
                    	// UTF-8 and written as ISO-8859-15. A charset name Java does not know
                    	// makes this throw, and processing fails.
                    	content = new String(((Message) storedMessage).getDocument().getContent(),charsetTo).getBytes(charsetFrom );		
                    }
                    
                    // MDN signing options come from the channel and the system-level keystore
                    // manager; the MDN options are looked up by the AS2 message ID from the
                    // headers, under which the signing algorithm and MIC were stored.
                    SAPSecurityResources secRes = SAPSecurityResources.getInstance();
                    KeyStoreManager ksMgr = secRes.getKeyStoreManager(PermissionMode.SYSTEM_LEVEL);
                    SigningOptions signingOptions = ChannelDispatcher.getMDNSigningOptions(originalSenderChannel, ksMgr, propHandler);
                    mdnOptions = getMDNOptions(originalSenderChannel, asynchronousTarget, messageId.getIdJoined(), propHandler);
                    
                    // create AS2Message structure
                    AS2Message as2Message = new AS2Message(null, content, null, null, messageId, fromName, toName, fromEmail, subject,
                        signingOptions, null, null, mdnOptions,propHandler);
                    
                    // create transfer listener for positive/negative MDN delivery detection 
                    // and assign also source channel for error or success audit logging 
                    XITransferListener transferListener = new XITransferListener(originalSenderChannel, originalMsgKey);
                    	
                    // Stays null unless one of the two cases below applies.
                    MessageDispositionNotification messageDispositionNotification = null;
                    // A positive MDN is sent in two cases: "ack request not supported" together
                    // with a recorded system OK, or an application acknowledgement with status OK.
                    if ((AckStatus.ACK_REQUEST_NOT_SUPPORTED.equals(ackStatus) && systemOkReceived)
                        || ((mClass == MessageClass.APPLICATION_ACK )&& (AckStatus.OK.equals(ackStatus)))) 
                    {
                        messageDispositionNotification = new MessageDispositionNotification(
                            as2Message, null, String.format(
                                "Message received and delivered to module processor at local time %tc, internal message ID is %s", 
                                    new Date(), originalMsgKey.getMessageId()), transferListener);
                    }
                    else if ((mClass == MessageClass.APPLICATION_ACK )&& (AckStatus.ERROR.equals(ackStatus)))
                    {
                        // A negative MDN uses the error header of the acknowledgement, not of the
                        // stored message; its stack becomes the exception message and its
                        // additional error text the disposition modifier extension.
                        final XMBErrorHeader errorHeader = XMBMessageOperator.getErrorHeader(message);

                        MDNException exception = new MDNException(errorHeader.getStack())
                        {
                        	
							/**
							 * UID Class
							 */
							private static final long serialVersionUID = 1L;

							@Override
                            public String getDispositionModifierExtension()
                            {
                                return errorHeader.getAdditionalErrorText();
                            }
                        };
                        messageDispositionNotification = new MessageDispositionNotification(as2Message, exception, exception.getMessage(),
                            transferListener);
                    }
                    
                    // Any other case, such as an application acknowledgement whose status is
                    // neither OK nor ERROR, ends here; the outer catch turns the exception into a
                    // failure of the acknowledgement.
                    if(messageDispositionNotification == null)
                    {
                        throw new ModuleException("MDN is null");
                    }
                    
                    // The raw MDN bytes supply the size shown in channel monitoring, the
                    // Content-Length header and the body handed to the delivery.
                    byte[] mdn = messageDispositionNotification.getRawContent();

                    ChannelMonitoring.reportProcessStatus(
                          originalSenderChannel
                        , ProcessState.OK
                        , originalMsgKey
                        , "Trying to send an asynchronous MDN ({0}) to the requested target {1}."
                        , new Object[] { FormatUtil.formatTransferSize(mdn.length), asynchronousTarget }
                        );

                    // add content parameters
                    requestProperties.put("Content-Type", messageDispositionNotification.getMessagePart()
                        .getContentType());
                    // Length as a decimal string; an MDN of 1532 bytes gives "1532".
                    requestProperties.put("Content-Length", mdn.length + "");

                    // ///////////////////////////////////////////////////////////////////////////
                    // Retrieve archive properties
                    // ///////////////////////////////////////////////////////////////////////////
                    Archiver commonArchiver = null;
                    // The positive and negative archivers are handed to AsyncMdnDelivery; the
                    // common message archiver serves only as a fallback for them.
                    Archiver positiveArchiver = null;
                    Archiver negativeArchiver = null;
                    try
                    {
                        // A CPAException in this block is only traced; commonArchiver then stays
                        // null, and so do the fallbacks below.
                        if (propHandler.getPropertyValueAsBoolean("msg.archive"))
                        {
                            String path = propHandler.getPropertyValueAsString("msg.archive.path");
                            Archiver.checkArchiveFilePath(path);
                            commonArchiver = Archiver.getInstance(path);
                        }
                    }
                    catch (CPAException e) 
                    {
                        TRACE.catching(SIGNATURE, e);
                    	TRACE.errorT(SIGNATURE,"Error while archiving MDN for XI Message ID: " + ((Message) storedMessage).getMessageId());
                    }
                    
                    try
                    {
                        // Falls back to the common archiver only on a CPAException; when this
                        // property is false, the archiver stays null even if common archiving is
                        // on.
                        if (propHandler.getPropertyValueAsBoolean("mdn.archive.positive"))
                        {
                            String path = propHandler.getPropertyValueAsString("mdn.archive.positive.path");
                            Archiver.checkArchiveFilePath(path);
                            positiveArchiver = Archiver.getInstance(path);
                        } 
                        
                    } 
                    catch (CPAException e) 
                    {
                    	positiveArchiver = commonArchiver;
                    }

                    try
                    {
                        // Same rule as the positive archiver: fallback to the common archiver only
                        // on a CPAException, null when the property is false.
                        if (propHandler.getPropertyValueAsBoolean("mdn.archive.negative"))
                        {
                            String path = propHandler.getPropertyValueAsString("mdn.archive.negative.path");
                            Archiver.checkArchiveFilePath(path);
                            negativeArchiver = Archiver.getInstance(path);
                        }
                    }
                    catch (CPAException e) 
                    {
                    	negativeArchiver = commonArchiver;
                    }
                    
                    // Delivery runs on a separate thread; a failure while building or dispatching
                    // it is only traced, and the steps below still remove the channel mapping and
                    // record the MDN as sent.
                    try
                    {
                        // Archive refers to the archiving of the MDN, NOT of the AS2 MESSAGE
                        AsyncMdnDelivery asyncMdnDelivery = new AsyncMdnDelivery(
                                 positiveArchiver
                               , negativeArchiver 
                               , originalSenderChannel
                               , requestProperties
                               , mdn
                               , messageDispositionNotification.getDispositionType()
                               , messageDispositionNotification.getMdnErrorInfo()
                               , asynchronousTargetURL
                               , ((Message) storedMessage).getMessageId()
                               , basicAuthentication
                               , authUser
                               , authPassword
                               , proxy
                               , proxyHost
                               , proxyPort
                               , proxyBasicAuth
                               , proxyUser
                               , proxyPassword
                               , false
                               , false
                               );
                        
                        TRACE.debugT(SIGNATURE,"Starting application thread for dispatching MDN " +"for XI Message ID: " + ((Message) storedMessage).getMessageId());
                        MDNThreadDispatcher.dispatchMDN(asyncMdnDelivery);
                    }
                    catch(Exception e)
                    {
                    	TRACE.errorT(SIGNATURE,"Error while dispatching MDN for XI Message ID: " + ((Message) storedMessage).getMessageId() + " : " + e);
                    }
                    
                    // clean up message key mappings
                    MessageIDStore.removeAS2AppAckChannel(originalMsgKey.getMessageId(), as2Message.getMessageId().getIdJoined());

                    // remember that the MDN has been sent for this message
                    try
                    {
                        // This "_MDN" entry is what the mdnSent check at the start of later calls
                        // looks for.
                        MessageIDMapper.getInstance().createIDMap(originalMsgKey.getMessageId() + "_MDN", "true",
                            3600000L);
                    }
                    catch (UtilException ue)
                    {
                        // Failing to record the sent MDN is only traced, so the acknowledgement
                        // still succeeds; a later acknowledgement for this message would then not
                        // find the "_MDN" entry.
                        TRACE.errorT(SIGNATURE,"Cannot put information about sent MDN for message key " + originalMsgKey +
                                "into ID mapper: " + ue.toString());
                    }
                }
            }
        }
        catch (Exception e)
        {
			// Every exception from the steps above, including the ModuleExceptions thrown there,
			// ends here and is rethrown as a RuntimeException whose message is this prefix plus
			// the exception's toString.
			errorMessage = "Error during processing of XI Acknowledgement: ";
			// The error is shown on the channel's monitoring only when the channel lookup had
			// already succeeded.
			if (originalSenderChannel != null)
			{
				ChannelMonitoring.reportProcessStatus(originalSenderChannel, ProcessState.ERROR,
						originalMsgKey != null ? originalMsgKey : null, "Error during processing of XI Acknowledgement: {0}",
						new Object[] { e.getMessage() });
			}
        	
            TRACE.traceThrowable(500, errorMessage, e);
            
            throw new RuntimeException(errorMessage + e.toString());
        }
        
        finally
        {
        	// Runs on both the normal and the error path, so every entering trace has a matching
        	// exiting entry.
        	TRACE.exiting(SIGNATURE);
        }
        // returning the same module data to communication adapter framework
        return inputModuleData;
    }

    /**
     * Creates the <code>MDNOptions</code> object for Asynchronous MDN. This method retrieves the MDN signing algorithm
     * and the MIC string stored for the AS2 message in the <code>MessageIDStore</code> and sets these values into
     * the MDNOptions object.
     * 
     * If no MDN signing algorithm or MIC string is stored, the value is not set into the
     * MDNOptions object. 
     * 
     * @param channel           The Channel object.
     * @param asynchronousTarget The target URL for sending Asynchronous MDN.
     * @param as2MessageId      Message ID for outgoing AS2 message.
     * @param propHandler       Channel property handler.
               
     * @return  Returns the instance of <code>MDNOptions</code>.
     */
	public static MDNOptions getMDNOptions(Channel channel, String asynchronousTarget, String as2MessageId, PropertyHandler propHandler)
        throws CPAException, KeyStoreUtil.KeyStoreUtilException
    {
        // Signature string for this method's entering trace, which also logs the four arguments.
        final String SIGNATURE = "getMDNOptions(Channel channel, String asynchronousTarget, String as2MessageId, PropertyHandler propHandler)";
        TRACE.entering(SIGNATURE, new Object[]{ channel, asynchronousTarget, as2MessageId, propHandler });

        // Whether the MDN should be signed and the send options are read from the sender channel's
        // properties.
        boolean sign = propHandler.getPropertyValueAsBoolean("sender.mdn.sign");
        String sendOption = propHandler.getPropertyValueAsString("mdn.asyncSendOptions");

        // default values for basic http authentication
        boolean basicAuthentication = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.httpBasicAuthentication");
        String authenticationUser = propHandler.getPropertyValueAsString("mdn.async.recipient.httpBasicAuthentication.user");
        String authenticationPassword = propHandler.getPropertyValueAsString("mdn.async.recipient.httpBasicAuthentication.password");

        // default values for proxy use
        boolean proxy = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.proxy");
        String proxyHost = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.host");
        Integer proxyPort = propHandler.getPropertyValueAsInt("mdn.async.recipient.proxy.port");
        boolean proxyBasicAuth = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.proxy.auth");
        String proxyUser = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.auth.user");
        String proxyPassword = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.auth.password");

        // http header configuration options
        boolean overrideUrl = propHandler.getPropertyValueAsBoolean("mdn.async.overrideURL");
        // When overrideUrl is set, MDNOptions receives this replacement address together with the
        // requested target.
        String newAsyncUrl = propHandler.getPropertyValueAsString("mdn.async.newAsyncURL");

        // create MDNOptions structure
        MDNOptions mdnOptions = new MDNOptions(asynchronousTarget, false, false, sign, sendOption, basicAuthentication, authenticationUser, authenticationPassword,
                proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, proxyPassword, overrideUrl, newAsyncUrl);

        // MessageIDStore holds the MDN signing algorithm and MIC under the AS2 message ID of the
        // original message, so a different ID finds neither value.
        String mdnSigningAlgorithm = MessageIDStore.getAS2AppAckMdnSignAlgo(as2MessageId);

        // set the MDN signing algorithm only if one has been stored
        if (mdnSigningAlgorithm !=null)
        {
            mdnOptions.setMdnSigningAlgorithm(mdnSigningAlgorithm);
        }

        // A missing MIC leaves that field unset, like a missing signing algorithm.
        String micString = MessageIDStore.getAS2AppAckMdnMicStr(as2MessageId);

        if (micString != null)
        {
            mdnOptions.setMicString(micString);
        }

        // The same object built above, with whichever of the two stored values were found.
        return mdnOptions;
    }

    // ****** EJB cruft ******//

    /**
     * @see javax.ejb.SessionBean#ejbCreate()
     */
    public void ejbCreate() throws EJBException
    {
    }

    /**
     * @see javax.ejb.SessionBean#ejbActivate()
     */
    public void ejbActivate() throws EJBException, RemoteException
    {
    }

    /**
     * @see javax.ejb.SessionBean#ejbPassivate()
     */
    public void ejbPassivate() throws EJBException, RemoteException
    {
    }

    /**
     * @see javax.ejb.SessionBean#ejbRemove()
     */
    public void ejbRemove() throws EJBException, RemoteException
    {
    }

    /**
     * @see javax.ejb.SessionBean#setSessionContext(SessionContext)
     */
    public void setSessionContext(SessionContext context) throws EJBException, RemoteException
    {
        // The container calls this before any business method; the context is only stored.
        this.myContext = context;
    }
}
