package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.BabelMessage;

/**
 * Exception indicating an error using the repository.
 * For instance a query service or a netapi call using the repository
 * failed.
 * This class is public because it is thowns by public methods.
 */
public class RepNotAvailableException extends RepositoryException {

	/**
	 * Serialized form version; change it only when the serialized fields of this exception change
	 * in an incompatible way.
	 */
	private static final long serialVersionUID = 1;

	public RepNotAvailableException(BabelMessage message, Throwable previous) {
		super(message, previous);
	}

	public RepNotAvailableException() {
		super();
	}

}
