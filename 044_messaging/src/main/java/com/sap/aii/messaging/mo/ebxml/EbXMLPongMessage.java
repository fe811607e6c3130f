/*
 * Declares an ebXML pong message header: every property of EbXMLPingMessage, repeated member for
 * member rather than inherited, followed by acknowledgment and delivery-receipt data. The
 * acknowledgment part has a timestamp, a from-party and an indexed list of DsigReference entries,
 * and the delivery receipt has a timestamp and its own DsigReference list. Each list offers the
 * same get, add, insert, delete, clear and Enumeration operations as the description and
 * trace-header lists.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.dsig.DsigReference;
import com.sap.aii.messaging.util.Datetime;

import java.util.Enumeration;


/**
 * The interface has no extends clause, so a member added to the ping interface has to be added
 * here as well for the two to stay alike.
 */
public interface EbXMLPongMessage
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
     * Service and service type are set in one call but read back separately.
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

    public int getDeliverySemantics();

    public void setDeliverySemantics(int sendDeliverySemantics);

    public int getMessageOrderSemantics();

    public void setMessageOrderSemantics(int messageOrderSemantics);

    public int getDeliveryReceiptRequested();

    public void setDeliveryReceiptRequested(int deliveryReceiptRequested);

    public EbXMLDescription getDescription(int i);

    public void addDescription(EbXMLDescription ebXMLDescription);

    public EbXMLDescription addDescription();

    public void insertDescription(EbXMLDescription ebXMLDescription, int i);

    public EbXMLDescription insertDescription(int i);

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

    /**
     * Acknowledgment members start here; they have no counterpart in EbXMLPingMessage.
     */
    public Datetime getAckTimestamp();

    public void setAckTimestamp(Datetime ackTimestamp);

    public EbXMLParty getAckFromParty();

    public void setAckFromParty(EbXMLParty ackFromParty);

    public DsigReference getAckReference(int i);

    public void addAckReference(DsigReference ackReference);

    /**
     * Returns a DsigReference rather than taking one, like the no-argument add of the other lists.
     */
    public DsigReference addAckReference();

    public void insertAckReference(DsigReference ackReference, int i);

    public DsigReference insertAckReference(int i);

    /**
     * Raw Enumeration; elements arrive as Object and must be cast by the caller.
     */
    public Enumeration getAckReferences();

    public void deleteAckReference(int i);

    public void clearAckReferences();

    /**
     * The delivery receipt keeps its own timestamp, apart from the acknowledgment timestamp, and
     * its own reference list.
     */
    public Datetime getDeliveryReceiptTimestamp();

    public void setDeliveryReceiptTimestamp(Datetime deliveryReceiptTimestamp);

    public DsigReference getDeliveryReceiptReference(int i);

    public void addDeliveryReceiptReference(DsigReference deliveryReceiptReference);

    public DsigReference addDeliveryReceiptReference();

    public void insertDeliveryReceiptReference(DsigReference deliveryReceiptReference, int i);

    /**
     * Takes only an index and returns a DsigReference, mirroring insertAckReference(int).
     */
    public DsigReference insertDeliveryReceiptReference(int i);

    public Enumeration getDeliveryReceiptReferences();

    public void deleteDeliveryReceiptReference(int i);

    public void clearDeliveryReceiptReferences();

}
