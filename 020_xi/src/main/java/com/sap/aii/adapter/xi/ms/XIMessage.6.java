package com.sap.aii.adapter.xi.ms;

import com.sap.aii.adapter.xi.routing.RoutingManagerFactory;
import com.sap.aii.adapter.xi.util.ICOHelper;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.ErrorCategory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContext;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.PayloadFormatException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.KeyFields;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.guid.GUIDFormatException;

public class XIMessage extends AbstractMessage {
  /** Trace instance for this class. */
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIMessage.java#1 $");

  /** The {@link com.sap.aii.af.sdk.xi.mo.MessageContext MessageContext}. */
  private MessageContext messageContext = null;

  /** Direction of this message. */
  private MessageDirection direction;

  /**
   * Set to <code>true</code> if EOIO tracing is enabled.
   */
  private boolean traceEOIO = false;

  /**
   * Adjusts retries, retry interval and the persist-until timestamp of the
   * given message. Asynchronous messages require a persist duration;
   * synchronous messages get no retries.
   * 
   * @param xiMessage
   * @param persistDuration
   * @param current
   * @throws ConfigException 
   */
  private void setRetryAndPersistUntilProperties(XIMessage xiMessage,
                                                 long persistDuration,
                                                 long current)
  throws ConfigException {
    
    String SIGNATURE = "setRetryAndPersistUntilProperties(XIMessage, long, long)";
    TRACE.entering(SIGNATURE,new Object[] {xiMessage, new Long(persistDuration), new Long(current)});
    
    // Asynchronous messages must have a positive persist duration. Synchronous messages keep their
    // duration only when persisting synchronous messages is enabled, and they always lose retries.
    // Other processing modes pass through unchanged.
    if ((xiMessage.getProcessingMode() == ProcessingMode.ASYNCHRONOUS)
         && (persistDuration <= 0))
    {
      ConfigException ce = new ConfigException(xiMessage,"Persist duration not set.");
      TRACE.throwing(SIGNATURE,ce);
      throw ce;
    }
    else if (xiMessage.getProcessingMode() == ProcessingMode.SYNCHRONOUS)
    {
      TRACE.debugT(SIGNATURE,
        "ProcessingMode is synchronous. Setting persist duration," 
        + " retries and retry interval to 0.");
      //If persisting synchronous messages is switched off, don't keep a copy of the message.
      if(!xiMessage.persistSyncMessages()){
        persistDuration = 0;
      }
      xiMessage.setRetries(0);
      xiMessage.setRetryInterval(0);
    }
    
    // Only a positive duration produces a deadline. For example, current 1000 and duration
    // 86400000 give persistUntil 86401000, while a duration of 0 gives persistUntil 0.
    xiMessage.setPersistUntil((persistDuration > 0) ? current+persistDuration : 0);

    
    TRACE.exiting(SIGNATURE);
  }

  /**
   * This method prepare a message before it can be sent out of this XI
   * adapter.
   * <ul>
   *  <li>Set timeSent</li>
   *  <li>Add HopInfo</li>
   *  <li>Set Endpoint/Credential (for External or Internal)</li>
   *  <li>Adjust retries and retryInterval</li>
   *  <li>Set message priority from configuration</li>
   * </ul>
   * 
   * @throws MessagingException
   */
  void prepareToSend(Services services)
    throws MessagingException {

    final String SIGNATURE = "prepareToSend(Services)";
    TRACE.entering(SIGNATURE);

    // Configuration is read under a shared lock for the whole preparation, so loopback, PCK and
    // default values come from one consistent configuration state. The finally block releases it
    // even when validation throws.
    SharedLockTicket l_lt = XIAdapter.beginConfigurationRead();
    try {
      long current = System.currentTimeMillis();

      boolean isAckMessage = isAck();
      if (!isAckMessage) {
        // Acknowledgements get no hop list entry; all other messages record this adapter with the
        // same timestamp used as the send time.
        addHopListEntry("XIRA", "http://sap.com/xi/XI/System", null, current);
      }

      //Setting persist until timestamp for proper-persistence-solution.
      long persistDuration = 0;

      // The send time is set before the endpoint and retry settings so that the persist deadline
      // and the hop entry both use the same timestamp.
      setTimeSent(current); // to avoid additional message context switch set it early
  
      boolean loopbackMode = false;
      if (XIAdapter.isLoopbackMode()) {
        properties.endpoint = new Endpoint(Transport.Loopback, "<local>");
        loopbackMode = true;
      //set retries and retryInterval
        setRetries(setupDefaultOutboundRetries());
        setRetryInterval(setupDefaultOutboundRetryInterval());
      //set persistDuration
        persistDuration = setupDefaultOutboundPersistDuration();
      } 
  
      if (!loopbackMode) {
        //If the message is for service 'JPR' and its endpoint is already set to
        //something other than Internal, keep endpoint and credential
        if ("JPR".equals(services.getConnectionName()) && properties.endpoint != null &&
            properties.endpoint.getTransport() != Transport.Internal) {
          // nothing to do
        } else {
          //If it is NOT a ack message, always use internal
          if (!isAckMessage) {
            properties.endpoint = new Endpoint(Transport.Internal, " ");
          } else {
            // Validate the endpoint is set in corrrect type. If not set it to
            // Transport.Internal
            if( properties.endpoint == null ||
                properties.endpoint.getTransport() == null ||
                (properties.endpoint.getTransport() != Transport.Loopback &&
                 properties.endpoint.getTransport() != Transport.Internal) ) {
              TRACE.errorT(SIGNATURE,
                "Endpoint for acknowledgement message is not set correctly (will use default Internal) "
                + properties.messageKey);
              properties.endpoint = new Endpoint(Transport.Internal, " ");
            }
          }
          // set credential to null only with "normal" processing
          properties.credential = null;
        }
  
        // Productive PCK takes retries and the persist duration from its own preparation.
        // Development mode falls through to the default outbound values like a normal
        // installation.
        if (XIAdapter.isPCK() && !XIAdapter.isDevModePCK()) {
          persistDuration = preparePCKForSend();
        } else {
          // read zero configuration
          TRACE.debugT(SIGNATURE, "Reading zero configuration.");
          //set retries and retryInterval
          setRetries(setupDefaultOutboundRetries());
          setRetryInterval(setupDefaultOutboundRetryInterval());
          if (XIAdapter.isDevModePCK()) {
            TRACE.debugT(SIGNATURE, "PCK development mode active. "
              + "Using IS access data from service properties.");
          }
          TRACE.debugT(SIGNATURE, "XI outbound retry value: {0}", new Object[] {
            properties.retries });
          TRACE.debugT(SIGNATURE, "XI outbound retry interval: {0}",
            new Object[] { properties.retryInterval });
          //set persistDuration
          persistDuration = setupDefaultOutboundPersistDuration();
        } //PCK?
      } //loopbackmode
      //Set persistUntil time for proper-persistency solution.
      setRetryAndPersistUntilProperties(this, persistDuration, current);
      setMessagePriority(XIAdapter.getMessagePriority(this));
    } finally {
      l_lt.release();
    }
    TRACE.exiting(SIGNATURE);
    return;
  }

  /**
   * This method retrieves the binding for the message.
   * <ul>
   * <li>In loopback mode no binding is returned.</li>
   * <li>
   * With PCK (outside development mode) no binding is returned.
   * </li>
   * </ul>
   *
   * @param refresh If set to <code>true</code> the cached objectId of the
   *   binding is ignored and the binding is determined from the details of
   *   this XI message. Otherwise the cached objectId (if available) is used
   *   to find the binding in the CPA cache.
   * @return Returns a {@link Binding Binding}
   * . In loopback mode and with PCK no binding is returned, instead
   * <code>null</code> is returned.
   * @throws MessagingException Thrown if an error occurs while retrieving
   * the binding.
   */
  Binding getBinding(Services services, boolean refresh)
  throws MessagingException {
    
    final String SIGNATURE = "getBinding(Services, boolean)";
    TRACE.entering(SIGNATURE, new Object[] {new Boolean(refresh)});
    
    SharedLockTicket l_lt = XIAdapter.beginConfigurationRead();
    Binding we_binding = null;
    try {
      // In Loopback mode no binding will be found but the endpoint is set as
      // Loopback.
      // With PCK we do not validate the binding.
      if (!XIAdapter.isLoopbackMode() &&
          (!XIAdapter.isPCK() || XIAdapter.isDevModePCK())) {
  
        // use sender agreement ID from lookup context if available 
        LookupContext lookupCtxt = LookupContextManager.getLookupContext();
        
        // With refresh set, both cached IDs are ignored and the binding is always determined again
        // from the message details. Otherwise the ID in the message header wins over the one in
        // the lookup context.
        String bindingId = refresh ? null : this.getSenderAgreementObjectId();
        if (bindingId == null && lookupCtxt != null && !refresh) {
          bindingId = lookupCtxt.getSenderAgreementObjectId();
        }
        
        if (bindingId == null) {
          we_binding = handleBindingValidation(services);
          // A sender agreement that points to an integrated configuration is replaced by the
          // object it points to for this message's action. Its ID is then written into the system
          // header, so a later call without refresh finds it through the cached ID.
          if(ICOHelper.isSenderAgreementPointingToWico(we_binding)){
            we_binding = ICOHelper.findWicoPointedToBySenderAgreementAndActualAction(we_binding,this);
            // store the sender agreement id in the message header
            storeSenderAgreementIdInMsgSystemHeader(we_binding);
          }
        } else {
          try {
            we_binding = (Binding) CPAFactory
              .getInstance()
              .getLookupManager()
              .getCPAObject(CPAObjectType.BINDING, bindingId);
          } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            // For messages carrying an ICO or iFlow scenario ID, a CPA lookup failure is fatal.
            // For all other messages the failure is only logged, and the method returns null.
            if (ICOHelper.hasIcoOrIflowScenarioId(this)) {
              TRACE.errorT(SIGNATURE,
                  "Unable to get the binding {0} from CPA Cache while processing message {1}: {2}. Scenario {3} might be deleted or temporarily unavailable.",
                  new Object[] { bindingId, getMessageKey(), e, getScenarioIdentifier() });
              throw new MessagingException("Unable to retrieve sender agreement " + "(GUID: " + bindingId + ")" + " from CPA Cache - scenario ("
                  + getScenarioIdentifier() + ") might be deleted or temporarily unavailable.", e);
            }
            TRACE.errorT(SIGNATURE,
                "Unable to get the binding {0} from CPA Cache while processing message {1}: {2}",
                new Object[] { bindingId, getMessageKey(), e });
          }
        }
      }
    } finally {
      l_lt.release();
    }
    return (Binding) TRACE.exiting(SIGNATURE, we_binding);
  }

  /**
   * Run the IRD of the message.
   * @param services A Services object.
   * @param binding A {@link Binding Binding}
   *   object representing the Sender Agreement/Communication Channel at the
   *   sender. If no binding could be found <code>null</code> is passed.
   * @return Returns an array of <code>XIMessage</code> objects. Returns the
   *   current <code>XIMessage</code> object, unless the binding belongs to an
   *   all-in-one configuration; in that case the result of the all-in-one
   *   routing is returned.
   */
  XIMessage[] performIRD(Services services, Binding binding) 
    throws MessagingException {
    
    final String SIGNATURE = "performIRD(Services, Binding)";
    TRACE.entering(SIGNATURE);
    // By default the result is this message alone; only all-in-one routing changes the array.
    XIMessage[] l_msgArray = new XIMessage[] {this};
    
    SharedLockTicket l_lt = XIAdapter.beginConfigurationRead();
    try {
      boolean loopbackMode = false;
      
      if (XIAdapter.isLoopbackMode()) {
        properties.endpoint = new Endpoint(Transport.Loopback, "<local>");
        loopbackMode = true;
      }
  
      if (!loopbackMode &&
          (!XIAdapter.isPCK() || XIAdapter.isDevModePCK())) {
        TRACE.debugT(SIGNATURE, "Reading zero configuration.");
        
        // Check if we can shortcut via all-in-one routing
        if (binding != null) {
          BindingImpl bindingImpl = (BindingImpl) binding;
          String allInOneObjectId = bindingImpl.getAllInOneObjectId();
          // A binding with an all-in-one object ID is routed locally, and that routing's result
          // array replaces the single-message default. No endpoint determination is needed, so the
          // loopback flag is set to skip it.
          if (allInOneObjectId != null) {
            // In this case, we don't need an endpoint determined.
            loopbackMode = true;            
            // release shared ticket
            l_lt.release();
            l_lt = null; 
            // perform local ICO processing
            l_msgArray = RoutingManagerFactory
              .getRoutingManagerFactory()
              .getRoutingManager()
              .performAllInOneRouting(this, bindingImpl);
            // reacquire shared ticket
            l_lt = XIAdapter.beginConfigurationRead();
          }
        }
        // An endpoint that already uses Loopback is treated like loopback mode, and endpoint
        // determination is skipped.
        if (properties.endpoint != null && 
            properties.endpoint.getTransport() == Transport.Loopback) {
          loopbackMode = true;
        }
        if (XIAdapter.isDevModePCK()) {
          TRACE.debugT(SIGNATURE, "PCK development mode active. Using IS access data from service properties.");
        }
        if (!loopbackMode) {
          String serviceName   = services.getConnectionName();
          if (!isAck()) {
            // execute IS "endpoint determination" unless a JPR endpoint was already set
            if (("JPR".equals(serviceName) && properties.endpoint != null &&
                 properties.endpoint.getTransport() != Transport.Internal)) {
              if (TRACE.beLogged(100)) {
                TRACE.debugT(SIGNATURE,
                  "Endpoint for JPR message was set before... skipping the endpoint determination.");
              }
            } else {
              try {
                setupISAccess();
              } catch(ConfigException csex) {
                // Only for the JPR connection is a failure to set up IS access not propagated;
                // processing continues with whatever endpoint is already present.
                if(!"JPR".equals(serviceName)) {
                  throw csex;
                } else {
                  TRACE.debugT(SIGNATURE, "Binding not found with given details "
                               + "Sender Party = " + getFromParty()
                               + " Sender Service = " + getFromService()
                               + " Interface Name = "+ getAction().getName()
                               + " NameSpace = "+getAction().getType()
                               + " or Some of the IS Access information is not available.");
                  ConfigException ex = new ConfigException(this, " Binding not found with given details "
                             + "Sender Party = " + getFromParty()
                             + " Sender Service = " + getFromService()
                             + " Interface Name = "+ getAction().getName()
                             + " NameSpace = "+getAction().getType()
                             + " or Some of the IS Access information is not available.");
                  TRACE.throwing(SIGNATURE, ex);
                }
              }
            }
          } else {
            //acknowledgement message: set up access for the next hop
            setupNextHopAccess();
          }
        } //loopbackmode
      } //PCK?
      setMessagePriority(XIAdapter.getMessagePriority(this));
      //For normal-Processing update persistUntil, that persistUntil should be initialized prior calling this
      if( getPersistUntil() > 0)
        setPersistUntil( getTimeSent() + setupDefaultOutboundPersistDuration());
    } finally {
      // The ticket is null here only when all-in-one routing threw before the lock could be taken
      // again; in that case there is nothing to release.
      if (l_lt != null) {
        l_lt.release();
      }
    }

    TRACE.exiting(SIGNATURE);
    return l_msgArray;
  }

  protected void setError(MessagingException excp,
                          ErrorCategory errorCategory,
                          String errorArea,
                          String errorCode) 
    throws MessagingException {

    final String SIGNATURE = "setError(MessagingException, ErrorCategory, String, String)";
    TRACE.entering(SIGNATURE, new Object[] {excp, errorCategory, errorArea, errorCode});
    
    // The body is dropped and the rendered flag cleared, so the next rendering is built from the
    // XMB message with the new error fields.
    this.body = null;
    Message xmbMessage = messageContext.getMessage();
    XMBMessageOperator.setErrorCategory(xmbMessage, errorCategory);
    XMBMessageOperator.setErrorArea(xmbMessage, errorArea);
    XMBMessageOperator.setErrorCode(xmbMessage, errorCode);
    XMBMessageOperator.setAdditionalErrorText(xmbMessage, excp.toString());
    this.isRendered = false;
    
    TRACE.exiting(SIGNATURE);
    return;
  }

  /**
   * Set the endpoint for sending this message.
   * 
   * @param endpoint
   */
  public void setEndpoint(Endpoint endpoint) {
    String SIGNATURE = "setEndpoint(Endpoint)";
    TRACE.entering(SIGNATURE, new Object[] {endpoint});
    properties.endpoint = endpoint;
    TRACE.exiting(SIGNATURE);
    return;
  }

  /**
   * Set the credential for sending this message.
   * 
   * @param credential
   */
  public void setCredential(Credential credential) {
    String SIGNATURE = "setCredential(Credential)";
    TRACE.entering(SIGNATURE, new Object[] {credential});
    properties.credential = credential;
    TRACE.exiting(SIGNATURE);
    return;
  }

  @Override
  public MessageProperties getMessageProperties() {
    String SIGNATURE = "getMessageProperties()";
    TRACE.entering(SIGNATURE);

    // The properties object is shared and refreshed from the message header on every call. Callers
    // therefore see current values, but they also see later changes through the same reference.
    properties.keyFields =
      new KeyFields(getFromParty(), getToParty(), 
                    getFromService(), getToService(),
                    getAction());

    properties.messageKey = getMessageKey();
    properties.deliverySemantics = getDeliverySemantics();

    properties.refToMessageId = getRefToMessageId();
    properties.sequenceId = getSequenceId();
    properties.correlationId = getCorrelationId();

    properties.timeSent = getTimeSent();

    TRACE.exiting(SIGNATURE, properties);
    return properties;
  }

  protected void clearPayloads() throws PayloadFormatException {
    String SIGNATURE = "clearPayloads()";
    TRACE.entering(SIGNATURE);

    // Payloads are removed from the XMB message, and the rendered flag is cleared so the output is
    // built again without them.
    XMBMessageOperator.clearPayloads(messageContext.getMessage());
    this.isRendered = false;

    TRACE.exiting(SIGNATURE);
  }
  
  public void setDirection(MessageDirection direction) {
    String SIGNATURE = "setDirection(MessageDirection)";
    TRACE.entering(SIGNATURE, new Object[] {direction});

    // The warning and stack trace are written only when EOIO tracing is on, a previous direction
    // exists and the direction actually changes. The first assignment is never reported.
    if (traceEOIO
        && this.direction != null
        && this.direction != direction
        && TRACE.beLogged(400)) {
      TRACE.warningT(SIGNATURE,
                     "Direction of message {0} changed from {1} to {2}",
                     new Object[] {
                       getMessageKey(),
                       this.direction,
                       direction
                     });
      TRACE.traceThrowable(400, "Direction changed for message...",
                           new Exception("EOIO trace"));
    }
    
    this.direction = direction;
    
    TRACE.exiting(SIGNATURE);
  }
  
  @Override
  public MessageDirection getMessageDirection() {
    String SIGNATURE = "getDirection()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, direction);
    return direction;
  }

  /**
   * Get {@link MessageKey} from message.
   * 
   * @return Returns the messageKey of this message.
   */
  @Override
  public MessageKey getMessageKey() {
    String SIGNATURE = "getMessageKey()";
    TRACE.entering(SIGNATURE);
    
    // A new key is built on every call from the current ID and direction, so it reflects any later
    // setDirection or setMessageKey.
    MessageKey messageKey = new MessageKey(getMessageId(), getMessageDirection());
    
    TRACE.exiting(SIGNATURE, messageKey);
    return messageKey;
  }

  public void setMessageKey(MessageKey messageKey) {
    String SIGNATURE = "setMessageKey(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] {messageKey});
    
    // The same check as in setDirection, compared against the direction carried in the new key.
    if (traceEOIO
        && direction != null
        && direction != messageKey.getDirection()
        && TRACE.beLogged(400)) {
      TRACE.warningT(SIGNATURE,
                     "Direction of message {0} changed from {1} to {2}; new message ID: {3}",
                     new Object[] {
                       getMessageId(),
                       direction,
                       messageKey.getDirection(),
                       messageKey.getMessageId()
                     });
      TRACE.traceThrowable(400, "Direction changed for message...",
                           new Exception("EOIO trace"));
    }
    
    try {
      // The direction is taken over before the ID is parsed. On an invalid GUID the direction has
      // changed, but the message ID has not, and the error is only logged.
      direction = messageKey.getDirection();
      XMBMessageOperator.setMessageId(
        messageContext.getMessage(), 
        GUIDFactory.getInstance().parseGUID(messageKey.getMessageId()));
      // The rendered flag is cleared only when the new ID was stored.
      this.isRendered = false;
    } catch (GUIDFormatException gfex) {
      TRACE.catching(SIGNATURE, gfex);
      TRACE.errorT(SIGNATURE, "Not a valid GUID as messageId: {0}", new Object[] {messageKey.getMessageId()});
    }
    
    TRACE.exiting(SIGNATURE);
    return;
  }

  public void setError(String errorCode, String errorText) {
    String SIGNATURE = "setError(String, String)";
    TRACE.entering(SIGNATURE, new Object[] {errorCode, errorText});
    
    Message xmbMessage = messageContext.getMessage();
    // The error code is cut to its first 20 characters; for example, a 25-character code keeps
    // characters 1 to 20. A null code is passed through unchanged.
    if (errorCode != null && errorCode.length() > 20) {
      errorCode = errorCode.substring(0,20);
    }
    XMBMessageOperator.setErrorCode(xmbMessage, errorCode);
    XMBMessageOperator.setAdditionalErrorText(xmbMessage, errorText);
    this.isRendered = false;
    
    TRACE.exiting(SIGNATURE);
    return;
  }

  public boolean isError() {
    String SIGNATURE = "isError()";
    TRACE.entering(SIGNATURE);

    // Returns <code>true</code> if the XMB message contains an error code
    // or an additional error text.
    Message xmbMessage = messageContext.getMessage();
    // A message counts as an error if either the error code or the additional error text is
    // present; the category alone does not count.
    boolean isError = 
      (XMBMessageOperator.getErrorCode(messageContext.getMessage()) != null) ||
      (XMBMessageOperator.getAdditionalErrorText(xmbMessage) != null);
    
    TRACE.exiting(SIGNATURE, new Boolean(isError));
    return isError;
  }

  public String getErrorCode() {
    String SIGNATURE = "getErrorCode()";
    TRACE.entering(SIGNATURE);
    
    String errorCode = XMBMessageOperator.getErrorCode(messageContext.getMessage());

    TRACE.exiting(SIGNATURE, errorCode);
    return errorCode;
  }

  public String getErrorCategory() {
    String SIGNATURE = "getErrorCategory()";
    TRACE.entering(SIGNATURE);

    String errorCategory = XMBMessageOperator.getErrorCategory(
      messageContext.getMessage()); 

    TRACE.exiting(SIGNATURE, errorCategory);
    return errorCategory;
  }

  public String getErrorText() {
    String SIGNATURE = "getErrorText()";
    TRACE.entering(SIGNATURE);
    
    String errorText = XMBMessageOperator.getAdditionalErrorText(
      messageContext.getMessage()); 
    
    TRACE.exiting(SIGNATURE, errorText);
    return errorText;
  }

  public String getErrorStack() {
    String SIGNATURE = "getErrorStack()";
    TRACE.entering(SIGNATURE);
    
    String errorStack = XMBMessageOperator.getErrorStack(
      messageContext.getMessage()); 
    
    TRACE.exiting(SIGNATURE, errorStack);
    return errorStack;
  }

  /**
   * MessageClass converter.
   *
   * @param xmbMsgClass MessageClass from MO
   * @return MessageClass of Messaging adapter
   */
  private com.sap.engine.interfaces.messaging.api.MessageClass convertMessageClass(
    MessageClass xmbMsgClass) {

    // A message class that matches none of the branches maps to null.
    com.sap.engine.interfaces.messaging.api.MessageClass msgClass = null;

    if (xmbMsgClass == MessageClass.APPLICATION_ACK) {
      msgClass = com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK;
    } else if (xmbMsgClass == MessageClass.APPLICATION_ERROR) {
      msgClass = com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ERROR;
    } else if (xmbMsgClass == MessageClass.APPLICATION_MESSAGE) {
      msgClass = com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE;
    } else if (xmbMsgClass == MessageClass.APPLICATION_RESPONSE) {
      msgClass =com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_RESPONSE;
    } else if (xmbMsgClass == MessageClass.SYSTEM_ACK) {
      msgClass = com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK;
    } else if (xmbMsgClass == MessageClass.SYSTEM_ERROR) {
      msgClass = com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ERROR;
    }
    
    return msgClass;
  }
}
