/*
 * Declares the accessors of a status-response message. They cover header fields (parties, CPA and
 * conversation ids, service and action, message ids, timestamps, time to live and delivery
 * settings), indexed lists of descriptions, trace headers and acknowledgement references, and the
 * status response's own referenced id, timestamp and status. Only signatures appear here, so
 * behaviour such as index ranges is up to each implementation.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.dsig.DsigReference;
import com.sap.aii.messaging.util.Datetime;

import java.util.Enumeration;

public interface EbXMLStatusResponseMessage {

	public EbXMLParty getFromParty();
	public void setFromParty(EbXMLParty party);
	
	public EbXMLParty getToParty();
	public void setToParty(EbXMLParty party);

	public String getCPAId();
	public void setCPAId(String policyName);

	public String getConversationId();
	public void setConversationId(String conversationId);

	public String getService();
	public String getServiceType();
	/**
	 * Service name and type are set together in one call but read through separate getters.
	 */
	public void setService(String serviceName, String serviceType);

	public String getAction();
	public void setAction(String action);

	public String getMessageId();
	public void setMessageId(String messageId);

	public Datetime getTimestamp();
	public void setTimestamp(Datetime timestamp);

	public String getRefToMessageId();
	public void setRefToMessageId(String messageId);

	public Datetime getTimeToLive();
	public void setTimeToLive(Datetime timestamp);

	public int getDeliverySemantics();
	public void setDeliverySemantics(int deliverySemantics);

	public int getMessageOrderSemantics();
	public void setMessageOrderSemantics(int messageOrderSemantics);

	public int getDeliveryReceiptRequested();
	public void setDeliveryReceiptRequested(int deliveryReceiptRequested);
	
	/**
	 * Each list family has the same shape: get, add and insert by position, an Enumeration over
	 * all items, delete by position, and clear. The add and insert overloads without an item
	 * argument return an item of the list's type.
	 */
	public EbXMLDescription getDescription(int number);
	public void addDescription(EbXMLDescription descriptionItem);
	public EbXMLDescription addDescription();
	public void insertDescription(EbXMLDescription descriptionItem, int number);
	public EbXMLDescription insertDescription(int number);
	public Enumeration getDescriptions();
	public void deleteDescription(int number);
	public void clearDescriptions();
	
	public EbXMLTraceHeader getTraceHeader(int number);
	public void addTraceHeader(EbXMLTraceHeader traceHeaderItem);
	public EbXMLTraceHeader addTraceHeader();
	public void insertTraceHeader(EbXMLTraceHeader traceHeaderItem, int number);
	public EbXMLTraceHeader insertTraceHeader(int number);
	public Enumeration getTraceHeaders();
	public void deleteTraceHeader(int number);
	public void clearTraceHeaders();

	/**
	 * The acknowledgement timestamp, party and references are separate from the message-level
	 * timestamp and From party, so both can hold different values.
	 */
	public Datetime getAckTimestamp();
	public void setAckTimestamp(Datetime timestamp);

	public EbXMLParty getAckFromParty();
	public void setAckFromParty(EbXMLParty party);

	public DsigReference getAckReference(int number);
	public void addAckReference(DsigReference acknowledgedMessage);
	public DsigReference addAckReference();
	public void insertAckReference(DsigReference acknowledgedMessage, int number);
	public DsigReference insertAckReference(int number);
	public Enumeration getAckReferences();
	public void deleteAckReference(int number);
	public void clearAckReferences();	

	/**
	 * These three are separate from getRefToMessageId and getTimestamp above, even though their
	 * types match.
	 */
	public String getStatusResponseRefToMessageId();
	public void setStatusResponseRefToMessageId(String refToMessageId);

	public Datetime getStatusResponseTimestamp();
	public void setStatusResponseTimestamp(Datetime timestamp);

	public int getStatusResponseMessageStatus();
	public void setStatusResponseMessageStatus(int messageStatus);
}
