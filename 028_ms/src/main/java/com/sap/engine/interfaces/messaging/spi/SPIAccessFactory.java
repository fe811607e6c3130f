package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * Looks the messaging system's SPIAccess up in JNDI.
 */
public final class SPIAccessFactory {

    private SPIAccessFactory() {
    }

    public static SPIAccess getSPIAccess() throws MessagingException {
        // The object MSAdminFactory returns must also implement SPIAccess, or this cast throws
        // ClassCastException.
        return (SPIAccess) MSAdminFactory.getMSAdmin();
    }
}
