package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * This is a generic exception used for exceptions thrown within the messaging
 * system.
 */

public class MessagingException extends Exception implements Serializable {

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/MessagingException.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The message and its key are not transient, so they travel with the exception when it is
	 * serialized.
	 */
	protected Message messageInError;

	protected MessageKey messageInErrorKey;

	/**
	 * The nested exception.
	 */
	protected transient Exception nestedException;

	/**
	 * Text of the cause's stack trace, rendered when this exception is built. It survives
	 * serialization while the transient nestedException comes back null, so the print methods can
	 * still show the cause.
	 */
	protected String nestedExceptionStackTrace;

	/**
	 * Null means the default: getErrorCategory and getErrorCode fall back to ERROR_CATEGORY and
	 * ERROR_CODE.
	 */
	protected String errorCategory;

	protected String errorCode;

	protected String errorSource;

	/**
	 * The message service's error category.
	 */
	public static final String ERROR_CATEGORY = "XI_J2EE_MESSAGING_SYSTEM";

	/**
	 * General error code for the messaging system.
	 */
	public static final String ERROR_CODE = "GENERAL_ERROR";

	/**
	 * A recoverable error code.
	 */
	public static final String ERROR_CODE_RECOVERABLE = "RECOVERABLE_ERROR";

	/**
	 * An unrecoverable error code.
	 */
	public static final String ERROR_CODE_UNRECOVERABLE = "UNRECOVERABLE_ERROR";

	/**
	 * The error code to be used in case of a configuration exception.
	 */
	public static final String ERROR_CODE_CONFIG = "CONFIGURATION_ERROR";

	/**
	 * The error code used in case of a duplicate message.
	 */
	public static final String ERROR_CODE_DUPLICATE = "DUPLICATE_MESSAGE";

	/**
	 * The error code which is used when a certain event handler is not
	 * available.
	 */
	public static final String ERROR_CODE_EH_UNAVAIL = "EVENT_HANDLER_UNAVAILABLE";

	/**
	 * The error code which is used when an invalid parameter is provided.
	 */
	public static final String ERROR_CODE_INVALID_PARAM = "INVALID_PARAMETER";

	/**
	 * The error code to indicate that the message is already expired.
	 */
	public static final String ERROR_CODE_MSG_EXPIRED = "MESSAGE_EXPIRED";

	/**
	 * The error code which is used with an invalid message format.
	 */
	public static final String ERROR_CODE_INVALID_MSG_FORMAT = "INVALID_MESSAGE_FORMAT";

	/**
	 * The error code which is used in case the payload has an invalid format.
	 */
	public static final String ERROR_CODE_INVALID_PAYLOAD_FORMAT = "INVALID_PAYLOAD_FORMAT";

	/**
	 * The error code which is used in case of a security exception.
	 */
	public static final String ERROR_CODE_SECURITY = "SECURITY_ERROR";

	/**
	 * The error code which is used in case calling the consumer fails.
	 */
	public static final String ERROR_CODE_CALL_CONSUMER = "CALL_CONSUMER_ERROR";

	/**
	 * The error code which is used in case sending of a message to the consumer
	 * fails.
	 */
	public static final String ERROR_CODE_SEND_CONSUMER = "SEND_CONSUMER_ERROR";

	/**
	 * The error code which is used in case requesting of a message from the
	 * consumer fails.
	 */
	public static final String ERROR_CODE_REQUEST_CONSUMER = "REQUEST_CONSUMER_ERROR";

	/**
	 * The error code which is used in case receiving on the consumer side has
	 * failed.
	 */
	public static final String ERROR_CODE_RECEIVE_CONSUMER = "RECEIVE_CONSUMER_ERROR";

	/**
	 * The error code which is used in case starting the queues fails.
	 */
	public static final String ERROR_CODE_QUEUE_STARTUP = "QUEUE_STARTUP_ERROR";

	/**
	 * The error code used in case a message is invalid.
	 */
	public static final String ERROR_CODE_MSG_VALIDITY = "MESSAGE_INVALID";

	/**
	 * The error code indicating an error in the inbound delivery.
	 */
	public static final String ERROR_CODE_INBOUND_DELIVERY = "INBOUND_DELIVERY_ERROR";

	/**
	 * The error code indicating that a message has unknown validity.
	 */
	public static final String ERROR_CODE_UNKNOWN_VALIDITY = "UNKNOWN_VALIDITY";

	/**
	 * The error code indicating an error in processing a call command.
	 */
	public static final String ERROR_CODE_COMMAND_CALL = "CALL_COMMAND_ERROR";

	/**
	 * The error code indicating an error in processing a receive command.
	 */
	public static final String ERROR_CODE_COMMAND_RECEIVE = "RECEIVE_COMMAND_ERROR";

	/**
	 * The error code indicating an error in processing a request command.
	 */
	public static final String ERROR_CODE_COMMAND_REQUEST = "REQUEST_COMMAND_ERROR";

	/**
	 * The error code indicating an error in processing a send command.
	 */
	public static final String ERROR_CODE_COMMAND_SEND = "SEND_COMMAND_ERROR";

	/**
	 * The error code indicating a missing persist duration.
	 */
	public static final String ERROR_CODE_MISSING_PER_DUR = "MISSING_PERSIST_DURATION";

	/**
	 * The error code indicating a failed DB field length check.
	 */
	public static final String ERROR_CODE_DB_FIELD_LENGTH_CHECK = "DB_FIELD_LENGTH_CHECK";

	/**
	 * The error code indicating that a message could not be persisted.
	 */
	public static final String ERROR_CODE_PERSIST = "PERSISTING_MESSAGE_FAILED";

	/**
	 * The error code indicating that removing messages failed.
	 */
	public static final String ERROR_CODE_MESSAGE_REMOVE = "REMOVING_MESSAGES_FAILED";

	/**
	 * The error code indicating that we could not access the Message Store.
	 */
	public static final String ERROR_CODE_STORE_ACCESS = "MESSAGE_STORE_ACCESS_ERROR";

	/**
	 * The error code indicating that an administrative action could not be
	 * performed.
	 */
	public static final String ERROR_CODE_ADMIN_ACTION = "ADMIN_ACTION_FAILED";

	/**
	 * Error code indicating that the message has failed due to an administrative
	 * action.
	 */
	public static final String ERROR_CODE_ADMIN_ACTION_FAIL = "MESSAGE_FAILED_BY_ADMIN_ACTION";

	/**
	 * The error code indicating an http transmission error.
	 */
	public static final String ERROR_CODE_HTTP_TRANSMISSION = "HTTP_TRANSMISSION_ERROR";

	/**
	 * The error code indicating invalid http credentials.
	 */
	public static final String ERROR_CODE_HTTP_INVALID_CREDENTIALS = "HTTP_INVALID_CREDENTIALS";

	/**
	 * The error code indicating an http invalid url.
	 */
	public static final String ERROR_CODE_HTTP_MALFORMED_URL = "HTTP_MALFORMED_URL";

	/**
	 * The error code indicating a JMS reconnect error.
	 */
	public static final String ERROR_CODE_JMS_RECONNECT = "JMS_RECONNECT_ERROR";

	/**
	 * The error code indicating a JMS transmission error.
	 */
	public static final String ERROR_CODE_JMS_TRANSMISSION = "JMS_TRANSMISSION_ERROR";

	/**
	 * The error code indicating a message controller error.
	 */
	public static final String ERROR_CODE_MESSAGE_CONTROLLER = "MESSAGE_CONTROLLER_ERROR";

	/**
	 * The error code indicating a send operation from the api failed.
	 */
	public static final String ERROR_CODE_API_SEND = "API_SEND_ERROR";

	/**
	 * The error code indicating a call operation from the api failed.
	 */
	public static final String ERROR_CODE_API_CALL = "API_CALL_ERROR";

	/**
	 * The error code indicating a message factory operation from the APIs
	 * failed.
	 */
	public static final String ERROR_CODE_API_MESSAGE_FACTORY = "API_MESSAGE_FACTORY_ERROR";

	/**
	 * The error code indicating a services related problem.
	 */
	public static final String ERROR_CODE_SERVICES = "SERVICES_ERROR";

	/**
	 * The error code indicating that the services transmitter is unavailable.
	 */
	public static final String ERROR_CODE_SERVICES_TRANSMITTER = "SERVICES_TRANSMITTER_UNAVAILABLE";

	/**
	 * The error code indicating an error while accessing resources.
	 */
	public static final String ERROR_CODE_RESOURCES = "RESOURCES_ERROR";

	/**
	 * The error code indicating an error while accessing SAP resources.
	 */
	public static final String ERROR_CODE_RESOURCES_SAP = "SAP_RESOURCES_ERROR";

	/**
	 * Constructs the Messaging Exception with the specified detail error text.
	 * 
	 * @param errorText
	 *            the error detail.
	 */
	public MessagingException(String errorText) {
		super(errorText);
		String SIGNATURE = "MessagingException(String)";
		TRACE.entering(SIGNATURE, new Object[] { errorText });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs the Messaging Exception with the specified nested throwable
	 * exception
	 * 
	 * @param e
	 *            the nested exception.
	 */
	public MessagingException(Exception e) {
		// The detail text is taken from the cause; when e is null the text is null as well.
		super(e != null ? e.getMessage() : null);
		String SIGNATURE = "MessagingException(Exception)";
		TRACE.entering(SIGNATURE, new Object[] { e });
		this.nestedException = e;
		if (e != null) {
			// 1024 is only a starting size; the buffer grows to hold the full trace.
			ByteArrayOutputStream nestedExceptionStackTraceBOS = new ByteArrayOutputStream(1024);
			e.printStackTrace(new PrintStream(nestedExceptionStackTraceBOS));
			this.nestedExceptionStackTrace = nestedExceptionStackTraceBOS.toString();
		}
		// Carries the failing message and its key upward when one messaging exception wraps
		// another.
		if (e instanceof MessagingException) {
			MessagingException asMessagingException = (MessagingException) e;
			this.messageInError = asMessagingException.messageInError;
			this.messageInErrorKey = asMessagingException.messageInErrorKey;
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs the Messaging Exception with the specified detail error text
	 * and nested throwable exception
	 * 
	 * @param errorText
	 *            the error detail.
	 * @param e
	 *            the nested exception.
	 */
	public MessagingException(String errorText, Exception e) {
		super(errorText);
		String SIGNATURE = "MessagingException(String, Exception)";
		TRACE.entering(SIGNATURE, new Object[] { errorText, e });
		this.nestedException = e;
		if (e != null) {
			ByteArrayOutputStream nestedExceptionStackTraceBOS = new ByteArrayOutputStream(1024);
			e.printStackTrace(new PrintStream(nestedExceptionStackTraceBOS));
			this.nestedExceptionStackTrace = nestedExceptionStackTraceBOS.toString();
		}
		// Same carry-over as in the single-argument constructor.
		if (e instanceof MessagingException) {
			MessagingException asMessagingException = (MessagingException) e;
			this.messageInError = asMessagingException.messageInError;
			this.messageInErrorKey = asMessagingException.messageInErrorKey;
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs the Messaging Exception with the specified detail error text and a nested
	 * throwable; a throwable that is no Exception (an Error) is nested inside an Exception.
	 */
	public MessagingException(String errorText, Throwable t) {
		this(errorText, t instanceof Exception ? (Exception) t : new Exception(t));
	}

	/**
	 * Constructs the Messaging Exception with the specified nested throwable.
	 */
	public MessagingException(Throwable t) {
		this(t instanceof Exception ? (Exception) t : new Exception(t));
	}

	/**
	 * Constructs a Messaging Exception for one message by given error string.
	 * 
	 * @param messageInError
	 *            the message in error.
	 * @param errorText
	 *            the error detail.
	 */
	public MessagingException(Message messageInError, String errorText) {
		super(errorText);
		String SIGNATURE = "MessagingException(Message, String)";
		TRACE.entering(SIGNATURE, new Object[] { messageInError, errorText });
		this.messageInError = messageInError;
		// messageInError must be non-null and a TransportableMessage; otherwise the cast or the
		// call throws and no exception object is built.
		this.messageInErrorKey = ((TransportableMessage) messageInError).getMessageKey();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs a Messaging Exception for one message by given exception.
	 * 
	 * @param messageInError
	 *            the message in error.
	 * @param e
	 *            the nested exception.
	 */
	public MessagingException(Message messageInError, Exception e) {
		// Runs first so that the message and key given here replace any copied from a nested
		// MessagingException.
		this(e);
		String SIGNATURE = "MessagingException(Message, Exception)";
		TRACE.entering(SIGNATURE, new Object[] { messageInError, e });
		this.messageInError = messageInError;
		this.messageInErrorKey = ((TransportableMessage) messageInError).getMessageKey();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs a Messaging Exception for one message by given error string.
	 * 
	 * @param messageInErrorKey
	 *            The message key of the message in error.
	 * @param errorText
	 *            the error detail.
	 */
	public MessagingException(MessageKey messageInErrorKey, String errorText) {
		// Only the key is recorded; messageInError stays null.
		super(errorText);
		String SIGNATURE = "MessagingException(MessageKey, String)";
		TRACE.entering(SIGNATURE, new Object[] { messageInErrorKey, errorText });
		this.messageInErrorKey = messageInErrorKey;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Constructs a Messaging Exception for one message by the given exception.
	 * 
	 * @param messageInErrorKey
	 *            the message key of the message in error.
	 * @param e
	 *            the nested exception.
	 */
	public MessagingException(MessageKey messageInErrorKey, Exception e) {
		// The key given here replaces one copied from e, while a messageInError copied from a
		// nested MessagingException is kept.
		this(e);
		String SIGNATURE = "MessagingException(MessageKey, Exception)";
		TRACE.entering(SIGNATURE, new Object[] { messageInErrorKey, e });
		this.messageInErrorKey = messageInErrorKey;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the id of the message in error or <code>null</code> if there is
	 * no such message.
	 * 
	 * @return the message in error id.
	 */
	public String getMessageInErrorId() {
		String SIGNATURE = "getMessageInErrorId()";
		TRACE.entering(SIGNATURE);
		String messageInErrorId = null;
		// Null when the exception was built with neither a message nor a key.
		if (messageInErrorKey != null) {
			messageInErrorId = messageInErrorKey.getMessageId();
		}
		TRACE.exiting(SIGNATURE, messageInErrorId);
		return messageInErrorId;
	}

	/**
	 * Returns the key of the message in error or <code>null</code> if there is
	 * no such message.
	 * 
	 * @return the message in error key.
	 */
	public MessageKey getMessageInErrorKey() {
		String SIGNATURE = "getMessageInErrorId()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, messageInErrorKey);
		return messageInErrorKey;
	}

	/**
	 * Returns the nested exception.
	 * 
	 * @return the nested exception.
	 */
	public Exception getNestedException() {
		return nestedException;
	}

	/**
	 * Returns the localized error detail message of the nested exception, if
	 * any.
	 * 
	 * @return the error detail message.
	 */
	public String getLocalizedMessage() {
		// When a cause exists its text wins over the text passed to the constructor. After
		// deserialization the cause is null, so the constructor's text is returned instead.
		return nestedException != null ? nestedException.getLocalizedMessage() : super.getLocalizedMessage();
	}

	/**
	 * Returns the error detail message of the nested exception, if any.
	 * 
	 * @return the error detail message.
	 */
	public String getMessage() {
		// Follows the same rule as getLocalizedMessage: the cause's text first, the own text only
		// when there is no cause.
		return nestedException != null ? nestedException.getMessage() : super.getMessage();
	}

	/**
	 * Prints this <code>Messaging Exception</code> and its backtrace to the
	 * standard error stream.
	 */
	public void printStackTrace() {
		// When there is a cause, only its captured trace is printed, not this exception's own
		// frames. This still holds after deserialization, because the captured string is kept.
		if (nestedExceptionStackTrace != null) {
			System.err.println(nestedExceptionStackTrace);
		} else {
			super.printStackTrace();
		}
	}

	/**
	 * Prints this <code>Messaging Exception</code> and its backtrace to the
	 * specified print stream.
	 */
	public void printStackTrace(PrintStream s) {
		if (nestedExceptionStackTrace != null) {
			s.print(nestedExceptionStackTrace);
		} else {
			super.printStackTrace(s);
		}
	}

	/**
	 * Prints this <code>Messaging Exception</code> and its backtrace to the
	 * specified print writer.
	 */
	public void printStackTrace(PrintWriter pw) {
		if (nestedExceptionStackTrace != null) {
			pw.print(nestedExceptionStackTrace);
		} else {
			super.printStackTrace(pw);
		}
	}

	/**
	 * Returns a short description of this <code>Messaging Exception</code>.
	 * 
	 * @return a string representation of this <code>Messaging Exception</code>
	 *         object.
	 */
	public String toString() {
		// Throwable.toString uses the overridden getLocalizedMessage, so the cause's text can
		// appear twice, e.g. "com.sap.engine.interfaces.messaging.api.exception.MessagingException: disk full:
		// java.io.IOException: disk full".
		return nestedException != null ? super.toString() + ": " + nestedException.toString() : super.toString();
	}

	/**
	 * Returns the Message Service error category.
	 * 
	 * @return the Message Service error category.
	 */
	public String getErrorCategory() {
		// The default is applied on read, so an error category set to null falls back to
		// ERROR_CATEGORY.
		return (errorCategory != null) ? errorCategory : ERROR_CATEGORY;
	}

	/**
	 * Returns the error code.
	 * 
	 * @return the error code.
	 */
	public String getErrorCode() {
		return (errorCode != null) ? errorCode : ERROR_CODE;
	}

	/**
	 * Returns the error source.
	 * 
	 * @return the error source.
	 */
	public String getErrorSource() {
		return errorSource;
	}

	/**
	 * Sets the error category.
	 * 
	 * @param category
	 *            the error category.
	 */
	public void setErrorCategory(String category) {
		errorCategory = category;
	}

	/**
	 * Sets the error code.
	 * 
	 * @param code
	 *            the error code.
	 */
	public void setErrorCode(String code) {
		errorCode = code;
	}

	/**
	 * Sets the error source.
	 * 
	 * @param source
	 *            the error source.
	 */
	public void setErrorSource(String source) {
		errorSource = source;
	}

}
