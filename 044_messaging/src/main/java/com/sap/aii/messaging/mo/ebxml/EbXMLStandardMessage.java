/*
 * Declares the accessors a standard ebXML message exposes. They cover header values such as
 * parties, conversation, service, action, ids and timestamps; delivery and acknowledgement data; a
 * second set of via values; manifest references; and payloads. Single-valued elements use get/set
 * pairs. Repeating elements share one list pattern (get by index, add, insert, enumerate, delete
 * and clear), the same shape EbXMLReference uses for its schemas and descriptions. Only signatures
 * are given, so behaviour such as index checking belongs to the implementing class.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.dsig.DsigReference;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.XMLMarshallable;

import java.util.Enumeration;

public interface EbXMLStandardMessage {
  /* element(s) <eb:From> */
    EbXMLParty getFromParty();
    void setFromParty( EbXMLParty party );
    /* element(s) <eb:To> */
    EbXMLParty getToParty();
    void setToParty( EbXMLParty party );
    /* element(s) <eb:CPAId> */
    String getCPAId();
    void setCPAId( String cpaId );
    /* element(s) <eb:ConversationId> */
    String getConversationId();
    void setConversationId( String conversationId );
    /* element(s) <eb:Service> */
    String getService();
    String getServiceType();
    /**
     * The service value and its type are set together in one call but read through separate
     * getters.
     */
    void setService( String service, String serviceType );
    /* element(s) <eb:Action> */
    String getAction();
    void setAction( String action );
    /* element(s) <eb:MessageId> */
    String getMessageId();
    void setMessageId( String messageId );
    /* element(s) <eb:Timestamp> */
    Datetime getTimestamp();
    void setTimestamp( Datetime timestamp );
    /* element(s) <eb:RefToMessageId> */
    String getRefToMessageId();
    void setRefToMessageId( String refToMessageId );
    /* element(s) <eb:TimeToLive> */
    Datetime getTimeToLive();
    void setTimeToLive( Datetime  timeToLive );
    /* element(s) <eb:DeliverySemantics> */
    int getDeliverySemantics();
    /**
     * Delivery, ordering, receipt, reliable messaging and ack settings are plain ints; this
     * interface defines no allowed values for them.
     */
    void setDeliverySemantics( int deliverySemantics );
    /* element(s) <eb:MessageOrderSemantics> */
    int getMessageOrderSemantics();
    void setMessageOrderSemantics( int messageOrderSemantics );
    /* element(s) <eb:DeliveryReceiptRequested> */
    int getDeliveryReceiptRequested();
    void setDeliveryReceiptRequested( int deliveryReceiptRequested );
    /* element(s) <eb:Description> */
    EbXMLDescription getDescription( int index );
    void addDescription( EbXMLDescription description );
    /**
     * The no-argument add and insert forms return an EbXMLDescription, whereas the other forms
     * take one the caller built.
     */
    EbXMLDescription addDescription();
    void insertDescription( EbXMLDescription description, int index );
    EbXMLDescription insertDescription( int index );
    Enumeration getDescriptions();
    void deleteDescription( int index );
    void clearDescriptions();
    /* element(s) <eb:TraceHeader> */
    EbXMLTraceHeader getTraceHeader( int index );
    void addTraceHeader( EbXMLTraceHeader traceHeader );
    EbXMLTraceHeader addTraceHeader();
    void insertTraceHeader( EbXMLTraceHeader traceHeader, int index );
    EbXMLTraceHeader insertTraceHeader( int index );
    Enumeration getTraceHeaders();
    void deleteTraceHeader( int index );
    void clearTraceHeaders();
    /* element(s) <eb:DeliveryReceiptTimestamp> */
    Datetime getDeliveryReceiptTimestamp();
    void setDeliveryReceiptTimestamp( Datetime timestamp );
    /* element(s) <eb:DeliveryReceiptReference> */
    DsigReference getDeliveryReceiptReference( int index );
    void addDeliveryReceiptReference( DsigReference reference );
    DsigReference addDeliveryReceiptReference();
    void insertDeliveryReceiptReference( DsigReference reference, int index );
    DsigReference insertDeliveryReceiptReference( int index );
    Enumeration getDeliveryReceiptReferences();
    void deleteDeliveryReceiptReference( int index );
    void clearDeliveryReceiptReferences();
    /* element(s) <eb:AckTimestamp> */
    Datetime getAckTimestamp();
    void setAckTimestamp( Datetime timestamp );
    /* element(s) <eb:AckFromParty> */
    EbXMLParty getAckFromParty();
    void setAckFromParty( EbXMLParty party );
    /* element(s) <eb:AckReference> */
    DsigReference getAckReference( int index );
    void addAckReference( DsigReference reference );
    DsigReference addAckReference();
    void insertAckReference( DsigReference reference, int index );
    DsigReference insertAckReference( int index );
    Enumeration getAckReferences();
    void deleteAckReference( int index );
    void clearAckReferences();
    /* element(s) <eb:SyncReply> */
    boolean getSyncReply();
    void setSyncReply( boolean syncReply );
    /* element(s) <eb:ReliableMessagingMethod> */
    int getReliableMessagingMethod();
    void setReliableMessagingMethod( int reliableMessagingMethod );
    /* element(s) <eb:AckRequested> */
    int getAckRequested();
    void setAckRequested( int ackRequested );
    /* element(s) <eb:CPAId> */
    String getViaCPAId();
    void setViaCPAId( String cpaId );
    /* element(s) <eb:Service> */
    String getViaService();
    String getViaServiceType();
    void setViaService( String viaService, String viaServiceType );
    /* element(s) <eb:Action> */
    String getViaAction();
    void setViaAction( String viaAction );
    /* element(s) <eb:Reference> */
    EbXMLReference getManifestReference( int index );
    Enumeration getManifestReferences();
    XMLMarshallable getManifestWildcard( int index );
    void addManifestWildcard( XMLMarshallable wildcard );
    void insertManifestWildcard( XMLMarshallable wildcard, int index );
    Enumeration getManifestWildcards();
    void deleteManifestWildcard( int index );
    void clearManifestWildcards();
    void addManifestReference( EbXMLReference reference );
    EbXMLReference addManifestReference();
    void insertManifestReference( EbXMLReference reference, int index );
    EbXMLReference insertManifestReference( int index );
    void deleteManifestReference( int index );
    void clearManifestReferences();
    /* element(s) <payload> */
    EbXMLPayload getPayload( int index );
    void addPayload( EbXMLPayload payload );
    /**
     * The forms taking data and an id return an EbXMLPayload, and createPayload returns one
     * without taking either.
     */
    EbXMLPayload addPayload( Object data, String id );
    EbXMLPayload createPayload();
    void insertPayload( EbXMLPayload payload, int index );
    EbXMLPayload insertPayload( Object data, String id, int index );
    Enumeration getPayloads();
    void deletePayload( int index );
    void clearPayloads();
}
