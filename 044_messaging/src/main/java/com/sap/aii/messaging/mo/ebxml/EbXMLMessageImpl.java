/*
 * Presents a generic Message as an ebXML message. Almost every header accessor passes this message
 * to the static method of the same name on EbXMLMessageOperator and returns its result unchanged.
 * This class therefore keeps no fields of its own, and all state lives in the Message's header
 * items, body items and attachments. The payload methods are the exception: they work on the
 * Manifest body item directly and pair each manifest reference with the attachment stored under
 * its href. Reading a payload still calls getManifest, which adds an empty Manifest when the
 * message has none.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.XMLMarshallable;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class EbXMLMessageImpl extends Message implements EbXMLMessage {

  /**
   * Creates an empty message through Message's no-argument constructor.
   */
  EbXMLMessageImpl() {
    super();
  }

  /**
   * Wraps an existing Message through super(msg), so a message held in generic form can be read
   * and changed with the ebXML accessors below.
   */
  EbXMLMessageImpl(Message msg) {
    super(msg);
  }

  /**
   * From party, to party, CPA id and conversation id follow the pattern used throughout. The
   * getter passes this message to EbXMLMessageOperator and returns what it gets back, and the
   * setter passes this message and the new value. No checking or conversion happens in this class.
   */
  public EbXMLParty getFromParty() {
    return EbXMLMessageOperator.getFromParty(this);
  }

  public void setFromParty(EbXMLParty party) {
    EbXMLMessageOperator.setFromParty(this, party);
  }

  public EbXMLParty getToParty() {
    return EbXMLMessageOperator.getToParty(this);
  }

  public void setToParty(EbXMLParty party) {
    EbXMLMessageOperator.setToParty(this, party);
  }

  public String getCPAId() {
    return EbXMLMessageOperator.getCPAId(this);
  }

  public void setCPAId(String cpaId) {
    EbXMLMessageOperator.setCPAId(this, cpaId);
  }

  public String getConversationId() {
    return EbXMLMessageOperator.getConversationId(this);
  }

  public void setConversationId(String conversationId) {
    EbXMLMessageOperator.setConversationId(this, conversationId);
  }

  /**
   * Service and service type are read by two getters but written by one setter. Changing the type
   * alone therefore means passing the current service back in, e.g. setService(getService(),
   * newType).
   */
  public String getService() {
    return EbXMLMessageOperator.getService(this);
  }

  public String getServiceType() {
    return EbXMLMessageOperator.getServiceType(this);
  }

  public void setService(String service, String type) {
    EbXMLMessageOperator.setService(this, service, type);
  }

  public String getAction() {
    return EbXMLMessageOperator.getAction(this);
  }

  public void setAction(String action) {
    EbXMLMessageOperator.setAction(this, action);
  }

  /**
   * Message id, timestamp, the id of an earlier message and time to live are forwarded as they
   * are, with timestamps carried as Datetime objects.
   */
  public String getMessageId() {
    return EbXMLMessageOperator.getMessageId(this);
  }

  public void setMessageId(String messageId) {
    EbXMLMessageOperator.setMessageId(this, messageId);
  }

  public Datetime getTimestamp() {
    return EbXMLMessageOperator.getTimestamp(this);
  }

  public void setTimestamp(Datetime timestamp) {
    EbXMLMessageOperator.setTimestamp(this, timestamp);
  }

  public String getRefToMessageId() {
    return EbXMLMessageOperator.getRefToMessageId(this);
  }

  public void setRefToMessageId(String refToMessageId) {
    EbXMLMessageOperator.setRefToMessageId(this, refToMessageId);
  }

  public Datetime getTimeToLive() {
    return EbXMLMessageOperator.getTimeToLive(this);
  }

  public void setTimeToLive(Datetime timeToLive) {
    EbXMLMessageOperator.setTimeToLive(this, timeToLive);
  }

  /**
   * Delivery semantics, message order semantics, sequence number, sequence status and receipt
   * request are int values passed through as given; this class neither checks them nor maps them
   * to names.
   */
  public int getDeliverySemantics() {
    return EbXMLMessageOperator.getDeliverySemantics(this);
  }

  public void setDeliverySemantics(int code) {
    EbXMLMessageOperator.setDeliverySemantics(this, code);
  }

  public int getMessageOrderSemantics() {
    return EbXMLMessageOperator.getMessageOrderSemantics(this);
  }

  public void setMessageOrderSemantics(int code) {
    EbXMLMessageOperator.setMessageOrderSemantics(this, code);
  }

  public int getSequenceNumber() {
    return EbXMLMessageOperator.getSequenceNumber(this);
  }

  public void setSequenceNumber(int number) {
    EbXMLMessageOperator.setSequenceNumber(this, number);
  }

  public int getSequenceNumberStatus() {
    return EbXMLMessageOperator.getSequenceNumberStatus(this);
  }

  public void setSequenceNumberStatus(int status) {
    EbXMLMessageOperator.setSequenceNumberStatus(this, status);
  }

  public int getDeliveryReceiptRequested() {
    return EbXMLMessageOperator.getDeliveryReceiptRequested(this);
  }

  public void setDeliveryReceiptRequested(int code) {
    EbXMLMessageOperator.setDeliveryReceiptRequested(this, code);
  }

  /**
   * Descriptions use the list pattern that repeats below for trace headers, errors,
   * acknowledgement references, manifest references and delivery receipt references. The methods
   * get by index, add a given item or create one and return it, insert at an index, enumerate,
   * delete by index and clear. Any index checking happens in EbXMLMessageOperator, not here.
   */
  public EbXMLDescription getDescription(int index) {
    return EbXMLMessageOperator.getDescription(this, index);
  }

  public void addDescription(EbXMLDescription description) {
    EbXMLMessageOperator.addDescription(this, description);
  }

  public EbXMLDescription addDescription() {
    return EbXMLMessageOperator.addDescription(this);
  }

  public void insertDescription(EbXMLDescription description, int index) {
    EbXMLMessageOperator.insertDescription(this, description, index);
  }

  public EbXMLDescription insertDescription(int index) {
    return EbXMLMessageOperator.insertDescription(this, index);
  }

  public Enumeration getDescriptions() {
    return EbXMLMessageOperator.getDescriptions(this);
  }

  public void deleteDescription(int index) {
    EbXMLMessageOperator.deleteDescription(this, index);
  }

  public void clearDescriptions() {
    EbXMLMessageOperator.clearDescriptions(this);
  }

  /**
   * Unlike descriptions, trace headers also have a presence test, first and last access, and a
   * count.
   */
  public boolean hasTraceHeaderList() {
    return EbXMLMessageOperator.hasTraceHeaderList(this);
  }

  public EbXMLTraceHeader getTraceHeader(int index) {
    return EbXMLMessageOperator.getTraceHeader(this, index);
  }

  public EbXMLTraceHeader getFirstTraceHeader() {
    return EbXMLMessageOperator.getFirstTraceHeader(this);
  }

  public EbXMLTraceHeader getLastTraceHeader() {
    return EbXMLMessageOperator.getLastTraceHeader(this);
  }

  public void addTraceHeader(EbXMLTraceHeader traceHeader) {
    EbXMLMessageOperator.addTraceHeader(this, traceHeader);
  }

  public EbXMLTraceHeader addTraceHeader() {
    return EbXMLMessageOperator.addTraceHeader(this);
  }

  public void insertTraceHeader(EbXMLTraceHeader traceHeader, int index) {
    EbXMLMessageOperator.insertTraceHeader(this, traceHeader, index);
  }

  public EbXMLTraceHeader insertTraceHeader(int index) {
    return EbXMLMessageOperator.insertTraceHeader(this, index);
  }

  public int getNumberOfTraceHeaders() {
    return EbXMLMessageOperator.getNumberOfTraceHeaders(this);
  }

  public Enumeration getTraceHeaders() {
    return EbXMLMessageOperator.getTraceHeaders(this);
  }

  public void deleteTraceHeader(int index) {
    EbXMLMessageOperator.deleteTraceHeader(this, index);
  }

  public void clearTraceHeaders() {
    EbXMLMessageOperator.clearTraceHeaders(this);
  }

  /**
   * The error list has a presence test but no count method; callers count by walking getErrors.
   */
  public boolean hasErrorList() {
    return EbXMLMessageOperator.hasErrorList(this);
  }

  public EbXMLError getError(int index) {
    return EbXMLMessageOperator.getError(this, index);
  }

  public void addError(EbXMLError error) {
    EbXMLMessageOperator.addError(this, error);
  }

  public EbXMLError addError() {
    return EbXMLMessageOperator.addError(this);
  }

  public void insertError(EbXMLError error, int index) {
    EbXMLMessageOperator.insertError(this, error, index);
  }

  public EbXMLError insertError(int index) {
    return EbXMLMessageOperator.insertError(this, index);
  }

  public Enumeration getErrors() {
    return EbXMLMessageOperator.getErrors(this);
  }

  public void deleteError(int index) {
    EbXMLMessageOperator.deleteError(this, index);
  }

  public void clearErrors() {
    EbXMLMessageOperator.clearErrors(this);
  }

  /**
   * Acknowledgement data is a timestamp, the acknowledging party and a list of DsigReference
   * objects.
   */
  public boolean hasAcknowledgement() {
    return EbXMLMessageOperator.hasAcknowledgement(this);
  }

  public Datetime getAckTimestamp() {
    return EbXMLMessageOperator.getAckTimestamp(this);
  }

  public void setAckTimestamp(Datetime timestamp) {
    EbXMLMessageOperator.setAckTimestamp(this, timestamp);
  }

  public EbXMLParty getAckFromParty() {
    return EbXMLMessageOperator.getAckFromParty(this);
  }

  public void setAckFromParty(EbXMLParty party) {
    EbXMLMessageOperator.setAckFromParty(this, party);
  }

  public com.sap.aii.messaging.mo.dsig.DsigReference getAckReference(int index) {
    return EbXMLMessageOperator.getAckReference(this, index);
  }

  public void addAckReference(com.sap.aii.messaging.mo.dsig.DsigReference reference) {
    EbXMLMessageOperator.addAckReference(this, reference);
  }

  public com.sap.aii.messaging.mo.dsig.DsigReference addAckReference() {
    return EbXMLMessageOperator.addAckReference(this);
  }

  public void insertAckReference(com.sap.aii.messaging.mo.dsig.DsigReference reference, int index) {
    EbXMLMessageOperator.insertAckReference(this, reference, index);
  }

  public com.sap.aii.messaging.mo.dsig.DsigReference insertAckReference(int index) {
    return EbXMLMessageOperator.insertAckReference(this, index);
  }

  public Enumeration getAckReferences() {
    return EbXMLMessageOperator.getAckReferences(this);
  }

  public void deleteAckReference(int index) {
    EbXMLMessageOperator.deleteAckReference(this, index);
  }

  public void clearAckReferences() {
    EbXMLMessageOperator.clearAckReferences(this);
  }

  /**
   * Via carries its own CPA id, service with type and action, which mirror the main header fields.
   * It also holds the sync reply flag and two int codes that are passed through unchecked.
   */
  public boolean hasVia() {
    return EbXMLMessageOperator.hasVia(this);
  }

  public boolean getSyncReply() {
    return EbXMLMessageOperator.getSyncReply(this);
  }

  public void setSyncReply(boolean syncReply) {
    EbXMLMessageOperator.setSyncReply(this, syncReply);
  }

  public int getReliableMessagingMethod() {
    return EbXMLMessageOperator.getReliableMessagingMethod(this);
  }

  public void setReliableMessagingMethod(int reliableMessagingMethod) {
    EbXMLMessageOperator.setReliableMessagingMethod(this, reliableMessagingMethod);
  }

  public int getAckRequested() {
    return EbXMLMessageOperator.getAckRequested(this);
  }

  public void setAckRequested(int ackRequested) {
    EbXMLMessageOperator.setAckRequested(this, ackRequested);
  }

  public String getViaCPAId() {
    return EbXMLMessageOperator.getViaCPAId(this);
  }

  public void setViaCPAId(String cpaId) {
    EbXMLMessageOperator.setViaCPAId(this, cpaId);
  }

  public String getViaService() {
    return EbXMLMessageOperator.getViaService(this);
  }

  public String getViaServiceType() {
    return EbXMLMessageOperator.getViaServiceType(this);
  }

  /**
   * As with setService, the via service and its type are set together in one call.
   */
  public void setViaService(String service, String type) {
    EbXMLMessageOperator.setViaService(this, service, type);
  }

  public String getViaAction() {
    return EbXMLMessageOperator.getViaAction(this);
  }

  public void setViaAction(String action) {
    EbXMLMessageOperator.setViaAction(this, action);
  }

  public boolean hasManifest() {
    return EbXMLMessageOperator.hasManifest(this);
  }

  public EbXMLReference getManifestReference(int index) {
    return EbXMLMessageOperator.getManifestReference(this, index);
  }

  public void addManifestReference(EbXMLReference reference) {
    EbXMLMessageOperator.addManifestReference(this, reference);
  }

  public EbXMLReference addManifestReference() {
    return EbXMLMessageOperator.addManifestReference(this);
  }

  public void insertManifestReference(EbXMLReference reference, int index) {
    EbXMLMessageOperator.insertManifestReference(this, reference, index);
  }

  public EbXMLReference insertManifestReference(int index) {
    return EbXMLMessageOperator.insertManifestReference(this, index);
  }

  public Enumeration getManifestReferences() {
    return EbXMLMessageOperator.getManifestReferences(this);
  }

  public void deleteManifestReference(int index) {
    EbXMLMessageOperator.deleteManifestReference(this, index);
  }

  public void clearManifestReferences() {
    EbXMLMessageOperator.clearManifestReferences(this);
  }

  /**
   * Manifest wildcards hold arbitrary XMLMarshallable content; unlike the other lists, they have
   * no add or insert variant that creates and returns an item.
   */
  public XMLMarshallable getManifestWildcard(int index) {
    return EbXMLMessageOperator.getManifestWildcard(this, index);
  }

  public void addManifestWildcard(XMLMarshallable wildcard) {
    EbXMLMessageOperator.addManifestWildcard(this, wildcard);
  }

  public void insertManifestWildcard(XMLMarshallable wildcard, int index) {
    EbXMLMessageOperator.insertManifestWildcard(this, wildcard, index);
  }

  public Enumeration getManifestWildcards() {
    return EbXMLMessageOperator.getManifestWildcards(this);
  }

  public void deleteManifestWildcard(int index) {
    EbXMLMessageOperator.deleteManifestWildcard(this, index);
  }

  public void clearManifestWildcards() {
    EbXMLMessageOperator.clearManifestWildcards(this);
  }

  /**
   * Status request and status response each carry the id of the message they concern. The response
   * also has a timestamp and an int status that is passed through unchecked.
   */
  public boolean hasStatusRequest() {
    return EbXMLMessageOperator.hasStatusRequest(this);
  }

  public String getStatusRequestRefToMessageId() {
    return EbXMLMessageOperator.getStatusRequestRefToMessageId(this);
  }

  public void setStatusRequestRefToMessageId(String refToMessageId) {
    EbXMLMessageOperator.setStatusRequestRefToMessageId(this, refToMessageId);
  }

  public boolean hasStatusResponse() {
    return EbXMLMessageOperator.hasStatusResponse(this);
  }

  public String getStatusResponseRefToMessageId() {
    return EbXMLMessageOperator.getStatusResponseRefToMessageId(this);
  }

  public void setStatusResponseRefToMessageId(String refToMessageId) {
    EbXMLMessageOperator.setStatusResponseRefToMessageId(this, refToMessageId);
  }

  public Datetime getStatusResponseTimestamp() {
    return EbXMLMessageOperator.getStatusResponseTimestamp(this);
  }

  public void setStatusResponseTimestamp(Datetime timestamp) {
    EbXMLMessageOperator.setStatusResponseTimestamp(this, timestamp);
  }

  public int getStatusResponseMessageStatus() {
    return EbXMLMessageOperator.getStatusResponseMessageStatus(this);
  }

  public void setStatusResponseMessageStatus(int messageStatus) {
    EbXMLMessageOperator.setStatusResponseMessageStatus(this, messageStatus);
  }

  /**
   * Delivery receipt data is a timestamp and a list of DsigReference objects, with the same list
   * methods as the acknowledgement references.
   */
  public boolean hasDeliveryReceipt() {
    return EbXMLMessageOperator.hasDeliveryReceipt(this);
  }

  public Datetime getDeliveryReceiptTimestamp() {
    return EbXMLMessageOperator.getDeliveryReceiptTimestamp(this);
  }

  public void setDeliveryReceiptTimestamp(Datetime timestamp) {
    EbXMLMessageOperator.setDeliveryReceiptTimestamp(this, timestamp);
  }

  public com.sap.aii.messaging.mo.dsig.DsigReference getDeliveryReceiptReference(int index) {
    return EbXMLMessageOperator.getDeliveryReceiptReference(this, index);
  }

  public void addDeliveryReceiptReference(com.sap.aii.messaging.mo.dsig.DsigReference reference) {
    EbXMLMessageOperator.addDeliveryReceiptReference(this, reference);
  }

  public com.sap.aii.messaging.mo.dsig.DsigReference addDeliveryReceiptReference() {
    return EbXMLMessageOperator.addDeliveryReceiptReference(this);
  }

  public void insertDeliveryReceiptReference(com.sap.aii.messaging.mo.dsig.DsigReference reference, int index) {
    EbXMLMessageOperator.insertDeliveryReceiptReference(this, reference, index);
  }

  public com.sap.aii.messaging.mo.dsig.DsigReference insertDeliveryReceiptReference(int index) {
    return EbXMLMessageOperator.insertDeliveryReceiptReference(this, index);
  }

  public Enumeration getDeliveryReceiptReferences() {
    return EbXMLMessageOperator.getDeliveryReceiptReferences(this);
  }

  public void deleteDeliveryReceiptReference(int index) {
    EbXMLMessageOperator.deleteDeliveryReceiptReference(this, index);
  }

  public void clearDeliveryReceiptReferences() {
    EbXMLMessageOperator.clearDeliveryReceiptReferences(this);
  }

  /**
   * The count comes from EbXMLMessageOperator, while every other payload method below works
   * directly on the Manifest returned by getManifest.
   */
  public int numberOfPayloads() {
    return EbXMLMessageOperator.numberOfPayloads(this);
  }

  /**
   * Each call builds a new EbXMLPayload wrapper from manifest reference index and the attachment
   * stored under that reference's href.
   */
  public EbXMLPayload getPayload(int index) {
    EbXMLPayload payload = new EbXMLPayload();
    // getManifest adds an empty Manifest to the body when there is none, so even this read can
    // change the message.
    EbXMLReference ref = getManifest().getReference(index);
    Attachment dt = getAttachment(ref.getXlinkHref());
    payload.setReference(ref);
    payload.setData(dt);
    return payload;
  }

  /**
   * Appends the payload's reference to the Manifest. For a payload type other than 0, the data
   * also becomes a message attachment under a newly generated name, and the reference's href is
   * overwritten to point at it. A type-0 payload keeps its own href and adds no attachment.
   */
  public void addPayload(EbXMLPayload payload) {
    EbXMLReference ref = payload.getReference();
    getManifest().addReference(ref);
    if (payload.getType() != 0) {
      // A new GUID per call keeps attachment names distinct within the message. The same name is
      // used twice: for name n, the href becomes cid:n and the Content-ID attribute becomes <n>.
      String aname = "payload-" +
                     GUIDFactory.getInstance().createGUID().toHexString() +
                     "@vendor.example";
      String aref = "cid:" + aname;
      String acid = "<" + aname + ">";
      ref.setXlinkHref(aref);
      Attachment adata = payload.getData();
      adata.setAttribute("Content-ID", acid);
      // The attachment is keyed by the href string, which is the key getPayload, deletePayload and
      // the enumerator use to find it again.
      addAttachment(aref, adata);
    }
  }

  /**
   * Builds a payload from the content object and its content type, adds it as
   * addPayload(EbXMLPayload) does and returns it to the caller.
   */
  public EbXMLPayload addPayload(Object obj, String contentType) {
    EbXMLPayload payload = new EbXMLPayload();
    // setContent fills the payload before addPayload reads its reference and type.
    payload.setContent(obj, contentType);
    addPayload(payload);
    return payload;
  }

  /**
   * Returns a payload that belongs to no message; the message does not change until the payload is
   * passed to addPayload or insertPayload.
   */
  public EbXMLPayload createPayload() {
    return new EbXMLPayload();
  }

  /**
   * Follows the same steps as addPayload, except that the reference goes to manifest position
   * index. Attachments are keyed by href, so only the manifest order depends on index.
   */
  public void insertPayload(EbXMLPayload payload, int index) {
    EbXMLReference ref = payload.getReference();
    getManifest().insertReference(ref, index);
    if (payload.getType() != 0) {
      String aname = "payload-" +
                     GUIDFactory.getInstance().createGUID().toHexString() +
                     "@vendor.example";
      String aref = "cid:" + aname;
      String acid = "<" + aname + ">";
      ref.setXlinkHref(aref);
      Attachment adata = payload.getData();
      adata.setAttribute("Content-ID", acid);
      addAttachment(aref, adata);
    }
  }

  public EbXMLPayload insertPayload(Object obj, String contentType, int index) {
    EbXMLPayload payload = new EbXMLPayload();
    payload.setContent(obj, contentType);
    insertPayload(payload, index);
    return payload;
  }

  /**
   * Returns an enumerator over the manifest references that builds each payload when it is
   * reached.
   */
  public Enumeration getPayloads() {
    return new PayloadEnumerator();
  }

  /**
   * The href is read and its attachment removed while the reference still exists. Deleting the
   * reference first would lose the key needed to find the attachment.
   */
  public void deletePayload(int index) {
    EbXMLReference ref = getManifest().getReference(index);
    deleteAttachment(ref.getXlinkHref());
    getManifest().deleteReference(index);
  }

  /**
   * Clears the manifest references and then the message's attachments, without looking up hrefs
   * one by one as deletePayload does.
   */
  public void clearPayloads() {
    getManifest().clearReferences();
    clearAttachments();
  }

  private EbXMLMessageHeader getMessageHeader() {
    EbXMLMessageHeader eb = (EbXMLMessageHeader)getHeaderItem(
        "http://www.ebxml.org/namespaces/messageHeader", "MessageHeader");
    if (eb == null) {
      eb = new EbXMLMessageHeader();
      eb.setMustUnderstand(true);
      addHeaderItem("http://www.ebxml.org/namespaces/messageHeader",
                    "MessageHeader", eb);
    }
    return eb;
  }

  private EbXMLTraceHeaderList getTraceHeaderList() {
    EbXMLTraceHeaderList eb = (EbXMLTraceHeaderList)getHeaderItem(
        "http://www.ebxml.org/namespaces/messageHeader", "TraceHeaderList");
    if (eb == null) {
      eb = new EbXMLTraceHeaderList();
      eb.setMustUnderstand(true);
      addHeaderItem("http://www.ebxml.org/namespaces/messageHeader",
                    "TraceHeaderList", eb);
    }
    return eb;
  }

  private EbXMLErrorList getErrorList() {
    EbXMLErrorList eb = (EbXMLErrorList)getHeaderItem(
        "http://www.ebxml.org/namespaces/messageHeader", "ErrorList");
    if (eb == null) {
      eb = new EbXMLErrorList();
      eb.setMustUnderstand(true);
      addHeaderItem("http://www.ebxml.org/namespaces/messageHeader",
                    "ErrorList", eb);
    }
    return eb;
  }

  private EbXMLAcknowledgement getAcknowledgement() {
    EbXMLAcknowledgement eb = (EbXMLAcknowledgement)getHeaderItem(
        "http://www.ebxml.org/namespaces/messageHeader",
        "Acknowledgement");
    if (eb == null) {
      eb = new EbXMLAcknowledgement();
      eb.setMustUnderstand(true);
      addHeaderItem("http://www.ebxml.org/namespaces/messageHeader",
                    "Acknowledgement", eb);
    }
    return eb;
  }

  private EbXMLVia getVia() {
    EbXMLVia eb = (EbXMLVia)getHeaderItem(
        "http://www.ebxml.org/namespaces/messageHeader", "Via");
    if (eb == null) {
      eb = new EbXMLVia();
      eb.setMustUnderstand(true);
      addHeaderItem("http://www.ebxml.org/namespaces/messageHeader", "Via", eb);
    }
    return eb;
  }

  /**
   * Looks up the Manifest body item by namespace and local name. When it is absent, creates and
   * registers an empty one, so callers always get a Manifest and the first payload access creates
   * it.
   */
  private EbXMLManifest getManifest() {
    EbXMLManifest eb = (EbXMLManifest)getBodyItem(
        "http://www.ebxml.org/namespaces/messageHeader", "Manifest");
    if (eb == null) {
      eb = new EbXMLManifest();
      addBodyItem("http://www.ebxml.org/namespaces/messageHeader",
                  "Manifest", eb);
    }
    return eb;
  }

  private EbXMLStatusRequest getStatusRequest() {
    EbXMLStatusRequest eb = (EbXMLStatusRequest)getBodyItem(
        "http://www.ebxml.org/namespaces/messageHeader",
        "StatusRequest");
    if (eb == null) {
      eb = new EbXMLStatusRequest();
      addBodyItem("http://www.ebxml.org/namespaces/messageHeader",
                  "StatusRequest", eb);
    }
    return eb;
  }

  private EbXMLStatusResponse getStatusResponse() {
    EbXMLStatusResponse eb = (EbXMLStatusResponse)getBodyItem(
        "http://www.ebxml.org/namespaces/messageHeader",
        "StatusResponse");
    if (eb == null) {
      eb = new EbXMLStatusResponse();
      addBodyItem("http://www.ebxml.org/namespaces/messageHeader",
                  "StatusResponse", eb);
    }
    return eb;
  }

  private EbXMLDeliveryReceipt getDeliveryReceipt() {
    EbXMLDeliveryReceipt eb = (EbXMLDeliveryReceipt)getBodyItem(
        "http://www.ebxml.org/namespaces/messageHeader",
        "DeliveryReceipt");
    if (eb == null) {
      eb = new EbXMLDeliveryReceipt();
      addBodyItem("http://www.ebxml.org/namespaces/messageHeader",
                  "DeliveryReceipt", eb);
    }
    return eb;
  }

  /**
   * Takes the manifest's reference enumeration once, when getPayloads constructs it, and pairs
   * each reference with its attachment only as the reference is reached.
   */
  class PayloadEnumerator implements Enumeration {

    private Enumeration enums;

    PayloadEnumerator() {
      enums = getManifest().getReferences();
    }

    public boolean hasMoreElements() {
      return enums.hasMoreElements();
    }

    /**
     * Builds a fresh payload at each step from the next reference and the attachment under its
     * href, as getPayload does.
     */
    public Object nextElement() {
      try {
        EbXMLPayload payload = new EbXMLPayload();
        // The cast expects the manifest enumeration to yield EbXMLReference objects; any other
        // element throws ClassCastException.
        EbXMLReference ref = (EbXMLReference)enums.nextElement();
        Attachment dt = getAttachment(ref.getXlinkHref());
        payload.setReference(ref);
        payload.setData(dt);
        return payload;
      }
      catch (NoSuchElementException e) {
        // Calling nextElement after the last reference ends here: the underlying
        // NoSuchElementException is replaced by one whose message names this enumerator.
        throw new NoSuchElementException("EbXMLMessage$PayloadEnumerator");
      }
    }

  }

}
