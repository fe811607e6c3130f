/*
 * Declares the accessors for an ebXML status-response message. They cover the message header
 * fields, indexed lists of descriptions and trace headers, acknowledgement data with signature
 * references, and the status response's own reference, timestamp and status. Each list follows one
 * pattern: get by index, add or insert an item, or call an add/insert overload without an item
 * that returns one, then enumerate, delete by index, or clear.
 */
package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.dsig.DsigReference;
import com.sap.aii.af.sdk.xi.util.Datetime;

import java.util.Enumeration;

/**
 * This interface represents the information needed for the assembly and dispatch of an
 * ebXML message (SOAP body part) and additional transport information (SOAP header part).
 */
public interface EbXMLStatusResponseMessage {
	
	// ebXML Message Header information
	
	EbXMLParty getFromParty();
	
	void setFromParty(EbXMLParty fromparty); 
	
	EbXMLParty getToParty();
	
	void setToParty(EbXMLParty toparty);
	
	String getCPAId();
	
	void setCPAId(String cpaid);
	
	String getConversationId();
	
	void setConversationId(String conversationid);
	
	String getService();
	
	String getServiceType();
	
	/**
	 * Service and its type are set in one call but read back separately through getService and
	 * getServiceType.
	 */
	void setService(String service, String service_type);
	
	String getAction();
	
	void setAction(String action);
	
	String getMessageId();
	
	void setMessageId(String messageid);
	
	Datetime getTimestamp();
	
	void setTimestamp(Datetime timestamp);
	
	String getRefToMessageId();
	
	/**
	 * This is the header's referenced message id, kept apart from the status response's own
	 * reference set through setStatusResponseRefToMessageId.
	 */
	void setRefToMessageId(String messageid);
	
	Datetime getTimeToLive();
	
	void setTimeToLive(Datetime timeToLive);

	/**
	 * Delivery semantics, order semantics and receipt request are plain int codes; the interface
	 * fixes no range for them.
	 */
	int getDeliverySemantics();
	
	void setDeliverySemantics(int semantics);
	
	int getMessageOrderSemantics();
	
	void setMessageOrderSemantics(int orderSemantics);
	
	int getDeliveryReceiptRequested();

	void setDeliveryReceiptRequested(int receiptRequested);
	
	EbXMLDescription getDescription(int idx);

	public void addDescription(EbXMLDescription desc);
	
	public EbXMLDescription addDescription();

	/**
	 * The index gives the insert position within the description list.
	 */
	public void insertDescription(EbXMLDescription desc, int idx);
	
	public EbXMLDescription insertDescription(int idx);

	public Enumeration getDescriptions();
	
	public void deleteDescription(int idx);
	
	public void clearDescriptions();

	public EbXMLTraceHeader getTraceHeader(int idx);

	public void addTraceHeader(EbXMLTraceHeader traceHeader);
	
	public EbXMLTraceHeader addTraceHeader();

	public void insertTraceHeader(EbXMLTraceHeader traceHeader, int idx);
	
	public EbXMLTraceHeader insertTraceHeader(int idx);

	public Enumeration getTraceHeaders();
	
	public void deleteTraceHeader(int idx);
	
	public void clearTraceHeaders();
	
	// ebXML Message Header Acknowledgement information

	Datetime getAckTimestamp();
	
	/**
	 * The acknowledgement timestamp is separate from the header timestamp set through
	 * setTimestamp.
	 */
	void setAckTimestamp(Datetime timestamp);
	
	EbXMLParty getAckFromParty();
	
	void setAckFromParty(EbXMLParty fromparty); 
	
	public DsigReference getAckReference(int idx);

	public void addAckReference(DsigReference reference);
	
	public DsigReference addAckReference();

	public void insertAckReference(DsigReference reference, int idx);
	
	public DsigReference insertAckReference(int idx);

	public Enumeration getAckReferences();
	
	public void deleteAckReference(int idx);
	
	public void clearAckReferences();

	// ebXML StatusResponse information
	
	public String getStatusResponseRefToMessageId();
	
	public void setStatusResponseRefToMessageId(String id);
	
	public Datetime getStatusResponseTimestamp();
	
	public void setStatusResponseTimestamp(Datetime timestamp);
	
	public int getStatusResponseMessageStatus();
	
	/**
	 * The status is an int, the same type as EbXMLStatusResponse.getMessageStatus.
	 */
	public void setStatusResponseMessageStatus(int status);
}
