package com.sap.aii.proxy.xiruntime.core;

import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * The MessageSpecifier class represents an outbound message (request) within the 
 * XI simple messaging API. It defines the message header attributes, the client logon
 * data and the payload.
 * <p>
 * File: MessageSpecifier.java
 * <p>
 */
public interface MessageSpecifier extends Serializable {
	
	// ----------------------------------------
    // member methods
    // ----------------------------------------

	/**
	 * Fetches the RFC destination for the business system from the XI landscape.
	 * <p>
	 * @param businessSystemName the specific business system
	 * @return the RFC destination parameters for the business system
	 */
	public R3RFCDestination getR3RFCDestinationForBusinessSystem(
			String businessSystemName
	);

	/**
     * Retrieves the current outbound XI message ID.
     * <p>
     * @return actual outbound messageID
     */
    public IGUID getMessageID();
    
    /**
     * Retrieves the ID of the message referenced by this message.
     * <p>
     * @return the referenced messageID
     */
    public IGUID getRefToMessageID(); 
    
	/**
     * Retrieves the ID of the message last sent.
     * <p>
     * @return the messageID of the message last sent
     */
    public IGUID getMessageIDLastSent(); 
    
    /**
     * Retrieves the sender service performing the send.<br>
     * Same as getSenderService
     * <p>
     * @return the sender service
     */
    public String getSenderName(); 
    
	/**
	 * Sets the sender name. Use setSenderService instead.
	 *<p>
	 * @param senderName the sender service name
	 */
	public void setSenderName (
			String senderName
	);
	
	/**
	 * Retrieves the sender service.
	 * <p>
	 * @return the service
	 */
	public String getSenderService();
    
	/**
	 * Sets the sender service.
	 * <p>
	 * @param senderService the sender service
	 */
	public void setSenderService (
			String senderService
	);
  
	/**
     * Retrieves the party of the sender service performing the send.
	 * <p>
	 * @return the party name of the sender service
	 */
	public String getSenderPartyName();
  
	/**
     * Retrieves the party agency of the sender service performing the send.
	 * <p>
	 * @return the party agency of sender service
	 */
	public String getSenderPartyAgency();

	/**
     * Retrieves the party scheme of the sender service performing the send.
	 * <p>
	 * @return the party scheme of the sender service
	 */
	public String getSenderPartyScheme();

	  /**
	   * Sets the party name of the sender service.
	   * <p>
	   * @param partyName the sender party name
	   */
	  public void setSenderPartyName (
			  String partyName
	  );

    /**
     * Retrieves the information of the receiver services of a CC message.
     * <p>
     * @return an Enumeration object for enumerating the receiver service objects 
     * of type XIAddress.
     */
    public Enumeration getReceiverServices();

    /**
     * Adds information of a receiver service of a CC message.
     * <p>
     * @param receiverName the name of the receiving service
     * @param nsuri the name space URI of the receiving service interface
     * @param lcname the local interface name of the receiving service
     */
    public void addReceiver( 
    		String receiverName,
    		String nsuri,
    		String lcname
    );
  
    /**
     * Adds information of a receiver service of a CC message by name.
     * Same as addReceiverService.
     * <p>
     * @param receiverName the name of the receiving service
     */
    public void addReceiver( 
    		String receiverName
    );
  
	/**
	 * Adds a receiver service of a CC message by name.
	 * <p>
	 * @param receiverService the receiver service
	 */
	public void addReceiverService (
			String receiverService
	);
	  
    /**
     * Adds information of a receiver service of a CC message.
     * <p>
     * @param receiverPartyName the name of the receiving party
     * @param receiverPartyAgency the agency of the receiving party
     * @param receiverPartyScheme the scheme of the receiving party
     * @param receiverService the receiving service
     */
    public void addReceiver( 
    		String receiverPartyName,
    		String receiverPartyAgency,
    		String receiverPartyScheme,
    		String receiverService
    );
  
    /**
     * Adds information of a receiver service of a CC message.
     * <p>
     * @param receiverPartyName the name of the receiving party
     * @param receiverService the receiving service
     * @param receiverIfLCName the local interface name of the receiver service
     * @param receiverIfNS the name space URI of the local interface name
     * @param proxy unused boolean parameter - use addReceiverService instead
     */
    public void addReceiver( 
    		String receiverPartyName,
    		String receiverService,
    		String receiverIfLCName,
    		String receiverIfNS,
    		boolean proxy
    );

    /**
     * Removes information of a receiver service of a CC message - same as removeReceiverService.
     * <p>
     * @param businessSystemName the business system name
     * @return true if and only if the specified receiver 
     * was removed successfully
     */
    public boolean removeReceiver( 
    		String businessSystemName
    );

	/**
	 * Removes information of a receiver service of a CC message.
	 * <p>
	 * @param receiverService the receiver service
	 * @return true if and only if the specified receiver 
     * was removed successfully
	 */
	public boolean removeReceiverService (
			String receiverService
	);

    /**
     * Removes information for all receiver services.
     * Same as clearReceiverServices.
     */
    public void clearReceivers();

    /**
     * Removes all receiver services.
     */
    public void clearReceiverServices();

    /**
     * Retrieves the serialization context. Synonym for getQueueId.
     * <p>
     * @return the serialization context of an asynchronous message
     */
    public String getSerializationContext ();

    /**
     * Retrieves the serialization context - same as getSerializationContext.
     * <p>
     * @return the queue ID of an asynchronous message
     */
    public String getQueueId ();

    /**
     * Sets the serialization context. Synonym for setQueueId.
     * <p>
     * @param id the serialization context
     * @throws IllegalArgumentException for invalid name parameters (e.g. name too long)
     */
    public void setSerializationContext(
    		String id
    ) throws IllegalArgumentException;

    /**
     * Sets the queue ID. Same as setSerializationContext.
     * <p>
     * @param id the queue ID
     * @throws IllegalArgumentException for invalid name parameters (e.g. name too long)
     */
    public void setQueueId(
    		String id
    ) throws IllegalArgumentException;

	/**
	 * Requests application acknowledgement for the specified outbound message
	 * <p>
	 * @param listenerName the name of the inbound listener to receive the 
	 * acknowledgement message
	 */
	public void setApplicationAckRequested( 
			String listenerName 
	);
	 
	/**
	 * Requests application erroracknowledgement for the specified outbound message
	 * <p>
	 * @param listenerName the name of the inbound listener to receive the 
	 * acknowledgement message
	 */
	public void setApplicationErrorAckRequested( 
			String listenerName 
	);
	
	/**
	 * Requests system acknowledgement for the specified outbound message
	 * <p>
	 * @param listenerName the name of the inbound listener to receive the 
	 * acknowledgement message
	 */
	public void setSystemAckRequested( 
			String listenerName
	);

	/**
	 * Requests system erroracknowledgement for the specified outbound message
	 * <p>
	 * @param listenerName the name of the inbound listener to receive the 
	 * acknowledgement message
	 */
	public void setSystemErrorAckRequested( 
			String listenerName 
	);
	
	  /**
	   * Sets the relative service destination.
	   * <p>
	   * @param destination the relative URL-destination of the XI 
	   * service (gateway/adapter) 
	   * exposed as appropriate handler for a service invocation
	   */
	  public void setDestination (
			  String destination
	  );
	  
	  /**
	   * Retrieves the relative URL-destination of the called service handler.
	   * <p>
	   * @return the relative service destination
	   */
	  public String getDestination ();

	  /**
	   * Uses a specific jco client as reference to exchange CC messages.
	   */
	  public void setJcoClient (Object jcoClient);

	  /**
	   *  Retrieves the specific jco client that is used as reference to exchange CC messages.
	   *  <p>
	   * @return the jco client
	   */
	  public Object getJcoClient ();

	  /**
	   * Sets the messaging timeout in msec for a synchronous message exchange
	   * with a proxy based service
	   * <p>
	   * @param timeoutInMSec the delivery timeout in msec
	   */
	  public void setMessagingTimeoutInMSec (long timeoutInMSec);

	  /**
	   *  Creates a MessageAttachment object representing an attachment to this
	   *  message specifier. The attachment can be either textual input data or binary input
	   *  data.
	   *  <p>
	   *  @param attachmentName the name of the attachment
	   *  @param attachmentType the (MIME) content type of the attachment data
	   *  @param attachmentData the attachment content: a String for text data, a byte[] object for binary
	   * @return a MessageAttachment object
	   * <p>
	   * @see #addAttachment
	   */
	  public MessageAttachment createAttachment (
			  String attachmentName,
			  String attachmentType,
			  Object attachmentData
	  );

	  /**
	   *  Creates a MessageAttachment object representing an attachment to this
	   *  message specifier. The attachment can be either textual input data or binary input
	   *  data. It is automatically added to the internal list of attachments stored with the 
	   *  message specifier.
	   *  <p>
	   *  @param attachmentName the name of the attachment
	   *  @param attachmentType the (MIME) content type of the attachment data
	   *  @param attachmentData the attachment content: a String for text data, a byte[] object for binary
	   * @return a MessageAttachment object
	   * <p>
	   * @see #createAttachment
	   * @see #getAttachment
	   */
	  public MessageAttachment addAttachment (
			  String attachmentName,
			  String attachmentType,
			  Object attachmentData
	  );

	  /**
	   *  Adds an application attachment to the outgoing message.
	   *  <p>
	   *  @param attachment the attachment to add to the message (previously created with createAttachment
	   *  in the same message specifier class).
	   *  <p>
	   *  @see #createAttachment
	   *  @see #getAttachment
	   */
	  public void addAttachment (
			  MessageAttachment attachment
	  );

	  /**
	   *  Removes an application attachment from the outgoing message.
	   *  <p>
	   *  @param attachment the attachment to remove
	   *  @return true if attachment exists and is removed, false otherwise
	   */
	  public boolean removeAttachment (
			  MessageAttachment attachment
	  );

	  /**
	   *  Clears the list of application attachments.
	   */
	  public void clearAttachments();

	  /**
	   *  Gets the application attachment object corresponding to the specified attachment name.
	   *  <p>
	   *  @param attachmentName of the application attachment
	   *  @return the attachment object (may be null)
	   */
	  public MessageAttachment getAttachment (
			  String attachmentName
	  );

	  /**
	   *  Returns an Enumeration object to enumerate the application attachment objects
	   *  contained in the message.
	   *  <p>
	   *  @return an Enumeration object for enumerating the attachment objects
	   *  in the message
	   */
	  public Enumeration getAttachments();

	  /**
	   *  Retrieves the input payload as string. This is the payload (input) sent
	   *  with the outbound message (request).
	   *  <p>
	   *  @return the payload (input) sent with request message
	   */
	  public String getInputPayload();

	  /**
	   *  Retrieves the output payload as string. This is the payload of the response
	   *  if the outbound message (request) returns a response.
	   *  <p>
	   *  @return the payload returned with response message
	   */
	  public String getOutputPayload ();
	  
	  /**
	   *  Set the payload.
	   *  <p>
	   *  @param payload the payload for the message
	   */
	  public void setPayload (
			  String payload
	  );

	  /**
	   * Returns the XmlLogonData.
       * <p>
       * @return the logon data (may be null)
       */
	  public XmlLogonData getLogonData();

	  /**
	   * Clears the information set with this message specifier object, e.g. to reuse
	   * a message specifier for further processing.
	   */
	  public void clear();

}
