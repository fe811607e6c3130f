/*
 * Implements the messaging-system event handler for the "XI" protocol. It builds XIMessage objects
 * from message parameters, transport packages or persisted state, and it drives outbound flows
 * (onSend, onCall, onTransmit) and the inbound flow (onRequest). Acknowledgement callbacks are
 * handed to AckProcessor instances. Each outbound flow builds a context map and uses one of two
 * processor chains from ProcessorProvider. The standard chain is used when the message's binding
 * has an all-in-one object id; otherwise the legacy chain is used. The binding travels to the
 * nested processing blocks under the key BINDING. Inbound multi-message packages are split into
 * child messages, and each child is run back through onRequest inside a new transaction.
 * MessageIDMapper entries are used to detect repeated packages. The transient ackHandler and
 * processorProvider are shared by all instance methods, and the static TRACE is also used by the
 * nested blocks.
 */
package com.sap.aii.adapter.xi.ms;

import com.sap.aii.adapter.xi.mapping.MappingService;
import com.sap.aii.adapter.xi.ms.messagelogging.StagingMessageLogger;
import com.sap.aii.adapter.xi.ms.messagelogging.StagingMessageLoggerFactory;
import com.sap.aii.adapter.xi.ms.processor.ProcessorConstants;
import com.sap.aii.adapter.xi.ms.processor.ProcessorProvider;
import com.sap.aii.adapter.xi.runtime.ServiceFrameImpl;
import com.sap.aii.adapter.xi.util.ICOHelper;
import com.sap.aii.adapter.xi.util.PassportHelper;
import com.sap.aii.adapter.xi.virusscan.ProxyInboundVirusScan;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.SOAPFault;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.net.HeaderField;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.af.service.cpa.impl.lookup.ChannelLookup;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.scenario.configuration.ScenarioConfiguration;
import com.sap.aii.af.service.util.Util;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessageExpiredException;
import com.sap.engine.interfaces.messaging.api.exception.MessageFormatException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RetryControlException;
import com.sap.engine.interfaces.messaging.api.exception.RetryMode;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.interfaces.messaging.spi.RestartableEntity;
import com.sap.engine.interfaces.messaging.spi.RestartableHandler;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.stage.BaseProcessingBlock;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.CredentialReferenceResolver;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.HTTPHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxDemarcationException;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * XI EventHandler
 *
 */
public class XIEventHandler extends EventHandler
  implements RestartableHandler, Serializable
{
  /**
   * Passed to the Trace instance below as its identifier; no other logic reads it.
   */
  private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIEventHandler.java#4 $";

  /**
   * Static, so every instance method and the static nested processing blocks write to the same
   * trace location.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);
    
  private static final long serialVersionUID = 42L;
  /**
   * Protocol name of this handler; the anonymous OK-ack message and the password resolver return
   * the same literal "XI".
   */
  public static final String PROTOCOL = "XI";
  
  /**
   * Error code of a negative system ack that TRPProcessingBlock treats as "already received". It
   * is compared case-insensitively, and a match is audited as success instead of being thrown as a
   * failure.
   */
  private static String XI_ERROR_CODE_DUPLICATE_MSG = "DUPLICATE_DETECTED";
  
  /**
   * Builds system acknowledgements for onRequest, multiMessageRequest, generateOkAckMessage and
   * onError, and is handed to every AckProcessor. Only the no-argument constructor assigns it,
   * because the field is transient and is not serialized with the handler.
   */
  private transient AckHandler ackHandler = null;
  /**
   * Supplies the standard, legacy, synchronous and transmit processor chains that the onSend,
   * onCall, onTransmit and onError methods pick from. Because the field is transient, it is
   * likewise set only by the constructor or by the setter.
   */
  private transient ProcessorProvider processorProvider = null;
  
  /**
   * Context-map key under which the outbound flows store the resolved Binding; IRDProcessingBlock
   * reads the binding back with this key.
   */
  public static final String BINDING = "binding";
  /**
     * Constructor.
     */
  public XIEventHandler()
  {
    String SIGNATURE = "XIEventHandler";
    TRACE.entering(SIGNATURE);
    // The AckHandler is given this handler instance, so acks it creates can use this handler's
    // message factory methods.
    ackHandler = new AckHandler(this);
    processorProvider = new ProcessorProvider();
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the live provider, so callers can inspect or reuse the chains currently used by this
   * handler.
   */
  public ProcessorProvider getProcessorProvider() {
    return processorProvider;
  }

  /**
   * Replaces every processor chain used by later onSend, onCall, onTransmit and onError calls on
   * this instance. No null check is made, so a null here fails at the next dispatch.
   */
  public void setProcessorProvider(ProcessorProvider _processorProvider) {
    processorProvider = _processorProvider;
  }
 
  /**
     * Creates a Message from the given parameters
     */
  public TransportableMessage onCreateMessage(Party fromParty,
                                              Party toParty,
                                              Service fromService,
                                              Service toService,
                                              Action action,
                                              String messageId)
    throws MessagingException
  {
    // Builds a message with a caller-chosen id. The id string must parse as a GUID; otherwise an
    // InvalidParamException carrying the parse error text is thrown.
    String SIGNATURE = "onCreateMessage(Party, Party, Service, "
      + "Service, Action, String)";
    TRACE.entering(SIGNATURE,
                   new Object[] { fromParty,
                                  toParty,
                                  fromService,
                                  toService,
                                  action,
                                  messageId });

    IGUID mid;
    try {
      // Turns the textual message id into an IGUID. The parse happens before the action check, so
      // a bad id is reported even when the action is also missing.
      mid = GUIDFactory
        .getInstance()
        .parseGUID(messageId);
    }
    catch (GUIDFormatException e)
    {
      InvalidParamException e1 =
        new InvalidParamException("Invalid message id: " + e);
      TRACE.throwing(SIGNATURE, e1);
      throw e1;
    }

    // Only the action is checked for null; the parties and services go to the XIMessage
    // constructor unchecked.
    if (action == null)
    {
      InvalidParamException e =
        new InvalidParamException("action == <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    XIMessage message =
      new XIMessage(mid,
                    fromParty,
                    toParty,
                    fromService,
                    toService,
                    action);
    
    TRACE.exiting(SIGNATURE, message);
    return message;
    
  }
    
  /**
     * Creates a Message from the given parameters
     */
  public TransportableMessage onCreateMessage(Party fromParty,
                                              Party toParty,
                                              Service fromService,
                                              Service toService,
                                              Action action)
    throws MessagingException
  {
    // Same as the variant above, except that the message id is a freshly generated GUID. The
    // multi-message split relies on this variant to create empty child messages.
    String SIGNATURE = "onCreateMessage(Party, Party, Service, "
      + "Service, Action)";
    TRACE.entering(SIGNATURE, 
                   new Object [] { fromParty,
                                   toParty,
                                   fromService,
                                   toService,
                                   action});

    // A new GUID is created on every call, so each child message built by the split gets its own
    // id.
    IGUID mid = GUIDFactory.getInstance().createGUID();
    XIMessage message =
      new XIMessage(mid, 
                    fromParty, 
                    toParty,
                    fromService,
                    toService,
                    action);

    TRACE.exiting(SIGNATURE, message);
    return message; 
    
    
  }

  /**
     * Create Message from the given parameters
     */
  public TransportableMessage onCreateMessage(TransportPackage pkg,
                                              Endpoint endpoint,
                                              Credential credential)
    throws MessagingException
  {
    // Parses an incoming transport package into an XIMessage. Any MessagingException from parsing
    // is replaced by a new one with the handler's error category and a parse-error code. The
    // original text is kept in the new message, but the original exception is not attached as the
    // cause.
    String SIGNATURE = "onCreateMessage(TransportPackage, Endpoint, Credential)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE,
                     new Object[] { pkg, endpoint, credential });
    }
        
    TransportableMessage message = null;
    try {
      // Parsing of the package, endpoint and credential happens inside the XIMessage constructor.
      message = new XIMessage(pkg,  endpoint, credential);
    } catch (MessagingException e) {
      TRACE.catching(SIGNATURE,e);
      String error = "Could not create Message from TransportMessage. Reason: " + e.toString();
      TRACE.errorT(SIGNATURE, error);
      MessagingException me = new MessagingException(error);
      me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      me.setErrorCode("ERROR_PARSING_PI_MESSAGE");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE,message);
    }
        
    return message;
  }

  /**
     * Restores a Message from the given parameters. The two given parameter objects are created during persisting a
     * Message and then can be used to re-build it during a restart.
     * 
     * @param props The saved properties of the Message
     * @param messageBody The body of the Message.
     * @return a reference to the newly re-created Message
     * @exception MessagingException in case of Failure.
     */
  public TransportableMessage onRestoreMessage(MessageProperties props, TransportBody messageBody)
    throws MessagingException
  {
    // Rebuilds a persisted message for restart from its saved properties and body. Failures are
    // rewrapped like in the package-based factory, but with the generic error code.
    String SIGNATURE = "onRestoreMessage(MessageProperties, TransporBody)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { props, messageBody });
    }
        
    TransportableMessage tmsg = null;
    try {
      // The XIMessage constructor does the whole restore; this method only wraps its failures.
      tmsg = new XIMessage(props, messageBody);
    } catch (MessagingException e) {
      TRACE.catching(SIGNATURE, e);
      String error = "Could not create Message. Reason: " + e.toString();
      TRACE.errorT(SIGNATURE, error);
      MessagingException me = new MessagingException(error);
      me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      me.setErrorCode("GENERAL_ERROR");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
        
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE, tmsg);
    }
    return tmsg;
  }

  /**
     * Does a complete processing of the message through all modules (MAPPING, TRANSPORT)
     */
  public void onSend(Services services, TransportableMessage message)
    throws MessagingException
  {
    // Asynchronous or response send. It adjusts processing mode, message class and delivery
    // semantics first, then resolves the binding and runs the matching processor chain. Only
    // synchronous sends call services.send afterwards.
    String SIGNATURE = "onSend(Services, Message)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { services,
                                               message });
    }

    // Set the PASSPORT just before the first XI Protocol Handler is called
    XIMessage xiMessage = (XIMessage) message;
    // The passport must be on the message before any processor chain sees it, so it is set before
    // any other check.
    setPassport(xiMessage);

    // Sender-side multi-message packages are rejected unless they are best effort; onRequest is
    // the path that splits them.
    if (xiMessage.getDeliverySemantics() != DeliverySemantics.BestEffort &&
	XMBMessageOperator.isMultimessage((Message)xiMessage.getXMBMessage())){
        throw new MessagingException("Message Packages are not supported on the sender side. Please configure the sender channel accordingly.");
    }

    //Increase the delivery semantics in case of synchronous processing
    String refToMsgId = xiMessage.getRefToMessageId();
    // The key is built even when refToMsgId is null, but it is only used inside the branch below
    // that requires a reference id.
    MessageKey refToMsgKey =
      new MessageKey(refToMsgId, MessageDirection.INBOUND);

    // Default mode. Only the "blocked sync request" branch below switches the message to
    // SYNCHRONOUS.
    xiMessage.setProcessingMode(ProcessingMode.ASYNCHRONOUS); // default
    try {
      // Decision table for a message that references another message. If it is best effort and the
      // referenced request is blocked waiting, it becomes a synchronous response. If it is best
      // effort and not blocked, the referenced message is looked up, and it either expires or is
      // raised to exactly once. If it is not best effort and the request is blocked, it is
      // rejected. If it is not best effort and not blocked, it is left unchanged.
      if (refToMsgId != null) {
        boolean isBlocked = services.isMessageBlocked(refToMsgKey);
        if (xiMessage.getDeliverySemantics() == DeliverySemantics.BestEffort) {
          if (isBlocked) { //have a blocking sync request
            // Only a plain application message is promoted to APPLICATION_RESPONSE; an
            // APPLICATION_ERROR keeps its class, and both count as sync responses further down.
            if (xiMessage.getMessageClass() == MessageClass.APPLICATION_MESSAGE) {
              xiMessage.setMessageClass(MessageClass.APPLICATION_RESPONSE);
            }
            xiMessage.setProcessingMode(ProcessingMode.SYNCHRONOUS);
          }
          else {
            XIMessage msg = null;
            try {
              // The referenced message is looked up first as inbound, then as outbound. A retrieve
              // failure is only traced, which leaves msg null and leads to the expiry exception
              // below.
              msg = (XIMessage)services.retrieve(refToMsgKey);
              if (msg == null) {
                msg = (XIMessage)services.retrieve(new MessageKey(refToMsgId,
                  MessageDirection.OUTBOUND));
              }
            }
            catch (MessagingException me) {
              TRACE.catching(SIGNATURE, me);
            }
            // In effect, the test is "not found, or the referenced message was itself
            // synchronous". In both cases no waiting requester can take this reply, so it is
            // treated as expired.
            if (msg == null ||               
                msg != null &&
                msg.getProcessingMode() == ProcessingMode.SYNCHRONOUS) {
              MessageExpiredException mee = new MessageExpiredException(message,
                  "Sync application request expired.");
              TRACE.throwing(SIGNATURE, mee);
              throw mee;
            }
            else {
              // The referenced message still exists and was asynchronous, so this reply is sent
              // reliably instead of best effort.
              xiMessage.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
              TRACE.infoT(SIGNATURE,
                          "Increased quality of service from best effort to exactly once for asynchronous sending.");
            }
          }
        }
        else if (isBlocked) { //Always synchronous sending
          MessagingException me = new MessagingException(
              "Only BE supported for sync responses.");
          me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
          me.setErrorCode("GENERAL_ERROR");
          TRACE.throwing(SIGNATURE, me);
          throw me;
        }
      }
      else if (xiMessage.getDeliverySemantics() ==
               DeliverySemantics.BestEffort) {
        xiMessage.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        TRACE.infoT(SIGNATURE,
                    "Increased quality of service from best effort to exactly once for asynchronous sending.");
      }
    }
    catch (InvalidParamException e) {
      TRACE.catching(SIGNATURE, e);
      MessagingException me = new MessagingException(e);
      me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      me.setErrorCode("GENERAL_ERROR");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    MessageClass msgClass = xiMessage.getMessageClass();
    ProcessingMode procMode = xiMessage.getProcessingMode();
    // True only for a synchronous response or error. getBinding then receives false for such
    // messages and true for every other message.
    boolean syncResp = procMode == ProcessingMode.SYNCHRONOUS &&
        (msgClass == MessageClass.APPLICATION_RESPONSE ||
        msgClass == MessageClass.APPLICATION_ERROR);

    //
    // 1. Read CPA information
    //
    Binding binding =
      message instanceof XIMessage ?
      ((XIMessage) message).getBinding(services, !syncResp) : null;
    // Fresh per call. The processors receive the binding and stage hints only through this map.
    Map<String,Object> context = new HashMap<String,Object>();
    
    // The standard chain needs a binding that carries an all-in-one object id. Without one, the
    // message goes to the legacy, non-restartable chain.
    if (binding != null && ((BindingImpl)binding).getAllInOneObjectId() != null) {
            context.put(BINDING, binding);
            // Perform Principal Propergation check & activate Principal if needed
            if ("JPR".equals(services.getConnectionName())) {
                TRACE.debugT(SIGNATURE, "Connection JPR - Checking user permission.");
                checkUserPermission(services, message.getFromParty(),
                                    message.getFromService(), binding);
                TRACE.debugT(SIGNATURE, "Connection JPR - Checking principal propagation.");
                boolean propagatePrincipal = getPrincipalPropagation(binding);
                if (propagatePrincipal) {
                    services.activatePrincipalPropagation(message);
                }
            }
     
            // Set oneWay attribute if it is a One-way ICO call
            
            ICOHelper.flagICOMessage(xiMessage);
            // Set Scenario Identifier on the message.
            ICOHelper.setScenarioIdentifier(xiMessage, binding); 
            
            // In the asynchronous path, the standard processor must move the message to a new
            // stage. If the stage is the same before and after (for example, null then null, or
            // equal strings), no storage step ran and the send fails.
            if (procMode == ProcessingMode.ASYNCHRONOUS) {

                String stage = xiMessage.getStage();
                // Tells the standard processor which stage ids are not fully qualified for
                // serialization-context handling.
                context.put("NonFullyQualifiedSCStageList", Arrays.asList(ProcessorConstants.NON_FULLY_QUALIFIED_SC_STAGE_IDS));
                
                processorProvider.getStandardProcessor().processMessage(services, xiMessage, context); 
                
                String newstage = xiMessage.getStage();
                if (stage == newstage || 
                    (stage != null && stage.equals(newstage))) {
                    throw new MessagingException("Invalid storage configuraiton - no storage activated");
                }
            } else {
                //synchronous
                processorProvider.getProcessorSyncSendResponse().processMessage(services, xiMessage, context);
                // In the synchronous response path, the processor chain only prepares the message,
                // and the actual send happens here.
                services.send(xiMessage);
            }
        } else {
            //legacy mode
            //this message has to be processed via the non-restartable flow
            if (procMode == ProcessingMode.ASYNCHRONOUS){
                // Legacy asynchronous messages get no stage check, unlike the standard path above.
                processorProvider.getLegacyProcessor().processMessage(services, xiMessage, context);
            } else {
                //synchronous
                processorProvider.getProcessorLegacySyncSendResponse().processMessage(services, xiMessage, context);
                services.send(xiMessage);
            }
        }

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }

  /*
   * Synchronous call: processes the request and returns the reply received via Services.call.
   */

  public TransportableMessage onCall(Services services, TransportableMessage message)
    throws MessagingException
  {
    // Synchronous request/reply. It accepts only best-effort requests that have a time-to-live and
    // no reference id, runs the matching processor chain, and returns whatever services.call
    // returns.
    String SIGNATURE = "onCall(Services, Message)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { services, message });
    }

    // Synchronous calls are only allowed as best effort; any other delivery semantics are rejected
    // before the message is touched.
    if (message.getDeliverySemantics() != DeliverySemantics.BestEffort) {
      MessagingException e =
        new MessagingException("Invalid delivery semantics for a synchronous XI call.");
      e.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      e.setErrorCode("GENERAL_ERROR");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    // A validUntil of 0 means no time-to-live was set, which a synchronous call requires.
    if (message.getValidUntil() == 0) {
      MessagingException e =
        new MessagingException("Time to live not set.");
      e.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      e.setErrorCode("GENERAL_ERROR");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    
    XIMessage xiMessage = (XIMessage) message;

    // The mode is set before the passport and the binding lookup, so both already see a
    // synchronous message.
    xiMessage.setProcessingMode(ProcessingMode.SYNCHRONOUS);

    // Set the PASSPORT just before the first XI Protocol Handler is called
    setPassport(xiMessage);

    // A message with a reference id is a response and must go through onSend, not onCall.
    String refToMsgId = xiMessage.getRefToMessageId();
    if (refToMsgId != null) {
      MessagingException me =
        new MessagingException("Application response can not be send using the " +
                               "call method.");
      me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      me.setErrorCode("GENERAL_ERROR");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    // A request is always looked up with true, unlike the !syncResp argument used in onSend.
    Binding binding = message instanceof XIMessage ? ((XIMessage) message).getBinding(services, true) : null;
        
    Map<String,Object> context = new HashMap<String,Object>();
    // Same standard-versus-legacy rule and JPR permission and propagation handling as in onSend.
    if (binding != null && ((BindingImpl)binding).getAllInOneObjectId() != null) {
            context.put(BINDING, binding);
            // Perform Principal Propergation check & activate Principal if needed
            if ("JPR".equals(services.getConnectionName())) {
                TRACE.debugT(SIGNATURE, "Connection JPR - Checking user permission.");
                checkUserPermission(services, message.getFromParty(),
                                    message.getFromService(), binding);
                TRACE.debugT(SIGNATURE, "Connection JPR - Checking principal propagation.");
                boolean propagatePrincipal = getPrincipalPropagation(binding);
                if (propagatePrincipal) {
                    services.activatePrincipalPropagation(message);
                }
            }

        // Set oneWay attribute if it is a One-way ICO call
        // Set Scenario Identifier on the message.
        ICOHelper.flagICOMessage(xiMessage);
        ICOHelper.setScenarioIdentifier(xiMessage, binding);
        
        processorProvider.getProcessorSyncCall().processMessage(services, xiMessage, context);
    } else {
        // Un-restartable flow, legacy mode triggered
        processorProvider.getProcessorLegacySyncCall().processMessage(services, xiMessage, context);
    }

    
    // The processor chain only prepares the message; the reply comes back from the messaging
    // system's call.
    TransportableMessage replyMessage = services.call(xiMessage);
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE, replyMessage);
    }
    return replyMessage; 

    
  }



    
  /**
     * Does sending module by module for message.
     *
     */
  public void onTransmit(Services services, TransportableMessage tMessage)
    throws MessagingException
  {
    // Outbound transmission. A message with a stage runs the standard or legacy staged chain, and
    // a message without one runs a synchronous transmit chain. In both cases, which chain is used
    // depends on the binding.
    String SIGNATURE = "onTransmit(Services, TransportMessage, MessageState)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { services,
                                               tMessage });
    }
               
    //
    // 1. Determine the stage of the message, if in a proper stage sync stage,
    //    continue processing...
    //
    String stage = tMessage instanceof RestartableEntity ? ((RestartableEntity)tMessage).getStage() : null;
    Map<String,Object> context = new HashMap<String,Object>();
    Binding binding = null;

    // Acks never get a binding here, so they always take the legacy processors.
    if (tMessage instanceof XIMessage && !tMessage.isAck()) {
        binding = ((XIMessage)tMessage).getBinding(services, false);
    }
    
    // Staged, restartable transmission.
    if (stage != null) {
        
        if (binding != null && 
            ((BindingImpl)binding).getAllInOneObjectId() != null){
            context.put(BINDING, binding);
            // set list of stages for which automatic retries are prevented
            context.put("PreventAutoRetriesStages", XIAdapter.getProperty("stage.preventRetries",""));
            processorProvider.getStandardProcessor().processMessage(services, tMessage,context);        
        }else {
            //this message has to be processed via the non-restartable flow
            processorProvider.getLegacyProcessor().processMessage(services, tMessage,context);
        }
        
        // Unlike onSend, an unchanged stage is not an error here; a changed stage is only traced
        // as the point where the message was persisted for retransmission.
        String newstage = tMessage instanceof RestartableEntity ? ((RestartableEntity)tMessage).getStage() : null;
        if (stage != newstage &&
            (stage == null || !stage.equals(newstage))) {
            TRACE.debugT(SIGNATURE,"Message persited at {0} for retransmission", new Object[] {newstage});
        }
    } else {
        // Processing stage not specified: synchronous transmission.
        if (binding != null && 
            ((BindingImpl)binding).getAllInOneObjectId() != null) {
            context.put(BINDING, binding);
            processorProvider.getProcessorSyncTransmit().processMessage(services, tMessage, context);  
        } else  {
            processorProvider.getProcessorLegacySyncTransmit().processMessage(services, tMessage, context);  
        }
    }
  }

  /**
   * Splits an inbound, non-best-effort multi-message package and runs each child through onRequest
   * in a new transaction. It returns a system error ack for a duplicate, a failed split or a
   * failed child, and an OK ack when every child succeeds. The package key is stored in
   * MessageIDMapper only on the success path, inside the same transaction.
   */
  private TransportableMessage multiMessageRequest(Services services, XIMessage xiMessage)
    throws MessagingException{
      String SIGNATURE = "multiMessageRequest(Services, TransportMessage)";
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
        TRACE.entering(SIGNATURE, new Object[] { services, xiMessage});
      }

      TransportableMessage respMsg = null;
      // Defaults to false. The adapter property "MMFSplit.disableCaching" can switch it on, and
      // any exception while reading it leaves the default.
      boolean disableCaching = false;
      try{
	disableCaching =
	  Boolean.parseBoolean(
	    XIAdapter.getProperty("MMFSplit.disableCaching", ""+disableCaching));
      }catch(Exception ex){
	TRACE.debugT(SIGNATURE,
	  "Parsing XI MMFSplit.disableCaching property value failed. Using internal default.");
      }

      TRACE.debugT(SIGNATURE, "MMFSplit.disableCaching: {0}",
                    new Object[] {new Boolean(disableCaching)});  


      MessageIDMapper msgIdMapper = MessageIDMapper.getInstance();
      // The package key is written to the mapper only after a fully successful split. A key found
      // here means the package was already processed, so a duplicate system ack is returned and
      // nothing is split again.
      if (msgIdMapper.getMappedId(xiMessage.getMessageKey().toString()) != null){
        // means we have a duplicate and we can skip splitting
	String warning =
	  "Multi-message with ID "
	  + xiMessage.getMessageKey()
	  + " already exists in database.";
	TRACE.warningT(SIGNATURE, warning);
	DuplicateMessageException dme = new DuplicateMessageException(warning);
	respMsg = ackHandler.createSystemAck(xiMessage, dme);
	((XIMessage)respMsg).setProcessingMode(ProcessingMode.SYNCHRONOUS);
      }else{
	Message[] childMessages = null;
	try {
	  // Splits the package's XMB message into its child XMB messages; a failure becomes a
	  // synchronous format-error ack instead of an exception.
	  childMessages = XMBMessageOperator.splitMultimessage(
                          (Message)xiMessage.getXMBMessage());
	}catch (Exception ex) {
	  TRACE.catching(SIGNATURE, ex);
	  String error = "Multi-message with ID "
	    + xiMessage.getMessageKey()
	    + " could not be splitted. Reason: " + ex;
	  TRACE.errorT(SIGNATURE, error);

	  MessageFormatException mfe = new MessageFormatException(error);
	  respMsg = ackHandler.createSystemAck(xiMessage, mfe);
	  ((XIMessage)respMsg).setProcessingMode(ProcessingMode.SYNCHRONOUS);
	}
	// A package with no children cannot be processed, so it is answered with a format-error ack.
	if (childMessages == null || childMessages.length == 0) {
	  String error = "No child messages available for multi-message with ID "
	    + xiMessage.getMessageKey();
	  TRACE.errorT(SIGNATURE, error);
	  
	  MessageFormatException mfe = new MessageFormatException(error);
	  respMsg = ackHandler.createSystemAck(xiMessage, mfe);
	  ((XIMessage)respMsg).setProcessingMode(ProcessingMode.SYNCHRONOUS);
	}

	// Children are processed only when no error ack has been chosen above.
	if (respMsg == null){
	  TransactionTicket txTicket = null;
	  try{
	    TRACE.debugT(SIGNATURE, "Requesting new transaction ticket.");
	    // The children and the mapper entry run in their own transaction level, so a failing child
	    // rolls back the entries of its siblings. The finally block below always leaves this level
	    // when a ticket was obtained.
	    txTicket = TxManager.requiresNew();
	    TRACE.debugT(SIGNATURE, "Transaction successfully started.");

	    // Ends up as the persistUntil of the first child that reports a non-zero value. For
	    // example, children reporting 0, 5000 and 7000 give 5000. The value becomes the expiry of
	    // the duplicate-detection entry.
	    long persistUntil = 0;

	    // Saved because onRequest may switch the services connection name for each child.
	    String originalConnectionName = services.getConnectionName();
	    XIMessage [] childXIMessages = new XIMessage [childMessages.length];

	    // Builds every child before any is submitted, so that the array can be reordered by
	    // serialization context first.
	    for (int i = 0; i < childMessages.length; ++i) {
	      // create an empty child message
	      XIMessage childMessage =
	      (XIMessage) onCreateMessage(new Party(""), new Party(""),
				  new Service(""), new Service(""),
				  new Action(""));
	      // set direction
	      childMessage.setDirection(MessageDirection.INBOUND);
	      // plug in the XMB message
	      childMessage.getMessageContext().setMessage(childMessages[i]);
	      // set endpoint
	      childMessage.setEndpoint(xiMessage.getEndpoint());

	      // set credential -> we want to have a credential containing
	      // the individual messages' user otherwise HTTP authentication
	      // fills in own credentials above the passed one. a null-credential
	      // leads to an internal message header ("filled-in" credential) which
	      // is never set. so we have to pass the parent credential to the
	      // child.
	      childMessage.setCredential(xiMessage.getCredential());

	      // check for AuditLog
	      MessageKey childMsgKey = childMessage.getMessageKey();
	      // Each child's audit log records the id of the package it was split from.
	      Audit.addAuditLogEntry(childMsgKey, AuditLogStatus.SUCCESS,
				     "XI_MMF_REQ_SUC", new Object[]{xiMessage.getMessageId()}); // id of MMF request

	      // disable caching for child message, if necessary
	      if(disableCaching){
		MessageProcessingFeatures mpfs = new MessageProcessingFeatures();
		mpfs.disableCaching();
		childMessage.setMessageProcessingFeatures(mpfs);
	      }

	      childXIMessages[i] = childMessage;
	    }
	    // Exactly-once-in-order children with differing serialization contexts are grouped before
	    // submission; see the sort method below.
	    boolean sorted = checkAndSortSerializationContexts(childXIMessages, xiMessage);
	    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
		TRACE.debugT(SIGNATURE, "Array of child messages was {0}sorted before submitting them to the messaging system"
		          ,new Object[] {sorted ? " " : "not "}) ;	
            }
	    
	    // Children are submitted in the possibly reordered array order.
	    for (int i = 0; i < childMessages.length; ++i) {
	      respMsg = null;

	      XIMessage childMessage = childXIMessages[i];

	      // services can become dirty sometimes
	      services.modifyConnectionName(originalConnectionName);

	      // onRequest turns a child's MessagingException into an error ack rather than throwing,
	      // so failures are detected by inspecting the ack status below.
	      respMsg = onRequest(services, childMessage);
	      
	      if (persistUntil == 0) {
		persistUntil = childMessage.getPersistUntil();
	      }

	      // Only XIMessage responses carry an ack status. A plain HTTP 202 response from
	      // generateOkAckMessage is not checked.
	      if(respMsg instanceof XIMessage){
		Message moMessage = (Message)((XIMessage)respMsg).getXMBMessage();
		if (XMBMessageOperator.getAckStatus(moMessage) == AckStatus.ERROR) {
		  String errorCause =
		    XMBMessageOperator.getAdditionalErrorText(moMessage);
		  String error = "Processing of child message as seperate request failed. Reason: "
		      + errorCause;
		  ((XIMessage)respMsg).setRefToMessageId(xiMessage.getMessageId());
		  TRACE.errorT(SIGNATURE, error);
                
		  MessageFormatException mfe = new MessageFormatException(error);
		  throw mfe;
		}
	      }
	    }

	    // After the request has been processed, an Ok ack
	    // will be created and returned
	    respMsg = generateOkAckMessage(xiMessage, xiMessage.getMinorVersion());

	    // Store the message in the MessageIdMapper with the proper expiration
	    // date (taken from the first processed message) in order to detect
	    // duplicates.
	    TRACE.debugT(SIGNATURE, "Storing msgKey for multi-message {0} " +
			  "in MessageIdMapper for duplicate detection, " +
			  "until {1}.", new Object[]{xiMessage.getMessageKey(),
						   new Date(persistUntil)});
	    // Written inside the transaction, so the duplicate check at the top only sees this entry
	    // once the commit succeeds.
	    msgIdMapper.createIDMap(xiMessage.getMessageKey().toString(), "MMF",
				    persistUntil, true);

	    // Finally, commit the transaction, which will encompass the message split
	    // and the creation of the "MappingID" mapping.
	    TRACE.debugT(SIGNATURE, "Marking transaction for commit.");
	    // Commits the level that covers the child submissions and the mapper entry.
	    TxManager.commitLevel(txTicket);
	    TRACE.debugT(SIGNATURE, "Transaction successfully marked for commit.");

	  }catch(Exception ex){
	    TRACE.catching(SIGNATURE, ex);
	    String error = "Processing of child message for multi-message "
		+ xiMessage.getMessageKey() + " failed. Reason: " + ex;
	    TRACE.errorT(SIGNATURE, error);
                
	    try{
	      TRACE.debugT(SIGNATURE, "Marking transaction for rollback.");
	      TxManager.setRollbackOnly();
	      TRACE.errorT(SIGNATURE, "Marked transaction for rollback.");
	    }catch(Exception jtae){
	      TRACE.catching(SIGNATURE, jtae);
	      TRACE.errorT(SIGNATURE, "Error while marking transaction for rollback: {0}",
			   new Object[] {jtae});
	    }

	    // A null response means the failure happened before any child answered, for example while
	    // creating children, so a format-error ack is built. Otherwise the response already held
	    // (such as a failing child's ack) is returned.
	    if(respMsg == null){
	      MessageFormatException mfe = new MessageFormatException(
		"Child message for MM with ID "
		  + xiMessage.getMessageKey() + " could not be created. Reason: " + ex);
	      respMsg = ackHandler.createSystemAck(xiMessage, mfe);
	      ((XIMessage)respMsg).setProcessingMode(ProcessingMode.SYNCHRONOUS);
	    }
	  } finally {
	    // The ticket is null only when requiresNew itself failed; then there is no level to leave.
	    if (txTicket == null) {
	      TRACE.warningT(SIGNATURE,
			     "Cannot leave current transaction level, because the given txTicket is null.");
	    } else {
	      try{
		TRACE.debugT(SIGNATURE, "Trying to leave current transaction level with ticket: {0}.",
			     new Object[]{txTicket});
		TxManager.leaveLevel(txTicket);
		TRACE.debugT(SIGNATURE, "Successfully returned from transaction level.");              
	      }catch(TxException tex){
		TRACE.catching(SIGNATURE, tex);
		TRACE.errorT(SIGNATURE, "Leaving transaction level failed. Reason: {0}", new Object[]{tex});
	      }
	    }
	  }
        } // end of "if respMsg == null" condition

      } // end of "if duplicate" condition

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
        TRACE.exiting(SIGNATURE, respMsg);
      }
      return respMsg;
    }

  /*
   * Sorts the transport messages, so that there will be group the messages with the same serialization context together.
   * The messages' order will be preserved.
   * For example if we have 
   * msgList = [m1(serCtx1), m2(serCtx1), m3(serCtx2), m4(serCtx1)]
   * After the sorting msgList will looks like this: msgList = [m1(serCtx1), m2(serCtx1), m4(serCtx1), m3(serCtx2)]
   */
  private boolean checkAndSortSerializationContexts(TransportableMessage [] childMessages, TransportableMessage rootMessage) {
      // Returns false and leaves the array untouched when the exactly-once-in-order children share
      // one serialization context, or when there are none. Otherwise it rewrites the array in
      // place and returns true.
      String foundSC = null;
      boolean sortNecessary = false;
      
      // First pass only looks for a second, different serialization context among the in-order
      // children, and stops at the first one found.
      for (TransportableMessage childMsg : childMessages) {
          if(childMsg.getDeliverySemantics() ==
                           DeliverySemantics.ExactlyOnceInOrder) {              
	      if(foundSC == null) {
	          foundSC = childMsg.getSerializationContext();
	      }
	      else if (!foundSC.equals(childMsg.getSerializationContext()) ) {
	          sortNecessary = true;
	          break;
	      }
          }
      }
      
      if (! sortNecessary) {
          return false;
      }
      
      // Non-in-order messages keep their relative order and come first; in-order messages are
      // appended afterwards, grouped by context.
      List<TransportableMessage> orderedMsgs = new ArrayList<TransportableMessage>();
      
      // The TreeMap orders the groups by context string, and each list keeps arrival order. For
      // example, [a(BE), b(EOIO "Q2"), c(EOIO "Q1"), d(EOIO "Q2")] becomes [a, c, b, d].
      TreeMap<String, List<TransportableMessage>> contexts = new TreeMap<String, List<TransportableMessage>>();
      for (TransportableMessage msg : childMessages) {
          if(msg.getDeliverySemantics() ==
              DeliverySemantics.ExactlyOnceInOrder) {   
              List<TransportableMessage> context = null;
              String currSerializationCtx = msg.getSerializationContext();
              if ((context = contexts.get(currSerializationCtx)) == null){
                  context = new ArrayList<TransportableMessage>();
                  contexts.put(currSerializationCtx, context);  
              }
              context.add(msg);
              
              MessageProcessingFeatures mpf = null;
              if ((mpf = msg.getMessageProcessingFeatures()) == null) {
                  mpf = new MessageProcessingFeatures();
                  msg.setMessageProcessingFeatures(mpf);
              }
              // Each in-order child is tagged with the package id. A features object is created
              // when the child has none, so caching flags set earlier are kept.
              mpf.setOrderedEOIO(rootMessage.getMessageId());
          }
          else {
              orderedMsgs.add(msg);
          }
      } //transport message treated
      
      
      for (String serializationCtx : contexts.keySet()) {
          for(TransportableMessage eoioMsg : contexts.get(serializationCtx)) {
              orderedMsgs.add(eoioMsg);
          }
      }
      
      // The list holds exactly as many messages as the array, so toArray fills the given array in
      // place and the caller sees the new order.
      orderedMsgs.toArray(childMessages);
      return true;

      
  }
    /**
     * Sender-side counterpart of multiMessageRequest. It splits the package and sends each child
     * through onSend, without a transaction and without returning an ack. A duplicate package or a
     * failed or empty split is thrown. Any exception inside the child loop is only traced, and in
     * that case the mapper entry is not written.
     */
    private void multiMessageSend(Services services, XIMessage xiMessage)
	throws MessagingException{
      String SIGNATURE = "multiMessageSend(Services, TransportMessage)";
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
        TRACE.entering(SIGNATURE, new Object[] { services, xiMessage});
      }

      TransportableMessage respMsg = null;
      // Same "MMFSplit.disableCaching" property handling as in multiMessageRequest, with false as
      // the default.
      boolean disableCaching = false;
      try{
	disableCaching =
	  Boolean.parseBoolean(
	    XIAdapter.getProperty("MMFSplit.disableCaching", ""+disableCaching));
      }catch(Exception ex){
	TRACE.debugT(SIGNATURE,
	  "Parsing XI MMFSplit.disableCaching property value failed. Using internal default.");
      }

      TRACE.debugT(SIGNATURE, "MMFSplit.disableCaching: {0}",
                    new Object[] {new Boolean(disableCaching)});  


      MessageIDMapper msgIdMapper = MessageIDMapper.getInstance();
      // A package key already in the mapper means the package was processed before, so the method
      // throws instead of answering with an ack.
      if (msgIdMapper.getMappedId(xiMessage.getMessageKey().toString()) != null){
        // means we have a duplicate and we can skip splitting
	String warning =
	  "Multi-message with ID "
	  + xiMessage.getMessageKey()
	  + " already exists in database.";
	TRACE.warningT(SIGNATURE, warning);
	DuplicateMessageException dme = new DuplicateMessageException(warning);
	throw dme;
      }
      Message[] childMessages = null;
        try {
	  // A split failure is rethrown as a format exception carrying the package key.
	  childMessages = XMBMessageOperator.splitMultimessage(
                          (Message)xiMessage.getXMBMessage());
	}catch (Exception ex) {
	  TRACE.catching(SIGNATURE, ex);
	  String error = "Multi-message with ID "
	    + xiMessage.getMessageKey()
	    + " could not be splitted. Reason: " + ex;
	  TRACE.errorT(SIGNATURE, error);

	  MessageFormatException mfe = new MessageFormatException(error);
	  throw mfe;
	}
	if (childMessages == null || childMessages.length == 0) {
	  String error = "No child messages available for multi-message with ID "
	    + xiMessage.getMessageKey();
	  TRACE.errorT(SIGNATURE, error);
	  
	  MessageFormatException mfe = new MessageFormatException(error);
	  throw mfe;
        }

        // Every exception from here to the mapper write, including one for a failing child, ends
        // in the catch below and is only traced. The method then returns normally and no mapper
        // entry is written.
        try {
        // Same rule as the request path: the first non-zero persistUntil among the children is
        // used.
        long persistUntil = 0;
        for (int i = 0; i < childMessages.length; ++i) {
           respMsg = null;

           // create an empty child message
	   XIMessage childMessage =
	      (XIMessage) onCreateMessage(new Party(""), new Party(""),
				  new Service(""), new Service(""),
				  new Action(""));
           // set direction
           childMessage.setDirection(MessageDirection.INBOUND);
           // plug in the XMB message
           childMessage.getMessageContext().setMessage(childMessages[i]);
           // set endpoint
           childMessage.setEndpoint(xiMessage.getEndpoint());

           // set credential -> we want to have a credential containing
           // the individual messages' user otherwise HTTP authentication
           // fills in own credentials above the passed one. a null-credential
           // leads to an internal message header ("filled-in" credential) which
           // is never set. so we have to pass the parent credential to the
           // child.
           childMessage.setCredential(xiMessage.getCredential());

	   // check for AuditLog
           MessageKey childMsgKey = childMessage.getMessageKey();
           Audit.addAuditLogEntry(childMsgKey, AuditLogStatus.SUCCESS,
			   "XI_MMF_REQ_SUC", new Object[]{xiMessage.getMessageId()}); // id of MMF request

	   // disable caching for child message, if necessary
	   if(disableCaching){
	     MessageProcessingFeatures mpfs = new MessageProcessingFeatures();
	     mpfs.disableCaching();
	     childMessage.setMessageProcessingFeatures(mpfs);
           }

           // Each child goes through the full onSend flow, including its own passport and
           // delivery-semantics adjustment.
           onSend(services, childMessage);
	      
	   if (persistUntil == 0) {
	     persistUntil = childMessage.getPersistUntil();
	   }

	       Message moMessage = (Message)((XIMessage)respMsg).getXMBMessage();
	       if (XMBMessageOperator.getAckStatus(moMessage)
                   == AckStatus.ERROR) {
		  String errorCause =
		    XMBMessageOperator.getAdditionalErrorText(moMessage);
		  String error = "Processing of child message as seperate request failed. Reason: "
		      + errorCause;
		  TRACE.errorT(SIGNATURE, error);
                
		  MessageFormatException mfe = new MessageFormatException(error);
		  throw mfe;
	       }
            } // end of loop

	    TRACE.debugT(SIGNATURE, "Storing msgKey for multi-message {0} " +
			  "in MessageIdMapper for duplicate detection, " +
			  "until {1}.", new Object[]{xiMessage.getMessageKey(),
						   new Date(persistUntil)});
	    // Stores the package key for duplicate detection until the chosen persistUntil.
	    msgIdMapper.createIDMap(xiMessage.getMessageKey().toString(), "MMF",
				    persistUntil, true);
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Processing of child message for multi-message "
                + xiMessage.getMessageKey() + " failed. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
      }
        
  public TransportableMessage onRequest(Services services,
                                        TransportableMessage message)
    throws MessagingException  {
    // Inbound entry point. It splits multi-message packages, or otherwise checks the connection,
    // resolves the binding, and hands the message to the messaging system. It returns the response
    // to send back: a request's reply, an OK ack, or a system error ack when a MessagingException
    // occurs.
    String SIGNATURE = "onRequest(Services, TransportMessage)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { services, message });
    }
        
    TransportableMessage respMsg = null;
        
    // The cast requires every message reaching this handler to be an XIMessage.
    XIMessage xiMessage = (XIMessage) message;
        
    // Set the PASSPORT just before the first XI Protocol
    // Handler is called
    setPassport(xiMessage);

    // Before further processing, check if multi-messages are
    // involved:
    if (xiMessage.getDeliverySemantics() !=
	DeliverySemantics.BestEffort &&
	XMBMessageOperator.isMultimessage((Message)xiMessage.getXMBMessage()))
      {
	respMsg = multiMessageRequest(services, xiMessage);
      } else {
        // Time received is stamped before any checks, so even rejected messages carry it.
        PMI.invokeXIRAInboundAgent(message.getMessageKey());

        xiMessage.setTimeReceived(System.currentTimeMillis());

        try {

            // principal propagation is not active for acks.
            boolean isAck = message.isAck();

            // declare binding
            Binding binding = null;

            // Acks skip the virus scan, the binding lookup and connection switching, so their
            // binding stays null.
            if (isAck) {
                TRACE.debugT(SIGNATURE, "Queue Separation and Principal Propagation are not suppoted for ack messages.");
            } else {
                String connectionName = services.getConnectionName();
                // JPR messages are virus-scanned first and then always get principal propagation,
                // without consulting a binding. Other connections other than AFW get no binding at
                // all.
                if (connectionName.equals("JPR")) {
                    TRACE.debugT(SIGNATURE,
                                 "Connection JPR is used. Performing inbound virus scan.");
                    ProxyInboundVirusScan virusScan = 
                        new ProxyInboundVirusScan(xiMessage);
                    virusScan.scanRequestMessage();
                    TRACE.debugT(SIGNATURE,
                                 "Connection JPR is used. Activating Principal Propagation.");
                    // activate principal propagation
                    services.activatePrincipalPropagation(message);
                } else if (! connectionName.equals("AFW")) {
                    // don't go deeper into queue separation
                    TRACE.debugT(SIGNATURE,
                                 "Connection name {0} is not AFW. Principal Propagation and Queue Seperation are not supported.",
                                 new Object[]{connectionName});
                } else {
                    // For PCK scenarios, the empty placeholders in the message are resolved first.
                    if (XIAdapter.isPCK()) {
                        // Empty party placeholders are resolved before the lookup below, because
                        // the lookup uses the party names.
                        xiMessage.normalizeParties();
                    }

                    // The binding lookup uses the message's parties, services and action; a lookup
                    // failure becomes a ConfigException.
                    binding = getOutboundBinding(message);

                    // check and activate principal propagation
                    checkAndUsePricipalPropagation(services, message, binding);

                    // Switches the services connection to the one for the binding's channel
                    // adapter. multiMessageRequest therefore resets the name before each child.
                    dispatchToConnection(services, message, binding);
                }
            }

            // propagate the binding found to the message for further use
            xiMessage.prepareToReceive(binding);

            if(xiMessage.getProcessingMode() == ProcessingMode.ASYNCHRONOUS){
              // Captured before receive, because the OK ack must use the version the message
              // arrived with.
              int minorVersion = xiMessage.getMinorVersion();
              String oldstage = xiMessage.getStage();
              try{
                // The message is marked as being at stage "MS" before it is received. On failure
                // the old stage is restored, so a message that was not accepted does not keep the
                // new stage.
                xiMessage.setStage("MS");
                services.receive(xiMessage);
              } catch (Exception e){
                xiMessage.setStage(oldstage);

                if (e instanceof MessagingException){
                    throw (MessagingException)e;
                }
                // Non-messaging failures are wrapped so that the catch below also answers them
                // with an error ack.
                throw new MessagingException(
                    "Services.receive failed", e);
              }
              respMsg = generateOkAckMessage(xiMessage, minorVersion);
            } else {
              // In synchronous mode the messaging system produces the reply, which is returned
              // unchanged.
              respMsg = services.request(message);
            }
          }
        catch (MessagingException e) {
          TRACE.catching(SIGNATURE, e);
          try {
            //Generate an error Acknowledgment
            respMsg = ackHandler.createSystemAck((XIMessage) message, e);
            ((XIMessage)respMsg).setProcessingMode(ProcessingMode.SYNCHRONOUS);
          }
          catch(Exception ee) {
            TRACE.catching(SIGNATURE, ee);
            TRACE.warningT(SIGNATURE, "Could not create error document in response to " +
                           "{0} due to {1}",
                           new Object[] { message.getMessageKey(), ee});
          }
          TRACE.errorT(SIGNATURE,
                       "Message {0}: was not delivered due to {1}",
                       new Object[] { message.getMessageKey(), e });
        }
      }
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
        TRACE.exiting(SIGNATURE, respMsg);
      }
      return respMsg;
    }

    /**
     * Builds the positive response for an accepted asynchronous message; its form depends on the
     * protocol minor version of the incoming message.
     */
    private TransportableMessage generateOkAckMessage(XIMessage xiMessage, 
    		int minorVersion) throws MessagingException{
      String SIGNATURE = "generateOkAckMessage(XIMessage, int)";
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
	TRACE.entering(SIGNATURE, new Object[] { xiMessage, minorVersion });
      }

      TransportableMessage respMsg = null;

      // From minor version 1, the answer is an empty HTTP 202 with no body. Below that, for
      // example 0, a full system ack document is returned. That ack is best effort and
      // synchronous, because it goes back on the same connection.
      if (minorVersion >= 1) {
        respMsg =
    	   new AbstractMessage() {
           private static final long serialVersionUID = 1L;

           // There is no content to parse or render; only the 202 status in the headers matters.
           protected void parse() throws MessageFormatException {
           }
           protected void render() throws MessageFormatException {
           }
           
           public String getProtocol() {
           	return "XI";
           }
         };

         // status code 202
         ((AbstractMessage)respMsg)
                    .getMessageProperties().headers = new HTTPHeaders(202);
      } else {
        // A null exception makes this a positive system ack.
        respMsg = ackHandler.createSystemAck(xiMessage, null);
        respMsg.setDeliverySemantics(DeliverySemantics.BestEffort);
        ((XIMessage)respMsg).setProcessingMode(ProcessingMode.SYNCHRONOUS);
      }

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
	TRACE.exiting(SIGNATURE, respMsg);
      }
      return respMsg;
    }

  
  private Binding getOutboundBinding(TransportableMessage message)
    throws ConfigException {
    String SIGNATURE = "getOutboundBinding(TransportMessage)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { message });
    }

    Binding binding;

    try {
      // The outbound lookup key is the message's sender and receiver party names, service names,
      // action name and action type.
      ChannelLookup channelLookup =
        new ChannelLookup(
          message.getFromParty().getName(),
          message.getToParty().getName(),
          message.getFromService().getName(),
          message.getToService().getName(),
          message.getAction().getName(),
          message.getAction().getType());
          binding = channelLookup.getOutboundBinding();
    }
    catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error =
        "ConfigException in XI protocol handler. " +
        "Failed to determine a receiver agreement for the given message. " +
        "Root cause: " + ex;
      TRACE.errorT(SIGNATURE, error);
      throw new ConfigException(error);
    }
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE, binding);
    }

    return binding;
  }

  private void dispatchToConnection(Services services,
                                    TransportableMessage message,
                                    Binding binding)
    throws ConfigException
  {
    String SIGNATURE = "dispatchToConnection(Services, TransportMessage, Binding)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE,
                     new Object[] { services,
                                    message,
                                    binding });
    }
        
    // 1. extract adapter type + setup the connection
    TRACE.debugT(SIGNATURE, "Trying to dispatch the current " +
                 "message to an adapter specific connection.");
        
    String connectionName = null;
    try {
      // The binding's channel decides the target connection, whose name is the adapter type and
      // adapter namespace joined by "_". For example, type "T" and namespace "N" give "T_N".
      Channel channel = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, binding.getChannelId());
      connectionName =
        channel.getAdapterType() +
        "_" +
        channel.getAdapterNamespace();
    }
    catch(Exception ex){
      TRACE.catching(SIGNATURE, ex);
      String error = "ConfigException in XI protocol handler. " +
        "Failed to get a receiver channel from the agreement for the given message. " +
        "Root cause: " + ex;
      TRACE.errorT(SIGNATURE, error);
      throw new ConfigException(error);
    }
        
    // Names longer than 80 characters are cut to their first 80 characters before the registry
    // lookup.
    if(connectionName.length() > 80){
      connectionName = connectionName.substring(0, 80);
    }
        
    // 2. check this connection if we're online
    if(!services.connectionExists(connectionName)) {
      String error = "ConfigException in XI protocol handler. " +
        "There is no connection registered at the Messaging System for " +
        "adapter type: " + connectionName;
      TRACE.errorT(SIGNATURE, error);
      throw new ConfigException(error);
    }
        
    // 3. set connection name
    services.modifyConnectionName(connectionName);
    TRACE.debugT(SIGNATURE, "The services connection name was succssfully " +
                 "modified to: {0}", new Object[]{connectionName});
        
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }

  private void checkAndUsePricipalPropagation(Services services,
                                              TransportableMessage message,
                                              Binding binding)
    throws MessagingException {
    String SIGNATURE = "checkAndUsePricipalPropagation(Services, TransportMessage, Binding)";
    if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { services, message, binding });
    }

    TRACE.debugT(SIGNATURE, "Checking receiver agreement for " +
                 "principal propagation flag.");

    boolean propagatePrincipal = false;
    // A missing "propagatePrincipal" attribute counts as false and is only traced at info level.
    try {
      propagatePrincipal =
        binding.getValueAsBoolean("propagatePrincipal");
    } catch (CPAException coe) {
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        TRACE.infoT(SIGNATURE,"The propagatePrincipal attribute is not available in the receiver agreement for message "+message.getMessageKey());
      }
      // No Access to the parameter. 
      // Neither Error nor Warning worthy. Fail SILENT
    }
    if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
	TRACE.infoT(SIGNATURE,"propagatePrincipal: {0} for message {1}", 
		    new Object[] {new Boolean(propagatePrincipal),
		    message. getMessageKey()}) ;
    }
    // With propagation on, the caller's principal is passed on and no user check is done.
    if (propagatePrincipal) {
      services.activatePrincipalPropagation(message);
    }
    else {
      // Without principal propagation, only the technical IS service user
      // may access the adapter when the inbound user check is active.
      if(XIAdapter.inboundUserCheckActive()) {
        // With propagation off and the inbound user check active, only the configured service user
        // may call. The comparison ignores case under English rules, so "user1" matches "USER1".
        // If either name is null, the call is accepted.
        String currentUser = Util.getCurrentUser();
        String inboundUserCheckName = ISAccess.getInboundUserCheckName();

        TRACE.debugT(SIGNATURE, "Checking current user ({0}) against inbound user check name ({1}) in upper cases",
            new Object[] {currentUser, inboundUserCheckName});

        if (inboundUserCheckName != null &&
            currentUser != null &&
            !inboundUserCheckName.toUpperCase(Locale.ENGLISH).equals(currentUser.toUpperCase(Locale.ENGLISH))) {
          String error =
            "Unauthorized: " +
              "J2EE AE rejected user. " +
              "Reason: Principal propagation is not active and " +
              "technical IS service user (" + inboundUserCheckName + ") " +
              "was not used, but user (" + currentUser + ")." ;

          TRACE.errorT(SIGNATURE, error);
          // Raised as a ConfigException with the handler's category, so onRequest turns it into a
          // system error ack.
          ConfigException configException = new ConfigException(error);
          configException.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
          configException.setErrorCode("ERROR_READING_EX_PROFILE");
          throw configException;
        }
      }
    }
    if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }

  public void
    onError( Services services,
        TransportableMessage messageInError,
             MessagingException exception)
    throws MessagingException
  {
    // Sends a system error ack for a failed message, but only when the message requested one;
    // otherwise nothing is done.
    String SIGNATURE = "onError(Services, TransportableMessage, MessagingException)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { services, messageInError, exception });
    }

    XIMessage xiMessageInError = (XIMessage)messageInError;

    try
    {
      if (xiMessageInError.isAckRequested(AckType.SYSTEM_ERROR))
      {
        // The updated hop list is read from the failed message and copied onto the ack.
        XMBHopListHeader hoplist =
          xiMessageInError.getUpdatedHopList();

        XIMessage ackMessage =
          ackHandler.createSystemAck(xiMessageInError,
                                     exception,
                                     true);

        ackMessage.setHopList(hoplist);
        Map<String,Object> context = new HashMap<String,Object>();
        // The context is empty, so the ack always goes through the legacy chain.
        processorProvider.getLegacyProcessor().processMessage(services, ackMessage, context);

      }
    }
    catch (MessagingException me) {
      // error category and code are set here, because this is an exposed interface
      // to the messaging system
      me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      me.setErrorCode("GENERAL_ERROR");
      throw me;
    }
    catch (Exception e) {
        TRACE.catching(SIGNATURE, e);
        MessagingException me = new MessagingException(e);
        me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
        me.setErrorCode("GENERAL_ERROR");
        throw me;
    }

    if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }
        
    
  public void onDeliver(Services serv, TransportableMessage m, long timeOfLastDelivery, int deliveryCounter)
    throws MessagingException
  {
    // Delivers the message through the services. The delivery time and counter are only traced.
    // Messaging exceptions pass through unchanged, and anything else is wrapped with the handler's
    // category and code.
    String SIGNATURE = "onDeliver(Services,Message,long,int)";
    if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { serv, m, new Long(timeOfLastDelivery), new Integer(deliveryCounter)});
    }

    try {
        serv.deliver(m);
    }
    catch (MessagingException me) {
        throw me;
    }
    catch (Exception ex) {
        MessagingException mex = new MessagingException(ex);
        mex.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
        mex.setErrorCode("GENERAL_ERROR");
        throw mex;
    }

    if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }

  public void onApplicationAck(Services services,
                               MessageKey messageKey)
    throws MessagingException
  {
    // Application ack: the processor is prepared, then run in this thread or handed to a worker,
    // depending on the key's "syncProcessing" flag.
    final String SIGNATURE = "onApplicationAck(Services, String)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });

    AckProcessor ackProcessor =
      new AckProcessor(ackHandler, services, messageKey);
    // Initialization happens before the execution mode is chosen, so both modes run the same fully
    // prepared processor.
    ackProcessor.initForApplicationAck();

    final boolean executeSync = checkSyncExecution(messageKey);

    if (executeSync)
    {
      ackProcessor.processAck();
    }
    else
    {
      TRACE.debugT(SIGNATURE, "Starting AckProcessor Thread.");
      // In asynchronous mode the caller returns immediately, and failures in the worker do not
      // reach the caller.
      ServiceFrameImpl.startWork(ackProcessor);
    }

    TRACE.exiting(SIGNATURE);
  }

  public void onApplicationErrorAck(Services services,
                                    MessageKey messageKey,
                                    Exception error)
    throws MessagingException
  {
    // Application error ack: same choice between synchronous and worker execution as for the
    // positive application ack, with the error stored in the processor.
    final String SIGNATURE = "onApplicationErrorAck(Services, String, Exception)";
    TRACE.entering(SIGNATURE, new Object[] { services,
                                             messageKey,
                                             error });

    AckProcessor ackProcessor =
      new AckProcessor(ackHandler, services, messageKey);
    ackProcessor.initForApplicationErrorAck(error);

    final boolean executeSync = checkSyncExecution(messageKey);

    if (executeSync)
    {
      ackProcessor.processAck();
    }
    else
    {
      TRACE.debugT(SIGNATURE, "Starting AckProcessor Thread.");
      ServiceFrameImpl.startWork(ackProcessor);
    }

    TRACE.exiting(SIGNATURE);
  }

  public void onDeliveryAck(Services services,
                            MessageKey messageKey)
    throws MessagingException
  {
    // Delivery ack: same choice between in-thread and worker execution as for the application
    // acks.
    final String SIGNATURE = "onDeliveryAck(String)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });

    AckProcessor ackProcessor =
      new AckProcessor(ackHandler, services, messageKey);
    ackProcessor.initForDeliveryAck();

    final boolean executeSync = checkSyncExecution(messageKey);

    if (executeSync)
    {
      ackProcessor.processAck();
    }
    else
    {
      TRACE.debugT(SIGNATURE, "Starting AckProcessor Thread.");
      ServiceFrameImpl.startWork(ackProcessor);
    }

    TRACE.exiting(SIGNATURE);
  }

  public void onDeliveryErrorAck(Services services,
                                 MessageKey messageKey,
                                 Exception error)
    throws MessagingException
  {
    // Delivery error ack: same choice between in-thread and worker execution, with the error
    // stored in the processor.
    final String SIGNATURE = "onDeliveryErrorAck(String)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });

    AckProcessor ackProcessor =
      new AckProcessor(ackHandler, services, messageKey);
    ackProcessor.initForDeliveryErrorAck(error);

    final boolean executeSync = checkSyncExecution(messageKey);

    if (executeSync)
    {
      ackProcessor.processAck();
    }
    else
    {
      TRACE.debugT(SIGNATURE, "Starting AckProcessor Thread.");
      ServiceFrameImpl.startWork(ackProcessor);
    }

    TRACE.exiting(SIGNATURE);
  }
    
  public void onAckNotSupported(Services services,
                                MessageKey messageKey,
                                AckType[] acksNotSupported)
    throws MessagingException
  {
    // Unlike the other ack callbacks, this one always runs in a worker and ignores any
    // "syncProcessing" flag on the key.
    String SIGNATURE = "acksNotSupported(Services, MessageKey, AckType[])";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE,
                     new Object[] { services,
                                    messageKey,
                                    acksNotSupported });
    }

    // processing in separate(!) thread
    // attention: no sync execution
    AckProcessor ackProcessor =
      new AckProcessor(ackHandler, services, messageKey);
    ackProcessor.initForAckNotSupported(acksNotSupported);
    TRACE.debugT(SIGNATURE, "Starting AckProcessor Thread.");
    ServiceFrameImpl.startWork(ackProcessor);

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }

  /**
   * Returns true only for a MapMessageKey whose "syncProcessing" entry equals "true" ignoring
   * case. For example, "TRUE" gives true, while a missing entry or a plain MessageKey gives false.
   */
  private static boolean checkSyncExecution(MessageKey messageKey)
  {
    boolean sync = false;

    if (messageKey instanceof MapMessageKey) {

      MapMessageKey mapKey = (MapMessageKey) messageKey;

      sync = "true".equalsIgnoreCase((String) mapKey.get("syncProcessing"));
    }

    return sync;
  }

  /**
   * This method is used by the messaging system to obtain the
   * serialization context of a message. This is needed
   * for 'Exactly-once in sequence' processing. The XIEventHandler
   * uses <code>XISerializationContextImpl</code> wrapper class
   * to pass the serialization context to the framework.
   */
  public String getSerializationContextFromMessageData(MessageData messageData) {
    // The context is computed from the message data by XISerializationContextImpl, the same class
    // that supplies the definition below.
    final String serializationContext = XISerializationContextImpl.getMonitoringContext(messageData);
    return serializationContext;
  }

  /**
   * Returns the serialization context definition.
   */
  public SerializationContext getSerializationContextDefinition() {
      // A new definition object is returned on every call.
      SerializationContext serializationContext = new XISerializationContextImpl();
      return serializationContext;
  }


  /**
   * Each of these three factories wraps a fresh XMB payload from the same operator call; they
   * differ only in the wrapper type returned.
   */
  public Payload createPayload() {
    String SIGNATURE = "createPayload()";
    TRACE.entering(SIGNATURE);    

    Payload p = new XIPayload(XMBMessageOperator.createPayload());

    TRACE.exiting(SIGNATURE, p);    
    return p;
  }

  public TextPayload createTextPayload() {
    String SIGNATURE = "createTextPayload()";
    TRACE.entering(SIGNATURE);    

    TextPayload p = new XITextPayload(XMBMessageOperator.createPayload());

    TRACE.exiting(SIGNATURE, p);    
    return p;        
  }

  public XMLPayload createXMLPayload() {
    String SIGNATURE = "createXMLPayload()";
    TRACE.entering(SIGNATURE);    

    XMLPayload p = new XIXMLPayload(XMBMessageOperator.createPayload());

    TRACE.exiting(SIGNATURE, p);    
    return p;        
  }

  
//--- RestartableHandler -------------------------------------------------------

    public String[] getRestartableStages(){

        // returns a copy of all stage ids except the last entry
        
        String [] copied = new String[ProcessorConstants.RESTARTABLE_STAGE_IDS.length - 1];
        
        // Returns every restartable stage id except the last, as a new array that callers may
        // change. For example, five ids give four. An empty constant array would make the size -1
        // and throw NegativeArraySizeException.
        System.arraycopy(
            ProcessorConstants.RESTARTABLE_STAGE_IDS, 
            0, 
            copied, 
            0, 
            ProcessorConstants.RESTARTABLE_STAGE_IDS.length - 1);
        
        return copied; 
    }
    
    public String[] getRestartableLegacyStages(){

        // returns a copy of all legacy stage ids except the last entry
        
        String [] copied = new String[ProcessorConstants.RESTARTABLE_LEGACY_STAGE_IDS.length - 1];
        
        // Same rule as getRestartableStages, applied to the legacy stage list.
        System.arraycopy(
            ProcessorConstants.RESTARTABLE_LEGACY_STAGE_IDS, 
            0, 
            copied, 
            0, 
            ProcessorConstants.RESTARTABLE_LEGACY_STAGE_IDS.length - 1);
        
        return copied; 
    }
    
    /**
     * Stage ids serve as display names unchanged.
     */
    public String getStageName( String stage ){
        return stage; 
    }

    /**
     * Pass-through stage that returns the message unchanged as the only element.
     */
    public static class NOPProcessingBlock extends BaseProcessingBlock {

        public NOPProcessingBlock(String name, int mode) {
            super( name, mode );
        }

        public TransportableMessage[] process(Services services, 
                                              TransportableMessage message, 
                                              Map<String,Object> context) 
            throws MessagingException {

            String SIGNATURE =
                "NOPProcessingBlock.process(Services services, " +
                "TransportableMessage, Map<String,Object>)";

            TRACE.entering(SIGNATURE, new Object[]{services, message, context});

            // passes the message through unchanged
            TRACE.exiting(SIGNATURE);

            return new TransportableMessage[] { message };
        }
    }

    /* 
     * Prepares the message for sending.
     */
    public static class PREProcessingBlock extends BaseProcessingBlock {

        /**
         * Stage logger named after this block, so log entries show which stage wrote them.
         */
        private StagingMessageLogger logger;

        /**
         * Preparation stage. It lets the message prepare itself for sending and logs success or
         * failure under the block's name. Failures are logged and rethrown unchanged.
         */
        public PREProcessingBlock(String name, int mode) {
            super( name, mode );
            logger = StagingMessageLoggerFactory.createMessageLogger(name);
        }

        public TransportableMessage[] process(Services services, 
                                              TransportableMessage message, 
                                              Map<String,Object> context) 
            throws MessagingException {

            String SIGNATURE =
                "PREProcessingBlock.process(Services services, " +
                "TransportableMessage, Map<String,Object>)";

            TRACE.entering(SIGNATURE, new Object[]{services, message, context});

            TransportableMessage[] outmessage = null;
            try {
                ((XIMessage)message).prepareToSend(services);
                outmessage = new TransportableMessage[] { message };
                // Logging happens only after preparation succeeded; the context is given the
                // connection name first.
                logger.log(connectionAwareContext(context, services), 
                   message, true);
            } 
            catch (MessagingException ex) {
                logger.logError(connectionAwareContext(context, services), message, ex);
                throw ex;
            }

            TRACE.exiting(SIGNATURE);
            
            return outmessage;
        }
    }
    
    
    public static class IRDProcessingBlock extends BaseProcessingBlock {

        private StagingMessageLogger logger;

        /**
         * IRD stage. The message performs IRD with the binding from the context, which is null on
         * legacy paths where no binding was stored. The stage can return several messages.
         */
        public IRDProcessingBlock(String name, int mode) {
            super( name, mode );
            logger = StagingMessageLoggerFactory.createMessageLogger(name);
        }

        public TransportableMessage[] process(Services services, 
                                              TransportableMessage message, 
                                              Map<String,Object> context) 
            throws MessagingException {

            String SIGNATURE =
                "IRDProcessingBlock.process(Services services, " +
                "TransportableMessage, Map<String,Object>)";

            TRACE.entering(SIGNATURE, new Object[]{services, message, context});
                
            TransportableMessage[] outmessage = null;
            try {
                Binding binding = (Binding) context.get(BINDING);
                outmessage =
                    ((XIMessage)message).performIRD(services, binding); 

                logger.log(connectionAwareContext(context, services), 
                   message, true);
            } catch (MessagingException ex) {
                logger.logError(connectionAwareContext(context, services), message, ex);
                throw ex;
            }

            // IRD message split: add branch hop list entry to each split message
            if (outmessage != null && outmessage.length > 1) {
                addBranchHop( outmessage );
            }    

            TRACE.exiting(SIGNATURE);
            
            return outmessage;        
        }
    }

    /**
     * Adds the current connection name under "CONN_NAME" to the given map and returns that same
     * map, so the change stays visible to later stages. The map is left unchanged when services or
     * the name is null.
     */
    private static Map<String,Object> connectionAwareContext(Map<String,Object> context,
                                                      Services services){
        if (services != null && services.getConnectionName() != null) {
            context.put("CONN_NAME", services.getConnectionName());
        }

        return context;
    }

    /**
     * Mapping stage. PCK systems resolve an outbound binding themselves, map and sign the message,
     * and never split it. Other systems enforce the message size limit, run the mapping (which may
     * split the message), and update the message afterwards.
     */
    public static class MAPProcessingBlock extends BaseProcessingBlock {
        
        private StagingMessageLogger logger;
        
        public MAPProcessingBlock(String name, int mode) {
            super( name, mode );
            logger = StagingMessageLoggerFactory.createMessageLogger(name);
        }

        public TransportableMessage[] process(Services services, 
                                              TransportableMessage message, 
                                              Map<String,Object> context) 
            throws MessagingException {

            String SIGNATURE =
                "MAPProcessingBlock.process(Services services, " +
                "TransportableMessage, Map<String,Object>)";

            TRACE.entering(SIGNATURE, new Object[]{services, message, context});
                
            TransportableMessage[] splitMessages = null;
            try {
                if (XIAdapter.isPCK()) {
                    // PCK mapping resolves its own outbound binding for the "XI" adapter type from
                    // the message's parties, services and action, instead of using the context
                    // binding.
                    OutboundRuntimeLookup lookup =
                         new OutboundRuntimeLookup("XI", ServiceFrameImpl.adapterNamespace,
                                    message.getFromParty().getName(),
                                    message.getToParty().getName(),
                                    message.getFromService().getName(),
                                    message.getToService().getName(),
                                    message.getAction().getName(),
                                    message.getAction().getType());

                    Binding outBinding = null;
                    // Lookup failures leave outBinding null, so the mapping is skipped instead of
                    // failing the stage.
                    try {
                    if (lookup != null) {
                        outBinding = lookup.getBinding();
                    }
                    } catch (Exception cpaex) {
                        // swallow exception
                    }

                      if (outBinding == null) {
                          TRACE.debugT(SIGNATURE, "No Binding available. Cannot check for mapping configuration.");
                      } else {
                              // PCK Mapping uses the outbound runtime lookup
                        MappingService.getInstance().executePckMapping((XIMessage)message, outBinding);
                      }

                     // create the signature in the header
                    ((XIMessage)message).applySignature(lookup);
                    splitMessages = new TransportableMessage[] { message };
                }
                else {
                    SystemStatusAccess sysStatusAccess =
                        APIAccessFactory.getAPIAccess().getSystemStatusAccess();
                    // The size limit is enforced before mapping, so oversized messages fail before
                    // any mapping work is done.
                    sysStatusAccess.ensureMessageSize(message);

                    splitMessages =
                        MappingService.getInstance().executeMapping((XIMessage)message);
                    logger.log(connectionAwareContext(context, services), 
                   message, true);
                    // Runs only after mapping succeeded and the success was logged.
                    sysStatusAccess.updateMessageAfterMapping(message);
                }
            } catch (MessagingException ex) {
                logger.logError(connectionAwareContext(context, services), message, ex);
                throw ex;
            }
        
            // mapping message split: add branch hop list entry to each split message
            if (splitMessages != null && splitMessages.length > 1) {
                addBranchHop( splitMessages );
            }    

            TRACE.exiting(SIGNATURE);

            return splitMessages;
        }
    }

    
    /**
     * Transmission stage. It sends over HTTP or loopback and checks the HTTP response. It returns
     * an empty array, because nothing is passed to a later stage.
     */
    public static class TRPProcessingBlock extends BaseProcessingBlock {

        public TRPProcessingBlock(String name, int mode) {
            super( name, mode );
        }

        public TransportableMessage[] process(Services services, 
                                              TransportableMessage message, 
                                              Map<String, Object> context)
            throws MessagingException {
            String SIGNATURE =
                "TRPProcessingBlock.process(Services services, " +
                "TransportableMessage, Map<String,Object>)";
            TRACE.entering(SIGNATURE, new Object[]{services, message, context});

            // get endpoint from message
            Endpoint endpoint = message.getEndpoint();

            // A message without an endpoint cannot be transmitted and fails with the generic error
            // code.
            if (endpoint == null) {
                String error = "No endpoint set.";
                TRACE.errorT(SIGNATURE, error);
                MessagingException me = new MessagingException(error);
                me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
                me.setErrorCode("GENERAL_ERROR");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            }

            // get transport type from endpoint       
            Transport transport = endpoint.getTransport();

            // Only HTTP-type transports and Loopback are accepted. For JPR connections the error
            // lists the message's routing values as a configuration hint, instead of the generic
            // text.
            if (!transport.isTypeHTTP() 
                  && (transport != Transport.Loopback)){
                TRACE.errorT(SIGNATURE,
                             "Transport {0} not supported wth XI protocol.",
                             new Object[] { transport });
                MessagingException me = null;
                if ("JPR".equals(services.getConnectionName())) {
                    me = new MessagingException("JPR : Binding not found , please check the configuration."+" Details:  FromParty="+message.getFromParty()+
                                                                                           " FromService="+message.getFromService()+
                                                                                          " ActionName="+message.getAction().getName()+
                                                                                          " ActionNamespace="+message.getAction().getType()+
                                                                                          " ToParty="+message.getToParty()+
                                                                                          " ToService="+message.getToService());
                } else {
                    me = new MessagingException("Unsupported transport protocol.");
                }
                me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
                me.setErrorCode("GENERAL_ERROR");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            }

                
            // On AEX systems, HTTP transmission is refused for everything except acks. The
            // RetryControlException uses ABORT_RETRIES, so the messaging system does not retry the
            // message.
            if(transport.isTypeHTTP()
                && (Util.isAEX()
                && !message.isAck())) {
                // XI HTTP call not allowed from AEX, except for acks
                TRACE.errorT(SIGNATURE,
                             "Transport {0} not supported wth XI protocol in AEX case.",
                             new Object[] { transport });
                RetryControlException rce = 
                    new RetryControlException("HTTP call to IS unsupported in AEX case.",
                                              RetryMode.ABORT_RETRIES);
                rce.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
                rce.setErrorCode("GENERAL_ERROR");
                TRACE.throwing(SIGNATURE, rce);
                throw rce;
            }

            TransportPackage respPkg = null;
            MessageKey msgKey = message.getMessageKey();
            if (transport.isTypeHTTP()) {
               // When the IS access mode may change, the message's credentials are re-read just
               // before transmission.
               if (XIAdapter.isChangeISAccessMode()){
                   XIMessage xiMessage = (XIMessage) message;
                   xiMessage.setupISAccess();
                   TRACE.debugT(SIGNATURE,
                       "changeISAccessMode = true. Message credentials re-read and refreshed.");
               }
               respPkg = services.transmit(message);

                int retcode = 
                    ((HTTPHeaders)respPkg.getHeaders()).getResponseStatus();
                // On HTTP 200, the body must be an XI message. It is parsed so that a negative ack
                // or a system error can be turned into a failure before the send counts as
                // successful.
                if (retcode == HttpURLConnection.HTTP_OK) {
                    // Here we should have a response package, which
                    // should contain an XI response message. So we parse
                    // it here, and if it is an ack, we analyze it and
                    // only then if it is an ok ack, we proceed with
                    // further processing.
                    Endpoint respEndp =
                        new Endpoint(Transport.HTTP, null);
                    XIMessage respMessage = null;
                    try {
                        respMessage =
                            new XIMessage(respPkg, respEndp, null);
                    } catch (MessagingException me){
                        TRACE.catching(SIGNATURE, me);
                        String error = "Could not parse XI system response. Reason: " + me;
                        TRACE.errorT(SIGNATURE, error);
                        // A body that cannot be parsed is audited on the sent message's key and
                        // rethrown with a response-parse error code.
                        Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "XI_PARSE_RESP_ERROR");
                        me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
                        me.setErrorCode("ERROR_PARSING_PI_RESPONSE");
                        TRACE.throwing(SIGNATURE, me);
                        throw me;
                    }

                    boolean negativeAck = false;
                    // A negative ack is a SYSTEM_ACK that carries an error code; a SYSTEM_ACK
                    // without a code counts as positive.
                    if(respMessage != null
                        && respMessage.getMessageClass() == MessageClass.SYSTEM_ACK
                        && respMessage.getErrorCode() != null) {
                        negativeAck = true;
                    }

                    if(negativeAck){
                        Audit.addAuditLogEntry(msgKey,
                                         AuditLogStatus.ERROR,
                                         "XI_SYSTEM_ERROR",
                                         new Object[]{
                                                    respMessage.getErrorCode(), 
                                                    respMessage.getErrorText(),
                                                    respMessage.getErrorStack()});
                        
                        // Any error code other than the duplicate code fails the send. The
                        // duplicate code means the receiver already has the message, so only a
                        // success audit entry is written.
                        if(!respMessage.getErrorCode().equalsIgnoreCase(XI_ERROR_CODE_DUPLICATE_MSG)){                          
                                MessagingException me = new MessagingException(message,
                                     respMessage.getErrorCode() + ":" +
                                     respMessage.getErrorText());
                                me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
                                me.setErrorCode("GENERAL_ERROR");

                                throw me;
                        } else {
                                TRACE.infoT(SIGNATURE, "Message {0} has been sent before, duplicate is ignored.",
                                                new Object[]{message.getMessageKey()});
                                Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "XI_DUP_DET_RECEIVED");                        
                        }
                    }
                    else if (respMessage != null 
                        && respMessage.getMessageClass() == MessageClass.SYSTEM_ERROR){

                         // The four error parameters from the response's error info are added both
                         // to the audit entry and to the exception text.
                         String p1Attribute = respMessage.getErrorInfo().getAttribute("P1");
                         String p2Attribute = respMessage.getErrorInfo().getAttribute("P2");
                         String p3Attribute = respMessage.getErrorInfo().getAttribute("P3");
                         String p4Attribute = respMessage.getErrorInfo().getAttribute("P4");
                         
                         Audit.addAuditLogEntry(msgKey,
                                         AuditLogStatus.ERROR,
                                         "XI_SYSTEM_ERROR",
                                         new Object[]{
                                                    respMessage.getErrorCode(), 
                                                    respMessage.getErrorText(),
                                                    p1Attribute, p2Attribute, p3Attribute, p4Attribute,
                                                    respMessage.getErrorStack()});

                         // A synchronous system error without a reference id is linked to the sent
                         // message's id, so that the response is not taken for a new request.
                         if(respMessage.getRefToMessageId() == null){
                            try {
                               // set the reference here, to help the calling performRequest block 
                               // handle system error accordingly
                               respMessage.setRefToMessageId(((XIMessage)message).getMessageId());
                               TRACE.warningT(SIGNATURE, "Got a synchronous HTTP 200 response system error message"
                                    +" without RefToMsgID.");
                           }catch(InvalidParamException ee){
                              TRACE.errorT(SIGNATURE, "Couldn't set RefToMsgID to responsemessage "
                                  + respMessage.getMessageId() + ". Message may be handled as a request message.");
                           }
                         }
                         
                         MessagingException excp = 
                              new MessagingException(message,
                                respMessage.getErrorCategory() + ":" +
                                respMessage.getErrorCode() + ":" +
                                respMessage.getErrorText() + ":" +
                                p1Attribute + ":" +
                                p2Attribute + ":" +
                                p3Attribute + ":" +
                                p4Attribute + ":" +
                                respMessage.getErrorStack());
                         excp.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
                         excp.setErrorCode("ERROR_PARSING_PI_RESPONSE");
                         TRACE.throwing(SIGNATURE, excp);
                         throw excp;
                    }
                    
                    // Only synchronous sends pass the 200 response on; for asynchronous ones a
                    // positive response just ends the stage.
                    if (((XIMessage) message).getProcessingMode() == 
                                            ProcessingMode.SYNCHRONOUS) {
                        PMI.invokeXIRAInboundAgent(respMessage.getMessageKey());
                        
                        // set protocol specifics flag
                        respMessage.prepareToReceive(false, null);
                        services.receive(respMessage);
                    }
                    
                } else if (retcode != HttpURLConnection.HTTP_ACCEPTED) {

                    // check if soap fault is available in the response message - in this case a log entry shall be created.

                    boolean isSOAPFault = false;
                    // For HTTP 500, an XMB error header inside a SOAP fault is written to the
                    // audit log. If no such header can be read, the code falls back to tracing the
                    // raw body.
                    if (retcode == 500) {
                        TRACE.debugT(SIGNATURE, "Trying to parsing SOAP Fault Message object.");

                        try {
                            TransportHeaders transHeaders = respPkg.getHeaders();
                            Object contentHeader = transHeaders.getHeader("Content-Type");
                            HeaderField conTypeHeader = null;
                            if (contentHeader != null) {
                                conTypeHeader = new HeaderField("Content-Type", contentHeader.toString());
                            }

                            // Only the Content-Type header is passed, since that is what the
                            // message context needs to parse the body.
                            Map<String, String> headerMap = new HashMap<String, String>();
                            if (conTypeHeader != null) {
                                headerMap.put(conTypeHeader.getName(), conTypeHeader.valuesToString());
                            }
                            MessageContext mc =
                                XIMessage.createMessageContext(headerMap, respPkg.getBody().getInputStream());

                            Message moMessage = mc.getMessage();

                            SOAPFault fault = (SOAPFault) moMessage.getBodyItem("http://schemas.xmlsoap.org/soap/envelope/", "Fault");
                            if (fault == null) {
                                throw new Exception("SOAPFaultItem not available.");
                            }

                            Object soapChild = fault.getFaultDetailChild();
                            if (!(soapChild instanceof XMBErrorHeader)) {
                                throw new Exception("SOAPFaultItem available but not of type XMBErrorHeader.");
                            }

                            XMBErrorHeader errorHeader = (XMBErrorHeader)soapChild;

                            String errorCategory = errorHeader.getErrorCategory();
                            String errorCode = errorHeader.getErrorCode();
                            // Joins the non-empty parameters with ", ". For example, "A", null,
                            // "C" and "" give "A, C".
                            String errorParams = "";
                            String param1 = errorHeader.getErrorParameter1();
                            if ((param1 != null) && (param1.length() > 0)) {
                                if (errorParams.length() > 0) {
                                    errorParams += ", ";
                                }
                                errorParams += param1;
                            }
                            String param2 = errorHeader.getErrorParameter2();
                            if ((param2 != null) && (param2.length() > 0)) {
                                if (errorParams.length() > 0) {
                                    errorParams += ", ";
                                }
                                errorParams += param2;
                            }
                            String param3 = errorHeader.getErrorParameter3();
                            if ((param3 != null) && (param3.length() > 0)) {
                                if (errorParams.length() > 0) {
                                    errorParams += ", ";
                                }
                                errorParams += param3;
                            }
                            String param4 = errorHeader.getErrorParameter4();
                            if ((param4 != null) && (param4.length() > 0)) {
                                if (errorParams.length() > 0) {
                                    errorParams += ", ";
                                }
                                errorParams += param4;
                            }
                            String additionalText = errorHeader.getAdditionalErrorText();
                            String applicationFault = errorHeader.getApplicationFaultMessage();
                            String errorStack = errorHeader.getStack();

                            Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR,
                                                   "XI_SOAP_FAULT", new Object[]
                                                   { errorCategory + "/" + errorCode,
                                                   errorParams,
                                                   additionalText,
                                                   applicationFault,
                                                   errorStack });

                            isSOAPFault = true;
                        } catch (Exception ex) {
                            TRACE.catching(SIGNATURE, ex);
                            TRACE.warningT(SIGNATURE, "Could not parse SOAP fault from response package. Reason: {0}", new Object[] {ex});
                        }
                    }

                    // Without a parsed SOAP fault, the raw body is traced instead. It is decoded
                    // with the platform default charset, or reported as "unavailable" when there
                    // is no body.
                    if (!isSOAPFault){
                        // what about other error packages?
                        TransportBody respBody = respPkg.getBody();
                        String respBodyString = "unavailable";
                        if (respBody != null 
                                && respBody.toByteArray() != null) {
                            respBodyString = new String(respBody.toByteArray());
                        }
                        
                        TRACE.errorT(SIGNATURE,
                                     "Received HTTP response code {0} with Body: {1}",
                                     new Object[] { new Integer(retcode),
                                                    respBodyString });
                    }                    
                    // The exception text carries the status code and, when present, the HTTP
                    // reason text.
                    String responseMessage =
                        ((HTTPHeaders)respPkg.getHeaders()).getResponseMessage();
                    MessagingException me =
                        new MessagingException("Received HTTP response code " + retcode +
                                               (responseMessage == null ?
                                                "" : " : " + responseMessage));
                    me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
                    me.setErrorCode("GENERAL_ERROR");
                    TRACE.throwing(SIGNATURE, me);
                    throw me;
                }

                // Reached after a successful HTTP exchange (200 or 202).
                PMI.invokeXIRAOutboundAgent(message.getMessageKey());
            } else if (transport == Transport.Loopback) {
            	// change the connection name to AFW
            	if ("JPR".equals(services.getConnectionName())) {
                    // Loopback delivery runs under the AFW connection instead of JPR.
                    services.modifyConnectionName("AFW");
                }
            	// check quality of service
                if(DeliverySemantics.BestEffort.equals(message.getDeliverySemantics())) {
                    // best-effort -> (fire and forget)
                    services.deliver(message);
                } else {
                    // Non-best-effort loopback delivery runs in its own transaction level. A
                    // failure marks it rollback-only and is rethrown, and the finally block always
                    // leaves the level.
                    TransactionTicket txTicket = null;
                    try {
                        txTicket =
                            startNewTransaction();

                        services.deliver(message);	

                        commitTransaction(txTicket);
                    } catch (Exception ex) {
                        TRACE.catching(SIGNATURE, ex);

                        rollbackTransaction();
                        if (ex instanceof MessagingException) {
                            throw (MessagingException) ex;
                        } else {
                            MessagingException mex = new MessagingException(message, ex);
                            TRACE.throwing(SIGNATURE, mex);
                            throw mex;
                        }
                    } finally {
                        leaveTransactionLevel(txTicket);
                    }
                }
            }

            // disable sticky attribute for message when leaving stage,
            // so it cannot be loaded explicitly
            if (message instanceof RestartableEntity) {
                ((RestartableEntity)message).setSticky(false);
            }

           TRACE.exiting(SIGNATURE);

           return new TransportableMessage[0];
        }

        /**
         * Leaves the transaction level of the given ticket. A null ticket, from a failed start, is
         * only warned about, and a failure while leaving is traced instead of thrown.
         */
        private void leaveTransactionLevel(TransactionTicket txTicket) {
            String SIGNATURE = "leaveTransactionLevel(TransactionTicket)";
    
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.entering(SIGNATURE, new Object[] { txTicket });
            }
    
            if (txTicket == null) {
                TRACE.warningT(SIGNATURE,
                    "Cannot leave current transaction level, because the given txTicket is null.");
            } else {
                try {
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                        TRACE.debugT(SIGNATURE, "Trying to leave current transaction level with ticket: {0}.",
                            new Object[] { txTicket });
                    }
                    TxManager.leaveLevel(txTicket);
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                        TRACE.debugT(SIGNATURE, "Successfully returned from transaction level.");
                    }
                } catch (TxException tex) {
                    TRACE.catching(SIGNATURE, tex);
                    TRACE.errorT(SIGNATURE, "Leaving transaction level failed. Reason: {0}", tex);
                }
            }
    
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE);
            }
        }
    
        /**
         * Marks the current transaction rollback-only. Failures are traced and not thrown, so the
         * caller can still rethrow the original error.
         */
        private void rollbackTransaction() {
            String SIGNATURE = "rollbackTransaction()";
    
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.entering(SIGNATURE);
            }
    
            try {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, "Marking transaction for rollback.");
                }
                TxManager.setRollbackOnly();
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                    TRACE.errorT(SIGNATURE, "Marked transaction for rollback.");
                }
            } catch (Exception jtae) {
                TRACE.catching(SIGNATURE, jtae);
                TRACE.errorT(SIGNATURE, "Error while marking transaction for rollback: {0}", jtae);
            }
    
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE);
            }
        }
    
        /**
         * Commits the ticket's level. Unlike the rollback helper, its transaction exceptions
         * propagate to the caller, which then rolls back.
         */
        private void commitTransaction(TransactionTicket txTicket)
            throws TxException, TxDemarcationException, TxRollbackException {
            String SIGNATURE = "commitTransaction(TransactionTicket)";
    
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.entering(SIGNATURE, new Object[] { txTicket });
            }
    
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, "Marking transaction for commit.");
            }
            TxManager.commitLevel(txTicket);
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, "Transaction successfully marked for commit.");
            }
    
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE);
            }
        }
    
        /**
         * Opens a new transaction level through requiresNew and returns its ticket, which the
         * caller must later pass to leaveTransactionLevel.
         */
        private TransactionTicket startNewTransaction() throws TxException {
            String SIGNATURE = "startNewTransaction()";
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.entering(SIGNATURE);
            }
    
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, "Requesting transaction ticket.");
            }
            TransactionTicket txTicket = TxManager.requiresNew();
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, "Transaction successfully started.");
            }
    
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE, txTicket);
            }
            return txTicket;
        }
    }
        
    /**
     * Performs a User permission check: check the user against the Party, Service
     * and the binding objects.
     *
     * @exception MessagingException if an access exception occurs
     */
    private static void checkUserPermission(Services services, Party party, Service service, Binding binding) throws
             MessagingException {

        // Checks that the current user may access the party and service, and then the binding when
        // one is given. A null user skips every check.
        final String SIGNATURE =
            "checkUserPermission(Services services, Party party, Service service, Binding binding)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{services, party, service, binding});
        }

        String user = services.getCurrentUser();
        if (user != null) {
            try {
                // A null party or service is checked as an empty string.
                boolean permission = LookupManager.getInstance().userHasPermission(user, party == null ? "" : party.
                    toString(), service == null ? "" : service.toString());
                if (!permission) {
                    // AccessControlException is unchecked, so it is not caught by the CPAException
                    // handler below and leaves onSend or onCall directly.
                    throw new AccessControlException(user + " has no permission for accessing service:"
                        + " Party=" + party + " Service=" + service);
                }

                if (binding != null) {
                    permission = LookupManager.getInstance().userHasPermission(user, binding);
                    if (!permission) {
                        throw new AccessControlException(user
                            + " has no permission for accessing binding key: "
                            + binding.getObjectId()
                            + " values:"
                            + " FromParty="
                            + binding.getFromParty()
                            + " FromService="
                            + binding.getFromService()
                            + " ActionName="
                            + binding.getActionName()
                            + " ActionNamespace="
                            + binding.getActionNamespace()
                            + " ToParty="
                            + binding.getToParty()
                            + " ToService="
                            + binding.getToService()
                            );
                    }
                }
            } catch (CPAException e) {
                // Only CPA cache failures are wrapped into a MessagingException, with the original
                // as its cause.
                TRACE.catching(SIGNATURE, e);
                throw new MessagingException("Unable to access CPA cache for user permission check", e);
            }
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Gets the principal propagation from the binding object
     */
    private static boolean getPrincipalPropagation(Binding binding) {

        final String SIGNATURE =
            "getPrincipalPropagation(Binding binding)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{binding});
        }

        // Reads the binding's "propagatePrincipal" flag. A CPA failure is traced and counts as
        // false.
        boolean propagatePrincipal = false;
        try {
            propagatePrincipal = binding.getValueAsBoolean("propagatePrincipal");
        }
        catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
        return propagatePrincipal;
    }

    /**
     * Reads a property for a scenario through ScenarioConfiguration and returns its value, which
     * may be null. An unknown scenario type is reported as a ConfigException with the original
     * exception as its cause.
     */
    public String getScenarioBasedPropertyValue(String propertyName,
        String scenarioType, Object scenario)
            throws ConfigException {
        String propValue = null;
        try {
            propValue = ScenarioConfiguration.getPropertyForScenario(
                    propertyName, scenarioType, scenario);
        } catch (IllegalArgumentException iae) {
            throw new ConfigException("Scenario Type unknown/unsupported: "
                    + scenarioType, iae);
        }

        return propValue;
    }

    /**
     * Sets the Passport and TransactionID to the header level if a DSR passport provider is available.
     * Else Auto-generates one in order to support certain initiator scenarios.
     * @param message
     */
    private void setPassport(XIMessage message) {
        // Ensures the message carries a passport and transaction id when a DSR passport provider
        // is present; without a provider it returns at once.
        final String SIGNATURE = "setPassport(XIMessage)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[]{message});
        }

        PassportHelper helper = new PassportHelper();

        if (!helper.isDSRPassportProvider()) {
            return;
        }

        String passport = message.getPassportAsString();
        String transactionID = message.getPassportTID();
        // An empty passport string counts as missing, the same as null.
        if (passport == null || "".equals(passport)) {
            try {
                byte[] dsrPassportBytes = helper.getDSRPassportBytes();
                // If the current thread has no passport, a new one is generated and stored on the
                // message only. It is not enriched and not restored to the thread.
                if (dsrPassportBytes == null) {
                    // No DSR Passport found. Generate a new one always
                    // if one is not currently available
                    dsrPassportBytes = helper.generateDSRPassport();
                    passport = helper.byteArrayToHex(dsrPassportBytes);
                    transactionID = helper.getDSRPassportTransId(dsrPassportBytes);
                    message.setPassport(passport, transactionID);
                    TRACE.debugT(SIGNATURE,
                                 "No DSR passport propagation for message {0}, a new one has"
                                 +" been generated - {1}. With transaction ID - {2}",
                                 new Object[] { message.getMessageKey(),
                                                passport,
                                                transactionID });
                } else {
                    // Extract the transaction ID
                    transactionID = helper.getDSRPassportTransId(dsrPassportBytes);

                    // Enrich the passport in order to propagate the user name.
                    dsrPassportBytes = helper.enrichPassport(dsrPassportBytes);
                    passport = helper.byteArrayToHex(dsrPassportBytes);

                    message.setPassport(passport, transactionID);
                    helper.restoreDSRPassport(dsrPassportBytes, message.getMessageId());
                    TRACE.debugT(SIGNATURE,
                                 "DSR passport succsefully propagated for message {0}, passport: {1}, transaction ID: {2}.",
                                 new Object[] { message.getMessageKey(),
                                                passport,
                                                transactionID });
                }
            } catch (Exception ex) {
                TRACE.errorT(SIGNATURE,
                             "Failed to get DSR passport from current thread context for message {0}. Reason: {1}",
                             new Object[] { message.getMessageKey(), ex });
            }
        } else {
            // Set the already existing passport
            byte[] dsrPassportBytes = helper.hexToByteArray(passport);

            // Enrich the passport in order to propagate the user name.
            dsrPassportBytes = helper.enrichPassport(dsrPassportBytes);
            helper.restoreDSRPassport(dsrPassportBytes, message.getMessageId());
            passport = helper.byteArrayToHex(dsrPassportBytes);

            message.setPassport(passport, transactionID);
            TRACE.debugT(SIGNATURE,
                         "DSR passport succsefully propagated for message {0}, passport: {1}, transaction ID: {2}.",
                         new Object[] { message.getMessageKey(),
                                        passport,
                                        transactionID });
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }

    }

    /**
     * Adds an "XIRA" hop entry in the XI system namespace to every non-null message. Callers use
     * it only when a stage produced more than one message.
     */
    private static void addBranchHop(TransportableMessage [] childMessages) throws MessagingException  {
        final String SIGNATURE = "addBranchHop(List<XIMessage>, XIMessage)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE);
        }    
      
        for (int i = 0; i < childMessages.length; i++) {
            XIMessage xiMsg = (XIMessage)childMessages[i];
            if (xiMsg != null) {
                // adapter type "XIRA" in the XI system namespace
                xiMsg.addHopListEntry("XIRA",
                                  "http://sap.com/xi/XI/System",
                                  null, true);
            }
        }

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
          TRACE.exiting(SIGNATURE);
      }  
    }

    public CredentialReferenceResolver getCredentialReferenceResolver() {
        // The same shared resolver instance is returned to every caller.
        return PW_REF_RESOLVER;
    }

    /**
     * Resolves credential references that start with "XI" to a credential backed by the adapter
     * service user. Any other reference, or null, resolves to null.
     */
    static final CredentialReferenceResolver PW_REF_RESOLVER = new CredentialReferenceResolver() {
        private static final long serialVersionUID = -7489009089939265610L;

        public Credential resolve(String ref) {
            if (ref != null && ref.startsWith("XI")) {
                return new Credential() {
                    // Each call reads the password again through getPassword, so the credential
                    // always reflects the current ISAccess values and does not keep a copy.
                    public char[] getPasswordChars() {
                        return getPassword().toCharArray();
                    }

                    // The password is read from ISAccess on each call instead of when the
                    // credential is created.
                    public String getPassword() {
                        return ISAccess.getAFServiceUserPwd();
                    }

                    public String getName() {
                        return ISAccess.getAFServiceUserName();
                    }

                    public String getType() {
                        return null;
                    }

                    public String getCredentialAsString() {
                        return null;
                    }
                };
            }
            return null;
        }

        // Reference type served by this resolver; it matches the "XI" prefix that resolve checks.
        public String getType() {
            return "XI";
        }
    };

}
