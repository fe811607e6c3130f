/*
 * Administration contract of the messaging system, fetched from JNDI under JNDI_NAME. It binds
 * event handlers to protocol names, registers connections by definition and removes them by name,
 * reads service properties, reports receiver-based serialization, and moves single messages into
 * retry or failure.
 */
package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.spi.transport.*;

/**
 * Administration of the messaging system: event handlers, connections, retrying and failing
 * messages. Bound in JNDI under the name JNDI_NAME.
 */
public interface MSAdmin {

    /**
     * MSAdminFactory looks the implementation up under this name, and SPIAccessFactory goes
     * through the same lookup.
     */
    String JNDI_NAME = "com.sap.engine.interfaces.messaging.spi";

    void registerEventHandler(String protocol, EventHandler handler) throws MessagingException;

    void unregisterEventHandler(String protocol);

    boolean isReceiverBasedSerialization();

    String getServiceProperty(String propName, String defaultValue);

    void registerConnection(String connectionDefinition) throws MessagingException;

    void unregisterConnection(String connectionName) throws MessagingException;

    void retryMessage(MessageKey messageKey) throws MessagingException;

    void failMessage(MessageKey messageKey) throws MessagingException;

    /**
     * Unlike the one-argument failMessage, this variant takes a flag for suppressing the alert.
     */
    void failMessage(MessageKey messageKey, boolean suppressAlert) throws MessagingException;
}
