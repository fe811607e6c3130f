package com.sap.engine.messaging.impl;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * This class implements a <i>MessageFactory</i> that creates
 * messages through the event handler registered for its profile.
 */
public class MessageFactoryImpl
     implements MessageFactory  {

    public static final String VERSION_ID
        = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/MessageFactoryImpl.java#1 $";
    private static final Trace TRACE
        = new Trace(VERSION_ID);

    protected ConnectionFactoryImpl factory;
    protected EventHandler eventHandler;
    protected String profile;
    
    /**
     * Package default constructor.
     * @param factory The factory that created this instance.
     * @param profile The profile this factory uses to create
     *        PI messages.
     * @exception com.sap.engine.interfaces.messaging.api.exception.InvalidParamException
     *            The profile is not recognized.
     */
    MessageFactoryImpl(ConnectionFactoryImpl factory, String profile)
            throws InvalidParamException {
        // The handler is resolved once, here, and reused for every message this factory creates.
        final String SIGNATURE = "MessageFactoryImpl(ConnectionFactoryImpl,String)";
        TRACE.entering(SIGNATURE, new Object[]{ factory, profile });
        // set fields
        this.factory = factory;
        this.profile = profile;
        // lookup profile handler
        try {
            eventHandler
            = MessagingSystem.lookup(profile);
        } catch ( MessagingException me ) {
            // Any MessagingException from the lookup becomes an InvalidParamException naming the
            // profile, the exception this constructor declares.
            InvalidParamException ipe
                = new InvalidParamException("Profile not recognized: " + profile);
            TRACE.throwing(SIGNATURE, ipe);
            throw ipe;
        }
        TRACE.exiting(SIGNATURE);        
    }
    
    /**
     * Creates a message with a generated message id.
     * @param from sender Party
     * @param to receiver Party
     * @param fromService sender Service
     * @param toService receiver Service
     * @param action Action
     * @return message
     * @throws com.sap.engine.interfaces.messaging.api.exception.MessagingException thrown if no protocol handler is
     *         available or the message could not be created
     */
    public Message createMessage(Party from, Party to, Service fromService,
            Service toService, Action action) throws MessagingException {
        final String SIGNATURE = "createMessage(Party,Party,Service,Service,Action)";
        TRACE.entering(SIGNATURE, new Object[]{ from, to, fromService, toService, action });
        
        Message message = null;
        
        // A lookup that returns null without throwing still yields a factory. The failure then
        // surfaces here, tagged with error code API_MESSAGE_FACTORY_ERROR so callers can tell it
        // apart from handler errors.
        if ( eventHandler != null ) {
            // Exceptions thrown by the handler propagate unchanged.
            message = eventHandler.onCreateMessage(from, to, fromService, toService, action);
            TRACE.exiting(SIGNATURE, message);
        } else {
            MessagingException me = new MessagingException(
                "Protocol handler not inialized for protocol " + profile
            );
            me.setErrorCode("API_MESSAGE_FACTORY_ERROR");
            throw me;
        }

        return message;
    }

    /**
     * Creates a message with a specified message id.
     * @param from sender Party
     * @param to receiver Party
     * @param fromService sender Service
     * @param toService receiver Service
     * @param action Action
     * @param messageId message id
     * @return message
     * @throws com.sap.engine.interfaces.messaging.api.exception.MessagingException thrown if no protocol handler is
     *         available or the message could not be created
     */
    public Message createMessage(Party from, Party to, Service fromService,
            Service toService, Action action, String messageId) 
            throws MessagingException {
        final String SIGNATURE = "createMessage(Party,Party,Service,Service,Action,messageId)";
        TRACE.entering(SIGNATURE, new Object[]{ from, to, fromService, toService, action, messageId });

        Message message = null;

        // Same rule as the other createMessage. messageId is passed to the handler as given.
        if ( eventHandler != null ) {
            message = eventHandler.onCreateMessage(from, to, fromService, toService, action, messageId);
            TRACE.exiting(SIGNATURE, message);
        } else {
            MessagingException me = new MessagingException(
                "Protocol handler not inialized for protocol " + profile
            );
            me.setErrorCode("API_MESSAGE_FACTORY_ERROR");
            throw me;
        }

        return message;
    }
}
