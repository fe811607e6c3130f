package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * This exception is thrown if the specified event queue is unavailable for
 * reading or writing. At a minimum it should support getting the event queue
 * name for which the exception is thrown.
 * 
 * 
 */
public class QueueUnavailableException extends MessagingException {
	/**
	 * The version string.
	 * 
	 * 
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/QueueUnavailableException.java#1 $";

	/**
	 * Tracing.
	 * 
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The name of the Queue for which the exception is thrown.
	 * 
	 */
	private String queueName = null;

	/**
	 * Default error code for this exception.
	 * 
	 */
	public static final String ERROR_CODE_QUEUE_UNAVAIL = "EVENT_QUEUE_UNAVAILABLE";

	/**
	 * Construct a QueueUnavailableException for the Event Queue.
	 * 
	 * @param queueName
	 *            the name of the queue
	 */
	public QueueUnavailableException(String queueName) {
		// The text given to super is never shown, because getMessage is overridden and builds its
		// text from queueName.
		super("");

		final String SIGNATURE = "QueueUnavailableException(String)";
		TRACE.entering(SIGNATURE, new Object[] { queueName });

		// A null queue name is kept, and getMessage then prints "Queue unavailable: null".
		this.queueName = queueName;

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Return the name of the Event Queue for which this exception is thrown.
	 * 
	 * @return the name of the queue
	 */
	public String getQueueName() {
		final String SIGNATURE = "getQueueName()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, queueName);
		return queueName;
	}

	/**
	 * Returns the detail message, the the name of the Event Queue for which the
	 * exception is thrown, for this exception object.
	 * 
	 * @return the detail message
	 */
	public String getMessage() {
		final String SIGNATURE = "getMessage()";
		TRACE.entering(SIGNATURE);

		// The text is built on each call, so it always reflects the stored queue name.
		String message = "Queue unavailable: " + queueName;

		TRACE.exiting(SIGNATURE, message);
		return message;
	}

	/**
	 * Returns the error code, defaulting to ERROR_CODE_QUEUE_UNAVAIL.
	 */
	public String getErrorCode() {
		// The inherited errorCode wins when it is set; otherwise the queue-unavailable constant is
		// used.
		return (super.errorCode != null) ? super.errorCode : ERROR_CODE_QUEUE_UNAVAIL;
	}
}
