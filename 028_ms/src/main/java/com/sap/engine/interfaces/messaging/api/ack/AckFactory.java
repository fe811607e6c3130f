/*
 * Four acknowledgements, positive and error at both application and delivery level; each names the
 * connection and the message key, the error variants also pass the exception, and all may throw
 * MessagingException.
 */
package com.sap.engine.interfaces.messaging.api.ack;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * Sends acknowledgements for a message that a connection received.
 */
public interface AckFactory {

    void applicationAck(String connectionName, MessageKey messageKey) throws MessagingException;

    void applicationErrorAck(String connectionName, MessageKey messageKey, Exception error) throws MessagingException;

    void deliveryAck(String connectionName, MessageKey messageKey) throws MessagingException;

    void deliveryErrorAck(String connectionName, MessageKey messageKey, Exception error) throws MessagingException;
}
