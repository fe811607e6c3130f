/*
 * Declares the accessors a message carrying an ebXML DeliveryReceipt exposes, grouped by the
 * header parts they reach: parties, CPA and conversation ids, service and action, message id,
 * timing and semantics values, descriptions, trace headers, the receipt itself, acknowledgement
 * data, sync-reply, ack-requested, Via and manifest. Every repeated part follows one pattern: get
 * by index, add a given item or add with no argument and receive one back, insert at an index,
 * enumerate, delete by index, and clear. Nothing here fixes storage or validation.
 */
package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.dsig.DsigReference;

import java.util.Enumeration;

/**
 * Message view combining main header values with DeliveryReceipt, Ack and related blocks.
 */
public interface EbXMLDeliveryReceiptMessage {

    // From Party
    public EbXMLParty getFromParty();
    /**
     * The From and To parties are separate EbXMLParty objects, each with its own getter and
     * setter.
     */
    public void setFromParty(EbXMLParty party);

    // To Party 
    public EbXMLParty getToParty();
    public void setToParty(EbXMLParty party);

    /**
     * CPA id of the main header. The Via block has its own CPA id below.
     */
    public String getCPAId();
    public void setCPAId(String cpaId);

    public String getConversationId();
    public void setConversationId(String conversationId);

    public String getService();
    public String getServiceType();
    /**
     * Service and its type are set in one call, so changing one means passing the other again.
     */
    public void setService(String service, String serviceType);

    public String getAction();
    public void setAction(String action);

    public String getMessageId();
    public void setMessageId(String messageId);

    public com.sap.aii.af.sdk.xi.util.Datetime getTimestamp();  
    /**
     * Datetime is named fully qualified here, since it is not imported.
     */
    public void setTimestamp(com.sap.aii.af.sdk.xi.util.Datetime timestamp);  

    public com.sap.aii.af.sdk.xi.util.Datetime getTimeToLive();  
    /**
     * Time-to-live is also a Datetime, not a duration.
     */
    public void setTimeToLive(com.sap.aii.af.sdk.xi.util.Datetime timeToLive);  

    public int getDeliverySemantics();
    /**
     * The semantics values are plain ints. No constants for them are declared in this interface.
     */
    public void setDeliverySemantics(int deliverySemantics);

    public int getMessageOrderSemantics();
    public void setMessageOrderSemantics(int messageOrderSemantics);

    public int getDeliveryReceiptRequested();
    /**
     * The delivery-receipt request is an int code, not a boolean.
     */
    public void setDeliveryReceiptRequested(int deliveryReceiptRequested);

    // Descriptions

    public EbXMLDescription getDescription(int index);
    public void addDescription(EbXMLDescription description);
    /**
     * The no-argument add and insert forms return an EbXMLDescription rather than taking one. This
     * shape repeats for every list below.
     */
    public EbXMLDescription addDescription();
    public void insertDescription(EbXMLDescription description, int index);
    public EbXMLDescription insertDescription(int index);
    public Enumeration getDescriptions();
    public void deleteDescription(int index);
    public void clearDescriptions();

    // TraceHeaders

    public EbXMLTraceHeader getTraceHeader(int index);
    /**
     * Trace headers follow the same list pattern as descriptions, with EbXMLTraceHeader items.
     */
    public void addTraceHeader(EbXMLTraceHeader traceHeader);
    public EbXMLTraceHeader addTraceHeader();
    public void insertTraceHeader(EbXMLTraceHeader traceHeader, int index);
    public EbXMLTraceHeader insertTraceHeader(int index);
    public Enumeration getTraceHeaders();
    public void deleteTraceHeader(int index);
    public void clearTraceHeaders();

    // DeliveryReceipt

    public String getDeliveryReceiptRefToMessageId();
    /**
     * Id of the message this delivery receipt refers to.
     */
    public void setDeliveryReceiptRefToMessageId(String messageId);

    public com.sap.aii.af.sdk.xi.util.Datetime getDeliveryReceiptTimestamp();
    /**
     * Receipt timestamp, kept separate from the main message timestamp and from the Ack timestamp.
     */
    public void setDeliveryReceiptTimestamp(com.sap.aii.af.sdk.xi.util.Datetime timestamp);

    public DsigReference getDeliveryReceiptReference(int index);
    /**
     * Signature references carried by the DeliveryReceipt block, in list order.
     */
    public void addDeliveryReceiptReference(DsigReference reference);
    public DsigReference addDeliveryReceiptReference();
    public void insertDeliveryReceiptReference(DsigReference reference, int index);
    public DsigReference insertDeliveryReceiptReference(int index);
    public Enumeration getDeliveryReceiptReferences();
    public void deleteDeliveryReceiptReference(int index);
    public void clearDeliveryReceiptReferences();

    // Ack

    public com.sap.aii.af.sdk.xi.util.Datetime getAckTimestamp();
    /**
     * Ack values are separate from the main header values, even where the names match.
     */
    public void setAckTimestamp(com.sap.aii.af.sdk.xi.util.Datetime timestamp);

    public EbXMLParty getAckFromParty();
    /**
     * The From party of the acknowledgement, distinct from the main From party.
     */
    public void setAckFromParty(EbXMLParty party);

    public DsigReference getAckReference(int index);
    /**
     * Signature references carried by the acknowledgement.
     */
    public void addAckReference(DsigReference reference);
    public DsigReference addAckReference();
    public void insertAckReference(DsigReference reference, int index);
    public DsigReference insertAckReference(int index);
    public Enumeration getAckReferences();
    public void deleteAckReference(int index);
    public void clearAckReferences();

    // SyncReply

    public boolean getSyncReply();
    /**
     * SyncReply is exposed only as present or absent.
     */
    public void setSyncReply(boolean syncReply);

    // AckRequested

    public int getReliableMessagingMethod();
    /**
     * Reliable-messaging method and ack-requested are int codes, like the semantics values above.
     */
    public void setReliableMessagingMethod(int reliableMessagingMethod);

    public int getAckRequested();
    public void setAckRequested(int ackRequested);

    // Via

    public String getViaCPAId();
    /**
     * Via carries its own CPA id, service and action, apart from the main header ones.
     */
    public void setViaCPAId(String cpaId);

    public String getViaService();
    public String getViaServiceType();
    /**
     * As with the main service, Via's service and its type are set together.
     */
    public void setViaService(String service, String serviceType);

    public String getViaAction();
    public void setViaAction(String action);

    // Manifest

    public EbXMLReference getManifestReference(int index);
    /**
     * Manifest references use EbXMLReference, not DsigReference.
     */
    public void addManifestReference(EbXMLReference reference);
    public EbXMLReference addManifestReference();
    public void insertManifestReference(EbXMLReference reference, int index);
    public EbXMLReference insertManifestReference(int index);
    public Enumeration getManifestReferences();
    public void deleteManifestReference(int index);
    public void clearManifestReferences();

    /**
     * Wildcards hold any XMLMarshallable manifest content, kept in a list apart from the
     * references.
     */
    public com.sap.aii.af.sdk.xi.util.XMLMarshallable getManifestWildcard(int index);
    public void addManifestWildcard(com.sap.aii.af.sdk.xi.util.XMLMarshallable wildcard);
    public void insertManifestWildcard(com.sap.aii.af.sdk.xi.util.XMLMarshallable wildcard, int index);
    public Enumeration getManifestWildcards();
    public void deleteManifestWildcard(int index);
    /**
     * Clears only the wildcards, leaving the manifest references in place.
     */
    public void clearManifestWildcards();
    
}
