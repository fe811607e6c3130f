/*
 * Declares the accessors of a whole ebXML delivery receipt message, spanning the message header
 * fields, embedded delivery receipt and acknowledgement data, via data and manifest data. Scalar
 * fields come as get/set pairs. Each repeated child (descriptions, trace headers, receipt and
 * acknowledgement references, manifest references and wildcards) has an index-based family: get by
 * index, add, insert at an index, enumerate, delete by index and clear. As an interface it holds
 * no state, and implementations decide how the values map to XML.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.dsig.DsigReference;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.XMLMarshallable;

import java.util.Enumeration;

public interface EbXMLDeliveryReceiptMessage
{

  EbXMLParty getFromParty();

  void setFromParty(EbXMLParty party);

  EbXMLParty getToParty();

  void setToParty(EbXMLParty party);

  String getCPAId();

  void setCPAId(String cpaId);

  String getConversationId();

  void setConversationId(String conversationId);

  String getService();

  String getServiceType();

  /**
   * The service name and its type attribute are set together in one call but read back separately
   * through getService and getServiceType.
   */
  void setService(String service, String typeAttribute);

  String getAction();

  void setAction(String action);

  String getMessageId();

  void setMessageId(String messageId);

  Datetime getTimestamp();

  void setTimestamp(Datetime timestamp);

  Datetime getTimeToLive();

  void setTimeToLive(Datetime timeToLive);

  /**
   * The delivery and message order semantics are plain int codes whose values this interface does
   * not define.
   */
  int getDeliverySemantics();

  void setDeliverySemantics(int deliverySemantics);

  int getMessageOrderSemantics();

  void setMessageOrderSemantics(int orderSemantics);

  int getDeliveryReceiptRequested();

  void setDeliveryReceiptRequested(int signed);

  EbXMLDescription getDescription(int index);

  void addDescription(EbXMLDescription description);

  /**
   * The argument-free add and insert overloads return an EbXMLDescription, unlike the void
   * overloads that take the element to store.
   */
  EbXMLDescription addDescription();

  void insertDescription(EbXMLDescription description, int index);

  EbXMLDescription insertDescription(int index);

  Enumeration getDescriptions();

  void deleteDescription(int index);

  void clearDescriptions();

  EbXMLTraceHeader getTraceHeader(int index);

  void addTraceHeader(EbXMLTraceHeader traceHeader);

  EbXMLTraceHeader addTraceHeader();

  void insertTraceHeader(EbXMLTraceHeader traceHeader, int index);

  EbXMLTraceHeader insertTraceHeader(int index);

  Enumeration getTraceHeaders();

  void deleteTraceHeader(int index);

  void clearTraceHeaders();

  /**
   * The DeliveryReceipt-prefixed members cover a referenced message id, a timestamp and a list of
   * DsigReference entries.
   */
  String getDeliveryReceiptRefToMessageId();

  void setDeliveryReceiptRefToMessageId(String refToMessageId);

  Datetime getDeliveryReceiptTimestamp();

  void setDeliveryReceiptTimestamp(Datetime timestamp);

  DsigReference getDeliveryReceiptReference(int index);

  void addDeliveryReceiptReference(DsigReference reference);

  DsigReference addDeliveryReceiptReference();

  void insertDeliveryReceiptReference(DsigReference reference, int index);

  DsigReference insertDeliveryReceiptReference(int index);

  Enumeration getDeliveryReceiptReferences();

  void deleteDeliveryReceiptReference(int index);

  void clearDeliveryReceiptReferences();

  /**
   * The Ack-prefixed members cover the same timestamp, From party and DsigReference list that
   * EbXMLAcknowledgement holds.
   */
  Datetime getAckTimestamp();

  void setAckTimestamp(Datetime timestamp);

  EbXMLParty getAckFromParty();

  void setAckFromParty(EbXMLParty party);

  DsigReference getAckReference(int index);

  void addAckReference(DsigReference reference);

  DsigReference addAckReference();

  void insertAckReference(DsigReference reference, int index);

  DsigReference insertAckReference(int index);

  Enumeration getAckReferences();

  void deleteAckReference(int index);

  void clearAckReferences();

  boolean getSyncReply();

  void setSyncReply(boolean syncReply);

  int getReliableMessagingMethod();

  void setReliableMessagingMethod(int method);

  int getAckRequested();

  void setAckRequested(int ackRequested);

  /**
   * The Via-prefixed CPA id, service and action parallel the main header accessors of the same
   * names; service and type are again set together.
   */
  String getViaCPAId();

  void setViaCPAId(String cpaId);

  String getViaService();

  String getViaServiceType();

  void setViaService(String service, String typeAttribute);

  String getViaAction();

  void setViaAction(String action);

  EbXMLReference getManifestReference(int index);

  void addManifestReference(EbXMLReference reference);

  EbXMLReference addManifestReference();

  void insertManifestReference(EbXMLReference reference, int index);

  EbXMLReference insertManifestReference(int index);

  Enumeration getManifestReferences();

  void deleteManifestReference(int index);

  void clearManifestReferences();

  /**
   * Manifest wildcards are typed only as XMLMarshallable and, unlike the other lists, have no
   * argument-free add or insert overloads.
   */
  XMLMarshallable getManifestWildcard(int index);

  void addManifestWildcard(XMLMarshallable wildcard);

  void insertManifestWildcard(XMLMarshallable wildcard, int index);

  Enumeration getManifestWildcards();

  void deleteManifestWildcard(int index);

  void clearManifestWildcards();
}
