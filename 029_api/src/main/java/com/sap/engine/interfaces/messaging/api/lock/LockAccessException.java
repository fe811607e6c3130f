package com.sap.engine.interfaces.messaging.api.lock;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * This exception expresses error holding lock management.
 *
 */

public class LockAccessException extends MessagingException {

	/**
	 * The fixed version id keeps serialized instances readable across builds as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Constructor which accepts a error text message.
	 *
	 * @param errorText The error text describing the reason of the exception.
	 */
	public LockAccessException(String errorText) {
		// The message is passed unchanged to MessagingException.
		super(errorText);
	}

	/**
	 * Constructor which accepts a nested Exception instance.
	 *
	 * @param nestedException The underlying reason of the exception.
	 */
	public LockAccessException(Exception nestedException) {
		// The nested exception is kept as the cause, so callers can unwrap the original failure.
		super(nestedException);
	}

	/**
	 * Constructor which accepts a error text message and nested Exception
	 * instance.
	 *
	 * @param errorText       The text describing the reason of the exception.
	 * @param nestedException The nested exception.
	 */
	public LockAccessException(String errorText, Exception nestedException) {
		super(errorText, nestedException);
	}
}
