/*
 * Static helpers that read and edit the ebXML parts of a generic Message, whose header and body
 * items are stored under one namespace URI and a local name. Nearly every public method first
 * calls a private lookup-or-create helper and then delegates to the typed item it returns. As a
 * result, even a getter adds an empty item to a message that lacks one. Header items created this
 * way are marked mustUnderstand and body items are not. Payloads pair Manifest references with
 * attachments keyed by the reference's xlink href, and the factory methods build ready-to-fill
 * messages with a timestamp, service and action already set.
 */
package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.dsig.DsigReference;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The class holds no state; every method works only on the Message passed in, so callers decide
 * whether that message is shared across threads.
 */
public class EbXMLMessageOperator {
    /**
     * Checks that the message can be read as ebXML without changing it, because it calls
     * getHeaderItem and getBodyItem directly instead of the creating helpers. For example, a
     * manifest with two references whose second href has no matching attachment returns false. An
     * attachment that no reference names does not affect the result.
     */
    public static boolean isValid(Message message) {
	// Missing MessageHeader
	EbXMLMessageHeader emh = (
	    (EbXMLMessageHeader)message.getHeaderItem(
      "http://www.ebxml.org/namespaces/messageHeader","MessageHeader")); 
	// A message with no MessageHeader fails at once, whatever its body holds.
	if(emh == null) {
	    return false;
	}
	// No Manifest -means no attachments
	EbXMLManifest ema = (
	    (EbXMLManifest)message.getBodyItem(
      "http://www.ebxml.org/namespaces/messageHeader","Manifest") 
	);
	// Without a Manifest the message is valid only when it carries no attachments, since nothing
	// could refer to them.
	if(ema == null) {
	    // For example, a message with one attachment and no Manifest returns false here.
	    return (message.numberOfAttachments() == 0);                                
	}
	// Check the attachments
	EbXMLReference lref;
	Attachment dt;
	// Walks the manifest's references in order and stops at the first one that fails, so an empty
	// manifest passes.
	for(Enumeration e = ema.getReferences() ; e.hasMoreElements() ;) {
	    lref = (EbXMLReference)e.nextElement();
	    // A null entry in the reference list counts as invalid rather than being skipped.
	    if(lref == null) {
		return false;
	    }
	    // The reference's xlink href is the key under which the attachment must be stored, the
	    // same key addPayload uses when it stores one.
	    dt = message.getAttachment(lref.getXlinkHref());
	    if(dt == null) {
		return false;
	    }
	}
	return true;
    }
    /**
     * This method and the header accessors below delegate to getMessageHeader. If the message has
     * no MessageHeader, a new one is added with mustUnderstand set, and the getter returns
     * whatever that fresh header holds.
     */
    public static EbXMLParty getFromParty(Message message) {
	return getMessageHeader(message).getFromParty();
    }
    public static void setFromParty(Message message, EbXMLParty party) {
	getMessageHeader(message).setFromParty(party);
    }
    public static EbXMLParty getToParty(Message message) {
	return getMessageHeader(message).getToParty();
    }
    public static void setToParty(Message message, EbXMLParty party) {
	getMessageHeader(message).setToParty(party);
    }
    /**
     * The CPA id lives in the MessageHeader; the Via item carries a separate one, reached through
     * getViaCPAId.
     */
    public static String getCPAId(Message message) {
	return getMessageHeader(message).getCPAId();
    }
    public static void setCPAId(Message message, String cpaId) {
	getMessageHeader(message).setCPAId(cpaId);
    }
    public static String getConversationId(Message message) {
	return getMessageHeader(message).getConversationId();
    }
    public static void setConversationId(Message message, 
					 String conversationId) {
	getMessageHeader(message).setConversationId(conversationId);
    }
    public static String getService(Message message) {
	return getMessageHeader(message).getService();
    }
    public static String getServiceType(Message message) {
	return getMessageHeader(message).getServiceType();
    }
    /**
     * Service and its type are set in one call, so a caller that changes only the service must
     * pass the type again; the factory methods pass null for the type.
     */
    public static void setService(Message message, String service,
				  String type) {
	getMessageHeader(message).setService(service,type);
    }
    public static String getAction(Message message) {
	return getMessageHeader(message).getAction();
    }
    public static void setAction(Message message, String action) {
	getMessageHeader(message).setAction(action);
    }
    public static String getMessageId(Message message) {
	return getMessageHeader(message).getMessageId();
    }
    public static void setMessageId(Message message, String messageId) {
	getMessageHeader(message).setMessageId(messageId);
    }
    public static Datetime getTimestamp(Message message) {
	return getMessageHeader(message).getTimestamp();
    }
    public static void setTimestamp(Message message, Datetime timestamp) {
	getMessageHeader(message).setTimestamp(timestamp);
    }
    public static String getRefToMessageId(Message message) {
	return getMessageHeader(message).getRefToMessageId();
    }
    public static void setRefToMessageId(Message message, 
					 String refToMessageId) {
	getMessageHeader(message).setRefToMessageId(refToMessageId);
    }
    public static Datetime getTimeToLive(Message message) {
	return getMessageHeader(message).getTimeToLive();
    }
    public static void setTimeToLive(Message message, Datetime timeToLive) {
	getMessageHeader(message).setTimeToLive(timeToLive);
    }
    /**
     * Returns the int code stored in the header; what each code means is defined by
     * EbXMLMessageHeader, not here.
     */
    public static int getDeliverySemantics(Message message) {
	return getMessageHeader(message).getDeliverySemantics();        
    }
    public static void setDeliverySemantics(Message message, int code) {
	getMessageHeader(message).setDeliverySemantics(code);
    }
    public static int getMessageOrderSemantics(Message message) {
	return getMessageHeader(message).getMessageOrderSemantics();
    }
    public static void setMessageOrderSemantics(Message message, int code) {
	getMessageHeader(message).setMessageOrderSemantics(code);
    }
    /**
     * The sequence number and its status are separate fields and are set independently, so keeping
     * them consistent is up to the caller.
     */
    public static int getSequenceNumber(Message message) {
	return getMessageHeader(message).getSequenceNumber(); 
    }
    public static void setSequenceNumber(Message message, int number) {
	getMessageHeader(message).setSequenceNumber(number);
    }  
    public static int getSequenceNumberStatus(Message message) {
	return getMessageHeader(message).getSequenceNumberStatus();
    }
    public static void setSequenceNumberStatus(Message message, int status) {
	getMessageHeader(message).setSequenceNumberStatus(status);
    }
    public static int getDeliveryReceiptRequested(Message message) {
	return getMessageHeader(message).getDeliveryReceiptRequested();
    }
    public static void setDeliveryReceiptRequested(Message message, 
						   int code) {
	getMessageHeader(message).setDeliveryReceiptRequested(code);
    }
    /**
     * The index is passed straight to the header, so the range check and any out-of-range
     * behaviour are the header's.
     */
    public static EbXMLDescription getDescription(Message message, int index) {
	return getMessageHeader(message).getDescription(index);
    }
    public static void addDescription(Message message, 
				      EbXMLDescription description) {
	getMessageHeader(message).addDescription(description);
    }
    /**
     * Creates an empty description, appends it and returns that same instance so the caller can
     * fill it in after it has been added.
     */
    public static EbXMLDescription addDescription(Message message) {
	EbXMLDescription description = new EbXMLDescription();
	getMessageHeader(message).addDescription(description);
	return description;
    }
    public static void insertDescription(Message message, 
					 EbXMLDescription description,
					 int index) {
	getMessageHeader(message).insertDescription(description,index);
    }
    /**
     * Works like the no-argument addDescription, but places the new description at the given index
     * instead of the end.
     */
    public static EbXMLDescription insertDescription(Message message, 
						     int index) {
	EbXMLDescription description = new EbXMLDescription();
	getMessageHeader(message).insertDescription(description,index);
	return description;
    }
    public static Enumeration getDescriptions(Message message) {
	return getMessageHeader(message).getDescriptions();
    }
    public static void deleteDescription(Message message, int index) {
	getMessageHeader(message).deleteDescription(index);
    }
    public static void clearDescriptions(Message message) {
	getMessageHeader(message).clearDescriptions();
    }

    /**
     * Tests for the TraceHeaderList without creating it. Call it before the trace header methods
     * below when adding an empty list as a side effect is unwanted.
     */
    public static boolean hasTraceHeaderList(Message message) {
	return (message.getHeaderItem("http://www.ebxml.org/namespaces/messageHeader", 
				      "TraceHeaderList") != null);
    }
    /**
     * Each trace header method goes through getTraceHeaderList, so it creates and registers an
     * empty list with mustUnderstand set when none exists.
     */
    public static EbXMLTraceHeader getTraceHeader(Message message, int index) {
	return getTraceHeaderList(message).getTraceHeader(index);
    }
    public static EbXMLTraceHeader getFirstTraceHeader(Message message) {
	return getTraceHeaderList(message).getFirstTraceHeader();
    }
    public static EbXMLTraceHeader getLastTraceHeader(Message message) {
	return getTraceHeaderList(message).getLastTraceHeader();
    }
    public static void addTraceHeader(Message message, 
				      EbXMLTraceHeader traceHeader) {
	getTraceHeaderList(message).addTraceHeader(traceHeader);
    }
    /**
     * Returns the newly added trace header so the caller can fill it in; it is appended after any
     * existing entries.
     */
    public static EbXMLTraceHeader addTraceHeader(Message message) {
	EbXMLTraceHeader traceHeader = new EbXMLTraceHeader();
	getTraceHeaderList(message).addTraceHeader(traceHeader);
	return traceHeader;
    }
    public static void insertTraceHeader(Message message, 
					 EbXMLTraceHeader traceHeader, int index) {
	getTraceHeaderList(message).insertTraceHeader(traceHeader,index);
    }
    public static EbXMLTraceHeader 
	insertTraceHeader(Message message, int index) {
	EbXMLTraceHeader traceHeader = new EbXMLTraceHeader();
	getTraceHeaderList(message).insertTraceHeader(traceHeader,index);
	return traceHeader;
    }
    public static Enumeration getTraceHeaders(Message message) {
	return getTraceHeaderList(message).getTraceHeaders();
    }   
    public static void deleteTraceHeader(Message message, int index) {
	getTraceHeaderList(message).deleteTraceHeader(index);
    }  
    /**
     * On a message with no TraceHeaderList this adds an empty list before counting.
     */
    public static int getNumberOfTraceHeaders(Message message) {
	return getTraceHeaderList(message).getNumberOfTraceHeaders();
    }
    public static void clearTraceHeaders(Message message) {
	getTraceHeaderList(message).clearTraceHeaders();
    }

    /**
     * Only tests for the ErrorList; unlike the error methods below, it never adds one.
     */
    public static boolean hasErrorList(Message message) {
	return (message.getHeaderItem("http://www.ebxml.org/namespaces/messageHeader", 
				      "ErrorList") != null);
    }
    /**
     * Error methods resolve the list through getErrorList, creating a mustUnderstand ErrorList
     * header when the message has none.
     */
    public static EbXMLError getError(Message message, int index) {
	return getErrorList(message).getError(index);
    }
    public static void addError(Message message, EbXMLError error) {
	getErrorList(message).addError(error);
    }
    /**
     * Builds an empty error, appends it and hands back that instance for the caller to populate.
     */
    public static EbXMLError addError(Message message) {
	EbXMLError error = new EbXMLError();
	getErrorList(message).addError(error);
	return error;
    }
    public static void insertError(Message message, EbXMLError error, 
				   int index) {
	getErrorList(message).insertError(error,index);
    }
    public static EbXMLError insertError(Message message, int index) {
	EbXMLError error = new EbXMLError();
	getErrorList(message).insertError(error,index);
	return error;
    }
    public static Enumeration getErrors(Message message) {
	return getErrorList(message).getErrors();
    }   
    public static void deleteError(Message message, int index) {
	getErrorList(message).deleteError(index);
    }  
    public static void clearErrors(Message message) {
	getErrorList(message).clearErrors();
    }

    /**
     * Tests for the Acknowledgement header without creating it, whereas every getAck and setAck
     * method below creates one when it is missing.
     */
    public static boolean hasAcknowledgement(Message message) {
	return (message.getHeaderItem("http://www.ebxml.org/namespaces/messageHeader", 
				      "Acknowledgement") != null);
    }
    /**
     * This is the acknowledgement's own timestamp, separate from the MessageHeader timestamp
     * returned by getTimestamp.
     */
    public static Datetime getAckTimestamp(Message message) {
	return getAcknowledgement(message).getTimestamp();
    }
    public static void setAckTimestamp(Message message, Datetime timestamp) {
	getAcknowledgement(message).setTimestamp(timestamp);
    }
    public static EbXMLParty getAckFromParty(Message message) {
	return getAcknowledgement(message).getFromParty();
    }
    public static void setAckFromParty(Message message, EbXMLParty party) {
	getAcknowledgement(message).setFromParty(party);
    }
    public static DsigReference getAckReference(Message message, int index) {
	return getAcknowledgement(message).getReference(index);
    }
    public static void addAckReference(Message message, 
				       DsigReference reference) {
	getAcknowledgement(message).addReference(reference);
    }
    /**
     * Creates a new signature reference, appends it to the acknowledgement and returns it so its
     * fields can be set afterwards.
     */
    public static DsigReference addAckReference(Message message) {
	DsigReference reference = new DsigReference();
	getAcknowledgement(message).addReference(reference);
	return reference;
    }
    public static void insertAckReference(Message message, 
					  DsigReference reference,
					  int index) {
	getAcknowledgement(message).insertReference(reference,index);
    }
    public static DsigReference 
	insertAckReference(Message message, int index) {
	DsigReference reference = new DsigReference();
	getAcknowledgement(message).insertReference(reference,index);
	return reference;
    }
    public static Enumeration getAckReferences(Message message) {
	return getAcknowledgement(message).getReferences();
    }
    public static void deleteAckReference(Message message, int index) {
	getAcknowledgement(message).deleteReference(index);
    }
    public static void clearAckReferences(Message message) {
	getAcknowledgement(message).clearReferences();
    }

    /**
     * Only checks for the Via header; the Via accessors below add one, marked mustUnderstand, when
     * it is absent.
     */
    public static boolean hasVia(Message message) {
	return (message.getHeaderItem("http://www.ebxml.org/namespaces/messageHeader", 
				      "Via") != null);
    }
    /**
     * The sync-reply flag and the other Via values come from the Via header, not from the
     * MessageHeader.
     */
    public static boolean getSyncReply(Message message) {
	return getVia(message).getSyncReply();
    }
    public static void setSyncReply(Message message, boolean syncReply) {
	getVia(message).setSyncReply(syncReply);
    }
    public static int getReliableMessagingMethod(Message message) {
	return getVia(message).getReliableMessagingMethod();
    }
    public static void setReliableMessagingMethod(Message message, 
						  int reliableMessagingMethod) {
	getVia(message).setReliableMessagingMethod(reliableMessagingMethod);
    }
    public static int getAckRequested(Message message) {      
	return getVia(message).getAckRequested();
    }
    public static void setAckRequested(Message message, int ackRequested) {
	getVia(message).setAckRequested(ackRequested);
    }
    /**
     * The Via CPA id, service and action are separate copies from those in the MessageHeader;
     * setting one set does not change the other.
     */
    public static String getViaCPAId(Message message) {
	return getVia(message).getCPAId();
    }
    public static void setViaCPAId(Message message, String cpaId) {
	getVia(message).setCPAId(cpaId);
    }
    public static String getViaService(Message message) {
	return getVia(message).getService();
    }
    public static String getViaServiceType(Message message) {
	return getVia(message).getServiceType();
    }
    /**
     * As with setService, the service and its type are written together.
     */
    public static void setViaService(Message message, String service,
				     String type) {
	getVia(message).setService(service,type); 
    }
    public static String getViaAction(Message message) {
	return getVia(message).getAction();
    }
    public static void setViaAction(Message message, String action) {
	getVia(message).setAction(action);
    }

    /**
     * Checks the body for a Manifest without creating it; isValid looks it up the same way.
     */
    public static boolean hasManifest(Message message) {
	return (message.getBodyItem("http://www.ebxml.org/namespaces/messageHeader", 
				    "Manifest") != null);
    }
    /**
     * Manifest methods go through getManifest, which adds an empty Manifest body item when none
     * exists. Editing references here does not add or remove attachments, unlike the payload
     * methods further down.
     */
    public static EbXMLReference getManifestReference(Message message, 
						      int index) {
	return getManifest(message).getReference(index);
    }
    public static void addManifestReference(Message message, 
					    EbXMLReference reference) {
	getManifest(message).addReference(reference);
    }
    public static EbXMLReference addManifestReference(Message message) {
	EbXMLReference reference = new EbXMLReference();
	getManifest(message).addReference(reference);
	return reference;
    }
    public static void insertManifestReference(Message message, 
					       EbXMLReference reference,
					       int index) {
	getManifest(message).insertReference(reference,index);
    }
    public static EbXMLReference 
	insertManifestReference(Message message, int index) {
	EbXMLReference reference = new EbXMLReference();
	getManifest(message).insertReference(reference,index);
	return reference;
    }
    public static Enumeration getManifestReferences(Message message) {
	return getManifest(message).getReferences();
    }
    public static void deleteManifestReference(Message message, int index) {
	getManifest(message).deleteReference(index);
    }
    public static void clearManifestReferences(Message message) {
	getManifest(message).clearReferences();
    }
    /**
     * Wildcards are extra XML items held in the manifest next to its references; the index counts
     * only wildcards.
     */
    public static XMLMarshallable getManifestWildcard(Message message, 
						      int index) {
	return getManifest(message).getWildcard(index);
    }
    public static void addManifestWildcard(Message message, 
				      XMLMarshallable wildcard) {
	getManifest(message).addWildcard(wildcard);
    }
    public static void insertManifestWildcard(Message message, 
					      XMLMarshallable wildcard,
					      int index) {
	getManifest(message).insertWildcard(wildcard,index);
    }
    public static Enumeration getManifestWildcards(Message message) {
	return getManifest(message).getWildcards();
    }
    public static void deleteManifestWildcard(Message message, int index) {
	getManifest(message).deleteWildcard(index);
    }
    public static void clearManifestWildcards(Message message) {
	getManifest(message).clearWildcards();
    }

    /**
     * Tests for a StatusRequest body item without creating one.
     */
    public static boolean hasStatusRequest(Message message) {
	return (message.getBodyItem("http://www.ebxml.org/namespaces/messageHeader", 
				    "StatusRequest") != null);
    }
    /**
     * Reads the id of the message that the status request asks about; it is stored in the
     * StatusRequest, apart from the MessageHeader's own refToMessageId.
     */
    public static String getStatusRequestRefToMessageId(Message message) {
	return getStatusRequest(message).getRefToMessageId();
    }
    public static void setStatusRequestRefToMessageId(Message message, 
				  String refToMessageId) {
	getStatusRequest(message).setRefToMessageId(refToMessageId);
    }

    /**
     * Tests for a StatusResponse body item without creating one.
     */
    public static boolean hasStatusResponse(Message message) {
	return (message.getBodyItem("http://www.ebxml.org/namespaces/messageHeader", 
				    "StatusResponse") != null);
    }
    public static String getStatusResponseRefToMessageId(Message message) {
	return getStatusResponse(message).getRefToMessageId();
    }
    public static void setStatusResponseRefToMessageId(Message message, 
				String refToMessageId) {
	getStatusResponse(message).setRefToMessageId(refToMessageId);
    }
    public static Datetime getStatusResponseTimestamp(Message message) {
	return getStatusResponse(message).getTimestamp();
    }
    public static void setStatusResponseTimestamp(Message message, 
						  Datetime timestamp) {
	getStatusResponse(message).setTimestamp(timestamp);
    }
    /**
     * Returns the int status code as stored; its meaning is defined by EbXMLStatusResponse.
     */
    public static int getStatusResponseMessageStatus(Message message) {
	return getStatusResponse(message).getMessageStatus();
    }
    public static void setStatusResponseMessageStatus(Message message, 
						      int messageStatus) {
	getStatusResponse(message).setMessageStatus(messageStatus);
    }

    /**
     * Tests for a DeliveryReceipt body item; the accessors below create one, without
     * mustUnderstand, since it is a body item.
     */
    public static boolean hasDeliveryReceipt(Message message) {
	return (message.getBodyItem("http://www.ebxml.org/namespaces/messageHeader", 
				    "DeliveryReceipt") != null);
    }
    public static Datetime getDeliveryReceiptTimestamp(Message message) {
	return getDeliveryReceipt(message).getTimestamp();
    }
    public static void setDeliveryReceiptTimestamp(Message message, 
						   Datetime timestamp) {
	getDeliveryReceipt(message).setTimestamp(timestamp);
    }
    public static DsigReference getDeliveryReceiptReference(Message message, 
						      int index) {
	return getDeliveryReceipt(message).getReference(index);
    }
    public static void addDeliveryReceiptReference(Message message, 
					 DsigReference reference) {
	getDeliveryReceipt(message).addReference(reference);
    }
    /**
     * Creates a new signature reference, appends it to the receipt and returns it for the caller
     * to fill in.
     */
    public static DsigReference addDeliveryReceiptReference(Message message) {
	DsigReference reference = new DsigReference();
	getDeliveryReceipt(message).addReference(reference);
	return reference;
    }
    public static void insertDeliveryReceiptReference(Message message, 
					    DsigReference reference,
					    int index) {
	getDeliveryReceipt(message).insertReference(reference,index);
    }
    public static DsigReference 
	insertDeliveryReceiptReference(Message message, int index) {
	DsigReference reference = new DsigReference();
	getDeliveryReceipt(message).insertReference(reference,index);
	return reference;
    }
    public static Enumeration getDeliveryReceiptReferences(Message message) {
	return getDeliveryReceipt(message).getReferences();
    }
    public static void deleteDeliveryReceiptReference(Message message, 
						      int index) {
	getDeliveryReceipt(message).deleteReference(index);
    }
    public static void clearDeliveryReceiptReferences(Message message) {
	getDeliveryReceipt(message).clearReferences();
    }

    /**
     * Counts manifest references, not attachments, so a reference without a stored attachment
     * still counts as a payload.
     */
    public static int numberOfPayloads(Message message) {
	return getManifest(message).numberOfReferences();
    }
    /**
     * Builds a new EbXMLPayload on each call, pairing the indexed reference with the attachment
     * found under its href. The data is null when no attachment is stored under that href.
     */
    public static EbXMLPayload getPayload(Message message, int index) {
	EbXMLPayload payload = new EbXMLPayload();
	EbXMLReference ref = getManifest(message).getReference(index);
	Attachment dt = message.getAttachment(ref.getXlinkHref());
	payload.setReference(ref); 
	payload.setData(dt);
	return payload;
    }
    /**
     * Adds the payload's reference to the manifest first. When the payload type is non-zero, it
     * then gives the reference a fresh href and stores the payload data as an attachment under
     * that href. When the type is zero, only the reference is added.
     */
    public static void addPayload(Message message, EbXMLPayload payload) {
	EbXMLReference ref = payload.getReference();
	getManifest(message).addReference(ref);
	if(payload.getType() != 0) {
	    String aname = "payload-" + 
		GUIDFactory.getInstance().createGUID().toHexString() + "@sap.com";
	    String aref = "cid:" + aname;
	    String acid = "<" + aname + ">";
	    ref.setXlinkHref(aref);
	    Attachment adata = payload.getData();
	    adata.setAttribute("Content-ID",acid);
	    message.addAttachment(aref,adata);
	} 
    }
    /**
     * A shortcut that wraps the object and content type in a new payload, adds it through
     * addPayload and returns it.
     */
    public static EbXMLPayload addPayload(Message message, Object obj, 
					  String contentType) {
	EbXMLPayload payload = new EbXMLPayload();
	payload.setContent(obj,contentType);
	addPayload(message,payload);
	return payload;
    }
    /**
     * Returns a detached payload; the message is not touched until the payload is passed to
     * addPayload or insertPayload.
     */
    public static EbXMLPayload createPayload(Message message) {
	return new EbXMLPayload();
    }
    /**
     * Follows the same steps as addPayload, but the reference goes into the manifest at the given
     * index. The attachment is still stored by its generated href, so only the reference order
     * changes.
     */
    public static void insertPayload(Message message, EbXMLPayload payload,
				     int index) {
	EbXMLReference ref = payload.getReference();
	getManifest(message).insertReference(ref,index);
	if(payload.getType() != 0) {
	    String aname = "payload-" + 
		GUIDFactory.getInstance().createGUID().toHexString() + "@sap.com";
	    String aref = "cid:" + aname;
	    String acid = "<" + aname + ">";
	    ref.setXlinkHref(aref);
	    Attachment adata = payload.getData();
	    adata.setAttribute("Content-ID",acid);
	    message.addAttachment(aref,adata);
	}  
    }
    /**
     * A shortcut that builds a payload from the object and content type and inserts it at the
     * index through insertPayload.
     */
    public static EbXMLPayload insertPayload(Message message, Object obj, 
					     String contentType, int index) {
	EbXMLPayload payload = new EbXMLPayload();
	payload.setContent(obj,contentType);
	insertPayload(message,payload,index);
	return payload;
    }
    /**
     * Returns an enumerator over the manifest's references as they are when it is created, with
     * each reference paired with its attachment as it is read.
     */
    public static Enumeration getPayloads(Message message) {
	return new StaticPayloadEnumerator(message);
    }
    /**
     * Reads the reference before deleting it so its href can be used to remove the attachment.
     * Reversing the two steps would lose the href.
     */
    public static void deletePayload(Message message, int index) {
	EbXMLReference ref = getManifest(message).getReference(index);
	message.deleteAttachment(ref.getXlinkHref());
	getManifest(message).deleteReference(index);
    }
    /**
     * Clears every reference and every attachment of the message, including attachments that no
     * manifest reference named.
     */
    public static void clearPayloads(Message message) {
	getManifest(message).clearReferences();
	message.clearAttachments();
    }

    /**
     * Lookup-or-create for the MessageHeader. A missing header is built with mustUnderstand set,
     * added to the message and returned, so later calls find the same item.
     */
    private static EbXMLMessageHeader getMessageHeader(Message message) {
	EbXMLMessageHeader eb = (EbXMLMessageHeader)message.getHeaderItem
	    ("http://www.ebxml.org/namespaces/messageHeader","MessageHeader");
	if(eb == null) {
	    eb = new EbXMLMessageHeader();
	    eb.setMustUnderstand(true);
	    message.addHeaderItem("http://www.ebxml.org/namespaces/messageHeader", "MessageHeader",
				  eb);
	}
	return eb;
    }
    /**
     * Same lookup-or-create pattern for the TraceHeaderList; the new list starts empty and is
     * marked mustUnderstand.
     */
    private static EbXMLTraceHeaderList getTraceHeaderList(Message message) {
	EbXMLTraceHeaderList eb = (EbXMLTraceHeaderList)message.getHeaderItem
	    ("http://www.ebxml.org/namespaces/messageHeader","TraceHeaderList");
	if(eb == null) {
	    eb = new EbXMLTraceHeaderList();
	    eb.setMustUnderstand(true);
	    message.addHeaderItem("http://www.ebxml.org/namespaces/messageHeader", 
				  "TraceHeaderList", eb); 
	}
	return eb;
    }
    /**
     * Same pattern for the ErrorList header, which is also marked mustUnderstand when created.
     */
    private static EbXMLErrorList getErrorList(Message message) {
	EbXMLErrorList eb = (EbXMLErrorList)message.getHeaderItem
	    ("http://www.ebxml.org/namespaces/messageHeader","ErrorList");
	if(eb == null) {
	    eb = new EbXMLErrorList();
	    eb.setMustUnderstand(true);
	    message.addHeaderItem("http://www.ebxml.org/namespaces/messageHeader", 
				  "ErrorList", eb);
	}
	return eb;
    }
    /**
     * Same pattern for the Acknowledgement header.
     */
    private static EbXMLAcknowledgement getAcknowledgement(Message message){
	EbXMLAcknowledgement eb = (EbXMLAcknowledgement)message.getHeaderItem
	    ("http://www.ebxml.org/namespaces/messageHeader","Acknowledgement");
	if(eb == null) {
	    eb = new EbXMLAcknowledgement();
	    eb.setMustUnderstand(true);
	    message.addHeaderItem("http://www.ebxml.org/namespaces/messageHeader", 
			   "Acknowledgement", eb);
	}
	return eb;
    }
    /**
     * Same pattern for the Via header.
     */
    private static EbXMLVia getVia(Message message) {
	EbXMLVia eb = (EbXMLVia)message.getHeaderItem
	    ("http://www.ebxml.org/namespaces/messageHeader","Via");
	if(eb == null) {
	    eb = new EbXMLVia();
	    eb.setMustUnderstand(true);
	    message.addHeaderItem("http://www.ebxml.org/namespaces/messageHeader", "Via", eb);
	}
	return eb;
    }
    /**
     * Body items are looked up with getBodyItem, and a newly created Manifest is added with
     * addBodyItem and gets no mustUnderstand flag.
     */
    private static EbXMLManifest getManifest(Message message) {
	EbXMLManifest eb = (EbXMLManifest)message.getBodyItem
	    ("http://www.ebxml.org/namespaces/messageHeader","Manifest");
	if(eb == null) {
	    eb = new EbXMLManifest();
	    message.addBodyItem("http://www.ebxml.org/namespaces/messageHeader", "Manifest", eb);
	}
	return eb;
    }
    /**
     * Lookup-or-create for the StatusRequest body item.
     */
    private static EbXMLStatusRequest getStatusRequest(Message message) {
	EbXMLStatusRequest eb = (EbXMLStatusRequest)message.getBodyItem
	    ("http://www.ebxml.org/namespaces/messageHeader","StatusRequest");
	if(eb == null) {
	    eb = new EbXMLStatusRequest();
	    message.addBodyItem("http://www.ebxml.org/namespaces/messageHeader", 
				"StatusRequest", eb);
	}
	return eb;
    }
    /**
     * Lookup-or-create for the StatusResponse body item.
     */
    private static EbXMLStatusResponse getStatusResponse(Message message) {
	EbXMLStatusResponse eb = (EbXMLStatusResponse)message.getBodyItem
	    ("http://www.ebxml.org/namespaces/messageHeader","StatusResponse");
	if(eb == null) {
	    eb = new EbXMLStatusResponse();
	    message.addBodyItem("http://www.ebxml.org/namespaces/messageHeader", 
				"StatusResponse", eb);
	}
	return eb;
    }
    /**
     * Lookup-or-create for the DeliveryReceipt body item.
     */
    private static EbXMLDeliveryReceipt getDeliveryReceipt(Message message) {
	EbXMLDeliveryReceipt eb = (EbXMLDeliveryReceipt)message.getBodyItem
	    ("http://www.ebxml.org/namespaces/messageHeader","DeliveryReceipt");
	if(eb == null) {
	    eb = new EbXMLDeliveryReceipt();
	    message.addBodyItem("http://www.ebxml.org/namespaces/messageHeader", 
				"DeliveryReceipt", eb);
	}
	return eb;
    }
    /**
     * The no-argument factory overloads pass null for the preferences.
     */
    public static Message createPingMessage() {
	return createPingMessage(null);
    }
    /**
     * The header is created through getMessageHeader, so it carries mustUnderstand. It is then
     * stamped with a newly constructed Datetime, given the message-service URI with a null type,
     * and given the Ping action; party and id fields are left for the caller.
     */
    public static Message createPingMessage(EbXMLPreferences prefs) {
	Message msg = new Message();
	EbXMLMessageHeader ebmh = getMessageHeader(msg);
	ebmh.setTimestamp(new Datetime());
	ebmh.setService("uri:www.ebxml.org/messageService/", null);
	ebmh.setAction("Ping");
	return msg;
    }
    public static EbXMLMessage createEbXMLPingMessage() {
	return createEbXMLPingMessage(null);
    }
    /**
     * Builds the same Ping header on an EbXMLMessageImpl, which is cast to Message so the shared
     * header helper can be used.
     */
    public static EbXMLMessage createEbXMLPingMessage(EbXMLPreferences prefs){
	EbXMLMessage msg = new EbXMLMessageImpl();
	EbXMLMessageHeader ebmh = getMessageHeader((Message)msg);
	ebmh.setTimestamp(new Datetime());
	ebmh.setService("uri:www.ebxml.org/messageService/", null);
	ebmh.setAction("Ping");
	return msg;
    }

    public static Message createPongMessage() {
	return createPongMessage(null);
    }
    /**
     * Same steps as the Ping factory, but with the Pong action.
     */
    public static Message createPongMessage(EbXMLPreferences prefs) {
	Message msg = new Message();
	EbXMLMessageHeader ebmh = getMessageHeader(msg);
	ebmh.setTimestamp(new Datetime());
	ebmh.setService("uri:www.ebxml.org/messageService/", null);
	ebmh.setAction("Pong");
	return msg; 
    }
    public static EbXMLMessage createEbXMLPongMessage() {
	return createEbXMLPongMessage(null);
    }
    public static EbXMLMessage createEbXMLPongMessage(EbXMLPreferences prefs){
	EbXMLMessage msg = new EbXMLMessageImpl();
	EbXMLMessageHeader ebmh = getMessageHeader((Message)msg);
	ebmh.setTimestamp(new Datetime());
	ebmh.setService("uri:www.ebxml.org/messageService/", null);
	ebmh.setAction("Pong");
	return msg;
    }

    public static Message createStatusRequestMessage() {
	return createStatusRequestMessage(null);
    }
    /**
     * Only the header is set; the StatusRequest body item itself is added later, when one of the
     * status-request accessors is first used.
     */
    public static Message createStatusRequestMessage(EbXMLPreferences prefs) {
	Message msg = new Message();
	EbXMLMessageHeader ebmh = getMessageHeader(msg);
	ebmh.setTimestamp(new Datetime());
	ebmh.setService("uri:www.ebxml.org/messageService/", null);
	ebmh.setAction("StatusRequest");
	return msg;
    }
    public static EbXMLMessage createEbXMLStatusRequestMessage() {
	return createEbXMLStatusRequestMessage(null);
    }
    public static EbXMLMessage createEbXMLStatusRequestMessage
	(EbXMLPreferences prefs) {
	EbXMLMessage msg = new EbXMLMessageImpl();
	EbXMLMessageHeader ebmh = getMessageHeader((Message)msg);
	ebmh.setTimestamp(new Datetime());
	ebmh.setService("uri:www.ebxml.org/messageService/", null);
	ebmh.setAction("StatusRequest");
	return msg;
    }

    public static Message createStatusResponseMessage() {
	return createStatusResponseMessage(null);
    }
    /**
     * Only the header gets the StatusResponse action; the StatusResponse body item appears on the
     * first use of its accessors.
     */
    public static Message createStatusResponseMessage
	(EbXMLPreferences prefs) {
	Message msg = new Message();
	EbXMLMessageHeader ebmh = getMessageHeader(msg);
	ebmh.setTimestamp(new Datetime());
	ebmh.setService("uri:www.ebxml.org/messageService/", null);
	ebmh.setAction("StatusResponse");
	return msg;
    }
    public static EbXMLMessage createEbXMLStatusResponseMessage() {
	return createEbXMLStatusResponseMessage(null);
    }
    public static EbXMLMessage createEbXMLStatusResponseMessage
	(EbXMLPreferences prefs) {
	EbXMLMessage msg = new EbXMLMessageImpl();
	EbXMLMessageHeader ebmh = getMessageHeader((Message)msg);
	ebmh.setTimestamp(new Datetime());
	ebmh.setService("uri:www.ebxml.org/messageService/", null);
	ebmh.setAction("StatusResponse");
	return msg;
    }

    public static Message createDeliveryReceiptMessage() {
	return createDeliveryReceiptMessage(null);
    }
    /**
     * Sets the DeliveryReceipt action in the header; the receipt body item is created on first use
     * of its accessors.
     */
    public static Message createDeliveryReceiptMessage
	(EbXMLPreferences prefs) {
	Message msg = new Message();
	EbXMLMessageHeader ebmh = getMessageHeader(msg);
	ebmh.setTimestamp(new Datetime());
	ebmh.setService("uri:www.ebxml.org/messageService/", null);
	ebmh.setAction("DeliveryReceipt");
	return msg;
    }
    public static EbXMLMessage createEbXMLDeliveryReceiptMessage() {
	return createEbXMLDeliveryReceiptMessage(null);
    }
    public static EbXMLMessage createEbXMLDeliveryReceiptMessage
	(EbXMLPreferences prefs) {
	EbXMLMessage msg = new EbXMLMessageImpl();
	EbXMLMessageHeader ebmh = getMessageHeader((Message)msg);
	ebmh.setTimestamp(new Datetime());
	ebmh.setService("uri:www.ebxml.org/messageService/", null);
	ebmh.setAction("DeliveryReceipt");
	return msg;
    }

    public static Message createStandardMessage() {
	return createStandardMessage(null);
    }
    /**
     * Unlike the other factories, this sets only the timestamp, so the caller must supply the
     * service and action.
     */
    public static Message createStandardMessage(EbXMLPreferences prefs) {
	Message msg = new Message();
	EbXMLMessageHeader ebmh = getMessageHeader(msg);
	ebmh.setTimestamp(new Datetime());      
	return msg;
    }
    public static EbXMLMessage createEbXMLStandardMessage() {
	return createEbXMLStandardMessage(null);
    }
    public static EbXMLMessage createEbXMLStandardMessage
	(EbXMLPreferences prefs) {
	EbXMLMessage msg = new EbXMLMessageImpl();
	EbXMLMessageHeader ebmh = getMessageHeader((Message)msg);
	ebmh.setTimestamp(new Datetime());
	return msg;
    }
    /**
     * Returns a message with no header at all; isValid reports false for it until a MessageHeader
     * is added.
     */
    public static EbXMLMessage createEmptyEbXMLMessage() {
	return (EbXMLMessage)(new EbXMLMessageImpl());
    }  

    /**
     * Enumerates payloads by walking the manifest references and pairing each one with its
     * attachment as it is read.
     */
    static class StaticPayloadEnumerator implements Enumeration {
	StaticPayloadEnumerator(Message message) {
	    this.message = message;
	    // Taking the manifest's references here creates an empty Manifest on a message that has
	    // none.
	    enums = getManifest(message).getReferences();
	}
	public boolean hasMoreElements() {
	    return enums.hasMoreElements();
	}
	/**
	 * Builds a new payload for each element, so changes to the returned object affect the message
	 * only through the shared reference and attachment it holds.
	 */
	public Object nextElement() {
	    try {
		EbXMLPayload payload = new EbXMLPayload();
		EbXMLReference ref = (EbXMLReference)enums.nextElement();
		Attachment dt = message.getAttachment(ref.getXlinkHref());
		payload.setReference(ref); 
		payload.setData(dt);
		return payload;
	    } catch(NoSuchElementException e) {
		throw new NoSuchElementException
		    ("EbXMLMessage$PayloadEnumerator");
	    }
	}
	/**
	 * The manifest's reference enumeration; this enumerator moves forward in step with it.
	 */
	private Enumeration enums;
	/**
	 * The message whose attachments are looked up for each reference.
	 */
	private Message message;
    }
}
