/*
 * Declares the read and write properties of an ebXML ping message header: sender and receiver
 * parties, CPA and conversation ids, service and action, message id, timestamps and references,
 * int-coded delivery settings, and a parallel via group of CPA id, service and action.
 * Descriptions and trace headers are indexed lists, each with get, add, insert, delete, clear and
 * an Enumeration view.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.util.Datetime;

import java.util.Enumeration;


public interface EbXMLPingMessage
{
    public EbXMLParty getFromParty();

    public void setFromParty(EbXMLParty fromParty);

    public EbXMLParty getToParty();

    public void setToParty(EbXMLParty toParty);

    public String getCPAId();
   
    public void setCPAId(String cpaId);

    public String getConversationId();

    public void setConversationId(String conversationId);

    public String getService();

    public String getServiceType();

    /**
     * Service and its type are written together in one call but read back through two separate
     * getters.
     */
    public void setService(String service, String serviceType);

    public String getAction();

    public void setAction(String action);

    public String getMessageId();

    public void setMessageId(String messageId);

    public Datetime getTimestamp();

    public void setTimestamp(Datetime timestamp);

    public String getRefToMessageId();

    public void setRefToMessageId(String refToMessageId);

    public Datetime getTimeToLive();

    public void setTimeToLive(Datetime timeToLive);

    /**
     * Delivery semantics, message order and receipt request are plain int codes sharing their
     * getter names with EbXMLQualityOfService; nothing in this interface limits their range.
     */
    public int getDeliverySemantics();

    public void setDeliverySemantics(int sendDeliverySemantics);

    public int getMessageOrderSemantics();

    public void setMessageOrderSemantics(int messageOrderSemantics);

    public int getDeliveryReceiptRequested();

    public void setDeliveryReceiptRequested(int deliveryReceiptRequested);

    public EbXMLDescription getDescription(int i);

    public void addDescription(EbXMLDescription ebXMLDescription);

    /**
     * The no-argument add and the index-only insert return an EbXMLDescription instead of taking
     * one; trace headers follow the same pattern.
     */
    public EbXMLDescription addDescription();

    public void insertDescription(EbXMLDescription ebXMLDescription, int i);

    public EbXMLDescription insertDescription(int i);

    /**
     * Raw Enumeration, so elements come back as Object and need a cast.
     */
    public Enumeration getDescriptions();

    public void deleteDescription(int i);

    public void clearDescriptions();

    public EbXMLTraceHeader getTraceHeader(int i);

    public void addTraceHeader(EbXMLTraceHeader ebXMLTraceHeader);

    public EbXMLTraceHeader addTraceHeader();

    public void insertTraceHeader(EbXMLTraceHeader ebXMLTraceHeader, int i);

    public EbXMLTraceHeader insertTraceHeader(int i);

    public Enumeration getTraceHeaders();

    public void deleteTraceHeader(int i);

    public void clearTraceHeaders();

    public boolean getSyncReply();

    public void setSyncReply(boolean syncReply);

    public int getReliableMessagingMethod();

    public void setReliableMessagingMethod(int reliableMessagingMethod);

    public int getAckRequested();

    public void setAckRequested(int ackRequested);

    public String getViaCPAId();

    public void setViaCPAId(String viaCPAId);

    public String getViaService();

    public String getViaServiceType();

    public void setViaService(String viaService, String viaServiceType);

    public String getViaAction();

    public void setViaAction(String viaAction);

}
