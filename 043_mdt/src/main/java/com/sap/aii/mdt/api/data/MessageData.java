package com.sap.aii.mdt.api.data;

import java.io.Serializable;

/**
 * General message data. This is a pure interface class. The data has to be
 * filled by the implementation class.
 */
public interface MessageData
	extends Serializable
{
	/**
	 * Quality of service "best effort".
	 */
	public final static String BEST_EFFORT = "BE";
	
	/**
	 * This is a quality of service for reliable messages. There is no duplicate
	 * processing.
	 */
	public final static String EXACTLY_ONCE = "EO";
	
	/**
	 * This is a quality of service for reliable messages. There is no duplicate
	 * processing and messages are processed in order.
	 */
	public final static String EXACTLY_ONCE_IN_ORDER = "EOIO";

	/** Error category for XML validation errors on the inbound side. */
	public final static String XML_VALIDATION_ERROR_INB = "XML_VALIDATION_INB";

	/** Error category for XML validation errors on the outbound side. */
	public final static String XML_VALIDATION_ERROR_OUT = "XML_VALIDATION_OUT";
	
	/** get start time of the message */
	public DateAttribute getStartTime();
	
	/** get end time of the message */
	public DateAttribute getEndTime();
	
	/** get ID identifying the message instance. */
	public String getMessageID();
	
	/** get reference ID of the message, if available */
	public String getReferenceID();
	
	/** get Status of the message */
	public MessageStatus getStatus();
	
  /** is the message editable (payload and header)? */
  public BooleanAttribute getEditable();

  /** is the message restartable? */
  public BooleanAttribute getRestartable();
  
  /** is the message cancelable? */
  public BooleanAttribute getCancelable();
	
	/**
	 * Interface of the sender.
	 */
	public MessageInterface getSenderInterface();
	
	/**
	 * Interface of the receiver.
	 */
	public MessageInterface getReceiverInterface();

  /**
   * receiver name
   */
  public String getReceiverName();
  
  /**
   * receiver party
   */
  public MessageParty getReceiverParty();

  /**
   * sender name
   */
  public String getSenderName();
  
  /**
   * sender party
   */
  public MessageParty getSenderParty();
  
	/**
	 * Unique identification of the message instance
	 */
	public String getMessageKey();

	/**
	 * Method returning the QoS for the message
	 * The following values can be expected:<BR>
	 * "BE" for best effort,
	 * "EO" for exactly once,
	 * "EOIO" for exactly once in order.
	 */
	public String getQualityOfService();

	/**
	 * Error Category of Message.
	 * @return Error Category of Message, e.g. XML_VALIDATION_INB or XML_VALIDATION_OUT
	 */
	public String getErrorCategory();

	/**
	 * Error Code of the message.
	 */
	public String getErrorCode();

	/**
	 * Version of the message.
	 * @return the version
	 */
	public String getVersion();

	/**
	 * Indicates whether the message was edited.
	 * @return boolean value  
	 */
	public BooleanAttribute getWasEdited() ;
        
	/**
	 * Name of the application component
	 * @return String
	 */
	public String getApplicationComponent();
        
	/**
	 * Indicates whether the message is a business message.
	 * @return Boolean Value. Set if the message is Business Message or not
	 */
	public BooleanAttribute getBusinessMessage();

	/**
	 * Format of the message.
	 * @return enum object that identifies the type of message format
	 */
	public MessageFormat getMsgFormat();

	/**
	 * Sequence ID. Sequence of messages can be identified by a SequenceID.
	 * @return the sequence id
	 */
	public String getSequenceID();
        
	/**
	 * Sequence Number of the message within its sequence.
	 * @return the sequence number
	 */
	public Long getSequenceNumber();
        
	/**
	 * Service definition controlling the message processing.
	 * @return the service definition
	 */
	public String getServiceDefinition();

	/**
	 * Name of the Software Component
	 * @return String that represents the Software Component
	 */
	public String getSoftwareComponent();
  
  /**
   * Returns if this message is a WebService Message.
   */
  public boolean isWSMessage();
}
