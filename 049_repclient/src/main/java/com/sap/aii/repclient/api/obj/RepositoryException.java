package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;

/**
 * Exception indicating an error using the repository;
 * base class for all other repository exceptions.
 * For instance a query service or a netapi call using the repository
 * failed.
 * This class is public because it is thowns by public methods.
 */
public class RepositoryException extends BaseException {

	/**
	 * Serialized form version of this base exception; subclasses declare their own.
	 */
	private static final long serialVersionUID = 1;

    public RepositoryException(BabelMessage message, Throwable previous) {
        super(message, previous);
    }

    public RepositoryException() {
        super();
    }

}
