package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.dsig.DsigReference;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;

import java.util.Enumeration;

/**
 * Accessors for an ebXML message's header fields, quality-of-service settings, reliability data,
 * security data, manifest and payload lists.
 */
public interface EbXMLStandardMessage {

   // PartyInfo

   /**
    * Get the single From/PartyId value of this message as an EbXMLParty.
    */
   public EbXMLParty getFromParty();

   /**
    * Set the single From/PartyId value of this message by an EbXMLParty.
    */
   public void setFromParty(EbXMLParty from);

   /**
    * Get the single To/PartyId value of this message as an EbXMLParty.
    */
   public EbXMLParty getToParty();

   /**
    * Set the single To/PartyId value of this message by an EbXMLParty.
    */
   public void setToParty(EbXMLParty to);

   /**
    * Get the "cpaid" attribute of this message.
    */
   public String getCPAId();

   /**
    * Set the "cpaid" attribute of this message.
    */
   public void setCPAId(String cpaId);

   // MessageHeader $ Traceability

   /**
    * Get the single ConversationId value for this message.
    */
   public String getConversationId();

   /**
    * Set the single ConversationId value for this message.
    */
   public void setConversationId(String conversationId);

   /**
    * Get the single Service value for this message.
    */
   public String getService();

   /**
    * Get the "type" attribute of the single Service value for this message.
    */
   public String getServiceType();

   /**
    * Set the single Service value and its "type" value for this message.
    */
   public void setService(String service, String type);

   /**
    * Get the single Action value for this message.
    */
   public String getAction();

   /**
    * Set the single Action value for this message.
    */
   public void setAction(String action);

   /**
    * Get the single MessageId value for this message.
    */
   public String getMessageId();

   /**
    * Set the single MessageId value for this message.
    */
   public void setMessageId(String messageId);

   /**
    * Get the single Timestamp for this message.
    */
   public Datetime getTimestamp();

   /**
    * Set the single Timestamp for this message.
    */
   public void setTimestamp(Datetime timestamp);

   /**
    * Get the single RefToMessageId value for this message.
    */
   public String getRefToMessageId();

   /**
    * Set the single RefToMessageId value for this message.
    */
   public void setRefToMessageId(String refToMessageId);

   // QualityOfService

   /**
    * Get the single TimeToLive value for this message.
    * If a TimeToLive wasn't set on this message -- the default value is null,
    * getTimeToLive() returns null.
    */
   public Datetime getTimeToLive();

   /**
    * Set the single TimeToLive value for this message.
    */
   public void setTimeToLive(Datetime timeToLive);

   /**
    * Get the single DeliverySemantics value for this message.
    */
   public int getDeliverySemantics();

   /**
    * Set the single DeliverySemantics value for this message.
    */
   public void setDeliverySemantics(int sem);

   /**
    * Get the single MessageOrderSemantics value for this message.
    * The default value is NONE.
    */
   public int getMessageOrderSemantics();

   /**
    * Set the single MessageOrderSemantics value for this message.
    */
   public void setMessageOrderSemantics(int sem);

   // SyncReplyMode

   /**
    * Get the single DeliveryReceiptRequested value for this message.
    * The default value is NONE.
    */
   public int getDeliveryReceiptRequested();

   /**
    * Set the single DeliveryReceiptRequested value for this message.
    */
   public void setDeliveryReceiptRequested(int sem);

   // get/add/insert/delete/clear Description[]

   /**
    * Get sub-element "eb:Description" at <code>index</code>.
    */
   public EbXMLDescription getDescription(int index);

   /**
    * Set sub-element "eb:Description" at the end of the list.
    */
   public void addDescription(EbXMLDescription description);

   /**
    * Set sub-element "eb:Description" at the end of the list
    * and return an empty instance of this class.
    */
   public EbXMLDescription addDescription();

   /**
    * Insert sub-element "eb:Description" at <code>index</code>.
    */
   public void insertDescription(EbXMLDescription description, int index);

   /**
    * Insert sub-element "eb:Description" at <code>index</code>
    * and return an empty instance of this class.
    */
   public EbXMLDescription insertDescription(int index);

   /**
    * Get an enumerator to iterate over sub-element "eb:Description".
    */
   public Enumeration getDescriptions();

   /**
    * Delete sub-element "eb:Description" at <code>index</code>.
    */
   public void deleteDescription(int index);

   /**
    * Delete all sub-elements "eb:Description".
    */
   public void clearDescriptions();

   // get/add/insert/delete/clear TraceHeader[]

   /**
    * Get sub-element "eb:TraceHeader" at <code>index</code>.
    */
   public EbXMLTraceHeader getTraceHeader(int index);

   /**
    * Set sub-element "eb:TraceHeader" at the end of the list.
    */
   public void addTraceHeader(EbXMLTraceHeader traceHeader);

   /**
    * Set sub-element "eb:TraceHeader" at the end of the list
    * and return an empty instance of this class.
    */
   public EbXMLTraceHeader addTraceHeader();

   /**
    * Insert sub-element "eb:TraceHeader" at <code>index</code>.
    */
   public void insertTraceHeader(EbXMLTraceHeader traceHeader, int index);

   /**
    * Insert sub-element "eb:TraceHeader" at <code>index</code>
    * and return an empty instance of this class.
    */
   public EbXMLTraceHeader insertTraceHeader(int index);

   /**
    * Get an enumerator to iterate over sub-element "eb:TraceHeader".
    */
   public Enumeration getTraceHeaders();

   /**
    * Delete sub-element "eb:TraceHeader" at <code>index</code>.
    */
   public void deleteTraceHeader(int index);

   /**
    * Delete all sub-elements "eb:TraceHeader".
    */
   public void clearTraceHeaders();

   // Reliability - DeliveryReceipt
   // DeliveryReceipt is in a different namespace from a request MessageHeader

   /**
    * Get the single Timestamp of this message as a Datetime.
    */
   public Datetime getDeliveryReceiptTimestamp();

   /**
    * Set the single Timestamp of this message by a Datetime.
    */
   public void setDeliveryReceiptTimestamp(Datetime timestamp);

   // get/add/insert/delete/clear Reference[]

   /**
    * Get sub-element "ds:Reference" at <code>index</code>.
    */
   public DsigReference getDeliveryReceiptReference(int index);

   /**
    * Set sub-element "ds:Reference" at the end of the list.
    */
   public void addDeliveryReceiptReference(DsigReference reference);

   /**
    * Set sub-element "ds:Reference" at the end of the list
    * and return an empty instance of this class.
    */
   public DsigReference addDeliveryReceiptReference();

   /**
    * Insert sub-element "ds:Reference" at <code>index</code>.
    */
   public void insertDeliveryReceiptReference(DsigReference reference, int index);

   /**
    * Insert sub-element "ds:Reference" at <code>index</code>
    * and return an empty instance of this class.
    */
   public DsigReference insertDeliveryReceiptReference(int index);

   /**
    * Get an enumerator to iterate over sub-element "ds:Reference".
    */
   public Enumeration getDeliveryReceiptReferences();

   /**
    * Delete sub-element "ds:Reference" at <code>index</code>.
    */
   public void deleteDeliveryReceiptReference(int index);

   /**
    * Delete all sub-elements "ds:Reference".
    */
   public void clearDeliveryReceiptReferences();

   // Reliability - Acknowledgement

   /**
    * Get the single Timestamp of this message as a Datetime.
    */
   public Datetime getAckTimestamp();

   /**
    * Set the single Timestamp of this message by a Datetime.
    */
   public void setAckTimestamp(Datetime timestamp);

   /**
    * Get the single From value of this message as an EbXMLParty.
    */
   public EbXMLParty getAckFromParty();

   /**
    * Set the single From value of this message by an EbXMLParty.
    */
   public void setAckFromParty(EbXMLParty from);

   // get/add/insert/delete/clear Reference[]

   /**
    * Get sub-element "ds:Reference" at <code>index</code>.
    */
   public DsigReference getAckReference(int index);

   /**
    * Set sub-element "ds:Reference" at the end of the list.
    */
   public void addAckReference(DsigReference reference);

   /**
    * Set sub-element "ds:Reference" at the end of the list
    * and return an empty instance of this class.
    */
   public DsigReference addAckReference();

   /**
    * Insert sub-element "ds:Reference" at <code>index</code>.
    */
   public void insertAckReference(DsigReference reference, int index);

   /**
    * Insert sub-element "ds:Reference" at <code>index</code>
    * and return an empty instance of this class.
    */
   public DsigReference insertAckReference(int index);

   /**
    * Get an enumerator to iterate over sub-element "ds:Reference".
    */
   public Enumeration getAckReferences();

   /**
    * Delete sub-element "ds:Reference" at <code>index</code>.
    */
   public void deleteAckReference(int index);

   /**
    * Delete all sub-elements "ds:Reference".
    */
   public void clearAckReferences();

   // SyncReply

   /**
    * Get the mustUnderstand attribute of this message as a boolean.
    */
   public boolean getSyncReply();

   /**
    * Set the mustUnderstand attribute of this message by a boolean.
    */
   public void setSyncReply(boolean mustUnderstand);

   // MessageHeader

   /**
    * Get the "ReliableMessagingMethod" attribute of this message.
    */
   public int getReliableMessagingMethod();

   /**
    * Set the "ReliableMessagingMethod" attribute of this message.
    */
   public void setReliableMessagingMethod(int reliableMessagingMethod);

   /**
    * Get the "AckRequested" attribute of this message.
    */
   public int getAckRequested();

   /**
    * Set the "AckRequested" attribute of this message.
    */
   public void setAckRequested(int ackRequested);

   // MessageSecurity

   /**
    * Get via-cpa attribute.
    */

   public String getViaCPAId();

   /**
    * Set via-cpa attribute.
    */

	public void setViaCPAId(String viaCpaId);

   /**
    * Get the single Service value for this unsigned security header.
    */

   public String getViaService();

   /**
    * Get the "type" attribute of the single Service value for this unsigned
    * security header.
    */

   public String getViaServiceType();

   /**
    * Set the single Service value and its "type" value for this unsigned
    * security header.
    */

   public void setViaService(String service, String type);

   /**
    * Get the single Action value for this unsigned security header.
    */

   public String getViaAction();

   /**
    * Set the single Action value for this unsigned security header.
    */

   public void setViaAction(String action);

   // get/add/insert/delete/clear Reference[]

   /**
    * Get sub-element "eb:Reference" at <code>index</code>.
    */
   public EbXMLReference getManifestReference(int index);

   /**
    * Set sub-element "eb:Reference" at the end of the list.
    */
   public void addManifestReference(EbXMLReference reference);

   /**
    * Set sub-element "eb:Reference" at the end of the list
    * and return an empty instance of this class.
    */
   public EbXMLReference addManifestReference();

   /**
    * Insert sub-element "eb:Reference" at <code>index</code>.
    */
   public void insertManifestReference(EbXMLReference reference, int index);

   /**
    * Insert sub-element "eb:Reference" at <code>index</code>
    * and return an empty instance of this class.
    */
   public EbXMLReference insertManifestReference(int index);

   /**
    * Get an enumerator to iterate over sub-element "eb:Reference".
    */
   public Enumeration getManifestReferences();

   /**
    * Delete sub-element "eb:Reference" at <code>index</code>.
    */
   public void deleteManifestReference(int index);

   /**
    * Delete all sub-elements "eb:Reference".
    */
   public void clearManifestReferences();

   /**
    * Get the wildcard element at <code>index</code>.
    */
   public XMLMarshallable getManifestWildcard(int index);

   /**
    * Add a wildcard element at the end of the list.
    */
   public void addManifestWildcard(XMLMarshallable wildcard);

   /**
    * Insert a wildcard element at <code>index</code>
    */
   public void insertManifestWildcard(XMLMarshallable wildcard, int index);

   /**
    * Get an enumerator to iterate over wildcard elements.
    */
   public Enumeration getManifestWildcards();

   /**
    * Delete the wildcard element at <code>index</code>.
    */
   public void deleteManifestWildcard(int index);

   /**
    * Delete all wildcard elements.
    */
   public void clearManifestWildcards();

   /**
    * Get sub-element "eb:Payload" at <code>index</code>.
    */
   public EbXMLPayload getPayload(int index);

   /**
    * Set sub-element "eb:Payload" at the end of the list.
    */
   public void addPayload(EbXMLPayload payload);

   /**
    * Set sub-element "eb:Payload" at the end of the list
    * and return the specified content object embedded in a
    * new instance of EbXMLPayload.
    */
   public EbXMLPayload addPayload(Object content, String contentType);

	// Creates a payload object to be set up before it is added

	public EbXMLPayload createPayload();

   /**
    * Insert sub-element "eb:Payload" at <code>index</code>.
    */
   public void insertPayload(EbXMLPayload payload, int index);

   /**
    * Insert sub-element "eb:Payload" at <code>index</code>
    * and return the specified content object embedded in a
    * new instance of EbXMLPayload.
    */
   public EbXMLPayload insertPayload(Object content, String contentType, int index);

   /**
    * Get an enumerator to iterate over sub-element "eb:Payload".
    */
   public Enumeration getPayloads();

   /**
    * Delete sub-element "eb:Payload" at <code>index</code>.
    */
   public void deletePayload(int index);

   /**
    * Delete all sub-elements "eb:Payload".
    */
   public void clearPayloads();
}
