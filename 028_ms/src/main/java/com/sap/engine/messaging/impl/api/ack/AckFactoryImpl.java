/*
 * Sends the four kinds of acknowledgement for a message (application, application error, delivery
 * and delivery error) through a named connection. Each method forwards its key, and the error
 * where there is one, to the same method of that connection.
 */
package com.sap.engine.messaging.impl.api.ack;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.ack.AckFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.ConnectionFactoryImpl;

/**
 * Sends the acknowledgements of a message through the connection of the given name.
 */
public class AckFactoryImpl implements AckFactory {

    public void applicationAck(String connectionName, MessageKey messageKey) throws MessagingException {
        // Each call fetches the named connection from the factory singleton again, because this
        // class keeps no state between calls.
        ConnectionFactoryImpl.getInstance().createConnection(connectionName).applicationAck(messageKey);
    }

    public void applicationErrorAck(String connectionName, MessageKey messageKey, Exception error) throws MessagingException {
        ConnectionFactoryImpl.getInstance().createConnection(connectionName).applicationErrorAck(messageKey, error);
    }

    public void deliveryAck(String connectionName, MessageKey messageKey) throws MessagingException {
        ConnectionFactoryImpl.getInstance().createConnection(connectionName).deliveryAck(messageKey);
    }

    public void deliveryErrorAck(String connectionName, MessageKey messageKey, Exception error) throws MessagingException {
        ConnectionFactoryImpl.getInstance().createConnection(connectionName).deliveryErrorAck(messageKey, error);
    }
}
