package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.spi.transport.*;

/**
 * The service provider side of the messaging system for protocols and the adapter framework.
 */
public interface SPIAccess extends MSAdmin {

    /**
     * This is the factory for the password, reference and certificate credentials that protocols
     * attach.
     */
    CredentialAccess getCredentialAccess();
}
