/*
 * Query-service exception that passes its message and cause unchanged to RepositoryException.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.BabelMessage;

/**
 * Exception of the query service.
 */
public class QueryServiceException extends RepositoryException {
    
	private static final long serialVersionUID = 1L;

    public QueryServiceException(BabelMessage message, Throwable previous) {
        super(message, previous);
    }
}
