package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import javax.transaction.InvalidTransactionException;

/**
 * This interface represents a connection to the messaging system. It defines
 * API functions for message send, call and deliveryAck.
 * <p>
 * Instances of this interface are closely tied to the ManagedConnection which
 * manages the connection to the messaging system, so that all the connection
 * handling can be done by the application server.
 * <p>
 * All Connection methods automatically distinguish outside J2EE and inside
 * JCA/Servlet context and do the required transaction handling if inside
 * J2EE. That means, depending on the application server, the send method
 * might or might not use a 2PC-transaction.
 *
 * @see ConnectionFactory
 */
public interface Connection
{

  /**
   * This method returns the name of this Connection which identifies the
   * used resource.
   *
   * @return the name of the used configuration
   *
   * @see ConnectionFactory
   */
  String getName();

  /**
   * This method returns a MessageFactory object which is needed for creating new
   * Message objects.
   * @param msgFactoryName  the message factory implemntation
   * @return the related MessageFactory object
   */
  MessageFactory createMessageFactory(String msgFactoryName) throws InvalidParamException,
      MessagingException;

  /**
   * Sends a message without delay and without durability to the MessageServer.
   *
   * @param message the message that shall be sent.
   * @throws DeliveryException if the message could not be sent properly
   * @throws InvalidParamException if the message is null
   */
  void send(Message message) throws DeliveryException;
  
  /**
   * Sends a message to the MessageServer.
   *
   * @param message the message that shall be sent
   * @param messageProcessingFeatures joint message feature container 
   */
  void send(Message message, MessageProcessingFeatures messageProcessingFeatures)
      throws DeliveryException;
  
  /**
   * Sends a message to the MessageServer.
   *
   * @param message the message that shall be sent
   * @param durable if true, the message is stored persistent
   */
  void send(Message message, boolean durable) throws DeliveryException;

  /**
   * Sends a message to the MessageServer after a given period of time.
   *
   * @param message the message that shall be sent
   * @param timeMillis the time in milliseconds that will elapse before
   *                   the message is delivered to the MessageServer
   *                   for further processing
   */
  void send(Message message, long timeMillis) throws DeliveryException;

  /**
   * Sends a message to the MessageServer after a given period of time.
   *
   * @param message     the message that shall be sent
   * @param timeMillis  the time in milliseconds that will elapse before
   *                    the message is delivered to the MessageServer
   *                    for further processing
   * @param durable if true, the message is stored persistent
   */
  void send(Message message, long timeMillis, boolean durable) throws DeliveryException;

  /**
   * Sends a message to the MessageServer and blocks the caller until the response message is received
   * or a timeout elapsed.
   *
   * @param request the message that shall be sent
   * @param timeoutInMillis specifies the timeout in milliseconds
   * @return the response message
   * @throws DeliveryException if the message could not be sent
   * @throws InvalidParamException if the message is null
   * @throws TimeoutException if a timeout occured
   */
  Message call(Message request, long timeoutInMillis)
      throws DeliveryException, InterruptedException, InvalidTransactionException;

  /**
   * Sends a message to the MessageServer and blocks the caller until the response message is received
   * or a timeout elapsed.
   *
   * @param request the message that shall be sent
   * @param timeoutInMillis specifies the timeout in milliseconds
   * @param messageProcessingFeatures joint message feature container
   * @return the response message
   * @throws DeliveryException if the message could not be sent
   * @throws InvalidParamException if the message is null
   * @throws TimeoutException if a timeout occured
   */
  Message call(Message request, long timeoutInMillis,
              MessageProcessingFeatures messageProcessingFeatures)
      throws DeliveryException, InterruptedException, InvalidTransactionException;  
  
  
  /**
   * Sends a message to the MessageServer and blocks the caller until the response message is received
   * or a timeout elapsed.
   *
   * @param request the message that shall be sent
   * @param timeoutInMillis specifies the timeout in milliseconds
   * @param durable if true, the message will be stored persistant
   * @return the response message
   * @throws DeliveryException if the message could not be sent
   * @throws InvalidParamException if the message is null
   * @throws TimeoutException if a timeout occured
   */
  Message call(Message request, long timeoutInMillis, boolean durable)
      throws DeliveryException, InterruptedException, InvalidTransactionException;
  
  /**
   *  Sends a second step delivery acknowledgement to the message server.
   */
  void deliveryAck(MessageKey messageKey) throws MessagingException;

  /**
   * Sends a Ack_DeliveryError message from the client to the message server.
   *
   * @param messageKey the key of the failed message
   * @param error Exception thrown by the last delivery attempt
   */
  void deliveryErrorAck(MessageKey messageKey, Exception error)
      throws MessagingException;

  /**
   * Sends an Ack_Application message from the client to the message server.
   *
   * @param messageKey the key of the failed message
   */
  void applicationAck(MessageKey messageKey) throws MessagingException;

  /**
   * Sends an Ack_ApplicationError message from the client to the message server.
   *
   * @param messageKey the key of the failed message
   * @param error Exception thrown by the last delivery attempt
   */
  void applicationErrorAck(MessageKey messageKey, Exception error)
      throws MessagingException;



  /**
   * Sends a notification to the messaging system that Acks must not be
   * send for provided messagekey
   */
  void ackNotSupported(MessageKey messageKey, AckType[] ackType)
      throws MessagingException;




  /**
   * Returns metadata describing the messaging system this connection is attached to.
   */
  public SystemMetaData getSystemMetaData() throws MessagingException;

  /**
  * Starts the client, making it ready to receive messages.
  * Before calling this method, MessagingListeners must be registered.
  */
  public void start() throws MessagingException;


  /**
   * Closes the connection without affecting related ClientConnections. After
   * the connection has been closed, all send methods throw a
   * MessagingException. After the connection has been closed, registered
   * MessageListener objects are removed.
   *
   */
  void close();

} // end of Connection interface
