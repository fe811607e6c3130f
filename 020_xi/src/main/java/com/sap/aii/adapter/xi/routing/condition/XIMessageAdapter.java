/*
 * Exposes an XIMessage to the extractor machinery as an AbstractMessage: named header lookups,
 * dynamic properties by namespace and name, and the main payload as a stream. getHeader maps each
 * supported header name to a message accessor, rendering numbers, booleans and enums as strings
 * and unknown names as an empty string. The receiver party, agency, scheme and service can be
 * overridden by values registered through addInterimHeaderValues. Later registrations replace
 * earlier ones per key, and the overrides stay for the adapter's lifetime.
 */
package com.sap.aii.adapter.xi.routing.condition;

import com.sap.aii.adapter.xi.ms.VersionAccessor;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.utilxi.extractor.AbstractMessage;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class XIMessageAdapter extends AbstractMessage {
  /**
   * Header names accepted by getHeader; they are also the keys for interim overrides, though only
   * the four receiver keys are ever consulted there.
   */
  public final static String MSG_HEADER_MSGCLASS = "MessageClass";
  public final static String MSG_HEADER_MAJORVERSION = "VersionMajor";
  public final static String MSG_HEADER_MINORVERSION = "VersionMinor";
  public final static String MSG_HEADER_PROCMODE = "ProcessingMode";
  public final static String MSG_HEADER_MSGID = "MessageId";
  public final static String MSG_HEADER_REFTOMSGID = "RefToMessageId";
  public final static String MSG_HEADER_CONVERSATIONID = "ConversationId";
  public final static String MSG_HEADER_TIMESENT = "TimeSent";
  public final static String MSG_HEADER_SENDERPARTY = "SenderParty";
  public final static String MSG_HEADER_SENDERPARTYAGENCY = "SenderPartyAgency";
  public final static String MSG_HEADER_SENDERPARTYSCHEME = "SenderPartyScheme";
  public final static String MSG_HEADER_SENDERSERVICE = "SenderService";
  public final static String MSG_HEADER_RECEIVERPARTY = "ReceiverParty";
  public final static String MSG_HEADER_RECEIVERPARTYAGENCY = "ReceiverPartyAgency";
  public final static String MSG_HEADER_RECEIVERPARTYSCHEME = "ReceiverPartyScheme";
  public final static String MSG_HEADER_RECEIVERSERVICE = "ReceiverService";
  public final static String MSG_HEADER_INTERFACE = "Interface";
  public final static String MSG_HEADER_INTERFACE_NS = "InterfaceNamespace";
  public final static String MSG_HEADER_SYSACKREQUESTED = "SystemAckRequested";
  public final static String MSG_HEADER_SYSERRORACKREQUESTED = "SystemErrorAckRequested";
  public final static String MSG_HEADER_APPACKREQUESTED = "ApplicationAckRequested";
  public final static String MSG_HEADER_APPERRORACKREQUESTED = "ApplicationErrorAckRequested";
  public final static String MSG_HEADER_QOS = "QualityOfService";
  public final static String MSG_HEADER_QUEUEID = "QueueId";
  
  private XIMessage xiMessage;
  /**
   * Created lazily on the first addInterimHeaderValues call; null means no overrides, and
   * getInterimOrInitialValue treats that as an empty map.
   */
  private Map<String, String> interimHeaderValues = null;

  public XIMessageAdapter(XIMessage message) {
    super();
    xiMessage = message;

  }

  public String getDynamicHeader(String propNameNS, String propName) {
    // MessagePropertyKey takes the name first and the namespace second, the reverse of this
    // method's parameter order.
    return xiMessage.getMessageProperty(new MessagePropertyKey(propName, propNameNS));
  }

  public InputStream getPayloadAsStream() {
    return xiMessage.getMainPayload().getInputStream();
  }

  public String getHeader(String headerName) {
    
    // Null or empty names return an empty string before the switch, which would throw a
    // NullPointerException on a null string.
    if (headerName == null || headerName.length() < 1) {
      return "";
    }
    
    switch (headerName) {
    case MSG_HEADER_MSGCLASS:
      return xiMessage.getMessageClass().toString();
      
    case MSG_HEADER_MAJORVERSION:
      // Version numbers come from VersionAccessor rather than from the message itself, rendered in
      // decimal.
      return Integer.toString(VersionAccessor.getMajorVersion(xiMessage));
      
    case MSG_HEADER_MINORVERSION:
      return Integer.toString(VersionAccessor.getMinorVersion(xiMessage));
      
    case MSG_HEADER_PROCMODE:
      return xiMessage.getProcessingMode().toString();
      
    case MSG_HEADER_MSGID:
      return xiMessage.getMessageId();
      
    case MSG_HEADER_REFTOMSGID:
      return xiMessage.getRefToMessageId();
      
    case MSG_HEADER_CONVERSATIONID:
      return xiMessage.getCorrelationId();
      
    case MSG_HEADER_TIMESENT:
      return Long.toString(xiMessage.getTimeSent());
      
    case MSG_HEADER_SENDERPARTY:
      // A missing sender party falls back to an empty string, whereas a missing receiver party
      // yields null unless overridden.
      return xiMessage.getFromParty() != null ? xiMessage.getFromParty().getName() : "";
      
    case MSG_HEADER_SENDERPARTYAGENCY:
      // Sender agency and scheme are constants and cannot be overridden, unlike their receiver
      // counterparts.
      return "http://sap.com/xi/XI";
      
    case MSG_HEADER_SENDERPARTYSCHEME:
      return "XIParty";
      
    case MSG_HEADER_SENDERSERVICE:
      return xiMessage.getFromService().getName();
     
    case MSG_HEADER_RECEIVERPARTY:
      // An interim entry wins even when its value is null, because the lookup tests containsKey
      // rather than the value; for example, {ReceiverParty=null} hides the message's own party.
      return getInterimOrInitialValue(MSG_HEADER_RECEIVERPARTY, (xiMessage.getToParty() != null ? xiMessage.getToParty().getName() : null));
      
    case MSG_HEADER_RECEIVERPARTYAGENCY:
      return getInterimOrInitialValue(MSG_HEADER_RECEIVERPARTYAGENCY, "http://sap.com/xi/XI");   
      
    case MSG_HEADER_RECEIVERPARTYSCHEME:
      return getInterimOrInitialValue(MSG_HEADER_RECEIVERPARTYSCHEME, "XIParty");  
      
    case MSG_HEADER_RECEIVERSERVICE:
      return getInterimOrInitialValue(MSG_HEADER_RECEIVERSERVICE, (xiMessage.getToService() != null ? xiMessage.getToService().getName(): null));
      
    case MSG_HEADER_INTERFACE:
      return xiMessage.getAction().getName();
      
    case MSG_HEADER_INTERFACE_NS:
      return xiMessage.getAction().getType();
      
    case MSG_HEADER_SYSACKREQUESTED:
      return Boolean.toString(xiMessage.isAckRequested(AckType.SYSTEM));
      
    case MSG_HEADER_SYSERRORACKREQUESTED:
      return Boolean.toString(xiMessage.isAckRequested(AckType.SYSTEM_ERROR));
      
    case MSG_HEADER_APPACKREQUESTED:
      return Boolean.toString(xiMessage.isAckRequested(AckType.APPLICATION));
      
    case MSG_HEADER_APPERRORACKREQUESTED:
      return Boolean.toString(xiMessage.isAckRequested(AckType.APPLICATION_ERROR));
      
    case MSG_HEADER_QOS:
      return xiMessage.getQualityOfService().toString();
      
    case MSG_HEADER_QUEUEID:
      return xiMessage.getSequenceId();
      
    // Unrecognised names, including case variants of the constants, return an empty string because
    // String switch matching is case-sensitive.
    default:
      return "";
    }
  }

  public Byte[] getPayload() {
    // Always returns null; content is only available through getPayloadAsStream.
    Byte[] byteArray = null;

    // payload bytes are not provided by this adapter

    return byteArray;
  }

  public MessageKey getMessageKey() {
    return xiMessage.getMessageKey();
  }

  public String getMessageKeyString() {
    return this.getMessageKey().toString();
  }
  
  private String getInterimOrInitialValue(String key, String initialValue) {
    if (interimHeaderValues != null && interimHeaderValues.containsKey(key)) {
      return interimHeaderValues.get(key);
    }
    return initialValue;
  }
  
  public void addInterimHeaderValues(Map<String, String> interimValues) {
    // putAll copies the entries, so later changes to the passed map are not seen; a null argument
    // throws a NullPointerException from putAll.
    if (interimHeaderValues == null) {
      interimHeaderValues = new HashMap<String, String>();
    }
    interimHeaderValues.putAll(interimValues);
  }

}
