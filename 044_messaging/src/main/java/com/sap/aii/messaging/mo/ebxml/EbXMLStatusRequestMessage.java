/*
 * Declares the accessors a status request message exposes: the header values also found in
 * EbXMLStandardMessage, description and trace header lists, and a status request RefToMessageId.
 * The list members follow the same get by index, add, insert, enumerate, delete and clear pattern
 * as EbXMLStandardMessage.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.util.Datetime;

import java.util.Enumeration;

public interface EbXMLStatusRequestMessage {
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
     * The service and its type are set in one call but read through separate getters.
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
    void setTimeToLive( Datetime timeToLive );
    /* element(s) <eb:DeliverySemantics> */
    int getDeliverySemantics();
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
    EbXMLDescription addDescription();
    void insertDescription( EbXMLDescription description, int index );
    EbXMLDescription insertDescription( int index );
    Enumeration getDescriptions();
    void deleteDescription( int index );
    void clearDescriptions();
    /* element(s) <eb:TraceHeader> */
    EbXMLTraceHeader getTraceHeader( int index );
    void addTraceHeader( EbXMLTraceHeader traceHeader );
    /**
     * The no-argument add and insert forms return an EbXMLTraceHeader, while the others take one
     * the caller built.
     */
    EbXMLTraceHeader addTraceHeader();
    void insertTraceHeader( EbXMLTraceHeader traceHeader, int index );
    EbXMLTraceHeader insertTraceHeader( int index );
    Enumeration getTraceHeaders();
    void deleteTraceHeader( int index );
    void clearTraceHeaders();

    /**
     * Separate from getRefToMessageId above, so the header value and the status request value can
     * differ.
     */
    String getStatusRequestRefToMessageId();
    void setStatusRequestRefToMessageId( String refToMessageId );
}
