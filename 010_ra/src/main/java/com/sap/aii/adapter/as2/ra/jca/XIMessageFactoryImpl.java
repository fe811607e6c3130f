/*
 * Builds engine messages and sends application acknowledgements for the adapter.
 * createMessageRecord looks up the messaging connection factory by JNDI name on every call and
 * asks its "XI" message factory for a message with the given parties, services and action. The two
 * acknowledgement methods hand a message key to the public API's acknowledgement factory under the
 * connection name fixed in the constructor. Every failure is rethrown as a ResourceException that
 * chains the cause.
 */
package com.sap.aii.adapter.as2.ra.jca;

import javax.naming.InitialContext;
import javax.resource.ResourceException;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.PublicAPIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Service;

/**
 * Makes the messages the adapter sends to the engine and sends the application acknowledgements
 * of messages through the adapter's messaging connection ("<type>_<namespace>").
 */
public class XIMessageFactoryImpl {

    private final String connectionName;

    public XIMessageFactoryImpl(String adapterType, String adapterNamespace) {
        this.connectionName = adapterType + "_" + adapterNamespace;
    }

    public Message createMessageRecord(String fromParty, String toParty, String fromService, String toService, String action,
            String actionNamespace) throws ResourceException {
        try {
            // A new InitialContext and lookup run on each call, so no factory is kept between
            // messages.
            ConnectionFactory cf = (ConnectionFactory) new InitialContext().lookup("MessagingConnectionFactory");
            return cf.createMessageFactory("XI").createMessage(new Party(fromParty), new Party(toParty), new Service(fromService),
                    new Service(toService), new Action(action, actionNamespace));
        } catch (Exception e) {
            // Lookup, cast and creation failures all end up here; the cause's message text is
            // copied into the new message and the cause is chained.
            throw new ResourceException("Cannot create a message: " + e.getMessage(), e);
        }
    }

    public void applicationAck(MessageKey messageKey) throws ResourceException {
        try {
            PublicAPIAccessFactory.getPublicAPIAccess().createAckFactory().applicationAck(connectionName, messageKey);
        } catch (Exception e) {
            throw new ResourceException("Cannot acknowledge " + messageKey + ": " + e.getMessage(), e);
        }
    }

    public void applicationErrorAck(MessageKey messageKey, Exception error) throws ResourceException {
        try {
            PublicAPIAccessFactory.getPublicAPIAccess().createAckFactory().applicationErrorAck(connectionName, messageKey, error);
        } catch (Exception e) {
            throw new ResourceException("Cannot acknowledge " + messageKey + " with an error: " + e.getMessage(), e);
        }
    }
}
