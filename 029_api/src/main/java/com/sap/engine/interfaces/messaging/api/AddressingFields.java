package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;

/**
 * Sender, receiver and interface of a message.
 */
public interface AddressingFields {

    Party getFromParty();

    Service getFromService();

    Party getToParty();

    Service getToService();

    /**
     * Carries the interface name and its namespace.
     */
    Action getAction();
}
