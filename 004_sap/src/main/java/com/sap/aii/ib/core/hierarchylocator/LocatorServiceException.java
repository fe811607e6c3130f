/*
 * Reports locator service failures as a client-server exception, built from either an underlying
 * cause or a message object, which both constructors pass straight to the superclass.
 */
package com.sap.aii.ib.core.hierarchylocator;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * Exceptions specific to the locator service.
 */
public class LocatorServiceException extends ClientServerException {

    public LocatorServiceException(final Throwable cause) {
        super(cause);
    }

    public LocatorServiceException(final BabelMessage msg) {
        super(msg);
    }
}
