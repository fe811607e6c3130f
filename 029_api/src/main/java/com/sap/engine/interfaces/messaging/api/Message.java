package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import java.io.Serializable;
import java.util.Iterator;

/**
 * The instances of this interface represent messages that
 * are consumed and produced by the Messaging Services API.
 * A message contains a main XML document and any number of
 * attachments represented by <code>Payload</code> instances.
 * Messages are created by a <code>MessageFactory</code>.
 */
public interface Message extends Serializable {
	
	/**
	 * Get the serialization context for this message.
	 * @return	serialization context
	 */
	public String getSerializationContext();
  
  /**
	 * Add a payload (Attachment).
	 * @param   payload                Attachment
	 * @exception   PayloadFormatException    exception
	 */
	public void addAttachment(Payload payload) throws PayloadFormatException;
  
  /**
	 * Remove the attachment with a certain ID.
	 * @param   attachmentId   ID of the attachment
	 */
	public void removeAttachment(String attachmentId);

  /**
	 * Count the number of attachments associated with this message.
	 * @return   number of attachments
	 */
	public int countAttachments();
  
  /**
	 * Create an XML payload.
	 * @return  XML payload instance
	 */
	public XMLPayload createXMLPayload();

  /**
	 * Create the payload.
	 * @return  payload instance
	 */
	public Payload createPayload();  
  
  	/**
	 * Create a Text payload.
	 * @return  text payload instance
	 */
	public TextPayload createTextPayload();
  
  /**
	 * Get the action.
	 * @return  action
	 */
	public Action getAction();
  
  /**
	 * Retrieve the payload based on the attachment ID.
	 * @param   attachmentId   ID of the attachment
	 * @return  payload
	 */
	public Payload getAttachment(String attachmentId);  
  
 	/**
	 * Get an iterator for the attachments.
	 * @return  iterator for attachment list
	 */
	public Iterator getAttachmentIterator();	
  
  	/**  
   * Get the conversation ID which identifies a set of messages
	 * which belong to the same conversation.
   * @return  conversation ID
	 */
  public String getConversationId();
  
  
  /**
   * Get the message class.
   * @return message class.
   */
  public MessageClass getMessageClass();

  /**
   * Get the correlation ID for this message.
	 * @return  correlation ID
	 */
  public String getCorrelationId();
  
  	/**
	 * Get the QoS.
	 * @return  QoS
	 */
	public DeliverySemantics getDeliverySemantics();

  	/**
	 * Get the description.
	 * @return  description of the message
	 */
	public String getDescription();
	
	
	/**
	 * Get the message XML payload.
	 * @return  XML payload 
	 */
	public XMLPayload getDocument();
  
  /**
	 * Get the from party identifier.
	 * @return  party ID
	 */
	public Party getFromParty();
  
  /**
	   * Get the from service.
	   * @return  service ID
	   */
	public Service getFromService();
  
  /**
	   * Get the message direction.
	   * @return  message direction
	   */
	public MessageDirection getMessageDirection();
  
  
   /**
	   * Get the message ID.
	   * @return  message ID
	   */
	public String getMessageId();
  
  	/**
	 * Get the message key, built from the message ID and the message
	 * direction. See also <code>MessageKey</code>.
	 * @return   message key
	 */
	public MessageKey getMessageKey();
	
	/**
	 * Get the name of the profile the message is bound to.
	 * @return   profile name
	 */
	public String getProfile();
  
  	/**
	 * Get the Message ID referred to.
	 * @return   reference to a message ID
	 */
	public String getRefToMessageId();
  
  	/**
	 * Get the to party ID.
	 * @return   To party identifier
	 */
	public Party getToParty();
	
	/**
	 * Get to service.
	 * @return   receiving service
	 */
	public Service getToService();
	
	/**
	 * Get the time the message was received, in milliseconds.
	 * @return  time received time in milliseconds
	 */
	public long getTimeReceived();

  /**
   * Get the time the message was sent, in milliseconds.
   * @return  time message was sent in milliseconds
   */
	public long getTimeSent();

  /**
	 * Set the message description.
	 * @param    description   of the message
	 * @throws   InvalidParamException exception
	 */
	public void setDescription(String description) throws InvalidParamException;	
  
  /**
	 * Set the Message ID in a referred message.
	 * @param    refToMessageId   reference message ID
   * @exception InvalidParamException
	 */
	public void setRefToMessageId(String refToMessageId) throws InvalidParamException;

  	/**
	 * Set the conversation ID which identifies a set of messages.
	 * @param   conversationId   ID
   * @exception  InvalidParamException exception
	 */
	public void setConversationId(String conversationId) throws InvalidParamException;

  /**
	 * Set the Correlation Id.
	 * @param   correlationId      Correlation ID (see getCorrelationId)
   * @exception InvalidParamException
	 */
	public void setCorrelationId(String correlationId) throws InvalidParamException;  

  /**  
   * Set Quality of Service.
	 * @param   deliverySemantics   QoS
   * @exception InvalidParamException exception
	 */
	public void setDeliverySemantics(DeliverySemantics deliverySemantics) throws InvalidParamException;
	
	  /**
		 * Set the XML document.
		 * @param   document   XML payload
     * @exception PayloadFormatException
		 */
		public void setDocument(XMLPayload document) throws PayloadFormatException;

    /**
	 * Set a message property.
	 * @throws InvalidParamException if the property name or value is not valid
	 */
	public void setMessageProperty(String reqType, String name, String value) 
  throws InvalidParamException;	
	
	/**
	 * Get a message property.
   */
  public String getMessageProperty(String reqType, String name);

  
   /**
	 * Return a boolean value indicating if the message is some 
   * kind of acknowledgement (application- or systemlevel).
	 * @return  <code>true</code>  if the message is an acknowledgement
	 */
   public boolean isAck();
   
	/**
	 * Return a boolean value indicating if the message is an acknowledgement
   * of the supplied type.
  	 * @param	  ackType   acknowledgement type
	 * @return    <code>true</code> if the message is an acknowledgement of the
   * supplied type
	 */
	public boolean isAck(AckType ackType);
    
    /**
	 * Return a boolean value indicating if an acknowledgement is requested
   * for the message.
	 * @return    <code>true</code> if an acknowledgement is requested
   */
  public boolean isAckRequested();
  
  /**
   * Return a boolean value indicating if an acknowledgement of the supplied
   * type is requested for the message.
   * @param	  ackType   acknowledgement type
	 * @return    <code>true</code> if an acknowledgement of the supplied type
   * is requested
   */
  public boolean isAckRequested(AckType ackType);
	
  /**
	 * Create error information.
	 * @return    the error information
	 */
	
	public ErrorInfo createErrorInfo();
	
	/**
	 * Set the error information.
	 * @param   errorInfo   Error info
   * @exception InvalidParamException exception
	 */
	public void setErrorInfo(ErrorInfo errorInfo) throws InvalidParamException;	  
  
   /**
	 * Get the error information.
	 * @return    the error information
	 */
	public ErrorInfo getErrorInfo();

  /** the protocol (message format) of this message */
  public String getProtocol();

  /** the main payload (the document of a protocol that has one) */
  public Payload getMainPayload();

  public void setMainPayload(Payload payload) throws PayloadFormatException;

  /** the EOIO sequence this message belongs to */
  public String getSequenceId();

  public void setSequenceId(String sequenceId) throws InvalidParamException;

  public String getMessageProperty(MessagePropertyKey propertyKey);

  public void setMessageProperty(MessagePropertyKey propertyKey, String value) throws InvalidParamException;

  public void removeMessageProperty(MessagePropertyKey propertyKey);

  public java.util.Set<MessagePropertyKey> getMessagePropertyKeys();

  public MessageProcessingFeatures getMessageProcessingFeatures();
}
