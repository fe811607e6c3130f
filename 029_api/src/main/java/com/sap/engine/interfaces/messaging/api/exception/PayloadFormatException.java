package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * This exception is thrown when an invalid Payload is detected. It extends the
 * MessageFormatException class.
 * 
 * 
 */
public class PayloadFormatException extends MessageFormatException {
	/**
	 * The version string.
	 * 
	 * 
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/PayloadFormatException.java#1 $";

	/**
	 * Tracing.
	 * 
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Construct a PayloadFormatException.
	 * 
	 * @param errorText
	 *            the exception text.
	 */
	public PayloadFormatException(String errorText) {
		// The message is passed to super before tracing because a constructor must call super
		// first.
		super(errorText);

		final String SIGNATURE = "PayloadFormatException(String)";
		TRACE.entering(SIGNATURE, new Object[] { errorText });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a PayloadFormatException. A default exception text will be used
	 * as the text.
	 * 
	 * @param nestedException
	 *            the nested exception.
	 */
	public PayloadFormatException(Exception nestedException) {
		// The superclass supplies the default text for a nested exception.
		super(nestedException);

		final String SIGNATURE = "PayloadFormatException(Exception)";
		TRACE.entering(SIGNATURE, new Object[] { nestedException });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a PayloadFormatException.
	 * 
	 * @param messageInError
	 *            the message in error
	 * @param errorText
	 *            the exception text.
	 */
	public PayloadFormatException(Message messageInError, String errorText) {
		// The message in error is handed to MessageFormatException, so callers can tell which
		// message failed.
		super(messageInError, errorText);

		final String SIGNATURE = "PayloadFormatException(Message, String)";
		TRACE.entering(SIGNATURE, new Object[] { messageInError, errorText });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a PayloadFormatException.
	 * 
	 * @param messageInErrorKey
	 *            the key of the message in error
	 * @param errorText
	 *            the exception text.
	 */
	public PayloadFormatException(MessageKey messageInErrorKey, String errorText) {
		// This identifies the failing message by its key only, for use when the Message object
		// itself is not at hand.
		super(messageInErrorKey, errorText);

		final String SIGNATURE = "PayloadFormatException(MessageKey, String)";
		TRACE.entering(SIGNATURE, new Object[] { messageInErrorKey, errorText });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a PayloadFormatException. A default exception text will be used
	 * as the text.
	 * 
	 * @param messageInError
	 *            the message in error
	 * @param nestedException
	 *            the nested exception.
	 */
	public PayloadFormatException(Message messageInError, Exception nestedException) {
		// The superclass supplies the default text.
		super(messageInError, nestedException);

		final String SIGNATURE = "PayloadFormatException(Message, Exception)";
		TRACE.entering(SIGNATURE, new Object[] { messageInError, nestedException });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a PayloadFormatException. A default exception text will be used
	 * as the text.
	 * 
	 * @param messageInErrorKey
	 *            the key of the message in error
	 * @param nestedException
	 *            the nested exception.
	 */
	public PayloadFormatException(MessageKey messageInErrorKey, Exception nestedException) {
		// The superclass supplies the default text; only the key of the failing message is
		// recorded.
		super(messageInErrorKey, nestedException);

		final String SIGNATURE = "PayloadFormatException(MessageKey, Exception)";
		TRACE.entering(SIGNATURE, new Object[] { messageInErrorKey, nestedException });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the error code, defaulting to "INVALID_PAYLOAD_FORMAT".
	 */
	public String getErrorCode() {
		// An error code set by the superclass wins; "INVALID_PAYLOAD_FORMAT" is only the fallback.
		return (super.errorCode != null) ? super.errorCode : "INVALID_PAYLOAD_FORMAT";
	}
}
