package com.sap.engine.interfaces.messaging.spi;

/**
 * Work an event handler has the messaging system run at a time (Services.setTimer).
 */
public interface TimedEvent {

    void onTimer(Services services) throws com.sap.engine.interfaces.messaging.api.exception.MessagingException;
}
