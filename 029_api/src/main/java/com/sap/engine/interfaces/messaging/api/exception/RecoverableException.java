package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * This exception is thrown when an error occurs that means that the operation
 * has been rolled back and can be safely retried at some future point in time.
 * This exception does not provide any information about when the retry will be
 * performed or how often.
 * 
 * 
 */
public class RecoverableException extends MessagingException {

	/**
	 * The version string.
	 * 
	 * 
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/RecoverableException.java#1 $";

	/**
	 * Tracing.
	 * 
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Construct a RecoverableException.
	 * 
	 * @param errorText
	 *            the exception text.
	 */
	public RecoverableException(String errorText) {
		// Callers catching this exception may retry the operation, because it signals that the
		// work was rolled back.
		super(errorText);

		final String SIGNATURE = "RecoverableException(String)";
		TRACE.entering(SIGNATURE, new Object[] { errorText });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a RecoverableException. A default exception text will be used
	 * as the text.
	 * 
	 * @param nestedException
	 *            the nested exception.
	 */
	public RecoverableException(Exception nestedException) {
		// The superclass supplies the default text.
		super(nestedException);

		final String SIGNATURE = "RecoverableException(Exception)";
		TRACE.entering(SIGNATURE, new Object[] { nestedException });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a RecoverableException with an explicit error message and an
	 * exception.
	 * 
	 * @param errorText
	 *            the explicit error message
	 * @param nested
	 *            the nested exception
	 * 
	 */
	public RecoverableException(String errorText, Exception nested) {
		// This keeps both an explicit text and the cause.
		super(errorText, nested);

		final String SIGNATURE = "RecoverableException(String, Exception)";
		TRACE.entering(SIGNATURE, new Object[] { errorText, nested });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a RecoverableException with an explicit error message.
	 * 
	 * @param messageInError
	 *            the message in error
	 * @param errorText
	 *            the exception text.
	 */
	public RecoverableException(Message messageInError, String errorText) {
		// The message in error goes to MessagingException together with the text.
		super(messageInError, errorText);

		final String SIGNATURE = "RecoverableException(Message, String)";
		TRACE.entering(SIGNATURE, new Object[] { messageInError, errorText });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a RecoverableException with an explicit error message.
	 * 
	 * @param messageInErrorKey
	 *            the key of the message in error
	 * @param errorText
	 *            the exception text.
	 */
	public RecoverableException(MessageKey messageInErrorKey, String errorText) {
		// Only the key of the failing message is recorded.
		super(messageInErrorKey, errorText);

		final String SIGNATURE = "RecoverableException(MessageKey, String)";
		TRACE.entering(SIGNATURE, new Object[] { messageInErrorKey, errorText });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a RecoverableException. A default exception text will be used
	 * as the text.
	 * 
	 * @param messageInError
	 *            the message in error
	 * @param nestedException
	 *            the nested exception.
	 */
	public RecoverableException(Message messageInError, Exception nestedException) {
		// The superclass supplies the default text.
		super(messageInError, nestedException);

		final String SIGNATURE = "RecoverableException(Message, Exception)";
		TRACE.entering(SIGNATURE, new Object[] { messageInError, nestedException });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a RecoverableException. A default exception text will be used
	 * as the text.
	 * 
	 * @param messageInErrorKey
	 *            the key of the message in error
	 * @param nestedException
	 *            the nested exception.
	 */
	public RecoverableException(MessageKey messageInErrorKey, Exception nestedException) {
		// The superclass supplies the default text; the message is identified by its key.
		super(messageInErrorKey, nestedException);

		final String SIGNATURE = "RecoverableException(MessageKey, Exception)";
		TRACE.entering(SIGNATURE, new Object[] { messageInErrorKey, nestedException });

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the error code, defaulting to "RECOVERABLE_ERROR".
	 */
	public String getErrorCode() {
		// An inherited errorCode set elsewhere overrides the "RECOVERABLE_ERROR" fallback.
		return (super.errorCode != null) ? super.errorCode : "RECOVERABLE_ERROR";
	}

}
