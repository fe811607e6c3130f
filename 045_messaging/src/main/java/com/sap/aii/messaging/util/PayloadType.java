package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * <code>PayloadType</code> is a class for enumeration of XI payload
 * types.
 */
public class PayloadType implements Serializable {
	/**
	 * Version id of this class, assigned by the version control system.
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/PayloadType.java#1 $";
	/**
	 * The class' static logging object.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * These strings are what toString returns. valueOf matches them ignoring case.
	 */
	private static final String _APP = "Application";
	private static final String _APP_ATT = "ApplicationAttachment";
	private static final String _SYS = "System";
	private static final String ALLOWED = "Allowed values are '" + _APP + "','" + _APP_ATT + "' and '" + _SYS + "'.";
	/**
	 * NULL is the constant for a message without payload. Its name is this string, and valueOf
	 * maps the string back to NULL.
	 */
	private static final String _NULL = "";
	/**
	 * PayloadType for application message payloads.
	 */
	public static final PayloadType APPLICATION = new PayloadType(_APP);
	/**
	 * PayloadType for application attachments.
	 */
	public static final PayloadType APPLICATION_ATTACHMENT =
		new PayloadType(_APP_ATT);
	/**
	 * PayloadType for system payloads.
	 */
	public static final PayloadType SYSTEM = new PayloadType(_SYS);

	/**
	 * PayloadType, if there is no payload.
	 */
	public static final PayloadType NULL = new PayloadType(_NULL);

	/**
	 * Stores the "string" value.
	 */
	private String value;

	/**
	 * Constructs a <code>PayloadType</code> object.
	 * 
	 * @param object
	 *            the element to be mapped
	 */
	protected PayloadType(String object) {
		// Instances are compared by identity, so only the shared constants should exist.
		// readResolve keeps this true after deserialization.
		this.value = object;
	}

	/**
	 * Returns a string representation of an element.
	 * 
	 * @return string presentation of this element
	 */
	public String toString() {
		final String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.value);
		return this.value;
	}

	/**
	 * Returns a <code>PayloadType</code> object for a given string.
	 * 
	 * @param onevalue
	 *            the string for which the <code>PayloadType</code> is
	 *            returned
	 * @return the <code>PayloadType</code> object for the given string
	 * @exception NullPointerException
	 *                if the given string is <code>null</code>
	 * @exception IllegalArgumentException
	 *                if the given string is not a known payload type
	 */
	public static PayloadType valueOf(String onevalue) {
		final String SIGNATURE = "valueOf(String)";
		TRACE.entering(SIGNATURE, new Object[] { onevalue });
		if (onevalue == null) {
			// The trace entry carries the list of allowed values. The exception message itself
			// does not.
			TRACE.errorT(SIGNATURE, "The payload type must not be <null>. " + ALLOWED);
			NullPointerException e = new NullPointerException("Payload type is <null>.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		else {
			PayloadType result = null;
			// Matching ignores case: "system" yields SYSTEM, whose toString is still "System".
			if (onevalue.equalsIgnoreCase(_APP)) {
				result = APPLICATION;
			}
			else if (onevalue.equalsIgnoreCase(_APP_ATT)) {
				result = APPLICATION_ATTACHMENT;
			}
			else if (onevalue.equalsIgnoreCase(_SYS)) {
				result = SYSTEM;
			}
			else if (onevalue.equalsIgnoreCase(_NULL)) {
				result = NULL;
			}
			else {
				TRACE.errorT(SIGNATURE, "The specified payload type '" +
											onevalue + "' is unknown. " +
											ALLOWED);
				IllegalArgumentException e = new IllegalArgumentException(
					"The payload type '" + onevalue + "' is unknown.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
			TRACE.exiting(SIGNATURE, result);
			return result;
		}
	}

	/**
	 * Replaces the deserialized code with the <code>static</code> code.
	 * 
	 * @return a mapped element
	 * @exception ObjectStreamException
	 *                if the stored value is not a known payload type
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";
		try {
			// Returning the shared constant keeps == comparisons valid for deserialized objects. A
			// null or unknown stored value becomes InvalidObjectException.
			return PayloadType.valueOf(this.value);
		}
		catch (Exception e) {
			ObjectStreamException ee = new InvalidObjectException(
				"Invalid value " + this.value);
			throw ee;
		}
	}
}
