package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * <code>MessageClass</code> is a class for enumeration of XI message
 * classes.
 */
public class MessageClass implements Serializable {
	/**
	 * Version id of this class, assigned by the version control system.
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/MessageClass.java#1 $";
	/**
	 * The class' static logging object.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * These strings are what toString returns. valueOf matches them ignoring case.
	 */
	private static final String _APP_MSG = "ApplicationMessage";
	private static final String _APP_RSP = "ApplicationResponse";
	private static final String _SYS_ACK = "SystemAck";
	private static final String _SYS_ERR = "SystemError";
	private static final String _APP_ACK = "ApplicationAck";
	private static final String _APP_ERR = "ApplicationError";
	/**
	 * MessageClass for application messages.
	 */
	public static final MessageClass APPLICATION_MESSAGE =
		new MessageClass(_APP_MSG);
	/**
	 * MessageClass for application responses.
	 */
	public static final MessageClass APPLICATION_RESPONSE =
		new MessageClass(_APP_RSP);
	/**
	 * MessageClass for system acknowledgments.
	 */
	public static final MessageClass SYSTEM_ACK =
		new MessageClass(_SYS_ACK);
	/**
	 * MessageClass for system errors.
	 */
	public static final MessageClass SYSTEM_ERROR =
		new MessageClass(_SYS_ERR);
	/**
	 * MessageClass for application acks.
	 */
	public static final MessageClass APPLICATION_ACK =
		new MessageClass(_APP_ACK);
	/**
	 * MessageClass for application errors.
	 */
	public static final MessageClass APPLICATION_ERROR =
		new MessageClass(_APP_ERR);

	/**
	 * Stores the "mapped" element.
	 */
	private String value;

	/**
	 * Constructs a MessageClass object.
	 * 
	 * @param object
	 *            the element to be mapped
	 */
	protected MessageClass(String object) {
		// Instances are compared by identity, so only the shared constants below should exist.
		// readResolve keeps this true after deserialization.
		final String SIGNATURE = "MessageClass(String)";
		this.value = object;
	}

	/**
	 * Returns a string representation of an element.
	 * 
	 * @return string presentation of this element
	 */
	public String toString() {
		final String SIGNATURE = "toString()";
		return value;
	}

	/**
	 * Returns a <code>MessageClass</code> object for a given string.
	 * 
	 * @param onevalue
	 *            the string for which the <code>MessageClass</code> is
	 *            returned
	 * @return the <code>MessageClass</code> object for the given string
	 * @exception NullPointerException
	 *                if the given string is <code>null</code>
	 * @exception IllegalArgumentException
	 *                if the given string is not a known message class
	 */
	public static MessageClass valueOf(String onevalue) {
		final String SIGNATURE = "valueOf(String)";
		if (onevalue == null) {
			NullPointerException e = new NullPointerException("Status is <null>.");
			throw e;
		}
		else {
			MessageClass result = null;
			// Matching ignores case: "systemack" yields SYSTEM_ACK, whose toString is still
			// "SystemAck".
			if (onevalue.equalsIgnoreCase(_APP_MSG)) {
				result = APPLICATION_MESSAGE;
			}
			else if (onevalue.equalsIgnoreCase(_APP_RSP)) {
				result = APPLICATION_RESPONSE;
			}
			else if (onevalue.equalsIgnoreCase(_SYS_ACK)) {
				result = SYSTEM_ACK;
			}
			else if (onevalue.equalsIgnoreCase(_SYS_ERR)) {
				result = SYSTEM_ERROR;
			}
			else if (onevalue.equalsIgnoreCase(_APP_ACK)) {
				result = APPLICATION_ACK;
			}
			else if (onevalue.equalsIgnoreCase(_APP_ERR)) {
				result = APPLICATION_ERROR;
			}
			else {
				// Any other string, including a misspelled one, is rejected rather than mapped to
				// a default.
				IllegalArgumentException e =
					new IllegalArgumentException("Unknown MessageClass element "
														+ onevalue);
				throw e;
			}
			return result;
		}
	}

	/**
	 * Replaces the deserialized code with the <code>static</code> code.
	 * 
	 * @return a mapped element
	 * @exception ObjectStreamException
	 *                if the stored value is not a known message class
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";
		try {
			// Returning the shared constant keeps == comparisons valid for deserialized objects. A
			// null or unknown stored value becomes InvalidObjectException.
			return MessageClass.valueOf(this.value);
		}
		catch (Exception e) {
			ObjectStreamException ee = new InvalidObjectException(
				"Invalid value " + this.value);
			throw ee;
		}
	}
}
