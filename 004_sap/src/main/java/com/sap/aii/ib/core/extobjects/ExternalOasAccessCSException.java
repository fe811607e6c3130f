package com.sap.aii.ib.core.extobjects;

import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * A client representation of the ExternalOasAccessException thrown in the service layer. 
 *
 */
public class ExternalOasAccessCSException extends ClientServerException {
    /**
     * All exceptions in this package share this fixed serial version.
     */
    private static final long serialVersionUID = 420L;

    /**
     * Wraps the service-layer exception so that it can be passed to the client.
     */
    public ExternalOasAccessCSException(ExternalOasAccessException rootCause) {
        super(rootCause);
    }
}
