package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.util.Datetime;

import java.util.Enumeration;

/**
 * The header fields of a status-request message, plus the RefToMessageId of its eb:StatusRequest
 * element.
 */
public interface EbXMLStatusRequestMessage {

	// PartyInfo

	/**
	 * Get the From party of this EbXMLStatusRequestMessage.
	 * 
	 * return The retrieved EbXMLParty value.
	 */

	public EbXMLParty getFromParty();

	/**
	 * Set the From party of this EbXMLStatusRequestMessage.
	 * 
	 * param Mandatory EbXMLParty value.
	 */

	public void setFromParty(EbXMLParty from);

	/**
	 * Get the To party of this EbXMLStatusRequestMessage.
	 * 
	 * return The retrieved EbXMLParty value.
	 */

	public EbXMLParty getToParty();

	/**
	 * Set the To party of this EbXMLStatusRequestMessage.
	 * 
	 * param Mandatory EbXMLParty value.
	 */

	public void setToParty(EbXMLParty to);

	/**
	 * Get string value CPAId in this EbXMLStatusRequestMessage.
	 * 
	 * return The retrieved string value.
	 */

	public String getCPAId();

	/**
	 * Set string value CPAId of this EbXMLStatusRequestMessage.
	 * 
	 * param Mandatory string value.
	 */

	public void setCPAId(String cpaId);

	// MessageHeader $ Traceability

	/**
	 * Get string value Conversation Id in this EbXMLStatusRequestMessage.
	 * 
	 * return The retrieved string value.
	 */

	public String getConversationId();

	/**
	 * Set string value Conversation id of this EbXMLStatusRequestMessage.
	 * 
	 * param Mandatory string value.
	 */

	public void setConversationId(String conversationId);

	/**
	 * Get string value Service that resides in this EbXMLStatusRequestMessage.
	 * 
	 * return The retrieved string value.
	 */

	public String getService();

	/**
	 * Returns the "type" attribute of the Service value.
	 */
	public String getServiceType();

	/**
	 * Set strings value for Service that resides in this EbXMLStatusRequestMessage.
	 * 
	 * param Mandatory Service and type string value.
	 */

	public void setService(String service, String type);

	/**
	 * Get string value Action Id that resides in this EbXMLStatusRequestMessage.
	 * 
	 * return The retrieved string value.
	 */
	public String getAction();

	/**
	 * Set string value for Action Id that resides in this EbXMLStatusRequestMessage.
	 * 
	 * param Mandatory string value for action.
	 */
	public void setAction(String action);

	/**
	 * Get string value message id that resides in this EbXMLStatusRequestMessage.
	 * 
	 * return The retrieved string value.
	 */
	public String getMessageId();

	/**
	 * Sets the header's MessageId.
	 */
	public void setMessageId(String messageId);

	/**
	 * Get Timestamp in this EbXMLStatusRequestMessage.
	 * 
	 * return The retrieved Datetime value.
	 */

	public Datetime getTimestamp();

	/**
	 * Sets the header Timestamp.
	 */
	public void setTimestamp(Datetime timestamp);

	/**
	 * Get string value of RefToMessageId in this EbXMLStatusRequestMessage.
	 * 
	 * return The retrieved string value.
	 */
	public String getRefToMessageId();

	/**
	 * This is the header's RefToMessageId, separate from the StatusRequest value set by
	 * setStatusRequestRefToMessageId.
	 */
	public void setRefToMessageId(String refToMessageId);

	// Quality Of Service $ Traceability

	public Datetime getTimeToLive();

	/**
	 * Sets the TimeToLive value.
	 */
	public void setTimeToLive(Datetime timeToLive);

	/**
	 * Each of these int semantics values is a code whose meaning the implementation defines.
	 */
	public int getDeliverySemantics();

	public void setDeliverySemantics(int deliverySemantics);

	public int getMessageOrderSemantics();

	public void setMessageOrderSemantics(int messageOrderSemantics);

	public int getDeliveryReceiptRequested();

	public void setDeliveryReceiptRequested(int deliveryReceiptRequested);

	// Description

	public EbXMLDescription getDescription(int i);

	/**
	 * The Description accessors follow the add, insert, delete and clear pattern of
	 * EbXMLStandardMessage.
	 */
	public void addDescription(EbXMLDescription e);

	public EbXMLDescription addDescription();

	public void insertDescription(EbXMLDescription e, int i);

	public EbXMLDescription insertDescription(int i);

	public Enumeration getDescriptions();

	public void deleteDescription(int i);

	public void clearDescriptions();

	// Trace Header

	public EbXMLTraceHeader getTraceHeader(int i);

	/**
	 * The TraceHeader accessors follow the same list pattern as the Description ones.
	 */
	public void addTraceHeader(EbXMLTraceHeader e);

	public EbXMLTraceHeader addTraceHeader();

	public void insertTraceHeader(EbXMLTraceHeader e, int i);

	public EbXMLTraceHeader insertTraceHeader(int i);

	public Enumeration getTraceHeaders();

	public void deleteTraceHeader(int i);

	public void clearTraceHeaders();

	/**
	 * Get string value RefToMessageId of this EbXMLStatusRequestMessage.
	 * 
	 * return The retrieved string value.
	 */
	public String getStatusRequestRefToMessageId();

	/**
	 * Set string value RefToMessageId of this EbXMLStatusRequestMessage.
	 * 
	 * param Mandatory string value.
	 */
	public void setStatusRequestRefToMessageId(String value);
}
