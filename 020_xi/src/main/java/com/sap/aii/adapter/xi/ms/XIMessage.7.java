package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBBranch;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHop;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class XIMessage extends AbstractMessage
{
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIMessage.java#1 $");

  private static final String adapterTypeNamespace = "http://sap.com/xi/XI/System";
  private MessageContext messageContext = null;
  private boolean traceEOIO = false;

  /**
   * Maps the messaging API enum onto the XMB enum of the same name by identity. Any value not
   * listed, including null, maps to null.
   */
  private MessageClass convertMessageClass(
    com.sap.engine.interfaces.messaging.api.MessageClass msgClass)
  {
    MessageClass xmbMsgClass = null;
    if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK)
      xmbMsgClass = MessageClass.APPLICATION_ACK;
    else if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ERROR)
      xmbMsgClass = MessageClass.APPLICATION_ERROR;
    else if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE)
      xmbMsgClass = MessageClass.APPLICATION_MESSAGE;
    else if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_RESPONSE)
      xmbMsgClass = MessageClass.APPLICATION_RESPONSE;
    else if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK)
      xmbMsgClass = MessageClass.SYSTEM_ACK;
    else if (msgClass == com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ERROR)
      xmbMsgClass = MessageClass.SYSTEM_ERROR;
    return xmbMsgClass;
  }

  /**
   * Returns the message class of the message. This can be
   * application message, application response,
   * application or system error or system or application acknowledgement.
   *
   * @return the message class of the messaging API.
   *
   * @see AbstractMessage
   */
  public com.sap.engine.interfaces.messaging.api.MessageClass getMessageClass()
  {
    String SIGNATURE = "getMessageClass()";
    TRACE.entering(SIGNATURE);
    // Passing an XMB class into a method typed for the API class only compiles if an overload
    // exists; the result is whatever that overload returns for the XMB value.
    com.sap.engine.interfaces.messaging.api.MessageClass msgClass = convertMessageClass(
      XMBMessageOperator.getMessageClass(messageContext.getMessage()));
    TRACE.exiting(SIGNATURE, msgClass);
    return msgClass;
  }

  /**
   * Sets the message class of the message. This can be
   * application message, application response,
   * application or system error or system or application acknowledgement.
   *
   * @param messageClass the message class to be set.
   *
   * @see AbstractMessage
   */
  public void setMessageClass(com.sap.engine.interfaces.messaging.api.MessageClass messageClass)
  {
    String SIGNATURE = "setMessageClass(MessageClass)";
    TRACE.entering(SIGNATURE, new Object[] { messageClass });
    XMBMessageOperator.setMessageClass(messageContext.getMessage(),convertMessageClass(messageClass));
    // Every setter that changes the XMB message clears isRendered so the message is serialized
    // again before it is sent.
    isRendered = false;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the message processing mode of the XMLMessage. This can be
   * synchronous or asynchronous.
   *
   * Returns the {@link ProcessingMode} of the <code>AbstractMessage</code> interface.
   *
   * @return the message processing mode, initialized when message is created.
   *
   * @see AbstractMessage
   */
  public ProcessingMode getProcessingMode()
  {
    String SIGNATURE = "getProcessingMode()";
    TRACE.entering(SIGNATURE);
    ProcessingMode processingMode = XMBMessageOperator.getProcessingMode(messageContext.getMessage());
    TRACE.exiting(SIGNATURE, processingMode);
    return processingMode;
  }

  /**
   * Sets the message processing mode of the XMLMessage. This is of
   * type {@link ProcessingMode} and can be
   * synchronous or asynchronous.
   *
   * @param pm synchronous or asynchronous processing mode.
   *
   * @see AbstractMessage
   */
  public void setProcessingMode(ProcessingMode pm)
  {
    String SIGNATURE = "setProcessingMode(ProcessingMode)";
    TRACE.entering(SIGNATURE, new Object[] { pm });
    XMBMessageOperator.setProcessingMode(messageContext.getMessage(),pm);
    isRendered = false;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Gets the messageId, which must be unique for the message instance.
   *
   * @return the message id of the <code>XIMessage</code> as a string.
   *
   * @see AbstractMessage
   */
  @Override
  public String getMessageId()
  {
    String SIGNATURE = "getMessageId()";
    TRACE.entering("getMessageId()");
    // Unlike getRefToMessageId, this assumes a message id is always present; a missing id throws
    // NullPointerException.
    String messageId = XMBMessageOperator.getMessageId(messageContext.getMessage()).toString();
    TRACE.exiting("getMessageId()", messageId);
    return messageId;
  }


  public IGUID getMessageGuid()
  {
 	 String SIGNATURE = "getMessageGuid()";
     TRACE.entering("getMessageGuid()");
     IGUID messageId = XMBMessageOperator.getMessageId(messageContext.getMessage());
     TRACE.exiting("getMessageGuid()", messageId);
     return messageId;  
  }

  public void setMessageId(IGUID messageId)
  {
    String SIGNATURE = "setMessageId()";
    TRACE.entering(SIGNATURE, new Object[] {messageId});
    XMBMessageOperator.setMessageId(messageContext.getMessage(), messageId);
    isRendered = false;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Gets the messageId of the message this message is related to.
   *
   * @return <code>messageId</code> of this related XIMessage.
   */
  public String getRefToMessageId()
  {
    String SIGNATURE = "getRefToMessageId()";
    TRACE.entering("getRefToMessageId()");
    IGUID xmbRefToMessageId = XMBMessageOperator.getRefToMessageId(messageContext.getMessage());
    // A message without a reference yields null instead of failing on toString.
    String referenceId = (xmbRefToMessageId != null ?
                          xmbRefToMessageId.toString() : null);
    TRACE.exiting("getRefToMessageId()", referenceId);
    return referenceId;
  }

  /**
   * Sets the reference messageId string for this message, to identify another
   * message, this messages belongs to. This can be either the message, this
   * message is responding to, an error, this message is an acknowledgement to
   * or this message is part of.
   *
   * @param referenceId the message id <code>String</code> to set.
   */
  @Override
  public void setRefToMessageId(String referenceId)
    throws InvalidParamException
  {
    String SIGNATURE = "setRefToMessageId(String)";
    TRACE.entering("setRefToMessageId(String)", new Object[] { referenceId });
    try {
      // A null reference id clears the reference. A non-GUID string is reported as
      // InvalidParamException and leaves the message unchanged.
      XMBMessageOperator.setRefToMessageId(messageContext.getMessage(),
        referenceId != null ?
          GUIDFactory.getInstance().parseGUID(referenceId) :
          null
      );
      isRendered = false;
    }
    catch(GUIDFormatException e) {
      TRACE.catching("setRefToMessageId(String)", e);
      InvalidParamException ee = new InvalidParamException(
        referenceId + " is not a GUID.");
      TRACE.throwing("setRefToMessageId(String)", ee);
      throw ee;
    }
    TRACE.exiting("setRefToMessageId(String)");
  }

  /**
   * Gets the sequence id for EoIo considerations.
   *
   * @return the sequenceId.
   *
   * @see AbstractMessage
   */
  public String getSequenceId()
  {
    String SIGNATURE = "getSequenceId()";
    TRACE.entering("getSequenceId()");
    String sequenceId = XMBMessageOperator.getQueueId(messageContext.getMessage());
    TRACE.exiting("getSequenceId()", sequenceId);
    return sequenceId;
  }

  /**
   * Sets the sequenceId which is required, when EoIO is needed.
   *
   * @param sequenceId <code>String</code>
   *
   * @see AbstractMessage
   * @see QualityOfService
   */
  public void setSequenceId(String sequenceId)
    throws InvalidParamException
  {
    String SIGNATURE = "setSequenceId(String)";
    TRACE.entering("setSequenceId(String)", new Object[] { sequenceId });
    // The id must be non-null, at most 16 characters, and unchanged by English-locale uppercasing,
    // so digits and underscores pass. An empty string passes this check even though the message
    // says 1-16.
    if (sequenceId == null || sequenceId.length() > 16 ||
        !sequenceId.toUpperCase(Locale.ENGLISH).equals(sequenceId)) {
      String error = "The XI SequenceId must be uppercase and 1-16 characters long.";
      TRACE.errorT("setSequenceId(String)", error);
      throw new InvalidParamException(error);
    }
    // The change warning is written only when EOIO tracing is on and level 400 is enabled. Ids
    // starting with SUBSEQ_ also need level 300. The stored id is updated whatever the tracing
    // outcome.
    if (traceEOIO && TRACE.beLogged(400)) {
      // Sequence ids starting with 'SUBSEQ_' are only traced at level 300
      if (!sequenceId.startsWith("SUBSEQ_") || TRACE.beLogged(300)) {
        // Do the sequence id tracing only when the trace level goes down to 400
        String oldSequenceId = getSequenceId();
        if (oldSequenceId != null && !oldSequenceId.equals(sequenceId)) {
          // Issue a warning if the sequenceId changed
          TRACE.warningT("setSequenceId(String)",
                         "Sequence Id of message {0} changed from {1} to {2}",
                         new Object[] { getMessageKey(), oldSequenceId, sequenceId });
          TRACE.traceThrowable(400, "Sequence Id changed for message...", new Exception("EOIO trace"));
        }
      }
    }
    XMBMessageOperator.setQueueId(messageContext.getMessage(), sequenceId);
    isRendered = false;
    TRACE.exiting("setSequenceId(String)");
  }

  /**
   * Sets the sequenceNumber which is required, when EoIO is needed.
   *
   * @param sequenceNumber <code>long</code>
   *
   * @see AbstractMessage
   * @see QualityOfService
   */
  @Override
  public void setSequenceNumber(long sequenceNumber)
  {
    String SIGNATURE = "setSequenceNumber(long)";
    TRACE.entering("setSequenceNumber(long)", new Object[] { Long.valueOf(sequenceNumber) });
    // Negative numbers skip the change check. A change is warned about only when the previous
    // number was positive and different, so a first assignment over 0 is silent.
    if (traceEOIO && sequenceNumber >= 0 && TRACE.beLogged(400)) {
      long oldSequenceNumber = getSequenceNumber();
      if (oldSequenceNumber > 0 && oldSequenceNumber != sequenceNumber) {
        // Issue a warning if the sequenceNumber changed
        TRACE.warningT("setSequenceNumber(long)",
                       "Sequence Number of message {0} changed from {1} to {2}",
                       new Object[] { getMessageKey(), Long.valueOf(oldSequenceNumber), Long.valueOf(sequenceNumber) });
        TRACE.traceThrowable(400, "Sequence Number changed for message...", new Exception("EOIO trace"));
      }
    }
    // The number is stored in the superclass rather than in the XMB message, so isRendered is not
    // reset here.
    super.setSequenceNumber(sequenceNumber);
    TRACE.exiting("setSequenceNumber(long)");
  }

  /**
   * Gets the correlationId that groups related messages together.
   *
   * @return correlationId <code>String</code>
   *
   * @see AbstractMessage
   */
  public String getCorrelationId()
  {
    String SIGNATURE = "getCorrelationId()";
    TRACE.entering("getCorrelationId()");
    String correlationId = XMBMessageOperator.getConversationId(messageContext.getMessage());
    TRACE.exiting("getCorrelationId()", correlationId);
    return correlationId;
  }

  /**
   * Sets the correlationId to group related messages together.
   *
   * @param correlationId <code>String</code>
   *
   * @see AbstractMessage
   */
  public void setCorrelationId(String correlationId)
    throws InvalidParamException
  {
    String SIGNATURE = "setCorrelationId(String)";
    TRACE.entering("setCorrelationId(String)", new Object[] { correlationId });
    XMBMessageOperator.setConversationId(messageContext.getMessage(), correlationId);
    isRendered = false;
    TRACE.exiting("setCorrelationId(String)");
  }

  /**
   * Sets the time sent of the XIMessage.
   *
   * @param timeSent
   */

  public void setTimeSent(long timeSent)
  {
    String SIGNATURE = "setTimeSent(long)";
    TRACE.entering("setTimeSent(long)", new Object[] {new Long(timeSent)});
    XMBMessageOperator.setTimeSent(messageContext.getMessage(), new Datetime(new Date(timeSent)));
    isRendered = false;
    TRACE.exiting("setTimeSent(long)");
  }

  /**
   * Returns the time sent of the XIMessage.
   *
   * @return timeSent
   */

  public long getTimeSent()
  {
    String SIGNATURE = "getTimeSent()";
    TRACE.entering("getTimeSent()");
    // A message without a time sent throws NullPointerException here.
    long timeSent = XMBMessageOperator.getTimeSent(messageContext.getMessage()).getTime().getTime();
    TRACE.exiting("getTimeSent()", new Long(timeSent));
    return timeSent;
  }

  /**
   * Sets the message's Interface information.
   *
   * @param interfaceName
   * @param interfaceNamespace
   *
   */
  public void setInterface(String interfaceName, String interfaceNamespace)
  {
    String SIGNATURE = "setInterface(String, String)";
    TRACE.entering("setInterface(String, String)",
      new Object[] { interfaceName, interfaceNamespace });
    XMBMessageOperator.setInterface(messageContext.getMessage(),interfaceName,interfaceNamespace);
    isRendered = false;
    TRACE.exiting("setInterface(String, String)");
  }

  /**
   * Gets the interface name.
   *
   * @return interface name
   */
  public String getInterfaceName()
  {
    String SIGNATURE = "getInterfaceName()";
    TRACE.entering("getInterfaceName()");
    Message xmbMessage = messageContext.getMessage();
    // The name is read twice, once for the trace and once for the return value.
    TRACE.exiting("getInterfaceName()", XMBMessageOperator.getInterfaceName(xmbMessage));
    return XMBMessageOperator.getInterfaceName(messageContext.getMessage());
  }

  /**
   * Gets the interface namespace.
   *
   * @return interface namespace
   */
  public String getInterfaceNamespace()
  {
    String SIGNATURE = "getInterfaceNamespace()";
    TRACE.entering("getInterfaceNamespace()");
    Message xmbMessage = messageContext.getMessage();
    TRACE.exiting("getInterfaceNamespace()", XMBMessageOperator.getInterfaceNamespace(xmbMessage));
    return XMBMessageOperator.getInterfaceNamespace(messageContext.getMessage());
  }

  /**
   * Sets the ack request type for client ack.
   *
   * @param requestType type requested for this message
   * @see AckRequestType
   */
  public void setAckRequestType(AckRequestType requestType)
  {
    String SIGNATURE = "setAckRequestType(AckRequestType)";
    TRACE.entering("setAckRequestType(AckRequestType)", new Object[] { requestType });
    XMBMessageOperator.setAckRequestType(messageContext.getMessage(), requestType);
    isRendered = false;
    TRACE.exiting("setAckRequestType(AckRequestType)");
  }

  /**
   * Sets the QualityOfService of the message.
   *
   * @param qos the quality of service to be set.
   *
   * @see QualityOfService
   */
  public void setQualityOfService(QualityOfService qos)
  {
    String SIGNATURE = "setQualityOfService(QualityOfService)";
    TRACE.entering("setQualityOfService(QualityOfService)", new Object[] { qos });

    // A warning is written only when an EOIO message is being moved to another quality of service.
    if (traceEOIO && qos != QualityOfService.EXACTLY_ONCE_IN_ORDER && TRACE.beLogged(400)) {
      // Do the qualityOfService tracing only when the trace level goes down to 400
      QualityOfService oldQos = getQualityOfService();
      if (oldQos == QualityOfService.EXACTLY_ONCE_IN_ORDER) {
        // Issue a warning if the qualityOfService changed
        TRACE.warningT("setQualityOfService(QualityOfService)",
                       "Quality Of Service of message {0} changed from {1} to {2}",
                       new Object[] { getMessageKey(), oldQos, qos });
        TRACE.traceThrowable(400, "Quality Of Service changed for EOIO message...", new Exception("EOIO trace"));
      }
    }

    // The processing mode is derived from the quality of service: best effort means synchronous,
    // and every other value, including null, means asynchronous. Any mode set earlier through
    // setProcessingMode is overwritten.
    ProcessingMode pm = null;
    if ( qos == QualityOfService.BEST_EFFORT ) {
    	pm = ProcessingMode.SYNCHRONOUS;
    }else {
    	pm = ProcessingMode.ASYNCHRONOUS;
    }
    
    TRACE.debugT("setQualityOfService(QualityOfService)", "ProcessingMode: {0}", new Object[] { pm });    
    Message xmbMessage = messageContext.getMessage();
    XMBMessageOperator.setProcessingMode(xmbMessage, pm);
    
    TRACE.debugT("setQualityOfService(QualityOfService)", "QualityOfServcice: {0}", new Object[] { qos });
    XMBMessageOperator.setQualityOfService(xmbMessage, qos);
    
    isRendered = false;
    TRACE.exiting("setQualityOfService(QualityOfService)");
  }

  /**
   * Gets the QualityOfService of the message.
   *
   * @return the <code>QualityOfService</code> of the message.
   */
  public QualityOfService getQualityOfService()
  {
    String SIGNATURE = "getQualityOfService()";
    TRACE.entering(SIGNATURE);
    QualityOfService qos = XMBMessageOperator.getQualityOfService(messageContext.getMessage());
    TRACE.exiting(SIGNATURE, qos);
    return qos;
  }

  /**
   * Sets the queueId to group related messages together.
   *
   * @param qid <code>String</code>
   *
   * @see AbstractMessage
   */
  public void setQueueId(String qid)
  {
    String SIGNATURE = "setQueueId(String)";
    TRACE.entering("setQueueId(String)", new Object[] { qid });
    // Same change tracing as setSequenceId, but without its format check or SUBSEQ_ filtering, so
    // any queue id, including null, is stored.
    if (traceEOIO && TRACE.beLogged(400)) {
      // Do the sequence id tracing only when the trace level goes down to 400
      String oldSequenceId = getSequenceId();
      if (oldSequenceId != null && !oldSequenceId.equals(qid)) {
        // Issue a warning if the sequence id changed
        TRACE.warningT("setQueueId(String)",
                       "Sequence Id of message {0} changed from {1} to {2}",
                       new Object[] { getMessageKey(), oldSequenceId, qid });
        TRACE.traceThrowable(400, "Sequence Id changed for message...", new Exception("EOIO trace"));
      }
    }
    XMBMessageOperator.setQueueId(messageContext.getMessage(), qid);
    isRendered = false;
    TRACE.exiting("setQueueId(String)");
  }

  /**
   * Gets the queueId to group related messages together.
   *
   * @return queueId <code>String</code>
   *
   * @see AbstractMessage
   */
  public String getQueueId()
  {
    String SIGNATURE = "getQueueId()";
    TRACE.entering(SIGNATURE);
    String qid = XMBMessageOperator.getQueueId(messageContext.getMessage());
    TRACE.exiting(SIGNATURE, qid);
    return qid;
  }

  /**
   * Marks this adapter's own hop, searched from the end of the list by instance name, type "AE"
   * and adapter "XIRA", as read, and returns the whole list. Any failure, including a missing hop
   * or a missing instance name, becomes a MessagingException with a fixed category and code, and
   * the original cause is not attached.
   */
  public XMBHopListHeader getUpdatedHopList() throws MessagingException
  {
    String SIGNATURE = "getUpdatedHopList()";
    TRACE.entering("getUpdatedHopList()");
    XMBHopListHeader hoplist = null;
    try {
      hoplist = getHopListHeader();
      String hopName = XIAdapter.getMyAFInstanceName();
      if (hopName == null)
        throw new Exception("AF SLD instance name could not be retrieved.");
      String adapterTypeNamespace = "http://sap.com/xi/XI/System";
      XMBHop thisHop = hoplist.getHopReverseOrder(hopName, "AE",
        "XIRA", adapterTypeNamespace);
      // This changes the hop object inside the returned header; whether the message itself sees
      // the change depends on whether getHopListHeader returns a live view.
      thisHop.setWasRead(true);
    }
    catch (Exception ex) {
      TRACE.catching("getUpdatedHopList()", ex);
      MessagingException me = new MessagingException(
        "Could not send ack, required hop list info missing.");
      me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      me.setErrorCode("GENERAL_ERROR");
      throw me;
    }
    return hoplist;
  }

    /**
     * Sets Hop list Header.
     *
     * @param header <code>XMBHopListHeader</code>
     *
     * @see XMBHopListHeader
     */
  public void setHopList(XMBHopListHeader header)
  {
    String SIGNATURE = "setHopListHeader(XMBHopListHeader)";
    if (TRACE.beLogged(200))
      TRACE.entering("setHopListHeader(XMBHopListHeader)", new Object[] { header });
    Message xmbMessage = messageContext.getMessage();
    for (int i=0; i < header.numberOfHops(); i++)
      XMBMessageOperator.setHopListHeader(xmbMessage, header.getHop(i));
    if (TRACE.beLogged(200))
      TRACE.exiting("setHopListHeader(XMBHopListHeader)");
  }

  /**
   * Returns the current XMB hop list header.
   *
   * @return hop list header <code>XMBHopListHeader</code>
   *
   * @see XMBHopListHeader
   */
  public XMBHopListHeader getHopListHeader()
  {
    String SIGNATURE = "getHopListHeader()";
    TRACE.entering("getHopListHeader()");
    XMBHopListHeader header = XMBMessageOperator.getHopListHeader(messageContext.getMessage());
    TRACE.exiting("getHopListHeader()", header);
    return header;
  }

  /**
   * Add the XIRA entry to the hop list header.
   */
  public void addHopListEntry(String adapter,
                              String adapterNamespace,
                              String hopInfo)
    throws MessagingException
  {
    addHopListEntry(adapter, adapterNamespace, hopInfo, false);
  }
  /**
   * Add the XIRA entry to the hop list header.
   */
  public void addHopListEntry(String adapter,
                              String adapterNamespace,
                              String hopInfo, long timestamp)
    throws MessagingException
  {
    addHopListEntry(adapter, adapterNamespace, hopInfo, false, timestamp);
  }

  /**
   * Add the XIRA entry to the hop list header.
   */
  public void addHopListEntry(String adapter,
                              String adapterNamespace,
                              String hopInfo,
                              boolean isBranch)
    throws MessagingException
  {
      addHopListEntry(adapter, adapterNamespace, hopInfo, isBranch, -1l);
  }

  /**
   * Add the XIRA entry to the hop list header.
   * The hop gets:
   *      hopName - adapter framework instance name
   *      hopType - 'AE'
   *      timeStamp - the given timestamp if positive, otherwise the current time (GMT)
   *      name - adapter type name
   *      namespace - adapter namespace
   * For a branch, the last hop is replaced and a branch to the receiver is added.
   */
  private void addHopListEntry(String adapter,
                              String adapterNamespace,
                              String hopInfo,
                              boolean isBranch,
                              long timestamp)
    throws MessagingException
  {
    // Entering trace records only the first three arguments; isBranch and timestamp are not
    // logged.
    String SIGNATURE = "addHopListEntry(String, String, String)";
    TRACE.entering("addHopListEntry(String, String, String)",
                    new Object[] { adapter, adapterNamespace, hopInfo });
    try {
      // Without an instance name no hop can be built, so the method fails before touching the
      // header.
      String hopName = XIAdapter.getMyAFInstanceName();
      if (hopName == null) {
        ConfigException de = new ConfigException(
          "SLDAccess set to true, but not available.");
        throw de;
      }
      // For a branch, the last hop is dropped and rebuilt. The old header is deleted before
      // setHopList, because setHopList only appends hops through setHopListHeader; without the
      // delete, the kept hops would appear twice.
      if (isBranch)
      {
          //delete the last hop (current AE)
         XMBHopListHeader hlh = getHopListHeader();
         XMBHopListHeader newHeader = new XMBHopListHeader();
         //delete the hop list header
         getMessageContext().getMessage().deleteHeaderItem(XMBHopListHeader.NSURI, XMBHopListHeader.LCNAME);
         //get all but the last element
         int numberOfHops = hlh.numberOfHops();
         // The loop runs to numberOfHops-1, so with three hops only hops 0 and 1 are kept. With
         // zero hops the bound is -1 and nothing is copied.
         for(int j = 0; j < numberOfHops-1; j++)
            newHeader.addHop(hlh.getHop(j));
          //reset the hop list header to be all but last element
         setHopList(newHeader);
      }
      // A timestamp of zero or below, including the -1 the overloads without a timestamp pass,
      // falls back to the current time. Formatting is pinned to GMT so the trailing 'Z' in the
      // pattern is true whatever the server's default zone is.
      Date d = new Date(timestamp > 0 ? timestamp : System.currentTimeMillis());
      // The long form adds milliseconds, for example 2000-01-01T12:30:45.123Z instead of
      // 2000-01-01T12:30:45Z.
      String formatString = XIAdapter.useLongHopTimeStamp() ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'":
                                                              "yyyy-MM-dd'T'HH:mm:ss'Z'";
      // A new SimpleDateFormat is built on each call because the class is not thread-safe, so it
      // must not be shared across concurrent messages.
      SimpleDateFormat formatter = new SimpleDateFormat(formatString);
      TimeZone tz = TimeZone.getTimeZone("GMT");
      formatter.setTimeZone(tz);
      String currentTime = formatter.format(d);
      Message xmbMessage = messageContext.getMessage();
      XMBHop hop = new XMBHop(currentTime,
                              false,
                              hopName,
                              "AE",
                              adapter,
                              adapterNamespace,
                              XMBMessageOperator.getMessageId(xmbMessage));
      if (hopInfo != null)
        hop.setHopInfo(hopInfo);
      if (isBranch)
      {
        Party toParty = getToParty();
        Service toService = getToService();
        XMBBranch branch = null;
        // A branch addressed to a party is built only when the receiver party has a non-empty
        // name. Otherwise the branch names only the receiver service, and the service must then be
        // non-null.
        if(toParty != null && toParty.getName() != null && toParty.getName().length() > 0)
            //this is possible only for non multicast messages
            branch = new XMBBranch(getMessageGuid(),toParty.getName(),"http://sap.com/xi/XI","XIParty",toService.getName());
        else
            branch = new XMBBranch(getMessageGuid(),toService.getName());
        hop.addXMBBranch(branch);
      }
      // The new hop is appended after any branch trimming, so in branch mode it replaces the
      // removed last hop.
      XMBMessageOperator.setHopListHeader(xmbMessage, hop);
      isRendered = false;
    }
    catch (MessagingException me) {
        TRACE.catching("addHopListEntry(String, String, String)", me);
        throw me;
    }catch (Exception e) {
      TRACE.catching("addHopListEntry(String, String, String)", e);
      throw new MessagingException(e);
    }
  }
}
