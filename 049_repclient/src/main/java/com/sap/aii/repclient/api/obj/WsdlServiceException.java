/*
 * A repository exception subtype with no state of its own; it passes the message and cause
 * straight to its parent.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.BabelMessage;

public class WsdlServiceException extends RepositoryException {
	private static final long serialVersionUID = 1L;
public WsdlServiceException(BabelMessage message, Throwable previous) {
        super(message, previous);
    }
}
