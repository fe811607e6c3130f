/*
 * Checked failure type for version operations; its constructors take a message, a cause, or both,
 * and pass them unchanged to MessagingException.
 */
package com.sap.engine.interfaces.messaging.api.version;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * A <code>VersionAccessException</code> indicates that a version task failed.
 * 
 *
 */
public class VersionAccessException extends MessagingException {

	/**
	 * A fixed serialization id, so serialized instances stay compatible as long as this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 42L;

	public VersionAccessException( String errorText ) {
		super( errorText );
	}

	public VersionAccessException( Exception nestedException ) {
		super( nestedException );
	}

	public VersionAccessException( String errorText, Exception nestedException ) {
		super( errorText, nestedException );
	}

}
