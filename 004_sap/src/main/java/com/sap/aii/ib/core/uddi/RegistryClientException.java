/*
 * Exception type for the uddi package with no state or behaviour of its own; each constructor
 * passes a root cause, a BabelMessage, or both straight to the matching ClientServerException
 * constructor.
 */
package com.sap.aii.ib.core.uddi;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

public class RegistryClientException extends ClientServerException {

    /** Serial ID. */
    private static final long serialVersionUID = 1L;

    public RegistryClientException(Throwable rootCause) {
        super(rootCause);
    }

    public RegistryClientException(BabelMessage message) {
        super(message);
    }

    public RegistryClientException(BabelMessage message, Throwable rootCause) {
        super(message, rootCause);
    }

}
